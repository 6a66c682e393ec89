/*
 * Stand-in for the MIUI SDK's miui.util.async.Task (outside code): work that TaskManager runs off
 * the main thread; its result comes back on the main thread unless the task was cancelled.
 */
package miui.util.async;

public abstract class Task<T> {
    private volatile boolean mCancelled;

    public abstract T doLoad() throws Exception;

    public void onResult(TaskManager tm, T result) {
    }

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
