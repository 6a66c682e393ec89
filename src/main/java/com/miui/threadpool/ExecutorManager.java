/*
 * Creates the app's shared executors once, as static singletons, and exposes them through
 * accessors and through post methods that submit a task directly. The pools differ in how they
 * grow: the core and low-priority pools queue up to 128 tasks and then drop the oldest, the I/O
 * and DB pools queue without limit, and the cached pool adds threads without limit. Tasks can also
 * go to the main thread or to HandlerThread loopers that are started lazily.
 */
package com.miui.threadpool;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 创建线程池的统一处理类。
 */
public class ExecutorManager {

    private static final String LOGTAG = "ExecutorManager";

    /**
     * Pool sizes scale with the device: with 8 processors the core pool keeps up to 8 threads and
     * may grow to 8 * 2 + 1 = 17. Idle threads above the core size exit after KEEP_ALIVE seconds.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT;
    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE * 2 + 1;
    private static final int KEEP_ALIVE = 60;

    private static HandlerThread sLongTimeHandlerThread;
    private static HandlerThread sShortTimeHandlerThread;

    private ExecutorManager() {
    }

    /**
     * A ThreadPoolExecutor only starts threads beyond the core size once the 128-slot queue is
     * full. When every thread is busy and the queue is full, the rejection handler discards the
     * oldest queued task to admit the new one.
     */
    private static final ThreadPoolExecutor sCoreThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128),
            new BrowserThreadFactory("CoreTask"), new ThreadPoolExecutor.DiscardOldestPolicy() {
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            int l = executor.getQueue().size();
            Object[] array = executor.getQueue().toArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < l; i++) {
                sb.append(array[i].toString()).append(";");
            }
            // Delegating to DiscardOldestPolicy removes the head of the queue and retries the new
            // runnable, unless the executor has shut down, in which case the runnable is dropped.
            super.rejectedExecution(runnable, executor);

        }
    });


    /**
     * One core thread running at priority 3, below Thread.NORM_PRIORITY, with the same bounded
     * queue and discard-oldest rejection as the core pool.
     */
    private static final ThreadPoolExecutor sLowPriorityThreadPoolExecutor = new ThreadPoolExecutor(1, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128),
            new BrowserThreadFactory("LowPriority", 3), new ThreadPoolExecutor.DiscardOldestPolicy());

    private static final ExecutorService sLongTimeExecutor = Executors.newCachedThreadPool(new BrowserThreadFactory("LongTimeTask"));

    /**
     * With an unbounded queue a ThreadPoolExecutor never needs threads past its core size, so I/O
     * tasks run one at a time in FIFO order. The DB pool below has the same shape.
     */
    private static final ThreadPoolExecutor sIoExecutor = new ThreadPoolExecutor(1, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new BrowserThreadFactory("IOTask"));

    private static final ThreadPoolExecutor sDbExecutor = new ThreadPoolExecutor(1, Runtime.getRuntime().availableProcessors(),
            KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new BrowserThreadFactory("DBTask"));

    private static final ExecutorService sSingleThreadExecutor = Executors.newSingleThreadExecutor();

    static {
        // Lets even core threads exit after 60 idle seconds, so the pool can shrink to zero
        // threads when unused.
        sCoreThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor coreTaskExecutor() {
        return sCoreThreadPoolExecutor;
    }

    public static ThreadPoolExecutor lowPriorityExecutor() {
        return sLowPriorityThreadPoolExecutor;
    }

    public static ExecutorService longTimeExecutor() {
        return sLongTimeExecutor;
    }

    public static void postForMainThreadTask(Runnable task) {
        // A new executor and Handler are made per call; the task runs later on the main thread,
        // never inline.
        MainThreadExecutor executor = new MainThreadExecutor();
        executor.execute(task);
    }

    public static ThreadPoolExecutor ioExecutor() {
        return sIoExecutor;
    }

    public static ThreadPoolExecutor dbExecutor() {
        return sDbExecutor;
    }

    public static ExecutorService singleThreadExecutor() {
        return sSingleThreadExecutor;
    }

    /**
     * 使用sLowPriorityThreadPoolExecutor执行runnable
     */
    public static void postForLowPriorityTasks(Runnable runnable) {
        sLowPriorityThreadPoolExecutor.execute(runnable);
    }

    /**
     * 使用sCoreThreadPoolExecutor执行runnable
     */
    public static void postForBackgroundTasks(Runnable runnable) {
        sCoreThreadPoolExecutor.execute(runnable);
    }

    /**
     * 使用sLongTimeExecutor执行runnable
     */
    public static void postForLongTimeTasks(Runnable runnable) {
        sLongTimeExecutor.execute(runnable);
    }

    /**
     * 使用sLongTimeExecutor执行callable
     */
    public static <T> Future<T> postForLongTimeTasks(Callable<T> callable) {
        return sLongTimeExecutor.submit(callable);
    }

    /**
     * 使用sIoExecutor执行runnable
     */
    public static void postForIoTasks(Runnable runnable) {
        sIoExecutor.execute(runnable);
    }

    public static void postForDbTasks(Runnable runnable) {
        sDbExecutor.execute(runnable);
    }

    public static void postForSingleThreadTask(Runnable runnable) {
        sSingleThreadExecutor.execute(runnable);
    }

    /**
     * 生成一个自定义名字和优先级的ThreadFactry，用以生成ThreadPoolExecutor
     */
    private static class BrowserThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);
        private String mThreadPoolName;
        private int mPriority = Thread.NORM_PRIORITY;

        public BrowserThreadFactory(String poolName) {
            mThreadPoolName = poolName;
        }

        public BrowserThreadFactory(String poolName, int priority) {
            mThreadPoolName = poolName;
            mPriority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, new StringBuilder(mThreadPoolName).append("-pool-thread-")
                    .append(mCount.getAndIncrement()).toString());
            // A new Thread inherits its creator's priority, so pools built with the one-argument
            // constructor keep that inherited priority.
            if (mPriority != Thread.NORM_PRIORITY) {
                t.setPriority(mPriority);
            }
            return t;
        }
    }

    /**
     * 构造一个为执行长时任务的Runloop
     */
    public static Looper getLooperForRunLongTime() {
        // The class lock makes concurrent first calls create and start a single thread; getLooper
        // then blocks until that thread has prepared its Looper.
        synchronized (ExecutorManager.class) {
            if (sLongTimeHandlerThread == null) {
                sLongTimeHandlerThread = new HandlerThread("BrowserLongTimeThread");
                sLongTimeHandlerThread.start();
            }
        }
        return sLongTimeHandlerThread.getLooper();
    }

    /**
     * built a runloop to execute the task
     */
    public static Looper getLooperForRunShortTime() {
        // Created and started on first use, then reused while the field stays set.
        if (sShortTimeHandlerThread == null) {
            sShortTimeHandlerThread = new HandlerThread("BrowserShortTimeThread");
            sShortTimeHandlerThread.start();
        }
        return sShortTimeHandlerThread.getLooper();
    }

    public static void onActivityDestroy() {
        // Only waiting core-pool tasks are discarded; running tasks continue and the pool still
        // accepts new work.
        sCoreThreadPoolExecutor.getQueue().clear();
    }
}
