package com.miui.home.launcher.assistant.stock.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.stock.module.model.StockNewsData;
import com.miui.home.launcher.assistant.stock.util.StockConstant;

/**
 * The stock card's news: the stories the app keeps (StockNewsRequest), handed to the card's
 * listener; asks the app ("get_stock_news") when there are none yet or the card wants fresh ones,
 * and hands the new ones on when the app announces them.
 */
public class StockNewsItem {
    private static final String TAG = "StockNewsItem";
    private static volatile StockNewsItem sInstance;
    private final Context mContext;
    private StockNewsDataListener mListener;

    public interface StockNewsDataListener {
        void updateStockNews(StockNewsData stockNewsData);

        void errorFetchingStockNews();
    }

    private StockNewsItem(Context context) {
        mContext = context.getApplicationContext();
    }

    public static StockNewsItem getsInstance(Context context) {
        if (sInstance == null) {
            synchronized (StockNewsItem.class) {
                if (sInstance == null) {
                    sInstance = new StockNewsItem(context);
                }
            }
        }
        return sInstance;
    }

    private final BroadcastReceiver mNewsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StockNewsDataListener listener = mListener;
            if (listener == null) {
                return;
            }
            StockNewsData data = intent.getBooleanExtra(StockConstant.EXTRA_SUCCESS, false) ? getCachedNews() : null;
            if (data != null) {
                listener.updateStockNews(data);
            } else {
                listener.errorFetchingStockNews();
            }
        }
    };

    public void registerReceiver() {
        mContext.registerReceiver(mNewsReceiver, new IntentFilter(StockConstant.ACTION_STOCK_NEWS_UPDATE));
    }

    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(mNewsReceiver);
        } catch (IllegalArgumentException e) {
            PALog.d(TAG, "not registered");
        }
    }

    public void registerListener(StockNewsDataListener listener) {
        mListener = listener;
    }

    public void unregisterListener() {
        mListener = null;
    }

    private StockNewsData getCachedNews() {
        String json = Cache.get(mContext, StockConstant.CACHE_KEY_STOCK_NEWS);
        return TextUtils.isEmpty(json) ? null : GsonUtil.GsonToBean(json, StockNewsData.class);
    }

    /**
     * Hands the kept stories to the listener at once; asks the app for new ones when forced or
     * when none are kept.
     */
    public void getStockNews(Context context, String from, boolean immediate) {
        PALog.d(TAG, "<<StockNews>> getStockNews from " + from);
        StockNewsData cached = getCachedNews();
        if (cached != null && mListener != null) {
            mListener.updateStockNews(cached);
        }
        if (immediate || cached == null) {
            TransmissionProvider.getInstance(mContext).invokeService(null, "get_stock_news", null, null);
        }
    }
}
