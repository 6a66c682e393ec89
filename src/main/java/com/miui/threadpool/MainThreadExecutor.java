/*
 * Runs each runnable later on the main thread by posting it to a Handler bound to the main Looper.
 */
package com.miui.threadpool;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务
 */
public class MainThreadExecutor {
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void execute(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
