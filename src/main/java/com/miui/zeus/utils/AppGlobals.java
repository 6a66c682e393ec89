/*
 * Process-wide holder for the application context, the first Activity seen, a random device id and
 * a main-thread handler. init may be called repeatedly: each value is set only while it is still
 * unset, so later calls never replace it. getContext throws until init has run.
 */
package com.miui.zeus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.utils.android.AndroidUtils;

import java.lang.ref.WeakReference;
import java.util.UUID;

public final class AppGlobals {
    private static Context appContext;
    private static WeakReference<Activity> activityRef;
    private static String deviceId;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        if (appContext == null) {
            appContext = AndroidUtils.getAppContext(context);
        }
        if (activityRef == null && context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            // A fresh random UUID is kept only in memory, so the id changes each time the process
            // starts.
            deviceId = UUID.randomUUID().toString();
        }
    }

    public static Context getContext() {
        ensureInitialized();
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    private static void ensureInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("GlobalHolder should be init before using");
        }
    }
}
