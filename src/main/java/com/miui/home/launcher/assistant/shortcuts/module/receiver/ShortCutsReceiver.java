/*
 * Singleton that listens for the assistant's shortcut-config update broadcast and, when it
 * arrives, makes ShortCutsUtils reload the shortcut style from preferences. The same receiver
 * object is registered and unregistered through the stored application context, so the
 * registration outlives any single Activity.
 */
package com.miui.home.launcher.assistant.shortcuts.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.shortcuts.module.util.ShortCutsUtils;

public class ShortCutsReceiver {
    private static final String TAG = "ShortCutsReceiver";

    private Context mContext;
    private static volatile ShortCutsReceiver sInstance;

    private ShortCutsReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ShortCutsReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ShortCutsReceiver.class) {
                if (sInstance == null) {
                    sInstance = new ShortCutsReceiver(context);
                }
            }
        }
        return sInstance;
    }

    private BroadcastReceiver mReceiveInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PALog.d(TAG, "mReceiveStockInfo receiver");
            String action = intent.getAction();
            // Any action other than the config update is ignored.
            if ("com.mi.android.globalpersonalassistant.app_shortcuts_config_update".equals(action)) {
                ShortCutsUtils.getInstance(context).updateConfig();

            }
        }
    };

    public void registerReceiver() {

        // Registration failures are logged and swallowed, so callers never see them and the
        // receiver simply stays inactive.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.mi.android.globalpersonalassistant.app_shortcuts_config_update");
            mContext.registerReceiver(mReceiveInfo, intentFilter);
        } catch (Exception e) {
            PALog.e(TAG, "register ShortCutsReceiver e" + e.getMessage());
        }

    }

    public void unregisterReceiver() {
        if (mReceiveInfo != null) {
            mContext.unregisterReceiver(mReceiveInfo);
        }
    }

}
