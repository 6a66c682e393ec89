/*
 * A TextView that colours a stock change in the red or blue schema colour from a schema type and
 * the gain flag, then shows the text.
 */
package com.miui.home.launcher.assistant.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.internal.R;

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

    public void setText(String text, int type, boolean isGain){
        // The colour is set before the text so both change together.
        setTextColor(type, isGain);
        setText(text);
    }

    private void setTextColor(int type, boolean isGain) {
        // Red is the default. With type 1, a gain stays red and a loss turns blue. With any other
        // type, a gain turns blue and a loss stays red.
        boolean red = true;
        // Schema 1 shows gains in red; any other schema shows losses in red
        if (type == 1) {
            if (!isGain) {
                red = false;
            }
        } else {
            if (isGain) {
                red = false;
            }
        }

        setTextColor(red ? getResources().getColor(R.color.stock_change_color_schema_red) :
                getResources().getColor(R.color.stock_change_color_schema_blue));
    }
}
