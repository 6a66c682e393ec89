/*
 * Routes each NamedTask to an executor kept per task name, creating one from the factory the first
 * time a name appears, so tasks sharing a name go through the same executor. cancelPendingTasks
 * and close reach every executor created so far, and all three methods synchronize on this
 * instance.
 */
package com.miui.home.launcher.assistant.util;

import java.util.HashMap;

/**
 * Executes a group of {@link NamedTask} with one executor per name.
 */
public class PerNameExecutor implements NamedTaskExecutor {
    private final Factory<NamedTaskExecutor> mExecutorFactory;
    private HashMap<String, NamedTaskExecutor> mExecutors;

    public PerNameExecutor(Factory<NamedTaskExecutor> perNameExecutorFactory) {
        mExecutorFactory = perNameExecutorFactory;
    }

    @Override
    public synchronized void cancelPendingTasks() {
        // The map is created lazily, so null means no task has run yet.
        if (mExecutors == null) return;

        for (NamedTaskExecutor executor : mExecutors.values()) {
            executor.cancelPendingTasks();
        }
    }

    @Override
    public synchronized void close() {
        if (mExecutors == null) return;

        for (NamedTaskExecutor executor : mExecutors.values()) {
            executor.close();
        }
    }

    @Override
    public synchronized void execute(NamedTask task) {
        if (mExecutors == null) mExecutors = new HashMap<>();

        final String name = task.getName();
        NamedTaskExecutor executor = mExecutors.get(name);
        if (executor == null) {
            executor = mExecutorFactory.create();
            mExecutors.put(name, executor);
        }

        executor.execute(task);
    }
}
