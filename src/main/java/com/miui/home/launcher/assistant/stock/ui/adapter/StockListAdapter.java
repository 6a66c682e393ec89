/*
 * Builds stock rows directly into a LinearLayout rather than serving a list widget. setData stores
 * the list and calls notifyChange, which rereads the color and title schemas and then runs
 * updateView. updateView walks the list, reusing the row views kept in mViewList by index, and
 * inflates and appends new rows when the list grows. Each row's StockViewHolder lives in the
 * view's tag, and null entries become blank placeholders with their own curved backgrounds.
 * Tapping a row opens the stock detail screen for its ticker with the current color schema and
 * records an analytics event.
 */
package com.miui.home.launcher.assistant.stock.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.stock.module.model.StockInfo;
import com.miui.home.launcher.assistant.stock.util.StockUtils;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

public class StockListAdapter {

    private final static String TAG = "StockListAdapter";

    private List<StockInfo> mList;
    private Context mContext;

    /**
     * Row views in the same order as their children in mParent; index i holds the row for list
     * position i.
     */
    private List<View> mViewList = new ArrayList<View>();
    private int mColorSchema;
    private int mTitleSchema;

    private LinearLayout mParent;

    // Constructor
    public StockListAdapter(Context context, LinearLayout parentView) {
        mContext = context;
        mParent = parentView;
    }

    public void setData(List<StockInfo> list) {
        mList = list;
        notifyChange();
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public void notifyChange() {
        mColorSchema = StockUtils.getColorSchema(mContext);
        mTitleSchema = StockUtils.getTitleSchema(mContext);
        updateView();
        PALog.d(TAG, "notifyChange(), mColorSchema:" + mColorSchema + " mTitleSchema = " + mTitleSchema);
    }

    /**
     * A null or empty list returns early, leaving any rows already added as they are.
     */
    private void updateView() {
        if (mParent == null || mList == null || mList.size() == 0) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            StockViewHolder holder;
            View view;
            // A stored view whose tag holds no StockViewHolder gets a new holder, so binding still
            // works for any view in the list.
            if (i < mViewList.size() && mViewList.get(i) != null) {
                view = mViewList.get(i);

                if (view.getTag() instanceof StockViewHolder) {
                    holder = (StockViewHolder) view.getTag();
                } else {
                    holder = new StockViewHolder(view);
                    view.setTag(holder);
                }
            } else {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.card_view_stock_item, mParent, false);
                // Reached only when i equals the current size, since rows are stored in order and
                // are never null, so this appends.
                mViewList.add(i, view);
                mParent.addView(view);
                holder = new StockViewHolder(view);
                view.setTag(holder);
            }
            // Reset for reused rows, whose divider setContentBg or setEmptyContentBg may have
            // hidden.
            holder.showStockDivider(true);
            if (mList.get(i) == null) {
                holder.setStockContentViewVisible(View.INVISIBLE);
                view.setClickable(false);
                holder.setItemClickListener(null);
                setEmptyContentBg(view, i);
            } else {
                holder.setStockContentViewVisible(View.VISIBLE);
                holder.bindView(i, (StockInfo) getItem(i), mColorSchema, mTitleSchema, mContext);
                view.setClickable(true);
                holder.setItemClickListener(mOnItemClickListener);
                setContentBg(view, i);
            }
        }
    }

    /**
     * Position 0 is tested first, so a single-entry list gets the top-curved background and keeps
     * its divider. With three entries the rows get top, middle and bottom backgrounds, and only
     * the third loses its divider.
     */
    private void setContentBg(View view, int position) {
        if (position == 0) {
            view.setBackgroundResource(R.drawable.item_bg_top_curved);
        } else if (position == mList.size() - 1) {
            view.setBackgroundResource(R.drawable.item_bg_bottom_curved);
            view.findViewById(R.id.my_stock_divider).setVisibility(View.GONE);
        } else {
            view.setBackgroundResource(R.drawable.item_bg_no_curve);
        }
    }

    /**
     * Placeholders always hide the divider; the choice of curve follows setContentBg, using the
     * placeholder drawables.
     */
    private void setEmptyContentBg(View view, int position) {
        view.findViewById(R.id.my_stock_divider).setVisibility(View.GONE);
        if (position == 0) {
            view.setBackgroundResource(R.drawable.top_curved);
        } else if (position == mList.size() - 1) {
            view.setBackgroundResource(R.drawable.bottom_curved);
        } else {
            view.setBackgroundResource(R.drawable.no_curve);
        }
    }

    public long getItemId(int position) {
        return position;
    }

    private StockViewHolder.ItemViewClickListener mOnItemClickListener = new StockViewHolder.ItemViewClickListener() {
        @Override
        public void onClick(StockViewHolder holder) {
            // The position comes from the holder's last bindView call.
            StockInfo info = (StockInfo) getItem(holder.getPosition());
            if (info != null) {
                StockUtils.startStockDetailActicvity(mContext, String.valueOf(info.getTickerIder()), mColorSchema);
            }
            // Recorded even when the entry is null; e.g. the row at position 2 logs
            // "stocksnew_stock_2".
            StockUtils.recordAnalytics(mContext, "stocksnew_stock_" + holder.getPosition());
        }
    };

}
