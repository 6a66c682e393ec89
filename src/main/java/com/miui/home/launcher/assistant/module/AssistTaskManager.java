/*
 * Runs Runnables on one lazily created, shared fixed thread pool and keeps the Future of each
 * submitted task in a map keyed by a returned int, so that remove or removeAll can cancel it
 * later. A single counter numbers both the threads and the task ids.
 */
package com.miui.home.launcher.assistant.module;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AssistTaskManager {
    private static AssistTaskManager sManager;
    private ExecutorService pool;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One thread more than the number of processors: 8 processors give 9 threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static AtomicInteger idAtomicInteger = new AtomicInteger(1);
    /**
     * Guarded by its own monitor. Tasks passed to execute never enter it and cannot be cancelled
     * here, and finished tasks stay in it until removed.
     */
    private static SparseArray<Future> taskList = new SparseArray<>();

    private AssistTaskManager() {
        pool = Executors.newFixedThreadPool(CORE_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AssistTask #" + idAtomicInteger.getAndIncrement());
            }
        });
    }

    public static synchronized AssistTaskManager getInstance() {
        if (sManager == null) {
            sManager = new AssistTaskManager();
        }
        return sManager;
    }

    public void execute(Runnable r) {
        pool.execute(r);
    }

    public int submit(Runnable r) {
        int id = idAtomicInteger.getAndIncrement();
        synchronized (taskList) {
            taskList.put(id, pool.submit(r));
        }
        return id;
    }

    /**
     * An unknown or already removed id finds null and does nothing. A task that is still running
     * is interrupted.
     */
    public void remove(int id) {
        Future task;
        synchronized (taskList) {
            task = taskList.get(id);
            taskList.remove(id);
        }
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Unlike remove, this does not interrupt running tasks, and it skips tasks that are already
     * done.
     */
    public void removeAll() {
        synchronized (taskList) {
            for (int i = 0; i < taskList.size(); i++) {
                int id = taskList.keyAt(i);
                Future task = taskList.get(id);
                if (task != null && !task.isDone()) {
                    task.cancel(false);
                }
            }
            // entries are dropped after the loop so that no index is skipped
            taskList.clear();
        }
    }
}
