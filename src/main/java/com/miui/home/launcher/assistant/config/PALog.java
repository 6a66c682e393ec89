/*
 * Wraps android.util.Log: v, w, e and i always forward to Log and return its result, while each d
 * variant writes only when DEBUG_INTERNAL is set and returns 0. start and end share one static
 * startTime to log elapsed milliseconds under the TimeLog tag, so overlapping timings overwrite
 * each other.
 */
package com.miui.home.launcher.assistant.config;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class PALog {
    /**
     * Evaluated once when the class loads: true if either marker file exists, in system data or at
     * the root of external storage; creating a file later has no effect until the process
     * restarts.
     */
    private static boolean DEBUG_INTERNAL = new File("/data/system/pa_internal").exists()
            || new File(Environment.getExternalStorageDirectory().getPath() + "/pa_internal").exists();
    private static long startTime = 0;

    private static String TMTAG = "TimeLog";

    public static boolean isDebug () {
        return DEBUG_INTERNAL;
    }

    @SuppressWarnings("SameReturnValue")
    public static int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @SuppressWarnings("SameReturnValue")
    public static int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @SuppressWarnings("SameReturnValue")
    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    @SuppressWarnings("SameReturnValue")
    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @SuppressWarnings("SameReturnValue")
    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }

    @SuppressWarnings("SameReturnValue")
    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }


    @SuppressWarnings("SameReturnValue")
    public static int d(String tag, String msg) {
        if (DEBUG_INTERNAL) {
            Log.d(tag, msg);
        }
        return 0;
    }

    /**
     * String.format runs only when the flag is set, so a mismatched format string throws only in
     * that mode.
     */
    public static void d(String tag, String fmt, Object... args) {
        if (DEBUG_INTERNAL) {
            Log.d(tag, String.format(fmt, args));
        }
    }

    @SuppressWarnings("SameReturnValue")
    public static int d(String tag, String msg, Throwable tr) {
        if (DEBUG_INTERNAL) {
            Log.d(tag, msg, tr);
        }
        return 0;
    }

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * If start was never called, startTime is 0 and the logged value is the current epoch time in
     * milliseconds.
     */
    public static void end(String msg) {
        i(TMTAG, msg + " : " + (System.currentTimeMillis() - startTime));
    }
}
