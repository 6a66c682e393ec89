/*
 * Process-wide holder for the application context, a main-thread Handler and a background Handler
 * that starts on first use. SdkConfig.initialize stores the context here, and
 * getApplicationContext returns it passed through ContextUtils.
 */
package com.miui.zeus.columbus.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.miui.zeus.columbus.util.ContextUtils;

public class GlobalHolder {
    private static volatile Context sAppContext;
    private static volatile Handler sUIHandler = new Handler(Looper.getMainLooper());
    private static volatile HandlerThread sHandlerThread = new HandlerThread("background_task");
    private static volatile Handler sBackgroundHandler;

    private GlobalHolder() {
    }

    public static void setApplicationContext(Context context) {
        sAppContext = context;
    }

    public static Context getApplicationContext() {
        return ContextUtils.toApplicationContext(sAppContext);
    }

    public static Handler getUIHandler() {
        return sUIHandler;
    }

    /**
     * Starts the shared background thread on the first call and builds its Handler only once.
     * getLooper waits until the started thread has prepared its looper, so the Handler is bound to
     * that thread.
     */
    public static synchronized Handler getBackgroundHandler() {
        if (null == sBackgroundHandler) {
            synchronized (GlobalHolder.class) {
                if (null == sBackgroundHandler) {
                    if (!sHandlerThread.isAlive()) {
                        sHandlerThread.start();
                    }
                    sBackgroundHandler = new Handler(sHandlerThread.getLooper());
                }
            }
        }
        return sBackgroundHandler;
    }
}
