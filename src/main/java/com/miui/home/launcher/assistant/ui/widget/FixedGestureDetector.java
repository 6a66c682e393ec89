/*
 * Wraps GestureDetector so the listener also learns of a finger lift that the platform detector
 * did not consume. Every event goes to the base detector first. For an up or cancel it ignored,
 * the listener's onUp decides the result.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.miui.home.launcher.assistant.config.PALog;

public class FixedGestureDetector extends GestureDetector {

    private static final String TAG = "FixedGestureDetector";
    private OnFixedGestureListener mOnGestureListener;

    public FixedGestureDetector(Context context, OnFixedGestureListener listener) {
        super(context, listener);
        mOnGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PALog.d(TAG, "onTouchEvent pointerCount = " + event.getPointerCount() + " action = " + event.getActionMasked());
        boolean isUpEvent = (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL);

        boolean superResult = super.onTouchEvent(event);
        // If the base detector consumed the lift, for example via a handled fling, onUp is not
        // called.
        if (!superResult && isUpEvent) {
            return mOnGestureListener.onUp(event);
        } else {
            return superResult;
        }
    }

    /**
     * Adds a lift callback whose return value becomes the detector's result.
     */
    public interface OnFixedGestureListener extends OnGestureListener {
         boolean onUp(MotionEvent e);
    }
}
