/*
 * Binds one search result row of a RecyclerView and sends its clicks to an ItemViewClickListener.
 * bindItemView fills the name and code lines from the row's StockInfo, highlighting keyWord in
 * both through Util.matcherSearchTitle, and sets the exchange code and the add icon. Call
 * setKeyWord before bindItemView so the highlight uses the current search text. bindItemView must
 * also run before any click on the add icon, because onClick reads the bound model's added flag. A
 * click on the add icon asks the listener to add or remove the stock, and a click anywhere else on
 * the row asks it to open the item.
 */
package com.mi.android.globalpersonalassistant.stock.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.stock.model.SearchStockModel;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;
import com.mi.android.globalpersonalassistant.util.Util;

public class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;
    private ItemViewClickListener mItemViewClickListener;
    private TextView mName;
    private TextView mExchange;
    private TextView mCode;
    private ImageView mAdd;
    private SearchStockModel stockModel;
    /**
     * Kept across rebinds until setKeyWord replaces it, so every bind highlights the same text
     * until then.
     */
    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public SearchItemViewHolder(Context context, View itemView, ItemViewClickListener clickListener) {
        super(itemView);
        mContext = context;
        mName = itemView.findViewById(R.id.name);
        mExchange = itemView.findViewById(R.id.exchange);
        mCode = itemView.findViewById(R.id.code);
        mAdd = itemView.findViewById(R.id.add);
        mItemViewClickListener = clickListener;
        // Only the row view gets the listener here; the add icon gets it in bindItemView, and
        // onClick tells the two apart by view id.
        itemView.setOnClickListener(this);
    }

    public void bindItemView(SearchStockModel stockModel) {
        this.stockModel = stockModel;
        StockInfo stockInfo = stockModel.getStock();
        // Read from preferences on each bind, so a schema change shows on the next rebind; a value
        // other than 0 or 1 leaves name and code with whatever text the recycled view already had.
        int schema = StockPrefs.getTitleSchema(mContext);
        // 0: name first, 1: symbol first
        if (schema == 0) {
            mName.setText(Util.matcherSearchTitle(mContext,stockInfo.getTickerName(),keyWord));
            mCode.setText(Util.matcherSearchTitle(mContext,stockInfo.getTickerSymbol(),keyWord));
        } else if (schema == 1) {
            mName.setText(Util.matcherSearchTitle(mContext,stockInfo.getTickerSymbol(),keyWord));
            mCode.setText(Util.matcherSearchTitle(mContext,stockInfo.getTickerName(),keyWord));
        }
        mExchange.setText(stockInfo.getExchangeCode());
        // Icon and content description both follow isAdded, so a reused holder does not keep the
        // previous row's state.
        mAdd.setImageResource(stockModel.isAdded() ? R.drawable.stock_added_icon : R.drawable.stock_icon_add);
        mAdd.setOnClickListener(this);
        if (stockModel.isAdded()) {
            mAdd.setContentDescription(mContext.getString(R.string.setting_btn_added));
        } else {
            mAdd.setContentDescription(mContext.getString(R.string.list_icon_add));
        }

    }

    @Override
    public void onClick(View v) {
        // After the listener call only the content description is flipped; the icon image changes
        // on the next bindItemView.
        if (v.getId() == R.id.add) {
            if (mItemViewClickListener != null) {
                if (stockModel.isAdded()) {
                    mItemViewClickListener.onRemoveClick(v, this);
                    mAdd.setContentDescription(mContext.getString(R.string.list_icon_add));
                } else {
                    mItemViewClickListener.onAddClick(v, this);
                    mAdd.setContentDescription(mContext.getString(R.string.setting_btn_added));
                }
            }
        } else {
            if (mItemViewClickListener != null) {
                mItemViewClickListener.onClick(this);
            }
        }
    }


    /**
     * Each callback gets the holder itself, so the caller can look up its bound position.
     */
    public interface ItemViewClickListener {
        void onAddClick(View view, SearchItemViewHolder holder);

        void onRemoveClick(View view, SearchItemViewHolder holder);

        void onClick(SearchItemViewHolder holder);
    }
}
