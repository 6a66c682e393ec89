/*
 * Routes system connectivity broadcasts and three app-specific recommendation broadcasts to one
 * listener through a process-wide singleton. getInstance builds the object once on the application
 * context. registerReceiver attaches both internal receivers, and each matching broadcast is then
 * passed to the IUpdateListener last given to addUpdateListener. Broadcasts that arrive while no
 * listener is set are dropped. unregisterReceiver detaches the two receivers independently.
 */
package com.miui.home.launcher.assistant.apprecommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.config.PALog;

public class AppRecommendReceiver {
    public static final String ACTION_REFRESH_INVALID = "com.mi.android.globalpersonalassistant.refresh_app_recommend_invalid";
    public static final String ACTION_REQUEST_LAYOUT_CONFIG = "com.mi.android.globalpersonalassistant.recommend.config.REQUEST";
    public static final String ACTION_UPDATE_CONFIG = "com.mi.android.globalpersonalassistant.app_recommend_config_update";
    private static final String TAG = "AppRecommendReceiver";
    /**
     * Volatile so that the double-checked locking in getInstance hands a fully built instance to
     * other threads.
     */
    private static volatile AppRecommendReceiver sInstance = null;
    private Context mContext;
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast is forwarded without looking at its extras, so the
            // listener must check the current network state itself.
            if (AppRecommendReceiver.this.updateListener != null) {
                AppRecommendReceiver.this.updateListener.onNetworkChanged();
            }
        }
    };
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PALog.d(AppRecommendReceiver.TAG, "mReceiveStockInfo receiver");
            if (AppRecommendReceiver.this.updateListener == null) {
                return;
            }
            String action = intent.getAction();
            // Actions are matched exactly, and any other action that reaches this receiver falls
            // through and does nothing.
            if (AppRecommendReceiver.ACTION_UPDATE_CONFIG.equals(action)) {
                AppRecommendReceiver.this.updateListener.updateConfig();
            } else if (AppRecommendReceiver.ACTION_REFRESH_INVALID.equals(action)) {
                AppRecommendReceiver.this.updateListener.refreshInvalidItem();
            } else if (AppRecommendReceiver.ACTION_REQUEST_LAYOUT_CONFIG.equals(action)) {
                AppRecommendReceiver.this.updateListener.updateLayoutConfig();
            }
        }
    };
    private IUpdateListener updateListener = null;

    public interface IUpdateListener {
        void onNetworkChanged();

        void refreshInvalidItem();

        void updateConfig();

        void updateLayoutConfig();
    }

    private AppRecommendReceiver(Context context) {
        // Only the first caller's context is used, because later getInstance calls ignore their
        // argument. Keeping the application context ties the singleton to the process rather than
        // to one screen.
        this.mContext = context.getApplicationContext();
    }

    public static AppRecommendReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppRecommendReceiver.class) {
                if (sInstance == null) {
                    sInstance = new AppRecommendReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // If this registration succeeds and the next one throws, the catch below only logs the
            // error, and the network receiver stays registered on its own.
            this.mContext.registerReceiver(this.mNetworkReceiver, filter);
            IntentFilter filter2 = new IntentFilter();
            filter2.addAction(ACTION_UPDATE_CONFIG);
            filter2.addAction(ACTION_REFRESH_INVALID);
            filter2.addAction(ACTION_REQUEST_LAYOUT_CONFIG);
            this.mContext.registerReceiver(this.mReceiver, filter2);
        } catch (Exception e) {
            PALog.e(TAG, "register AppRecommendReceiver e" + e.getMessage());
        }
    }

    public void unregisterReceiver() {
        BroadcastReceiver broadcastReceiver = this.mNetworkReceiver;
        if (broadcastReceiver != null) {
            // Each receiver is unregistered in its own try block. A receiver that was never
            // registered raises IllegalArgumentException, and this keeps that failure from
            // stopping the other one being removed.
            try {
                this.mContext.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "unregister network receiver e" + e.getMessage());
            }
        }
        BroadcastReceiver broadcastReceiver2 = this.mReceiver;
        if (broadcastReceiver2 != null) {
            try {
                this.mContext.unregisterReceiver(broadcastReceiver2);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "unregister AppRecommendReceiver e" + e.getMessage());
            }
        }
    }

    /**
     * Holds a single listener: a new call replaces the previous one instead of adding to it, and
     * passing null silences all forwarding.
     */
    public void addUpdateListener(IUpdateListener updateListener2) {
        this.updateListener = updateListener2;
    }
}
