/*
 * Fills a LinearLayout with news rows from a list of StockNewsDoc, reusing the row views kept in
 * mViewList by index. setData stores the list and runs updateView. updateView inflates and appends
 * rows as needed, binds title, source, readable time and first image, and then removes surplus
 * rows from the end, leaving one row per entry. A null entry shows the loading image in place of
 * content. Each holder records its index, which the shared click listener uses to open the article
 * URL and record an analytics event.
 */
package com.miui.home.launcher.assistant.stock.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.stock.module.model.StockNewsDoc;
import com.miui.home.launcher.assistant.stock.util.StockUtils;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

public class StockNewsAdapter {

    private List<StockNewsDoc> mList;
    private Context mContext;

    private List<View> mViewList = new ArrayList<View>();

    private LinearLayout mParent;

    public StockNewsAdapter(Context context, LinearLayout parentView) {
        this.mContext = context;
        mParent = parentView;
    }

    public void setData(List<StockNewsDoc> list) {
        mList = list;
        updateView();
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private void updateView() {
        // A null or empty list returns before the trimming loop, so existing rows stay on screen.
        if (mParent == null || mList == null || mList.size() == 0) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            StockNewsViewHolder holder;
            View view;
            PALog.d("StockNewsAdapter", "<<StockNews>> getView position: " + i);

            // Stored rows are reused with their holder; a tag of another type gets a fresh holder.
            if (i < mViewList.size() && mViewList.get(i) != null) {
                view = mViewList.get(i);
                if (view.getTag() instanceof StockNewsViewHolder) {
                    holder = (StockNewsViewHolder) view.getTag();
                } else {
                    holder = new StockNewsViewHolder(view);
                    view.setTag(holder);
                }
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_stock_news, mParent, false);
                mViewList.add(i, view);
                mParent.addView(view);
                holder = new StockNewsViewHolder(view);
                view.setTag(holder);
            }

            // Set on every pass, because the click listener looks the entry up by this index.
            holder.setPosition(i);
            // The last index is tested first, so a single row gets the bottom-curved background;
            // with three rows the order is top, middle, bottom.
            if (i == mList.size() - 1) {
                view.setBackgroundResource(R.drawable.item_bg_bottom_curved);
            } else if (i == 0) {
                view.setBackgroundResource(R.drawable.item_bg_top_curved);
            } else {
                view.setBackgroundResource(R.drawable.item_bg_no_curve);
            }
            // Every row except the last shows a divider below it.
            holder.showDivider(i < mList.size() - 1);
            StockNewsDoc doc = mList.get(i);
            if (doc != null) {
                holder.setOnClickListener(mClickListener);
                holder.setContentViewVisibleImageGone(true);
                holder.setStockNewsTitle(doc.getTitle());
                holder.setStockNewsSource(doc.getSource());
                holder.setStockNewsTimestamp(StockUtils.getReadableTime(view.getContext(), doc.getTimestamp()));

                List<String> imgs = doc.getImgs();
                // Only the first image URL is loaded. A null or empty list clears the image a
                // reused row showed before.
                if (imgs != null && imgs.size() > 0) {
                    holder.setStockNewsImage(imgs.get(0));
                } else {
                    holder.setStockNewsImage(null);
                }
            } else {
                // The click listener stays in place; a click then finds a null entry and does
                // nothing.
                holder.setContentViewVisibleImageGone(false);
            }
        }
        // Drops surplus rows from the end: with five stored rows and three entries, the last two
        // are removed from both mViewList and mParent.
        while (mViewList.size() > mList.size()) {
            mParent.removeView(mViewList.remove(mViewList.size() - 1));
        }
    }

    StockNewsViewHolder.ItemViewClickListener mClickListener = new StockNewsViewHolder.ItemViewClickListener() {
        @Override
        public void onClick(Context context, StockNewsViewHolder holder) {
            StockNewsDoc item = (StockNewsDoc) getItem(holder.getPosition());
            if (item != null) {
                // Opens the article in a hybrid page titled with the top-news string. Analytics
                // are recorded only for non-null entries, e.g. "stocksnew_news_1".
                StockUtils.startHybridActivity(context, item.getUrl(), context.getString(R.string.stock_top_news));
                StockUtils.recordAnalytics(context, "stocksnew_news_" + holder.getPosition());
            }
        }
    };

}
