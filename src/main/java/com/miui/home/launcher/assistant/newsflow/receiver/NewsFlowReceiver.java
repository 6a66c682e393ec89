/*
 * Receives broadcasts for the news feed on the application context and passes them on to
 * registered listeners. A connectivity change calls onNetworkChanged on each network listener. The
 * news flow request action calls update on each data listener with the intent's "new" flag, and
 * the three config actions tell NewsFlowUtils to refresh a setting. Nothing is delivered until
 * registerReceiver has run. Listeners are only ever added, so they stay attached as long as this
 * singleton lives.
 */
package com.miui.home.launcher.assistant.newsflow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.newsflow.utils.NewsFlowUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFlowReceiver {
    private volatile static NewsFlowReceiver sInstance;
    private Context mContext;
    private static final String TAG = "NewsFlowReceiver";


    /**
     * This runs for every connectivity broadcast and does not check the network state itself; each
     * listener must query it.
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

    private BroadcastReceiver mReceiveNewsFlowInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PALog.d(TAG, "mReceiveStockInfo receiver");
            String action = intent.getAction();
            if ("com.mi.android.globalpersonalassistant.newsflow.REQUEST".equals(action)) {
                // When the "new" extra is missing, listeners are told the data is not new.
                boolean isNew = intent.getBooleanExtra("new", false);
                if (updateListener != null) {
                    for (IReceiveDataListener listener : updateListener) {
                        listener.update(isNew);
                    }
                }
            } else if ("com.mi.android.globalpersonalassistant.newsflow.config.REQUEST".equals(action)) {
                // The json extra is passed on unchecked and is null when the sender left it out.
                String response = intent.getStringExtra("json");
                NewsFlowUtils.getInstance(mContext).updateConfig(response);
            } else if("com.mi.android.globalpersonalassistant.twitter_ad_config".equals(action)) {
                NewsFlowUtils.getInstance(mContext).updateTwitterAdConfig();
            } else if("com.mi.android.globalpersonalassistant.twitter_launch_browser_config".equals(action)) {
                NewsFlowUtils.getInstance(mContext).updateTwitterLaunchBrowserConfig();
            }
        }
    };

    /**
     * Adding the same listener twice is allowed, and that listener is then called twice for each
     * broadcast.
     */
    private List<IReceiveDataListener> updateListener = new ArrayList<>();
    private List<INetworkListener> mNetWorkListener = new ArrayList<>();

    private NewsFlowReceiver(Context c) {
        mContext = c.getApplicationContext();
    }

    /**
     * As in NewsFlowViewItem, only the first caller's Context is used.
     */
    public static NewsFlowReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NewsFlowReceiver.class) {
                if (sInstance == null) {
                    sInstance = new NewsFlowReceiver(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * Each registration happens in turn inside one try block, so if the second one throws, the
     * network receiver stays registered and the error is only logged.
     */
    public void registerReceiver() {
        try {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkReceiver, intentFilter);

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mi.android.globalpersonalassistant.newsflow.REQUEST");
            filter.addAction("com.mi.android.globalpersonalassistant.newsflow.config.REQUEST");
            filter.addAction("com.mi.android.globalpersonalassistant.twitter_ad_config");
            filter.addAction("com.mi.android.globalpersonalassistant.twitter_launch_browser_config");
            mContext.registerReceiver(mReceiveNewsFlowInfo, filter);
        } catch (Exception e) {
            PALog.e(TAG, "register NewsFlowReceiver e" +e.getMessage());
        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered, and nothing
     * here catches it, so this must follow a successful registerReceiver and run only once per
     * registration.
     */
    public void unregisterReceiver() {
        if (mNetworkReceiver != null){
            mContext.unregisterReceiver(mNetworkReceiver);
        }

        if (mReceiveNewsFlowInfo != null){
            mContext.unregisterReceiver(mReceiveNewsFlowInfo);
        }
    }

    public void addUpdateListener(IReceiveDataListener updateListener) {
        this.updateListener.add(updateListener);
    }

    public void addNetWorkChangedListener(INetworkListener listener) {
        mNetWorkListener.add(listener);
    }

    /**
     * Called once per listener, in the order added, on the thread that delivers the broadcast.
     */
    public interface IReceiveDataListener {
        void update(boolean isNew);
    }

    public interface INetworkListener {
        void onNetworkChanged();
    }
}
