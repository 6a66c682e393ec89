package com.xiaomi.utils;

import android.content.Context;

import com.mi.android.globalpersonalassistant.util.AdSwitchUtils;

/**
 * The user's switch for personalised ads, as the system's ad service reports it (AdSwitchUtils);
 * asked again once an hour.
 */
public class AdSwitch {
    private static final long VALID_MILLIS = 60 * 60 * 1000L;

    private static volatile boolean sTurnedOff;
    private static volatile long sRefreshTime;

    private AdSwitch() {
    }

    public static boolean isExpired() {
        return System.currentTimeMillis() - sRefreshTime > VALID_MILLIS;
    }

    public static void refresh(Context context) {
        sTurnedOff = AdSwitchUtils.getInstance(context.getApplicationContext()).isAdSwitchOff(context);
        sRefreshTime = System.currentTimeMillis();
    }

    public static boolean isTurnedOff() {
        return sTurnedOff;
    }
}
