/*
 * Keeps one process-wide cached list of the user's selected stocks, loaded lazily from StockUtils
 * storage, and passes changes on to StockService through intents. getStocks fills the cache on
 * first use. updateStock replaces the cache, tells the single registered listener, then saves and
 * asks the service for a batch request. updateStocksSort replaces the cache and hands the
 * reordered JSON to the service. unRegisterListener drops both the listener and the cache, so the
 * next read reloads from storage.
 */
package com.mi.android.globalpersonalassistant.stock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.service.StockService;

import java.util.ArrayList;

public class StockDataManager {
    private static final String TAG = "StockDataManager";
    public static final int MAX_CARD_STOCK_COUNT = 10;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile StockDataManager sInstance;
    private Context mContext;
    private ArrayList<StockInfo> mStocks;
    private OnStocksChangeListener mOnStocksChangeListener;

    public interface OnStocksChangeListener {
        void onChange();
    }

    public static StockDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StockDataManager.class) {
                if (sInstance == null) {
                    sInstance = new StockDataManager(context);
                }
            }
        }
        return sInstance;
    }

    private StockDataManager(Context context) {
        // An Activity is swapped for its Application so the singleton does not hold a screen. Only
        // the first caller's context is ever used, because the instance is built once.
        if (context instanceof Activity) {
            mContext = ((Activity) context).getApplication();
        } else {
            mContext = context;
        }
    }

    /**
     * Holds a single listener, so a second registration replaces the first.
     */
    public void registerListener(OnStocksChangeListener listener) {
        mOnStocksChangeListener = listener;
    }

    public void unRegisterListener() {
        mStocks = null;
        mOnStocksChangeListener = null;
    }

    public ArrayList<String> getCacheStockIds() {
        ArrayList<String> stockIds = new ArrayList<>();
        ArrayList<StockInfo> stocks = getStocks();
        // When no stocks are loaded, the result is an empty id list, not null.
        if (stocks != null) {
            for (int i = 0; i < stocks.size(); i++) {
                stockIds.add(String.valueOf(stocks.get(i).getTickerIder()));
            }
        }
        PALog.d(TAG, "stockIds = " + stockIds);
        return stockIds;
    }

    public ArrayList<StockInfo> getStocks() {
        if (mStocks == null) {
            mStocks = StockUtils.getStocks(mContext);
        }
        return mStocks;
    }

    public void updateStocksSort(ArrayList<StockInfo> stockInfos) {
        mStocks = stockInfos;
        updateCacheFileSort(StockUtils.getStockInfosJsonString(stockInfos));
    }

    public void updateStock(ArrayList<StockInfo> stockInfos) {
        if (mStocks == null) {
            mStocks = new ArrayList<>();
        }
        mStocks = stockInfos;
        if (mOnStocksChangeListener != null) {
            mOnStocksChangeListener.onChange();
        }
        updateCacheFile();
    }

    private void updateCacheFileSort(String stocks) {
        Intent intent = new Intent(mContext, StockService.class);
        intent.setAction("com.miui.stock.action.update_cache_sort");
        intent.putExtra("stock_json", stocks);
        mContext.startService(intent);
    }

    public void updateCacheFile() {
        // The service is started only when the save succeeds. A failed save leaves the in-memory
        // list changed but sends no request.
        if (StockUtils.saveStocks(mContext, mStocks)) {
            Intent intent = new Intent(mContext, StockService.class);
            intent.setAction("com.miui.stock.action.batch_request");
            intent.putExtra("key_selected_stocks", StockUtils.getStockInfosJsonString(mStocks));
            mContext.startService(intent);
        }
    }

}
