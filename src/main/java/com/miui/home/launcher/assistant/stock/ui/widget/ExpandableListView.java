/*
 * A ListView that measures itself to the full height of its content and writes that height into
 * its own layout params, so an enclosing container does the scrolling. While scrolling is
 * disabled, which is the default because mScrollable starts false, move events never reach the
 * list, and an up event goes through only when it lands on the row the down event hit.
 * IllegalStateException and NullPointerException thrown by the superclass touch handling are
 * logged and swallowed.
 */
package com.miui.home.launcher.assistant.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.miui.home.launcher.assistant.config.PALog;

public class ExpandableListView extends ListView {

    private static final String TAG = "ExpandableListView";

    private boolean mScrollable;
    private int mTouchItemPosition;

    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size clear of the two high bits MeasureSpec uses for the
        // mode, so AT_MOST with this bound lets every row be laid out.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = getLayoutParams();
        // Needs layout params already set; the measured content height replaces the declared one.
        params.height = getMeasuredHeight();

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touchResult = false;
        try {
            touchResult = super.onTouchEvent(ev);
        } catch (IllegalStateException|NullPointerException e) {
            PALog.e(TAG, "ExpandableListView onTouchEvent Exception", e);
            // Reports the event as consumed so the gesture goes on despite the failure.
            return true;
        }
        return touchResult;
    }

    public void setScrollingEnabled(boolean isScrollable) {
        mScrollable = isScrollable;
    }

    public boolean isScrollable(){
        return mScrollable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!isScrollable()) {
            int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // pointToPosition returns -1 when the touch is on no row.
                    mTouchItemPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    int currentPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (currentPosition != mTouchItemPosition) {
                        setPressed(false);
                        // -2 matches no value pointToPosition returns. Down on row 3, a move onto
                        // row 4, then up back on row 3 compares 3 with -2, so no click fires.
                        mTouchItemPosition = -2;
                    }
                    // Move events are consumed here without reaching the superclass, so the list
                    // cannot scroll.
                    return true;
                case MotionEvent.ACTION_UP:
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (position != mTouchItemPosition) {
                        return true;
                    }
                    return super.dispatchTouchEvent(ev);
            }
        }

        // Cancel and other actions, and every event while scrolling is enabled, go to the
        // superclass unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
