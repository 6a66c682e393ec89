/*
 * Base class for tasks whose failures must not escape. Subclasses implement execute(); the final
 * run() catches any Throwable from it and logs it under the given tag and message, so the error
 * never reaches whoever runs the task.
 */
package com.xiaomi.utils;

import com.miui.zeus.logger.MLog;

public abstract class ThrowableCaughtRunnable implements Runnable {
    private String tag, message;
    public ThrowableCaughtRunnable(String tag, String msg) {
        // Nulls become "", so the log call and String.format always receive real strings.
        this.tag = nullToEmpty(tag);
        this.message = nullToEmpty(msg);
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            final String msg = String.format("AD-ThrowableCaughtRunnable message: %s", this.message);
            MLog.e(tag, msg, e);
        }
    }

    private String nullToEmpty(String src) {
        return (src == null) ? "" : src;
    }

    protected abstract void execute() throws Exception;
}
