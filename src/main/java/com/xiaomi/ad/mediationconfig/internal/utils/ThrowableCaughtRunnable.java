/*
 * Base Runnable whose final run calls the subclass's execute and logs any Throwable it throws,
 * Errors included, under the given tag and message, so the failure never reaches the thread
 * running it.
 */
package com.xiaomi.ad.mediationconfig.internal.utils;

import android.util.Log;

import com.miui.zeus.logger.MLog;

public abstract class ThrowableCaughtRunnable implements Runnable {
    private String tag;
    private String message;

    public ThrowableCaughtRunnable(String tag, String message) {
        this.tag = nullToEmpty(tag);
        this.message = nullToEmpty(message);
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            Log.e(MLog.addAdPrefix(tag), String.format("AD-ThrowableCaughtRunnable message: %s", message), t);
        }
    }

    /**
     * Keeps tag and message non-null for the later log call.
     */
    private String nullToEmpty(String param) {
        if (param == null) {
            return "";
        } else {
            return param;
        }
    }

    protected abstract void execute() throws Exception;
}
