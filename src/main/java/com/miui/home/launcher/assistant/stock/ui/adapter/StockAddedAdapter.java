/*
 * Feeds a list widget with stock rows, capped at ten. setData stores the list and calls
 * notifyChange. notifyChange rereads the color and title schemas from StockUtils and then asks the
 * widget to redraw, so getView binds each row with the current schemas. getView reuses a recycled
 * row through the StockViewHolder kept in its tag, and turns a null entry into an invisible,
 * unclickable placeholder. Tapping a row looks the entry up by the holder's bound position, opens
 * a web page for its ticker id and records an analytics event with that position.
 */
package com.miui.home.launcher.assistant.stock.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.stock.module.model.StockInfo;
import com.miui.internal.R;

import java.util.List;

public class StockAddedAdapter extends BaseAdapter {

    private static final String TAG = "StockListAdapter";

    private List<StockInfo> mStockInfos;
    private Context mContext;

    private int mColorSchema;
    private int mTitleSchema;

    /**
     * Upper bound on getCount; with 14 entries only positions 0 to 9 are ever requested.
     */
    private final int MAX_CARDS = 10;

    public StockAddedAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<StockInfo> data) {
        mStockInfos = data;
        notifyChange();
    }

    /**
     * Worth calling even without new data, so that bound rows pick up changed colors and name
     * order.
     */
    public void notifyChange() {
        mColorSchema = com.miui.home.launcher.assistant.stock.util.StockUtils.getColorSchema(mContext);
        mTitleSchema = com.miui.home.launcher.assistant.stock.util.StockUtils.getTitleSchema(mContext);
        PALog.d(TAG, "notifyChange(), mColorSchema:" + mColorSchema + " mTitleSchema = " + mTitleSchema);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        int count = 0;
        if (mStockInfos != null)
            count = mStockInfos.size() <= MAX_CARDS ? mStockInfos.size() : MAX_CARDS;
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mStockInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_search_added_stocks, parent, false);
            holder = new StockViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StockViewHolder) convertView.getTag();
        }
        // Reset first because a recycled row may have had its divider hidden as a null or last
        // row.
        holder.showStockDivider(true);
        if (mStockInfos.get(position) == null) {
            convertView.findViewById(R.id.my_stock_content_view).setVisibility(View.INVISIBLE);
            convertView.setClickable(false);
            holder.setItemClickListener(null);
            convertView.findViewById(R.id.my_stock_divider).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.my_stock_content_view).setVisibility(View.VISIBLE);
            holder.bindView(position, (StockInfo) getItem(position), mColorSchema, mTitleSchema, mContext);
            convertView.setClickable(true);
            holder.setItemClickListener(mOnItemClickListener);

            // Hides the divider only under the entry at the list's last index.
            if (position == mStockInfos.size() - 1) {
                convertView.findViewById(R.id.my_stock_divider).setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private StockViewHolder.ItemViewClickListener mOnItemClickListener = new StockViewHolder.ItemViewClickListener() {
        @Override
        public void onClick(StockViewHolder holder) {
            // holder.getPosition is the position from the row's last bindView call, so it matches
            // the row tapped.
            StockInfo info = (StockInfo) getItem(holder.getPosition());
            if (info != null) {
                StockUtils.startHybridActivityWeb(mContext, String.valueOf(info.getTickerIder()));
            }
            // Recorded whether or not the entry was null, with the position in the event name,
            // e.g. "stocksnew_add_stock_3".
            com.miui.home.launcher.assistant.stock.util.StockUtils.recordAnalytics(mContext,
                    "stocksnew_add_stock_" + holder.getPosition());
        }
    };
}
