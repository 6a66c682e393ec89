package com.xiaomi.ad.mediationconfig.internal.utils;

/**
 * Time spans of the mediation config, in milliseconds.
 */
public class TimeUtils {
    public static final int ONE_SECOND_IN_MS = 1000;
}
