/*
 * List adapter over the stock list it gets from the shared data manager. It also keeps a map from
 * each stock to its index at load time, used for item ids, and reloadData rebuilds both. Each row
 * view reuses a StockItemViewHolder stored as its tag. Drag swaps change only the list held here
 * and are saved when updateStocksSort is called. A delete removes the entry, refreshes the list
 * and saves it at once. A row tap is recorded and opens the stock's hybrid web page.
 */
package com.mi.android.globalpersonalassistant.stock.home;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.utils.StockDataManager;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StocksAdapter extends BaseAdapter {
    private static final String TAG = "StocksAdapter";

    private ArrayList<StockInfo> mStocks;
    private Context mContext;
    /**
     * Maps each stock to its index when the map was last built; swaps and deletes do not touch it.
     * Stocks that are equal as keys share the later index.
     */
    HashMap<StockInfo, Integer> mIdMap = new HashMap<StockInfo, Integer>();

    private StockItemViewHolder.DragItemViewClickListener mDragListener;


    public StocksAdapter(Context context) {
        mContext = context;
        // Swaps and removals later act on the list held in this field.
        mStocks = StockDataManager.getInstance(context).getStocks();
        updateIdMap();
    }

    public void reloadData() {
        if (mContext != null) {
            mStocks = StockDataManager.getInstance(mContext).getStocks();
            updateIdMap();
            notifyDataSetChanged();
        }
    }

    private void updateIdMap() {
        mIdMap.clear();
        // A missing or empty list leaves the map cleared, so getItemId returns -1 for every
        // position.
        if (mStocks == null || mStocks.size() == 0) {
            return;
        }
        for (int i = 0; i < mStocks.size(); i++) {
            mIdMap.put(mStocks.get(i), i);
        }
    }

    public void setDragListener(StockItemViewHolder.DragItemViewClickListener listener) {
        this.mDragListener = listener;
    }

    @Override
    public int getCount() {
        return mStocks != null ? mStocks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mStocks != null && position >= 0 && position < getCount() ? mStocks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the stock's index from the last map rebuild, or -1 for an out-of-range position,
        // an empty map or an unmapped stock; e.g. after rows 0 and 1 are swapped with no reload,
        // position 0 returns id 1.
        long id = -1;
        if (position < 0 || position >= mStocks.size()) {
            return id;
        }
        if (mIdMap == null || mIdMap.isEmpty()) {
            return id;
        }
        Integer idInt = mIdMap.get(getItem(position));
        if (idInt != null) {
            id = idInt;
        }
        return id;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids are claimed only on API levels below KITKAT_WATCH; from that level on, the
        // adapter reports none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockItemViewHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout attributes are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stock_item_view, null);
            holder = new StockItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StockItemViewHolder) convertView.getTag();
        }

        // Listeners and the schema are set again on every bind because the holder may come from a
        // recycled row.
        if (mDragListener != null) {
            holder.setDragItemClickListener(mDragListener);
        }

        holder.setOnDeleteClickListener(mOnItemDeleteListener);
        // The schema is read from preferences on each bind, so a notifyDataSetChanged after a
        // schema change redraws every visible row with it.
        holder.setTitleSchema(StockPrefs.getTitleSchema(mContext));
        holder.setOnItemClickListener(onItemClickListener);

        holder.bindView(position, mStocks.get(position));
        return convertView;
    }

    public void swapElements(int index1, int index2) {
        // Swaps the two positions in the held list; both indices must be in range.
        StockInfo file = mStocks.get(index1);
        mStocks.set(index1, mStocks.get(index2));
        mStocks.set(index2, file);
    }

    /**
     * Hands the current in-memory order to the data manager; the container calls this once, when a
     * drag ends.
     */
    public void updateStocksSort() {
        StockDataManager.getInstance(mContext).updateStocksSort(mStocks);
    }

    private StockItemViewHolder.OnItemDeleteListener mOnItemDeleteListener = new StockItemViewHolder.OnItemDeleteListener() {
        @Override
        public void onDelete(int position) {
            PALog.d(TAG,"delete " + position);

            StockInfo stock = (StockInfo) getItem(position);
            if (stock == null || mContext == null) {
                return;
            }

            TransmissionProxy.getInstance(mContext).recordCommonSetting(
                    "stock_delete_item_from_home", stock.getTickerSymbol());

            // Removes the entry from the held list, redraws, then saves the shortened list; the id
            // map is not rebuilt here.
            mStocks.remove(position);
            notifyDataSetChanged();

            StockDataManager.getInstance(mContext).updateStock(mStocks);
        }
    };
    private StockItemViewHolder.OnItemClickListener onItemClickListener = new StockItemViewHolder.OnItemClickListener() {
        @Override
        public void onclick(int position) {
            StockInfo stock = (StockInfo) getItem(position);
            if (stock == null || mContext == null) {
                return;
            }
            TransmissionProxy.getInstance(mContext).recordCommonSetting(
                    "stock_show_item_from_home", stock.getTickerSymbol());
            // Opens the hybrid web page keyed by the stock's id in string form, the same call the
            // container's startBybridActivity makes.
            StockUtils.startHybridActivityWeb(mContext, String.valueOf(stock.getTickerIder()));
        }
    };
}
