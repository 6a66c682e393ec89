/*
 * Sends error messages to Android Log under tags prefixed "MIADSDK-". The level is never changed,
 * so logError always logs.
 */
package com.xiaomi.utils;

import android.util.Log;

public class AdLog {
    private static int level = 1;

    public AdLog() {
    }

    public static void logError(String tag, String msg) {
        if (level >= 0) {
            Log.e(formatTag(tag), msg);
        }

    }

    public static String formatTag(String tag) {
        return "MIADSDK-" + tag;
    }
}
