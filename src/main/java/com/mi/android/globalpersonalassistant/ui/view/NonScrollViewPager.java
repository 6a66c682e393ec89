/*
 * Extends ViewPager so that it takes the natural height of its first child. That child is measured
 * with the pager's width spec and an unspecified height, and the result becomes an exact height
 * spec. With no children, or if measuring throws, the pager measures with the original spec.
 */
package com.mi.android.globalpersonalassistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.miui.home.launcher.assistant.config.PALog;

public class NonScrollViewPager extends ViewPager {
    private static final String TAG = "NonScrollViewPager";

    public NonScrollViewPager(Context context) {
        super(context);
    }

    public NonScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            View tabSummaryView = getChildAt(0);
            if (tabSummaryView != null) {
                int childWidthMeasureSpec = widthMeasureSpec;
                tabSummaryView.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The EXACTLY spec fixes the pager's height to the first child's, whatever height
                // the parent offered.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(tabSummaryView.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
        } catch (Exception e) {
            PALog.d(TAG, "Exception: ");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
