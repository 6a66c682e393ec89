/*
 * Shows a horizontally scrolling row of match item views from a CricketMatchAdapter inside one
 * inner linear layout, the single child a HorizontalScrollView allows. addViews rebuilds the row
 * and lets the adapter attach click handling to each item; scrollToTop returns to the left edge.
 * dispatchTouchEvent keeps per-gesture state in TOUCH_X, TOUCH_Y and mIsScrolling to arbitrate
 * with the parent and to record a left-swipe analytics event.
 */
package com.miui.home.launcher.assistant.cricket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.miui.home.launcher.assistant.shop.view.HorizontalLinearLayoutForListView;
import com.miui.home.launcher.assistant.ui.adapter.CricketMatchAdapter;

public class CricketHorizontalListView extends HorizontalScrollView {
    /**
     * Touch slop in pixels, added to the horizontal distance as tolerance before the parent may
     * take a vertical drag.
     */
    private int TOUCH_SCROLL_DIFF;
    private float TOUCH_X;
    private float TOUCH_Y;
    private Adapter mPrevAdapter;
    private HorizontalLinearLayout mHorizontalLinearLayout;
    /**
     * Cleared on ACTION_DOWN and set on any ACTION_MOVE, so a plain tap never counts as a swipe.
     */
    private boolean mIsScrolling;
    public CricketHorizontalListView(Context context) {
        super(context);
        init(context, null);
    }


    public CricketHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null)
            mHorizontalLinearLayout = new HorizontalLinearLayout(context);
        else
            mHorizontalLinearLayout = new HorizontalLinearLayout(context, attrs);
        TOUCH_SCROLL_DIFF = ViewConfiguration.get(context).getScaledTouchSlop();
        mHorizontalLinearLayout = new HorizontalLinearLayout(context);
        mHorizontalLinearLayout.setBackground(null);
        mHorizontalLinearLayout.setPadding(Utils.getDpInPixel(context, 0), 0, 0, 0);
        addView(mHorizontalLinearLayout);
    }

    /**
     * Disallows the parent from intercepting touch events when a touch starts, and on
     * ACTION_MOVE decides from the movement direction whether the parent may intercept.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // Computed before the switch, so on ACTION_DOWN these measure from the previous gesture's
        // origin and go unused.
        final float x_diff = Math.abs(TOUCH_X - event.getX());
        final float y_diff = Math.abs(TOUCH_Y - event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsScrolling = false;
                TOUCH_X = event.getX();
                TOUCH_Y = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mIsScrolling=true;
                // Example with slop 8: x_diff 10, y_diff 15 gives 18 >= 15, so this view keeps the
                // drag; y_diff 30 fails both tests and lets the parent intercept.
                if (TOUCH_SCROLL_DIFF + x_diff >= y_diff || x_diff * 0.70F >= y_diff)
                    getParent().requestDisallowInterceptTouchEvent(true);
                else
                    getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at x=300, some moves, up at x=120 records the event once and
                // clears the flag; lifting to the right of the down point records nothing.
                if (event.getX() < TOUCH_X && mIsScrolling) {
                    mIsScrolling=false;
                    Utils.recordAnalytics(getContext(), "cricketnew2_swipe_left");
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void addViews(CricketMatchAdapter adapter) {
        if (adapter == null)
            return;
        // Children are removed only when the previous adapter reports items at this moment; its
        // count is read now, not when its views were added.
        if (mPrevAdapter != null && mPrevAdapter.getCount() > 0) {
            mHorizontalLinearLayout.removeAllViews();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, mHorizontalLinearLayout);
            // Each fresh item gets its listener from the adapter before it is attached to the row.
            adapter.setClickListener(item);
            mHorizontalLinearLayout.addView(item);
        }
        mPrevAdapter = adapter;
    }

    public void scrollToTop() {
        if (!fullScroll(FOCUS_LEFT)) {
            smoothScrollTo(0, 0);
        }
    }

    private class HorizontalLinearLayout extends HorizontalLinearLayoutForListView {
        public HorizontalLinearLayout(Context context) {
            super(context);
            init();
        }

        public HorizontalLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }


        @Override
        public void init() {
            super.init();
        }
    }

}
