/*
 * Holds process-wide singletons: the application context, a main-thread Handler, and a background
 * HandlerThread named "background_task" that starts on first use. getApplicationContext returns
 * null until setApplicationContext has run.
 */
package com.xiaomi.ad.mediationconfig.internal.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class GlobalHolder {
    private static volatile Handler backgroundHandler;
    private static Handler uiHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread backgroundThread = new HandlerThread("background_task");

    private static volatile Context applicationContext;

    private GlobalHolder() {
    }

    public static void setApplicationContext(Context context) {
        applicationContext = AndroidUtil.getApplicationContext(context);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Handler getUIHandler() {
        return uiHandler;
    }

    /**
     * The first call starts the thread and builds the Handler on its Looper, and getLooper waits
     * until that looper is ready. Later calls return the same handler.
     */
    public static synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            synchronized (GlobalHolder.class) {
                if (backgroundHandler == null) {
                    if (!backgroundThread.isAlive()) {
                        backgroundThread.start();
                    }
                    backgroundHandler = new Handler(backgroundThread.getLooper());
                }
            }
        }
        return backgroundHandler;
    }
}
