package com.miui.zeus.columbus.util;

import java.util.concurrent.Executor;

/**
 * The thread pool that native ad loads, tracking and clicks run on.
 */
public final class TaskExecutors {
    public static final Executor EXECUTOR = ExecutorUtils.IO_EXECUTOR;

    private TaskExecutors() {
    }
}
