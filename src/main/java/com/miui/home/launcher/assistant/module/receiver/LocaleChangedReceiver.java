package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.config.PALog;

/**
 * When the language changes the minus screen is built again, so every card shows the new
 * language.
 */
public class LocaleChangedReceiver {
    private static final String TAG = "LocaleChangedReceiver";
    private static volatile LocaleChangedReceiver sInstance;
    private final Context mContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Util.sendUpdateScreenBroadcast(mContext);
        }
    };

    private LocaleChangedReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LocaleChangedReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocaleChangedReceiver.class) {
                if (sInstance == null) {
                    sInstance = new LocaleChangedReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            PALog.d(TAG, "not registered");
        }
    }
}
