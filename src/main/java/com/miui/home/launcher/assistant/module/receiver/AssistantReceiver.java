/*
 * Fans out update signals to launcher listeners from three sources: a content observer on the
 * browser search-engine provider, two assistant broadcasts, and connectivity changes. Browser
 * listeners sit strongly in a static list and are told both by the head_icon_config_update
 * broadcast and by the observer, the latter through ThreadDispatcher. The utilities listener and
 * network listeners are held through weak references, so they do not keep their owners alive, and
 * cleared references are skipped when notifying. registerReceiver installs each source in its own
 * try, so one failure leaves the others working.
 */
package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssistantReceiver {

    private static final String TAG = "AssistantReceiver";
    private static volatile AssistantReceiver sInstance;
    /**
     * Strong references that this class never removes, so each added listener stays until the
     * process ends; adding one twice makes it run twice per event.
     */
    private static List<IUpdateListener> mBrowserUpdateListener = new CopyOnWriteArrayList<>();
    /**
     * Single weak slot; each setUtilitiesUpdateLisener call replaces it.
     */
    private static WeakReference<IUpdateListener> mUtilitiesUpdateListener;
    private static Context mContext;
    /**
     * Copy-on-write lets removeNetworkListener delete inside its own loop and lets notification
     * walk a snapshot while listeners change.
     */
    private CopyOnWriteArrayList<WeakReference<INetworkListener>> mINetworkListenerList;

    public void setNetworkListener(INetworkListener mNetworkUpdateListener) {
        if (mINetworkListenerList == null) {
            mINetworkListenerList = new CopyOnWriteArrayList<>();
        }
        // The identity check keeps one entry per listener; collected entries are not pruned here
        // and are simply skipped in mNetworkReceiver.
        for (WeakReference<INetworkListener> weakReference : mINetworkListenerList) {
            if (weakReference != null && weakReference.get() == mNetworkUpdateListener) {
                return;
            }
        }

        WeakReference<INetworkListener> weakReference = new WeakReference<>(mNetworkUpdateListener);
        mINetworkListenerList.add(weakReference);
    }

    public void removeNetworkListener(INetworkListener mNetworkUpdateListener) {
        if (mINetworkListenerList == null) {
            return;
        }
        for (WeakReference<INetworkListener> weakReference : mINetworkListenerList) {
            if (weakReference != null && weakReference.get() == mNetworkUpdateListener) {
                // Removing while iterating is allowed because the iterator walks a snapshot; the
                // return stops after the first match.
                mINetworkListenerList.remove(weakReference);
                return;
            }
        }
    }

    private static BroswerIconContentObserver broswerIconContentObserver;
    private BroadcastReceiver mAssistantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PALog.d(TAG, "onReceive: action = " + action);
            // This path runs browser listeners on the thread that delivers broadcasts, the main
            // thread by default, unlike the observer path.
            if (TextUtils.equals("com.mi.android.globalpersonalassistant.head_icon_config_update", action)) {
                if (mBrowserUpdateListener != null && !mBrowserUpdateListener.isEmpty()) {
                    for (IUpdateListener update : mBrowserUpdateListener) {
                        update.update();
                    }
                }
            } else if (TextUtils.equals("com.mi.android.globalpersonalassistant.utilities_update", action)) {
                // Utilities notices use only updateConfig, while browser notices use update.
                if (mUtilitiesUpdateListener != null && mUtilitiesUpdateListener.get() != null) {
                    mUtilitiesUpdateListener.get().updateConfig();
                }
            }
        }
    };

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mINetworkListenerList != null) {
                for (WeakReference<INetworkListener> weakReference : mINetworkListenerList) {
                    if (weakReference != null && weakReference.get() != null) {
                        PALog.d(TAG, "onReceive: " + weakReference + "\t" + weakReference.get());
                        weakReference.get().onNetworkChanged();
                    }
                }
            }
        }
    };



    private AssistantReceiver(Context context) {
        mContext = context.getApplicationContext();
        // With a null handler, onChange is not posted to any Looper; the observer itself hands the
        // work to a background task.
        broswerIconContentObserver = new BroswerIconContentObserver(null);
    }

    public static AssistantReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AssistantReceiver.class) {
                if (sInstance == null) {
                    sInstance = new AssistantReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        try {
            // true also reports changes to URIs below this path.
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://com.android.browser.searchengine/searchengine"), true, broswerIconContentObserver);
        } catch (Exception e) {
            PALog.e(TAG, "register broswerIconContentObserver e" + e.getMessage());
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mi.android.globalpersonalassistant.head_icon_config_update");
            filter.addAction("com.mi.android.globalpersonalassistant.utilities_update");
            mContext.registerReceiver(mAssistantReceiver, filter);
        } catch (Exception e) {
            PALog.e(TAG, "register mAssistantReceiver e" + e.getMessage());
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(mNetworkReceiver, filter);
        } catch (Exception e) {
            PALog.e(TAG, "register mNetworkReceiver e" + e.getMessage());
        }

    }

    /**
     * The two unregisterReceiver calls throw IllegalArgumentException if the matching registration
     * failed or never ran; only network listeners are cleared, while browser and utilities
     * listeners stay.
     */
    public void unregisterReceiver() {
        if (broswerIconContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(broswerIconContentObserver);
        }
        mContext.unregisterReceiver(mAssistantReceiver);
        mContext.unregisterReceiver(mNetworkReceiver);
        if (mINetworkListenerList != null) {
            mINetworkListenerList.clear();
        }
    }

    public void addBrowserUpdateListener(IUpdateListener update) {
        mBrowserUpdateListener.add(update);
    }

    public void setUtilitiesUpdateLisener(IUpdateListener update) {
        mUtilitiesUpdateListener = new WeakReference<>(update);
    }

    public interface INetworkListener {
        void onNetworkChanged();
    }

    public interface IUpdateListener {
        void update();
        /**
         * update serves browser icon changes; updateConfig serves the utilities broadcast.
         */
        void updateConfig();
    }


    class BroswerIconContentObserver extends ContentObserver {
        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public BroswerIconContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            PALog.d(TAG, "onChange() called with: selfChange = [" + selfChange + "]");
            updateBroswerIconBackground();
        }

        private void updateBroswerIconBackground() {
            PALog.d(TAG, "updateBroswerIconBackground: ");
            // Hands listener calls to ThreadDispatcher's background path instead of running them
            // inside the observer callback.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    updateBrowserIconData();
                }
            });
        }

        private void updateBrowserIconData() {
            PALog.d(TAG, "updateBrowserIconData: ");
            if (mBrowserUpdateListener != null && !mBrowserUpdateListener.isEmpty()) {
                for (IUpdateListener update : mBrowserUpdateListener) {
                    update.update();
                }
            }
        }

    }

}
