/*
 * Holds the views of one stock row and fills them from a StockInfo. It sets the title order from
 * titleSchema, then the exchange, the closing price with its currency, and the change and change
 * ratio through StockChangeTextView with a direction icon. Growth is judged once from the change
 * ratio string by StockUtils.isStockGrow, and that result colors both change texts and picks the
 * icon. bindView records the row position so that onClick can pass the holder, with its position,
 * to the listener set through setItemClickListener.
 */
package com.mi.android.globalpersonalassistant.stock.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.miui.home.launcher.assistant.stock.ui.widget.StockChangeTextView;
import com.miui.home.launcher.assistant.stock.util.StockUtils;

public class StockViewHolder implements View.OnClickListener {

    private TextView mName;
    private TextView mMarket;
    private TextView mSymbol;
    private TextView mPrice;
    private TextView mPriceExt;
    private StockChangeTextView mChange;
    private StockChangeTextView mChangeRate;
    private ImageView mChangeIcon;

    public int getPosition() {
        return mPosition;
    }

    /**
     * Position from the latest bindView, which the adapter's listener uses to index its list.
     */
    private int mPosition;
    private ItemViewClickListener mItemViewClickListener;

    StockViewHolder(View view) {
        mName = (TextView) view.findViewById(R.id.name);
        mMarket = (TextView) view.findViewById(R.id.market);
        mSymbol = (TextView) view.findViewById(R.id.symbol);
        mPrice = (TextView) view.findViewById(R.id.price);
        mPriceExt = (TextView) view.findViewById(R.id.price_ext);
        mChange = (StockChangeTextView) view.findViewById(R.id.change);
        mChangeRate = (StockChangeTextView) view.findViewById(R.id.change_rate);
        mChangeIcon = (ImageView) view.findViewById(R.id.change_icon);
        // The whole row view is the click target.
        view.setOnClickListener(this);
    }

    void bindView(int position, StockInfo stockInfo, int colorSchema, int titleSchema, Context context) {
        mPosition = position;
        // 0: name first, otherwise symbol first
        if (titleSchema == 0) {
            mName.setText(stockInfo.getTickerName());
            mSymbol.setText(stockInfo.getTickerSymbol());
        } else {
            mName.setText(stockInfo.getTickerSymbol());
            mSymbol.setText(stockInfo.getTickerName());
        }
        mMarket.setText(stockInfo.getExchangeCode());

        // Price and currency are set or cleared together, so a recycled row never keeps old
        // values.
        if (!TextUtils.isEmpty(stockInfo.getClose())) {
            mPrice.setText(stockInfo.getClose());
            mPriceExt.setText(stockInfo.getCurrency());
        } else {
            mPrice.setText("");
            mPriceExt.setText("");
        }

        // isGrow comes from the ratio string even when the ratio text is cleared below.
        boolean isGrow = StockUtils.isStockGrow(stockInfo.getChangeRatio());
        String change = stockInfo.getChange();
        if (!TextUtils.isEmpty(change)) {
            mChange.setText(change, colorSchema, isGrow);
        } else {
            mChange.setText("");
        }
        String changeRate = stockInfo.getChangeRatio();

        // A ratio without '%' is read as a fraction and multiplied by 100. For example, "0.0123"
        // becomes 1.23 and is passed to stock_change_rate_format. A non-numeric value clears the
        // ratio and the change icon.
        if (!TextUtils.isEmpty(changeRate) && changeRate.indexOf('%') == -1) {
            // For example, a ratio of "n/a" throws NumberFormatException, so the rate text and
            // icon are cleared, the same as for an empty ratio or one that already contains '%'.
            try {
                changeRate = context.getResources().getString(R.string.stock_change_rate_format, Double.parseDouble(changeRate) * 100);
                mChangeRate.setText(changeRate, colorSchema, isGrow);
                // The icon is set only when the ratio parses, so it appears only next to a shown
                // rate.
                setChangeIcon(mChangeIcon, colorSchema, isGrow);
            } catch (NumberFormatException e) {
                mChangeRate.setText("");
                mChangeIcon.setImageDrawable(null);
            }
        } else {
            // The change icon is cleared in this branch.
            mChangeRate.setText("");
            mChangeIcon.setImageDrawable(null);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks before setItemClickListener are ignored.
        if (mItemViewClickListener != null) {
            mItemViewClickListener.onClick(this);
        }
    }

    public void setItemClickListener(ItemViewClickListener listener) {
        mItemViewClickListener = listener;
    }

    private void setChangeIcon(ImageView imageView, int colorSchema, boolean isGrow) {
        // 1: red for growth, green for fall
        if (colorSchema == 1) {
            imageView.setImageResource(isGrow ? R.drawable.stock_red_grow_icon : R.drawable.stock_green_down_icon);
        } else {
            imageView.setImageResource(isGrow ? R.drawable.stock_green_grow_icon : R.drawable.stock_red_down_icon);
        }
    }

    public interface ItemViewClickListener {
        void onClick(StockViewHolder holder);
    }
}
