/*
 * Holds the child views of one stock row and fills them from a StockInfo. bindView records the row
 * position and writes name and symbol in the order the title schema picks. It also shows the price
 * and currency, and colors the change and change rate by the color schema and by whether the
 * change ratio counts as growth. Clicks on the root reach the holder, which forwards itself to the
 * ItemViewClickListener the adapter set; with a null listener clicks do nothing. For null
 * placeholder entries, adapters hide the content view and divider through
 * setStockContentViewVisible and showStockDivider.
 */
package com.miui.home.launcher.assistant.stock.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.stock.module.model.StockInfo;
import com.miui.home.launcher.assistant.stock.ui.widget.StockChangeTextView;
import com.miui.home.launcher.assistant.stock.util.StockUtils;
import com.mi.android.globalpersonalassistant.util.StringUtil;
import com.miui.internal.R;

public class StockViewHolder implements View.OnClickListener {

    // The children: [TextView]name, [TextView]market, [TextView]symbol
    //               [TextView]price, [TextView]price_ext
    //               [TextView]change, [TextView]change_rate, [ImageView]change_icon
    //               [View]divider, [View]my_stock_divider
    private TextView mName;
    private TextView mMarket;
    private TextView mSymbol;
    private TextView mPrice;
    private TextView mPriceExt;
    private StockChangeTextView mChange;
    private StockChangeTextView mChangeRate;
    private ImageView mChangeIcon;
    private View mDivider;
    private View mStockDivider;
    private RelativeLayout mStockContentView;

    private View mRoot;
    /**
     * Position from the last bindView call; click listeners use it to find the tapped entry.
     */
    private int mPosition;

    private ItemViewClickListener mItemViewClickListener;

    public int getPosition() {
        return mPosition;
    }

    /**
     * Looks up every child once, so binding a reused row needs no further searches; the root
     * forwards its clicks to onClick.
     */
    StockViewHolder(View root) {
        mRoot = root;
        mName = (TextView) root.findViewById(R.id.name);
        mMarket = (TextView) root.findViewById(R.id.market);
        mSymbol = (TextView) root.findViewById(R.id.symbol);
        mPrice = (TextView) root.findViewById(R.id.price);
        mPriceExt = (TextView) root.findViewById(R.id.price_ext);
        mDivider = root.findViewById(R.id.divider);
        mChange = (StockChangeTextView) root.findViewById(R.id.change);
        mChangeRate = (StockChangeTextView) root.findViewById(R.id.change_rate);
        mChangeIcon = (ImageView) root.findViewById(R.id.change_icon);
        mStockDivider = root.findViewById(R.id.my_stock_divider);
        mStockContentView = (RelativeLayout) root.findViewById(R.id.my_stock_content_view);
        root.setOnClickListener(this);
    }

    /**
     * data must be non-null; the adapters call this only for non-null entries.
     */
    void bindView(int pos, StockInfo data, int colorSchema, int titleSchema, Context context) {
        mPosition = pos;

        // Title schema 0 shows the upper-cased ticker name as the main title with the symbol
        // beneath. Any other value swaps them and leaves the name's case unchanged.
        if (titleSchema == 0) {
            mName.setText(data.getTickerName().toUpperCase());
            mSymbol.setText(data.getTickerSymbol());
        } else {
            mName.setText(data.getTickerSymbol());
            mSymbol.setText(data.getTickerName());
        }
        mMarket.setText(data.getExchangeCode());

        // Currency is shown only beside a non-empty close price; otherwise both are cleared so a
        // reused row shows no stale price.
        if (!TextUtils.isEmpty(data.getClose())) {
            mPrice.setText(data.getClose());
            mPriceExt.setText(data.getCurrency());
        } else {
            mPrice.setText("");
            mPriceExt.setText("");
        }

        // Growth is judged from the change ratio, and the same flag colors both the change and the
        // change rate.
        boolean isChangeUp = StockUtils.isStockGrow(data.getChangeRatio());
        String change = data.getChange();
        // An empty change clears the text rather than keeping what a reused row showed.
        if (!TextUtils.isEmpty(change)) {
            mChange.setText(change, colorSchema, isChangeUp);
        } else {
            mChange.setText("");
        }

        String changeRatio = data.getChangeRatio();
        // Only a non-empty ratio without "%" is formatted, and it is multiplied by 100 first, so
        // "0.0123" passes 1.23 to the format string. Other values clear the rate and the
        // icon. A non-numeric ratio throws NumberFormatException.
        if (!TextUtils.isEmpty(changeRatio) && changeRatio.indexOf("%") == -1) {
            changeRatio = context.getResources().getString(R.string.stock_change_rate_format, Double.parseDouble(changeRatio) * 100);
            mChangeRate.setText(changeRatio, colorSchema, isChangeUp);
            setChangeIcon(mChangeIcon, colorSchema, isChangeUp);
        } else {
            mChangeRate.setText("");
            mChangeIcon.setImageDrawable(null);
        }
    }

    private String changeFormat(String changevalue) {
        if (TextUtils.isEmpty(changevalue)) {
            return changevalue;
        }

        if (changevalue.indexOf(".") != -1) {
            String[] str = changevalue.split("\\.");
            if (str.length == 2 && str[1].length() == 1) {
                str[1] = str[1] + "0";
            }
            if (str[1].length() > 2) {
                str[1] = str[1].substring(0, 2);
            }
            changevalue = StringUtil.stringConnect(str[0], ".", str[1]);
        }
        return changevalue;
    }

    @Override
    public void onClick(View view) {
        if (mItemViewClickListener != null) {
            mItemViewClickListener.onClick(this);
        }
    }

    public interface ItemViewClickListener {
        void onClick(StockViewHolder holder);
    }

    public void setItemClickListener(ItemViewClickListener listener) {
        mItemViewClickListener = listener;
    }

    /**
     * GONE also removes the space the divider takes up, unlike INVISIBLE.
     */
    public void showStockDivider(boolean show) {
        mStockDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Color schema 1: red -> up and green -> DOWN.
    // Otherwise: green -> up and red -> DOWN.
    private void setChangeIcon(ImageView icon, int color, boolean isUp) {
        if (color == 1) {
            icon.setImageResource(isUp ? R.drawable.stock_red_grow_icon : R.drawable.stock_green_down_icon);
        } else {
            icon.setImageResource(isUp ? R.drawable.stock_green_grow_icon : R.drawable.stock_red_down_icon);
        }
    }

    public void setDividerVisible(int visibility) {
        mDivider.setVisibility(visibility);
    }

    /**
     * Callers pass INVISIBLE for null entries, so the row keeps its height while its content is
     * hidden.
     */
    public void setStockContentViewVisible(int visibility) {
        mStockContentView.setVisibility(visibility);
    }


}
