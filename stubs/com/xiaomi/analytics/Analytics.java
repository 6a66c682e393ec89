/*
 * Stand-in for the Xiaomi analytics SDK (outside code, not served): hands out trackers by config
 * key.
 */
package com.xiaomi.analytics;

import android.content.Context;

public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setDebugOn(boolean on) {
    }

    public Tracker getTracker(String configKey) {
        return new Tracker(configKey);
    }
}
