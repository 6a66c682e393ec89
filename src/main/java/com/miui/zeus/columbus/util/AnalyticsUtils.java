package com.miui.zeus.columbus.util;

import com.miui.zeus.columbus.common.GlobalHolder;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Analytics;

/**
 * Tracks an ad event under its config key.
 */
public final class AnalyticsUtils {
    private static final String PACKAGE = "com.miui.zeus.columbus";

    private AnalyticsUtils() {
    }

    public static void track(String configKey, Action action) {
        Analytics.getInstance(GlobalHolder.getApplicationContext()).getTracker(configKey).track(PACKAGE, action);
    }
}
