package com.mi.android.globalpersonalassistant.util;

import com.miui.threadpool.ExecutorManager;

/**
 * Runs the app's background work on the shared core pool of com.miui.threadpool.
 */
public class ThreadPool {
    private ThreadPool() {
    }

    public static void execute(Runnable runnable) {
        ExecutorManager.coreTaskExecutor().execute(runnable);
    }
}
