/*
 * A ListView that measures to the height of all its rows and, while scrolling is disabled, filters
 * touches so a press reaches the list only if it ends on the row it started on. mScrollable starts
 * false, so this filtering is on until setScrollingEnabled(true) is called. Exceptions of the two
 * listed types from the base touch handling are logged and the event is reported as handled.
 */
package com.miui.home.launcher.assistant.newsflow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.miui.home.launcher.assistant.config.PALog;

public class NewsFlowListView extends ListView {
    private static final String TAG = "NewsFlowListView";

    public NewsFlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFlowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsFlowListView(Context context) {
        super(context);
    }

    /**
     * 不限制listView高度，展开显示全部内容。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits;
        // AT_MOST with this very large bound lets every row be measured and leaves scrolling to
        // the parent.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private boolean mScrollable;

    public void setScrollingEnabled(boolean scrollingEnabled) {
        mScrollable = scrollingEnabled;
    }

    private int mTouchItemPosition;

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // On one of the caught exceptions the event is still reported as consumed below.
            return super.onTouchEvent(ev);
        } catch (IllegalStateException | NullPointerException e) {
            PALog.e(TAG, "NewsFlowListView onTouchEvent Exception", e);
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (!isScrollable()) {
            int motionAction = ev.getActionMasked() & MotionEvent.ACTION_MASK;

            switch (motionAction) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers the row under the finger for comparison on later moves and on the
                    // up event.
                    mTouchItemPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    break;
                //该方法使移动时，能够保证背景等状态不改变
                case MotionEvent.ACTION_MOVE:
                    // Leaving the start row clears the pressed look and stores -2, which
                    // pointToPosition never returns (it gives -1 or a row index), so the up event
                    // cannot match. Moves are consumed and never reach the ListView, so it does
                    // not scroll.
                    if (pointToPosition((int) ev.getX(), (int) ev.getY()) != mTouchItemPosition) {
                        setPressed(false);
                        mTouchItemPosition = -2;  //预设为标记值
                    }

                    return true;
                case MotionEvent.ACTION_UP:
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());

                    // An up event on another row is swallowed, so no click fires.
                    if (position != mTouchItemPosition) {
                        return true;
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                default:
                    break;
            }

            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
