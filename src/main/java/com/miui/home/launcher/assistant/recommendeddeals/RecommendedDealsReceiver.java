/*
 * Listens for the deals broadcast and passes the result to one listener, which is held in a static
 * field shared by all callers. A broadcast that marks failure calls serverRequestFailure. Any
 * other broadcast makes the receiver read the cached deals JSON on a background thread and parse
 * it with Gson. The parsed items are then delivered to the listener on the main thread.
 * registerReceiver and unregisterReceiver must be called in pairs with a context for broadcasts to
 * arrive.
 */
package com.miui.home.launcher.assistant.recommendeddeals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.Data;
import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.Product;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.mi.android.globalpersonalassistant.util.Cache;

import java.util.List;

public class RecommendedDealsReceiver {

    private final String TAG = RecommendedDealsReceiver.class.getSimpleName();
    private volatile static RecommendedDealsReceiver sInstance;
    private static IRecommendedDealsListener mDealsListener;

    private RecommendedDealsReceiver() {
    }

    public static RecommendedDealsReceiver getInstance() {
        if (sInstance == null) {
            synchronized (RecommendedDealsReceiver.class) {
                if (sInstance == null) {
                    sInstance = new RecommendedDealsReceiver();
                }
            }
        }
        return sInstance;
    }

    private BroadcastReceiver mGetRecommendedDealsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            PALog.d(TAG, "mGetRecommendedDealsReceiver on receive");
            if (mDealsListener != null) {
                // A missing success extra defaults to true, so a plain broadcast is treated as
                // success and the cache is read.
                boolean isSuccess = intent.getBooleanExtra(RecommendedDealsConstants.RESPONSE_SUCCESS, true);
                PALog.d(TAG, "isSuccess: " + isSuccess);
                if (!isSuccess) {
                    mDealsListener.serverRequestFailure();
                } else {
                    getCachedProduct(context);
                }
            } else {
                PALog.e(TAG, "IRecommendedDealsListener not set");
            }
        }
    };

    public static void addDealsListener(IRecommendedDealsListener dealsListener) {
        mDealsListener = dealsListener;
    }

    public void registerReceiver(Context context) {
        IntentFilter getDealsFilter = new IntentFilter();
        getDealsFilter.addAction(RecommendedDealsConstants.ACTION_GET_DEAL);
        context.registerReceiver(mGetRecommendedDealsReceiver, getDealsFilter);
    }

    public void unregisterReceiver(Context context) {
        // Android throws IllegalArgumentException if this receiver is not currently registered
        // with the given context.
        context.unregisterReceiver(mGetRecommendedDealsReceiver);
    }

    void getCachedProduct(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String json = Cache.get(context, RecommendedDealsConstants.KEY_CACHE_DEALS_RECOMMENDED);
                PALog.d(TAG, "json from cache: " + json);
                final Data data = new Gson().fromJson(json, Data.class);
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked again on the main thread, because it may have
                        // been replaced or cleared while the cache was being read.
                        if (mDealsListener == null) {
                            return;
                        }
                        // When parsing yields no Data object, the listener still gets
                        // serverRequestSuccess, with a null list.
                        mDealsListener.serverRequestSuccess(data == null ? null : data.getItems());
                    }
                });
            }
        });
    }

    /**
     * Callbacks are made on the thread that raised each event; serverRequestSuccess comes from the
     * posted main thread task.
     */
    public interface IRecommendedDealsListener {
        void noNetwork();

        void serverRequestStart();

        void serverRequestFailure();

        void serverRequestSuccess(List<Product> dealsList);
    }
}
