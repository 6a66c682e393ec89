/*
 * Runs background work on one shared fixed-size thread pool and posts Runnables to the main thread
 * through a main-looper Handler. The single instance comes from the synchronized getInstance.
 * execute hands work to the pool and keeps no handle to it. submit stores the Future under a new
 * integer id, and remove takes that id, cancels the task with interruption and drops it from the
 * table.
 */
package com.mi.android.globalpersonalassistant.stock.service;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AssistTaskManager {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One thread more than the processor count; for example, 4 processors give a pool of 5
     * threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static AssistTaskManager sManager;
    private Handler mHandler;
    /**
     * Shared by thread names and task ids, so ids are unique but not consecutive.
     */
    private static AtomicInteger idAtomicInteger = new AtomicInteger(1);

    private static SparseArray<Future> taskList = new SparseArray<>();

    public void postToMainThread(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    public static synchronized AssistTaskManager getInstance() {
        if (sManager == null) {
            sManager = new AssistTaskManager();
        }
        return sManager;
    }

    private AssistTaskManager() {
        mHandler = new Handler(Looper.getMainLooper());
        pool = Executors.newFixedThreadPool(CORE_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AssistTask #" + idAtomicInteger.getAndIncrement());
            }
        });
    }


    private ExecutorService pool;


    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public int submit(Runnable runnable) {
        int id = idAtomicInteger.getAndIncrement();
        // SparseArray is not thread-safe, so every read and write of taskList goes through this
        // lock; finished tasks stay in the table until remove is called with their id.
        synchronized (taskList) {
            taskList.put(id, pool.submit(runnable));
            return id;
        }
    }

    public void remove(int taskId) {
        Future task;
        synchronized (taskList) {
            task = taskList.get(taskId);
            taskList.remove(taskId);
        }
        // Cancel runs outside the lock; an unknown or already removed id does nothing.
        if (task != null) {
            task.cancel(true);
        }
    }
}
