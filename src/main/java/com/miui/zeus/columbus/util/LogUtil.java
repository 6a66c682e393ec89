package com.miui.zeus.columbus.util;

import com.miui.zeus.logger.MLog;

/**
 * The Columbus SDK's log, through the ad SDKs' logger under the "Columbus-" tag prefix; debug
 * lines only while debug is on.
 */
public final class LogUtil {
    private static volatile boolean sDebug;

    private LogUtil() {
    }

    public static void enableDebug() {
        sDebug = true;
    }

    public static void disableDebug() {
        sDebug = false;
    }

    public static String formatTag(String tag) {
        return "Columbus-" + tag;
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (sDebug) {
            MLog.i(formatTag(tag), msg);
        }
    }

    public static void info(String tag, String msg) {
        MLog.i(formatTag(tag), msg);
    }

    public static void w(String tag, String msg) {
        MLog.w(formatTag(tag), msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        MLog.w(formatTag(tag), msg, t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        MLog.e(formatTag(tag), msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        MLog.e(formatTag(tag), msg, t);
    }
}
