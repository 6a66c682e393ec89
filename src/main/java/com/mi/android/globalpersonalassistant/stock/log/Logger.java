/*
 * Wraps android.util.Log so every entry goes out under one shared tag, with the caller's tag
 * folded into the text as "tag : message". The varargs overloads format first and then delegate to
 * the plain ones.
 */
package com.mi.android.globalpersonalassistant.stock.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "StockAssist";

    private static String createMessage(final String tag, final String message) {
        return String.format("%s : %s", tag, message);
    }

    private static String createMessage(final String format, final Object... args) {
        return (args == null || args.length <= 0) ? format : String.format(format, args);
    }

    public static void d(final String tag, final String message) {
        Log.d(TAG, createMessage(tag, message));
    }

    public static void d(final String tag, final String format, final Object... args) {
        d(tag, createMessage(format, args));
    }

    public static void w(final String tag, final String message) {
        Log.w(TAG, createMessage(tag, message));
    }

    public static void w(final String tag, final String format, final Object... args) {
        w(tag, createMessage(format, args));
    }

    public static void pref(String name, long startTime) {
        // startTime must come from System.currentTimeMillis; e.g. start 1000 and now 1250 logs
        // "use 250 ms".
        d("pref", String.format("pref: %s use %s ms.", name, System.currentTimeMillis() - startTime));
    }

}
