package com.miui.calendar.util;

import com.miui.home.launcher.assistant.config.PALog;

/**
 * The calendar code's log, written through the app's PALog.
 */
public class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        PALog.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        PALog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        PALog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        PALog.e(tag, msg, t);
    }
}
