/*
 * One-shot timeout. schedule() starts a new Timer that runs this task after the given number of
 * milliseconds. When it runs, the task marks itself timed out and invokes the callback on the
 * timer's thread. cancelTimer() stops it before that happens, and isTimedOut() reports whether
 * either has occurred.
 */
package com.xiaomi.utils;

import androidx.annotation.IntRange;

import com.miui.zeus.logger.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
    private Runnable callback;
    private String taskName;
    private Timer timer;
    private boolean timedOut;

    public TimeoutTask(Runnable callback, String taskName) {
        this.callback = callback;
        this.taskName = taskName;
    }

    @Override
    public void run() {
        MLog.i("TimeoutTask", taskName + " timeout, to check this load finish");
        timedOut = true;
        if (callback != null) {
            callback.run();
        }
    }

    public void schedule(@IntRange(from = 0) int timeout) {
        timer = new Timer();
        // A TimerTask can be scheduled only once, so calling schedule() a second time on the same
        // instance throws IllegalStateException.
        timer.schedule(this, timeout);
    }

    public void cancelTimer() {
        if (timer != null) {
            // Cancelling also sets timedOut, so isTimedOut() only says the wait is over and cannot
            // tell cancellation from expiry.
            timedOut = true;
            timer.cancel();
            timer = null;
            cancel();
        }
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
