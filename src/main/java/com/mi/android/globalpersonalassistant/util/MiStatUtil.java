package com.mi.android.globalpersonalassistant.util;

import android.content.Context;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Map;

/**
 * The Xiaomi statistics SDK as the assistant uses it: count events under one category, recorded
 * once init has run.
 */
public class MiStatUtil {
    private static final String CATEGORY = "personal_assistant";
    private static volatile boolean sInitialized;

    private MiStatUtil() {
    }

    public static void init(Context context) {
        if (context != null) {
            sInitialized = true;
        }
    }

    public static void recordCountEvent(String key) {
        recordCountEvent(key, null);
    }

    public static void recordCountEvent(String key, Map<String, String> params) {
        if (sInitialized) {
            MiStatInterface.recordCountEvent(CATEGORY, key, params);
        }
    }
}
