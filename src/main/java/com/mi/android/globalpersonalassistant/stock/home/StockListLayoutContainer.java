/*
 * Layout that owns the saved-stocks list, an add button and a user id label. After inflation it
 * finds its child views. setup then creates the adapter, links each row's drag handle to the
 * list's startDragging and installs the rearrange listener. While a drag is in progress each
 * reported move is applied to the adapter's list at once; when the drag ends the new order is
 * saved and recorded. The add button opens stock search unless ten or more stocks are already
 * listed.
 */
package com.mi.android.globalpersonalassistant.stock.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.search.SearchActivity;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.mi.android.globalpersonalassistant.util.ToastUtil;
import com.mi.android.globalpersonalassistant.util.Util;

import miui.widget.DynamicListView;

public class StockListLayoutContainer extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "StockListLayoutContainer";

    private StocksAdapter mStocksAdapter;

    private DynamicListView mListView;
    private ImageView mAddView;

    private TextView mUserIdTextView;

    /**
     * Old index of the first move and new index of the last move in the current drag, both reset
     * to -1 when a drag starts; used only for the statistics record.
     */
    private int mDragFrom;
    private int mDragTo;

    public StockListLayoutContainer(Context context) {
        super(context);
    }

    public StockListLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockListLayoutContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mListView = (DynamicListView) findViewById(R.id.stock_list);
        mAddView = (ImageView) findViewById(R.id.add);
        mAddView.setOnClickListener(this);
        mUserIdTextView = (TextView) findViewById(R.id.user_id);
    }


    /**
     * Must be called after inflation because it uses mListView from onFinishInflate; reloadData
     * and notifyDataSetChanged do nothing until it has run.
     */
    public void setup() {
        mStocksAdapter = new StocksAdapter(getContext());
        mStocksAdapter.setDragListener(dragItemViewClickListener);
        mListView.setAdapter(mStocksAdapter);
        mListView.setRearrangeListener(mRearrangeListener);
        // The empty view is shown while the adapter has zero items.
        mListView.setEmptyView(findViewById(R.id.empty_view));
    }

    public void setUserId(String userId) {
        mUserIdTextView.setText(getResources().getString(R.string.user_id, userId));
    }

    /**
     * Returns without action for a null stock; the id is passed in its string form.
     */
    private void startBybridActivity(StockInfo stock) {
        if (stock == null) {
            return;
        }
        StockUtils.startHybridActivityWeb(getContext(), String.valueOf(stock.getTickerIder()));
    }

    public void reloadData() {
        if (mStocksAdapter != null) {
            mStocksAdapter.reloadData();
        }
    }

    public void notifyDataSetChanged() {
        if (mStocksAdapter != null) {
            mStocksAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add) {
            // E.g. with 10 stocks listed, a toast is shown and search is not opened. If setup has
            // not run, the adapter is null and search opens without the limit check.
            if (mStocksAdapter != null && mStocksAdapter.getCount() >= 10) {
                ToastUtil.show(getContext().getApplicationContext(), R.string.stock_toast_add_max_count);
                TransmissionProxy.getInstance(getContext().getApplicationContext()).recordCommonSetting(
                        "stock_add_limit_notify", "");
            } else {
                Intent searchActivityIntent = new Intent(getContext(), SearchActivity.class);
                // NEW_TASK lets the start work even if the view's context is not an activity.
                searchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Util.startActivity(getContext(), searchActivityIntent);

                TransmissionProxy.getInstance(getContext().getApplicationContext()).recordCommonSetting(
                        "stock_to_search", "Add");
            }
        }
    }

    private DynamicListView.RearrangeListener mRearrangeListener = new DynamicListView.RearrangeListener() {

        @Override
        public void onOrderChanged(int oldIndex, int newIndex) {
            // Each reported move swaps the two entries in the adapter's list straight away, so the
            // in-memory order follows the drag.
            mStocksAdapter.swapElements(oldIndex, newIndex);
            // Keeps the old index of the first move and overwrites the new index on every move;
            // e.g. moves reported as 0→1 and then 1→2 give the record "0 to 2".
            if (mDragFrom == -1) {
                mDragFrom = oldIndex;
            }
            mDragTo = newIndex;
        }

        @Override
        public void onDragStart() {
            mDragFrom = -1;
            mDragTo = -1;
            // Stops the parent from intercepting touches so that it cannot take over the drag
            // gesture; released again in onDragEnd.
            mListView.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onDragEnd() {
            PALog.d(TAG, "onDragEnd(), drag from " + mDragFrom + " to " + mDragTo);
            // Saves the whole reordered list once at the end rather than on every swap; a drag
            // with no moves records "-1 to -1".
            mStocksAdapter.updateStocksSort();
            mListView.getParent().requestDisallowInterceptTouchEvent(false);

            TransmissionProxy.getInstance(getContext().getApplicationContext()).recordCommonSetting(
                    "stock_sort_item_from_home", mDragFrom + " to " + mDragTo);
        }
    };

    StockItemViewHolder.DragItemViewClickListener dragItemViewClickListener = new StockItemViewHolder.DragItemViewClickListener() {
        @Override
        public void startDragging(int position) {
            mListView.startDragging(position);
        }
    };

}
