/*
 * Horizontally scrolling strip for the recommendation cards, holding exactly one inner linear
 * layout that addViews fills from an AppRecommendAdapter. On later fills, addViews rebinds
 * existing children and appends only the missing ones instead of rebuilding. dispatchTouchEvent
 * decides, from the first touch point and the scrollable width, whether the parent may steal the
 * gesture.
 */
package com.miui.home.launcher.assistant.apprecommend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.miui.home.launcher.assistant.apprecommend.adapter.AppRecommendAdapter;
import com.miui.home.launcher.assistant.shop.view.HorizontalLinearLayoutForListView;

public class RecommendHorizontalListView extends HorizontalScrollView {
    private int TOUCH_SCROLL_DIFF;
    private float TOUCH_X;
    private float TOUCH_Y;
    private HorizontalLinearLayout mHorizontalLinearLayout;

    public RecommendHorizontalListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public RecommendHorizontalListView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet == null) {
            this.mHorizontalLinearLayout = new HorizontalLinearLayout(context);
        } else {
            this.mHorizontalLinearLayout = new HorizontalLinearLayout(context, attributeSet);
        }
        // The platform touch slop in pixels, added to the horizontal distance so that small
        // vertical wobble does not hand a horizontal drag to the parent.
        this.TOUCH_SCROLL_DIFF = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mHorizontalLinearLayout = new HorizontalLinearLayout(context);
        this.mHorizontalLinearLayout.setBackground(null);
        addView(this.mHorizontalLinearLayout);
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int i;
        // Distances are measured from the point saved at the last ACTION_DOWN.
        float abs = Math.abs(this.TOUCH_X - motionEvent.getX());
        float abs2 = Math.abs(this.TOUCH_Y - motionEvent.getY());
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    // Keep the parent from intercepting while the list can scroll and the move is mostly horizontal
                    if (!canScroll()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (((float) this.TOUCH_SCROLL_DIFF) + abs >= abs2 || 0.7f * abs >= abs2) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            } else if (abs < this.TOUCH_X) {
                i = -1;
            } else {
                i = abs == this.TOUCH_X ? 0 : 1;
            }
        } else {
            this.TOUCH_X = motionEvent.getX();
            this.TOUCH_Y = motionEvent.getY();
            // On ACTION_DOWN (0) the start point is saved, and the parent is blocked from
            // intercepting only if the content is wider than the view.
            getParent().requestDisallowInterceptTouchEvent(canScroll());
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * A null adapter does nothing. Children beyond the adapter's current count are not removed
     * here, so shrinking the list takes a removeAllViews call first.
     */
    public void addViews(AppRecommendAdapter appRecommendAdapter) {
        if (appRecommendAdapter != null) {
            int i = 0;
            if (this.mHorizontalLinearLayout.getChildCount() == 0) {
                // The first fill asks the adapter for new views with no convertView.
                while (i < appRecommendAdapter.getCount()) {
                    View view = appRecommendAdapter.getView(i, null, this.mHorizontalLinearLayout);
                    this.mHorizontalLinearLayout.addView(view);
                    i++;
                }
                return;
            }
            // Reuse existing children and append views only for the extra items
            while (i < appRecommendAdapter.getCount()) {
                if (i < this.mHorizontalLinearLayout.getChildCount()) {
                    appRecommendAdapter.updateView(i, this.mHorizontalLinearLayout.getChildAt(i));
                } else {
                    View view2 = appRecommendAdapter.getView(i, null, this.mHorizontalLinearLayout);
                    this.mHorizontalLinearLayout.addView(view2);
                }
                i++;
            }
        }
    }

    /**
     * Clears only the inner layout, so the layout stays as child 0, which canScroll and addViews
     * depend on.
     */
    public void removeAllViews() {
        this.mHorizontalLinearLayout.removeAllViews();
    }

    public void scrollToTop() {
        // fullScroll with 17 (View.FOCUS_LEFT) jumps to the left edge. If it reports no movement,
        // a smooth scroll to x = 0 is tried.
        if (!fullScroll(17)) {
            smoothScrollTo(0, 0);
        }
    }

    private boolean canScroll() {
        View childAt = getChildAt(0);
        if (childAt == null) {
            return false;
        }
        int width = childAt.getWidth();
        // Scrollable only when the child is wider than the view minus its padding. For example, a
        // 1500 px child in a 1080 px view with no padding returns true.
        if (getWidth() < (getPaddingLeft() + width) + getPaddingRight()) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the shared horizontal layout so it can be created with or without XML attributes. init
     * only runs the parent class's setup.
     */
    private class HorizontalLinearLayout extends HorizontalLinearLayoutForListView {
        public HorizontalLinearLayout(Context context) {
            super(context);
            init();
        }

        public HorizontalLinearLayout(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            init();
        }

        public void init() {
            super.init();
        }
    }
}
