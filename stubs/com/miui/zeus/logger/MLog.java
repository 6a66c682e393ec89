/*
 * Stand-in for the ad SDKs' logger com.miui.zeus.logger.MLog (outside code): android.util.Log
 * under the module's tag prefix; debug lines only while debug is on.
 */
package com.miui.zeus.logger;

import android.content.Context;
import android.util.Log;

public class MLog {
    private static String sPrefix = "";
    private static boolean sDebug;

    public static void init(Context context, String module) {
        sPrefix = module + "-";
    }

    public static void setDebugOn(boolean on) {
        sDebug = on;
    }

    public static void setDebugOff() {
        sDebug = false;
    }

    public static String addAdPrefix(String tag) {
        return "AD-" + tag;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(sPrefix + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (sDebug) {
            Log.d(sPrefix + tag, msg, t);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(sPrefix + tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(sPrefix + tag, msg, t);
    }

    public static void w(String tag, String msg) {
        Log.w(sPrefix + tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(sPrefix + tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(sPrefix + tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(sPrefix + tag, msg, t);
    }
}
