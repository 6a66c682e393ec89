package com.miui.zeus.columbus.util;

import android.content.Context;
import android.provider.Settings;

/**
 * MIUI facts that the ad requests carry.
 */
public final class MiuiUtils {

    private MiuiUtils() {
    }

    public static boolean isInternational() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * The user's switch for personalised ads (secure setting, on unless turned off).
     */
    public static boolean isPersonalizedAdEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "personalized_ad_enabled", 1) != 0;
    }
}
