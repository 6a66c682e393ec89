package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.provider.Settings;

import com.miui.home.launcher.assistant.config.PALog;

/**
 * The phone's location switch, in secure settings: whether it is on, and turning it on (as the
 * system app the assistant is, with the secure-settings permission).
 */
public class Permission {
    private static final String TAG = "Permission";

    private Permission() {
    }

    public static boolean locationingAllowed(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static void enableLocation(Context context) {
        try {
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        } catch (SecurityException e) {
            PALog.e(TAG, "enableLocation", e);
        }
    }
}
