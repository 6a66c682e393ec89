package com.miui.zeus.columbus.common;

import android.content.Context;

/**
 * The user's ad switch, as the system's ad service reports it (the app's AdSwitchUtils).
 */
public final class AdSwitchUtils {

    private AdSwitchUtils() {
    }

    public static boolean isAdSwitchOff(Context context) {
        return com.mi.android.globalpersonalassistant.util.AdSwitchUtils.getInstance(context.getApplicationContext())
                .isAdSwitchOff(context);
    }
}
