/*
 * Routes work between threads. Runnables posted to the main thread go through one static Handler
 * bound to the main Looper. Background work goes to AssistTaskManager. removeAllRunnable clears
 * pending work on both paths.
 */
package com.miui.home.launcher.assistant.module;

import android.os.Handler;
import android.os.Looper;

import com.miui.home.launcher.assistant.config.PALog;

public class ThreadDispatcher {
    private static final String TAG = "ThreadDispatcher";
    private static ThreadDispatcher sInstance;
    /**
     * Created when the class loads and bound to the main Looper, so posted runnables run on the UI
     * thread whichever thread posts them.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    private ThreadDispatcher() {
    }

    /**
     * Lazy and synchronized; every other method is static and works without an instance.
     */
    public static synchronized ThreadDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadDispatcher();
        }
        return sInstance;
    }

    public static void postToMainThread(Runnable r) {
        if (mHandler != null) {
            mHandler.post(r);
        }
    }

    public static void postDelayToMainThread(Runnable r, long delayTime) {
        if (mHandler != null) {
            mHandler.postDelayed(r, delayTime);
        }
    }

    public static void runInBackground(Runnable r) {
        AssistTaskManager.getInstance().execute(r);
    }

    public static int submitRunnable(final Runnable r) {
        return AssistTaskManager.getInstance().submit(r);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler, including delayed
     * ones. Any exception from either step is logged, not thrown.
     */
    public static void removeAllRunnable() {
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            AssistTaskManager.getInstance().removeAll();
        } catch (Exception e) {
            PALog.e(TAG, "removeAllRunnable", e);
        }
    }

}
