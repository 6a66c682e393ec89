/*
 * Provides one shared scheduled pool, sized to the processor count plus one, and a main-looper
 * Handler. runInBackground schedules a delayed task with no handle and adds the delay to
 * VoiceSdkTimeStatDebug's sleep total. submit runs a task at once and returns an id that remove
 * later uses to cancel it. Task ids and thread names draw from one counter, so ids are unique but
 * not consecutive.
 */
package com.miui.voicesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.miui.voicesdk.VoiceSdkTimeStatDebug;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();

    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;


    private ScheduledExecutorService pool;

    private static VoiceThreadPool sManager;

    private static AtomicInteger idAtomicInteger = new AtomicInteger(1);

    /**
     * Maps submit ids to their Futures under its own lock; it is shared process-wide, and each
     * entry stays until remove is called with its id.
     */
    private static SparseArray<Future> taskList = new SparseArray<Future>();

    protected Handler mainHandler;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized VoiceThreadPool getInstance() {
        if (sManager == null) {
            sManager = new VoiceThreadPool();
        }
        return sManager;
    }

    private VoiceThreadPool() {
        mainHandler = new Handler(Looper.getMainLooper());
        pool = Executors.newScheduledThreadPool(CORE_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "VoiceTask #" + idAtomicInteger.getAndIncrement());
            }
        });
    }

    public void runInBackground(Runnable task, long delayInMillis) {
        pool.schedule(task, delayInMillis, TimeUnit.MILLISECONDS);
        VoiceSdkTimeStatDebug.statIncreaseSleepTime(delayInMillis);
    }

    public int submit(Runnable task) {
        int id = idAtomicInteger.getAndIncrement();
        synchronized (taskList) {
            taskList.put(id, pool.submit(task));
        }
        return id;
    }

    /**
     * Drops the id's entry under the lock, then cancels outside it with interruption allowed; an
     * unknown or already removed id does nothing.
     */
    public void remove(int id) {
        Future future = null;
        synchronized (taskList) {
            future = taskList.get(id);
            taskList.remove(id);
        }

        if (future != null) {
            future.cancel(true);
        }
    }

    public void postToMainThread(Runnable task) {
        if (mainHandler != null) {
            mainHandler.post(task);
        }
    }
}
