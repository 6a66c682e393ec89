/*
 * Runnable base whose final run() calls the subclass's execute() and logs any Throwable under the
 * given tag and message instead of letting it escape.
 */
package com.miui.zeus.columbus.common;

import android.util.Log;

import com.miui.zeus.columbus.util.LogUtil;
import com.miui.zeus.columbus.util.StringUtils;

public abstract class ThrowableCaughtRunnable implements Runnable {
    private String mTag;
    private String mMessage;

    public ThrowableCaughtRunnable(String tag, String message) {
        mTag = StringUtils.nullToEmpty(tag);
        mMessage = StringUtils.nullToEmpty(message);
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            // Every Throwable, Errors included, stops here, so a failing task does not end the
            // thread that runs it.
            String errMsg = String.format("AD-ThrowableCaughtRunnable message: %s", mMessage);
            Log.e(LogUtil.formatTag(mTag), errMsg, e);
        }
    }

    protected abstract void execute();
}
