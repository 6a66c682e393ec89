/*
 * Stand-in for the MIUI SDK's miui.util.async.TaskManager (outside code): runs each added task's
 * doLoad on a worker thread and hands the result to onResult on the main thread.
 */
package miui.util.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static final TaskManager DEFAULT = new TaskManager();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static TaskManager getDefault() {
        return DEFAULT;
    }

    public <T> void add(final Task<T> task) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.doLoad();
                } catch (Exception e) {
                    Log.e("TaskManager", "task failed", e);
                }
                final T delivered = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!task.isCancelled()) {
                            task.onResult(TaskManager.this, delivered);
                        }
                    }
                });
            }
        });
    }
}
