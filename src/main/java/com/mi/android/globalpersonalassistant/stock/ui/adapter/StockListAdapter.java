/*
 * Feeds a list of StockInfo into an AdapterView, inflating card_view_stock_item rows and reusing
 * each row's StockViewHolder through the view tag. Each getView passes the adapter's color and
 * title schema to the holder and attaches one shared click listener. That listener opens the stock
 * detail screen for the clicked position and logs an analytics click event. setData replaces the
 * list and refreshes the view through notifyChange.
 */
package com.mi.android.globalpersonalassistant.stock.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.util.Util;

import java.util.List;

public class StockListAdapter extends BaseAdapter {

    private static final String TAG = "StockListAdapter";
    private Context mContext;
    private List<StockInfo> mStockInfos;
    private int mColorSchema;
    /**
     * Both schemas are passed to every holder on bind; a title schema of 0 puts the name first.
     */
    private int mTitleSchema;
    private StockViewHolder.ItemViewClickListener mOnItemClickListener = new StockViewHolder.ItemViewClickListener() {

        @Override
        public void onClick(StockViewHolder holder) {
            // holder.getPosition is the position recorded at the last bind, which indexes back
            // into mStockInfos.
            StockInfo stock = (StockInfo) getItem(holder.getPosition());
            if (stock != null) {
                StockUtils.startStockDetailActicvity(mContext, String.valueOf(stock.getTickerIder()), mColorSchema);
            }
            // The style label depends on whether one specific package is installed; the event is
            // tracked even when the stock is null.
            String style = Util.isInstalled(mContext, "org.dayup.stocks") ? "style_app" : "style_web";
            Analysis.trackOnClickItemEvent(mContext, "card_button_click_stock", "14", "StockCardView", style, String.valueOf(holder.getPosition()));
        }
    };

    public StockListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<StockInfo> stockInfos) {
        // The list is kept by reference, so later changes to it show after the next notifyChange.
        mStockInfos = stockInfos;
        notifyChange();
    }

    public void notifyChange() {
        PALog.d(TAG, "notifyChange(), mColorSchema:" + mColorSchema + " mTitleSchema = " + mTitleSchema);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty adapter.
        return mStockInfos != null ? mStockInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mStockInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a stock when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.card_view_stock_item, parent, false);
            viewHolder = new StockViewHolder(convertView);
            // The tag ties the holder to the recycled view, so the view lookups run once per row
            // view.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StockViewHolder) convertView.getTag();
        }

        StockInfo stockInfo = (StockInfo) getItem(position);
        viewHolder.bindView(position, stockInfo, mColorSchema, mTitleSchema, mContext);
        // Set on every bind; the same listener instance is shared by all rows.
        viewHolder.setItemClickListener(mOnItemClickListener);
        return convertView;
    }

}
