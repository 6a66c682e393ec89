/*
 * Process-wide executors: the cached pool adds threads on demand for parallel work, and the single
 * executor runs tasks one at a time in submission order.
 */
package com.xiaomi.ad.mediationconfig.internal.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    public static final ExecutorService CACHED_EXECUTOR = Executors.newCachedThreadPool();
    public static final ExecutorService SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();
}
