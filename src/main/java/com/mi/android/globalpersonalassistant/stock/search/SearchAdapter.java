/*
 * Backs the search results list. Each StockInfo from a search is wrapped in a SearchStockModel,
 * flagged as added when its ticker id is already saved in StockDataManager. Add and remove taps on
 * a row edit a local copy of the saved list, keep at most ten saved stocks through mAddedCount,
 * and write the whole list back with StockDataManager.updateStock. Tapping the row itself opens a
 * web page for that ticker, using the hosting activity held weakly.
 */
package com.mi.android.globalpersonalassistant.stock.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.stock.log.Logger;
import com.mi.android.globalpersonalassistant.stock.model.SearchStockModel;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.utils.StockDataManager;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.mi.android.globalpersonalassistant.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    public static final String TAG = "SearchAdapter";
    /**
     * Saved-stock count used for the cap of ten. It is reset from StockDataManager each time
     * results are set, then moved by each add or remove.
     */
    private int mAddedCount;
    private Context mContext;
    /**
     * Working copy of the saved stocks. It is read once at construction and pushed back whole on
     * every add or remove.
     */
    private ArrayList<StockInfo> mSelectedStockInfoList;
    private ArrayList<SearchStockModel> mSearchStocks;
    private WeakReference<View> mEmptyView;
    private WeakReference<Activity> mReference;
    private String keyWord;

    /**
     * For an Activity, only a weak reference is kept and the Application context is used
     * everywhere else. A null saved list becomes empty so that later adds can append to it.
     */
    public SearchAdapter(Context context) {
        if (context instanceof Activity) {
            mReference = new WeakReference<>((Activity) context);
            this.mContext = ((Activity) context).getApplication();
        } else {
            this.mContext = context;
        }
        this.mSelectedStockInfoList = new ArrayList<>();

        mSelectedStockInfoList = StockDataManager.getInstance(mContext).getStocks();
        if (mSelectedStockInfoList == null) {
            mSelectedStockInfoList = new ArrayList<>();
        }
    }

    public void setEmptyView(View view) {
        mEmptyView = new WeakReference<>(view);
    }

    /**
     * Adding is refused once ten are saved: with mAddedCount at 10, an add shows a toast and
     * returns before touching the row, while a remove still goes through. A valid position flips
     * the row's flag, updates the copy, redraws and persists.
     */
    private void updateStockItem(int position, boolean select) {
        if (mContext == null) return;
        if (mAddedCount >= 10 && select) {
            Activity activity = mReference == null ? null : mReference.get();
            if (activity != null) {
                ToastUtil.show(activity.getApplicationContext(), R.string.stock_toast_add_max_count);
                TransmissionProxy.getInstance(mContext).recordCommonSetting("stock_add_limit_notify", "");
            }
            return;
        }

        if (position >= 0 && position < mSearchStocks.size()) {
            SearchStockModel searchStockModel = mSearchStocks.get(position);
            searchStockModel.setAdded(select);
            if (!select) {// remove stock
                // Only the first saved entry with the same ticker id is removed.
                for (int i = 0; i < mSelectedStockInfoList.size(); i++) {
                    if (mSelectedStockInfoList.get(i).getTickerIder() == searchStockModel.getStock().getTickerIder()) {
                        mSelectedStockInfoList.remove(i);
                        break;
                    }
                }
                mAddedCount--;
            } else {
                mSelectedStockInfoList.add(searchStockModel.getStock());
                mAddedCount++;
                TransmissionProxy.getInstance(mContext).recordCommonSetting("stock_add_item_from_search", "");
            }
            PALog.i(TAG, "updateStockItem " + "selected stock size: " + mSelectedStockInfoList.size());
            notifyDataSetChanged();
            StockDataManager.getInstance(mContext).updateStock(mSelectedStockInfoList);
        } else {
            PALog.d(TAG, "updateStockItem(), invalid postion:" + position);
        }
    }

    private SearchItemViewHolder.ItemViewClickListener mItemViewClickListener = new SearchItemViewHolder.ItemViewClickListener() {

        @Override
        public void onClick(SearchItemViewHolder holder) {
            // Uses the holder's current position and ignores any position outside the current
            // results.
            if (mContext != null && null != mSearchStocks && !mSearchStocks.isEmpty()) {
                int pos = holder.getPosition();
                if (pos >= 0 && pos < mSearchStocks.size()) {
                    SearchStockModel searchStockModel = mSearchStocks.get(pos);
                    StockInfo info = searchStockModel.getStock();
                    if (info != null) {
                        Activity activity = mReference == null ? null : mReference.get();
                        if (activity != null) {
                            StockUtils.startHybridActivityWeb(activity, String.valueOf(info.getTickerIder()));
                        }
                    }
                }
            }
        }

        @Override
        public void onAddClick(View view, SearchItemViewHolder holder) {
            updateStockItem(holder.getPosition(), true);
        }

        @Override
        public void onRemoveClick(View view, SearchItemViewHolder holder) {
            updateStockItem(holder.getPosition(), false);
        }
    };

    /**
     * Null input gives null results. Saved ids are collected once, and each result is then matched
     * against them: saved ids 1 and 2 with results 2 and 3 give flags true and false, and
     * mAddedCount becomes 2.
     */
    private ArrayList<SearchStockModel> getSearchStocks(List<StockInfo> stocks) {
        if (stocks == null) return null;

        long start = System.currentTimeMillis();

        List<StockInfo> selected = StockDataManager.getInstance(mContext).getStocks();
        List<Integer> selectedIds = new ArrayList<>();
        if (selected != null && selected.size() > 0) {
            for (StockInfo s : selected) {
                selectedIds.add(s.getTickerIder());
            }
        }
        mSearchStocks = new ArrayList<>();
        mAddedCount = selectedIds.size();
        for (int i = 0; i < stocks.size(); i++) {
            SearchStockModel item = new SearchStockModel();
            item.setStock(stocks.get(i));
            item.setAdded(selectedIds.contains(stocks.get(i).getTickerIder()));
            mSearchStocks.add(item);
        }
        Logger.pref("getSearchStocks", start);
        return mSearchStocks;
    }

    /**
     * Null or empty input shows the empty view if one was set; null input also makes the item
     * count zero.
     */
    public void setStocks(List<StockInfo> stocks) {
        this.mSearchStocks = getSearchStocks(stocks);
        notifyDataSetChanged();
        if (mEmptyView != null && mEmptyView.get() != null) {
            mEmptyView.get().setVisibility(stocks == null || stocks.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchKeyWork(String keyWork) {
        this.keyWord = keyWork;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_view, parent, false);
        return new SearchItemViewHolder(mContext, itemView, mItemViewClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchItemViewHolder) {
            SearchItemViewHolder itemHolder = (SearchItemViewHolder) holder;
            // The keyword from setSearchKeyWork is handed to the holder on every bind.
            itemHolder.setKeyWord(keyWord);
            itemHolder.bindItemView(getStockItem(position));
        }
    }

    private SearchStockModel getStockItem(int position) {
        // Returns null when there are no results, though getItemCount then reports zero.
        return mSearchStocks != null ? mSearchStocks.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mSearchStocks != null ? mSearchStocks.size() : 0;
    }
}
