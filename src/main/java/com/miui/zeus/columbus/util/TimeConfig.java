package com.miui.zeus.columbus.util;

/**
 * How long an ad's view must stay visible before its impression counts, in milliseconds.
 */
public final class TimeConfig {
    public static final long IMPRESSION_DELAY = TimeConstants.ONE_SECOND;

    private TimeConfig() {
    }
}
