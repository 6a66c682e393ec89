package com.miui.zeus.columbus.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads for network and file work (IO) and for light background work.
 */
public final class ExecutorUtils {
    public static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();

    private ExecutorUtils() {
    }
}
