/*
 * Extends ListView so that it measures to the full height of its content and survives exceptions
 * thrown by touch handling. While scrolling is disabled, which is the default because mScrollable
 * starts false, it filters touches: it consumes moves and passes an up event on only when it lands
 * on the item under the down event. A tap therefore still clicks an item, but a drag neither
 * scrolls the list nor clicks.
 */
package com.mi.android.globalpersonalassistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.miui.home.launcher.assistant.config.PALog;

/**
 * ListView that measures itself to the full height of its content and can block scrolling.
 */
public class NonScrollListView extends ListView {
    private static final String TAG = "NonScrollListView";
    private boolean mScrollable;
    private int mTouchItemPosition;

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with 2147483647 >> 2 = 536870911, a size that fits the MeasureSpec size bits,
        // lets ListView measure every row, so the measured height is the whole content.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is written back into the layout params so the parent lays the list
        // out at its full content height.
        getLayoutParams().height = getMeasuredHeight();
    }

    public void setScrollingEnabled(boolean scrolling) {
        mScrollable = scrolling;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (final IllegalStateException|NullPointerException e) {
            PALog.e(TAG, "NonScrollListView onTouchEvent Exception", e);
            return true;
        }
    }

    /**
     * When scrolling is disabled, move events are consumed and an up event is only
     * passed on if it lands on the item that received the down event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isScrollable()) {
            int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                // Remembers the item under the finger, or INVALID_POSITION when the touch starts
                // on no item.
                mTouchItemPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                return super.dispatchTouchEvent(ev);
            } else if (action == MotionEvent.ACTION_MOVE) {
                int currentPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (currentPosition != mTouchItemPosition) {
                    setPressed(false);
                    // INVALID_POSITION - 1 is -2, which pointToPosition never returns, so after
                    // leaving the item no up event can match, not even one over empty space.
                    mTouchItemPosition = INVALID_POSITION - 1;
                }
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                // A mismatched up event is consumed, so no click fires.
                if (pointToPosition((int) ev.getX(), (int) ev.getY()) != mTouchItemPosition) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
