package com.miui.home.launcher.assistant.ui.swipeback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a page that the user drags away from the left edge to close it: released past the
 * threshold (0.3 of the width) the page slides out and the activity finishes, otherwise it slides
 * back. Listeners hear the edge touch, each scroll step and the crossing of the threshold.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final long SLIDE_OUT_MS = 200;

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private View mContentView;
    private float mScrollPercent;
    private boolean mOverThreshold;

    public interface SwipeListener {
        void onScrollStateChange(int edgeFlag, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /**
     * Slides the page out to the right; the activity finishes when it is gone.
     */
    public void scrollToFinishActivity() {
        View content = getContentView();
        if (content == null) {
            finishActivity();
            return;
        }
        content.animate().translationX(getWidth()).setDuration(SLIDE_OUT_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                finishActivity();
            }
        });
    }

    private View getContentView() {
        if (mContentView == null && getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
        return mContentView;
    }

    private void finishActivity() {
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getContentView() && mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            for (SwipeListener listener : mListeners) {
                listener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mScrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            for (SwipeListener listener : mListeners) {
                listener.onScrollStateChange(EDGE_LEFT, mScrollPercent);
            }
            if (!mOverThreshold && mScrollPercent >= SCROLL_THRESHOLD) {
                mOverThreshold = true;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            } else if (mScrollPercent < SCROLL_THRESHOLD) {
                mOverThreshold = false;
            }
            if (left >= getWidth()) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = mScrollPercent >= SCROLL_THRESHOLD || xvel > 0 && mScrollPercent > 0 ? getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, releasedChild.getTop());
            invalidate();
        }
    }
}
