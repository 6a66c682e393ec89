/*
 * Single holder for two broadcast receivers on the application context. Connectivity changes are
 * passed to each INetworkListener. The games REQUEST action is passed to each
 * IReceiveDataListener, such as RecommendGamesCardViewItem. Listeners must be added before the
 * broadcasts arrive, and registerReceiver must run before unregisterReceiver.
 */
package com.miui.home.launcher.assistant.recommendgames.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

public class RecommendGamesReceiver {
    private static final String TAG = "RecommendGamesReceiver";
    /**
     * Plain lists with no check for duplicates. They are walked in onReceive, so adding a listener
     * during a dispatch on the same thread would throw ConcurrentModificationException.
     */
    private List<IReceiveDataListener> updateListener = new ArrayList<>();
    private List<INetworkListener> mNetWorkListener = new ArrayList<>();

    private static volatile RecommendGamesReceiver sInstance;

    private Context mContext;

    private RecommendGamesReceiver(Context context) {
        // Uses the application context so that registering the receivers does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    public static RecommendGamesReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecommendGamesReceiver.class) {
                if (sInstance == null) {
                    sInstance = new RecommendGamesReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        // A failure is only logged. If the first registration succeeds before the second fails,
        // only the network receiver is active.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(mNetworkReceiver, intentFilter);
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.mi.android.globalpersonalassistant.recommend.games.REQUEST");
            mContext.registerReceiver(mReceiverRecommendGames, intentFilter2);
        } catch (Exception e) {
            PALog.e(TAG, "register RecommendGamesReceiver e" + e.getMessage());
        }
    }

    public void unregisterReceiver() {
        // Both fields are set when the object is created, so both calls always run.
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must follow a successful registerReceiver.
        if (mNetworkReceiver != null) {
            mContext.unregisterReceiver(mNetworkReceiver);
        }
        if (mReceiverRecommendGames != null) {
            mContext.unregisterReceiver(mReceiverRecommendGames);
        }
    }

    /**
     * Field initializers run before the constructor body, so this receiver exists even though it
     * is declared later.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mNetWorkListener != null) {
                for (INetworkListener listener : mNetWorkListener) {
                    listener.onNetworkChanged();
                }
            }
        }
    };

    private BroadcastReceiver mReceiverRecommendGames = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String resultCode = intent.getAction();
            // The filter admits only this action, so the check rejects nothing that
            // registerReceiver delivers.
            if ("com.mi.android.globalpersonalassistant.recommend.games.REQUEST".equals(resultCode)) {
                if (updateListener != null) {
                    for (IReceiveDataListener listener : updateListener) {
                        listener.update();
                    }
                }
            }
        }
    };

    public void addUpdateListener(IReceiveDataListener listener) {
        this.updateListener.add(listener);
    }

    public void addNetWorkChangedListener(INetworkListener listener) {
        this.mNetWorkListener.add(listener);
    }

    public interface IReceiveDataListener {
        void update();
    }

    public interface INetworkListener {
        void onNetworkChanged();
    }
}
