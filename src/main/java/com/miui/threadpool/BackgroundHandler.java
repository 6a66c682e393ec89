/*
 * Static shortcuts that route a runnable to ExecutorManager: execute goes to its single-thread
 * executor, and the others go to its DB and I/O pools.
 */
package com.miui.threadpool;

/**
 * 为了统一后台任务的线程，不要自己新建线程，都用这个线程来做。
 */
public class BackgroundHandler {

    public static void execute(Runnable runnable) {
        ExecutorManager.postForSingleThreadTask(runnable);
    }

    public static void postForDbTasks(Runnable runnable) {
        ExecutorManager.postForDbTasks(runnable);
    }

    public static void postForIoTasks(Runnable runnable) {
        ExecutorManager.postForIoTasks(runnable);
    }
}
