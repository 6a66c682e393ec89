/*
 * Connects the launcher's ball views to the assistant service. requestGameData files a callback
 * under a fresh UUID and sends it with the team and game ids through TransmissionProvider. A
 * miui.home.launcher.assistant.ball.REQUEST broadcast carrying that id in callBackID then delivers
 * the data once and drops the entry. Separately, connectivity broadcasts are relayed to weakly
 * held update listeners. registerReceiver must run first for either path to work.
 */
package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class BallReceiver {

    private static final String TAG = "BallReceiver";
    private static volatile BallReceiver sInstance;
    private Context mContext;
    /**
     * Pending game-data callbacks keyed by UUID; the map is created on the first request, so
     * replies arriving before any request are ignored.
     */
    private Map<String, IRequestGameInfoCallBack> mViewUpdateCallbackMap;
    

    /**
     * Weak references so listeners do not keep their views alive; cleared entries are pruned in
     * setUpdateListener.
     */
    private ArrayList<WeakReference<IUpdateListener>> mIUpdateListenerList;

    private BallReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    public static BallReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BallReceiver.class) {
                if (sInstance == null) {
                    sInstance = new BallReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(mNetworkReceiver, filter);

            filter = new IntentFilter();
            filter.addAction("miui.home.launcher.assistant.ball.REQUEST");
            mContext.registerReceiver(mReceiveGameInfo, filter);
        } catch (Exception e) {
            PALog.e(TAG, "register " + TAG + " e" + e.getMessage());
        }
    }

    public void unregisterReceiver() {
        // Clearing first stops network notices to old listeners; pending game callbacks stay in
        // their map.
        if (mIUpdateListenerList != null) {
            mIUpdateListenerList.clear();
        }
        if (mNetworkReceiver != null) {
            mContext.unregisterReceiver(mNetworkReceiver);
        }
        if (mReceiveGameInfo != null) {
            mContext.unregisterReceiver(mReceiveGameInfo);
        }
    }

    public void requestGameData(String teamId, String vendor, String gameId, IRequestGameInfoCallBack callBack) {
        if (callBack == null) {
            return;
        }
        String callBackId = UUID.randomUUID().toString();
        if (mViewUpdateCallbackMap == null) {
            mViewUpdateCallbackMap = new HashMap<String, IRequestGameInfoCallBack>();
        }
        mViewUpdateCallbackMap.put(callBackId, callBack);
        // Argument order is teamId, gameId, callBackId; vendor goes in the last slot, where the
        // agenda queries pass their type key.
        TransmissionProvider.getInstance(mContext).invokeService(new String[]{teamId, gameId, callBackId},
                "request_ball_info", null, vendor);
    }

    public void setUpdateListener(IUpdateListener mUpdateListener) {
        if (mIUpdateListenerList == null) {
            mIUpdateListenerList = new ArrayList<WeakReference<IUpdateListener>>();
        }
        Iterator<WeakReference<IUpdateListener>> iterator = mIUpdateListenerList.iterator();
        // One pass both prunes null or collected entries and stops early if the listener is
        // already present; iterator.remove avoids ConcurrentModificationException on the
        // ArrayList.
        while (iterator.hasNext()) {
            WeakReference<IUpdateListener> weakReference = iterator.next();
            if (weakReference == null || weakReference.get() == null) {
                iterator.remove();
                continue;
            }
            if (weakReference.get() == mUpdateListener) {
                return;
            }
        }
        WeakReference<IUpdateListener> weakReference = new WeakReference<IUpdateListener>(mUpdateListener);
        mIUpdateListenerList.add(weakReference);
    }

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIUpdateListenerList != null) {
                for (WeakReference<IUpdateListener> weakReference : mIUpdateListenerList) {
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().onNetworkChanged();
                    }
                }
            }
        }
    };

    private BroadcastReceiver mReceiveGameInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mViewUpdateCallbackMap == null) {
                return;
            }
            // The reply's teamId is passed through to the callback unchanged.
            String json = intent.getStringExtra("data");
            String id = intent.getStringExtra("teamId");
            String callId = intent.getStringExtra("callBackID");
            // A missing callBackID gives null, which matches nothing because only UUID strings are
            // stored, so the broadcast is ignored.
            IRequestGameInfoCallBack viewUpdate = mViewUpdateCallbackMap.get(callId);
            if (viewUpdate != null) {
                viewUpdate.onCallBack(id, json);
                // The entry is removed only after a match, so each request is answered at most
                // once and unknown ids leave the map as it is.
                mViewUpdateCallbackMap.remove(callId);
            }
        }
    };

    public interface IUpdateListener {
        void onNetworkChanged();
    }

    public interface IRequestGameInfoCallBack {
        /**
         * id is the reply's teamId extra and json its data extra; either is null if that extra is
         * absent.
         */
        void onCallBack(String id, String json);
    }

}
