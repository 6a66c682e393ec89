package com.miui.home.launcher.assistant.ui.widget.ratingbar;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * A rating bar whose stars change through runnables posted under one token, so that a new
 * rating drops the steps still queued for the last one.
 */
public abstract class AnimationRatingBar extends BaseRatingBar {
    protected Handler mHandler = new Handler();
    protected Runnable mRunnable;
    protected final Object mRunnableToken = new Object();

    public AnimationRatingBar(Context context) {
        super(context);
    }

    public AnimationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    protected void postRunnable(Runnable runnable, long delay) {
        mHandler.postAtTime(runnable, mRunnableToken, SystemClock.uptimeMillis() + delay);
    }
}
