/*
 * Logs any object under a fixed debug tag, converting it with String.valueOf so null is logged as
 * "null".
 */
package com.miui.home.launcher.assistant.securitycenter.util;

import com.miui.home.launcher.assistant.config.PALog;

public class Util {

    private static final String TAG = "AdvancedToolKits";

    public static void log(Object msg) {
        PALog.d(TAG, String.valueOf(msg));
    }
}
