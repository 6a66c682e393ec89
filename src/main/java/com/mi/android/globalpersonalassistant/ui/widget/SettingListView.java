/*
 * A list view for settings rows. It measures itself to the full height of its rows and keeps
 * crashes in its own touch handling from propagating. While scrolling is turned off through
 * setScrollingEnabled(false), it turns touches into plain taps: move events are swallowed, and a
 * release only reaches the list if the finger is still over the row it first pressed.
 */
package com.mi.android.globalpersonalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miui.home.launcher.assistant.config.PALog;

import miui.widget.DynamicListView;

public class SettingListView extends DynamicListView {
    private static final String TAG = "SettingListView";
    private boolean mScrollable = true;
    private int mTouchItemPosition;

    public SettingListView(Context context) {
        super(context);
    }

    public SettingListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SettingListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, and 536870911 equals Integer.MAX_VALUE >> 2.
        // The list therefore measures all of its rows instead of limiting itself to the parent's
        // height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }

    public void setScrollingEnabled(boolean z) {
        this.mScrollable = z;
    }

    public boolean isScrollable() {
        return this.mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            return super.onTouchEvent(motionEvent);
        } catch (IllegalStateException | NullPointerException e) {
            PALog.e(TAG, "SettingListView onTouchEvent Exception", e);
            // After logging, the event is reported as consumed, so the failed gesture is dropped
            // instead of crashing the view.
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (!isScrollable()) {
            int pointToPosition;
            // Cases 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE.
            switch (motionEvent.getActionMasked() & 255) {
                case 0:
                    // Records the row under the finger; UP and MOVE compare against it.
                    this.mTouchItemPosition = pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
                    return super.dispatchTouchEvent(motionEvent);
                case 1:
                    pointToPosition = pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
                    // A release over a different row is swallowed, so no item click fires.
                    if (pointToPosition != this.mTouchItemPosition) {
                        return true;
                    }
                    return super.dispatchTouchEvent(motionEvent);
                case 2:
                    pointToPosition = pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
                    if (pointToPosition != this.mTouchItemPosition) {
                        setPressed(false);
                        // pointToPosition yields -1 or a real position, never -2. Once the finger
                        // leaves the row, the later UP is dropped even if the finger comes back.
                        this.mTouchItemPosition = -2;
                    }
                    // Moves never reach the list, which is what keeps it from scrolling.
                    return true;
            }
        }
        // Cancel and pointer events pass through, as does everything while scrolling is enabled.
        return super.dispatchTouchEvent(motionEvent);
    }
}
