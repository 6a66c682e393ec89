package com.xiaomi.utils;

import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.logger.MLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * The ad SDK's threads: a pool for background work and the main thread, where ad loaders and their
 * callbacks live.
 */
public class TaskExecutor {
    private static final String TAG = "TaskExecutor";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Runs the callable on the main thread and waits for its result; null when it throws.
     */
    public static <T> T execute(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<>(callable);
        runOnMainThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            MLog.e(TAG, "execute", e);
            return null;
        }
    }

    /**
     * Runs the callable on the calling thread; null when it throws.
     */
    public static <T> T call(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            MLog.e(TAG, "call", e);
            return null;
        }
    }
}
