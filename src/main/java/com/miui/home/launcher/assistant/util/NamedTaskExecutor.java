package com.miui.home.launcher.assistant.util;

/**
 * Common contract for running NamedTasks and releasing the executor.
 */
public interface NamedTaskExecutor {
    /**
     * Execute this {@code task}.
     */
    void execute(NamedTask task);

    /**
     * Cancel pending work.
     */
    void cancelPendingTasks();

    /**
     * Tell the executor that you do not plan to use it again.
     */
    void close();
}
