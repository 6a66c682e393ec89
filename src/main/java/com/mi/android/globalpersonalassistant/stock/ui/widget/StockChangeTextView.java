/*
 * Colors a stock change label by whether the value rose and by the color schema passed in, picking
 * one of two schema colors, red or blue, and then sets the text.
 */
package com.mi.android.globalpersonalassistant.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;

public class StockChangeTextView extends TextView {

    public StockChangeTextView(Context context) {
        super(context);
    }

    public StockChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText (String text, int colorSchema, boolean isGrow) {
        setTextColor(colorSchema, isGrow);
        setText(text);
    }

    private void setTextColor(int colorSchema, boolean isGrow) {
        // 颜色模式：1为红涨蓝跌，涨用红色、跌用蓝色；其他模式相反
        if (colorSchema != StockPrefs.COLOR_SCHEMA_RED_GROW) {
            // Any schema other than red-grow swaps the mapping. With schema 0, a rise (isGrow
            // true) turns false and gets the blue color, while a fall gets red.
            isGrow = !isGrow;
        }
        setTextColor(isGrow ? getResources().getColor(R.color.stock_change_color_schema_red) : getResources().getColor(R.color.stock_change_color_schema_blue));
    }
}
