package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.config.PALog;

/**
 * Hands the cab cards the fares the app estimates (ola.CALLAPI: the destination, home or company,
 * and the price text). The app estimates no Uber fares, so the Uber card's listener is only kept.
 */
public class CabReceiver {
    private static final String TAG = "CabReceiver";
    private static final String ACTION_OLA_PRICE = "miui.home.launcher.assistant.ola.CALLAPI";
    private static volatile CabReceiver sInstance;
    private final Context mContext;
    private IUpdateListener mUpdateListener;
    private IOlaPriceListener mOlaPriceListener;

    public interface IUpdateListener {
        void update(String destinationType, String price);
    }

    public interface IOlaPriceListener {
        void update(String destinationType, String price);
    }

    private CabReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    public static CabReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CabReceiver.class) {
                if (sInstance == null) {
                    sInstance = new CabReceiver(context);
                }
            }
        }
        return sInstance;
    }

    private final BroadcastReceiver mPriceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mOlaPriceListener != null) {
                mOlaPriceListener.update(intent.getStringExtra("destination_type"), intent.getStringExtra("estimate_price"));
            }
        }
    };

    public void registerReceiver() {
        mContext.registerReceiver(mPriceReceiver, new IntentFilter(ACTION_OLA_PRICE));
    }

    public void unRegisterReceiver() {
        try {
            mContext.unregisterReceiver(mPriceReceiver);
        } catch (IllegalArgumentException e) {
            PALog.d(TAG, "not registered");
        }
    }

    public void setUpdateListener(IUpdateListener listener) {
        mUpdateListener = listener;
    }

    public void setOlaPriceListener(IOlaPriceListener listener) {
        mOlaPriceListener = listener;
    }
}
