/*
 * A ViewPager whose touch paging is off unless setScrollable(true) is called, with a timed advance
 * to the next page. startAutoScroll cancels any pending advance and posts one INTERVAL_AUTO_SCROLL
 * milliseconds later. That runnable moves forward at most one page and does not repost itself, so
 * each start call yields at most one advance. disableAutoScroll clears the flag and removes the
 * pending post.
 */
package com.miui.home.launcher.assistant.ipl.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miui.home.launcher.assistant.config.PALog;

/**
 * 小球上的 ViewPager，可禁止手动滑动，并支持自动滚动到下一页
 */
public class IPLBallViewPager extends ViewPager {

    private static final int INTERVAL_AUTO_SCROLL = 3000;
    private boolean iScrollable = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, and the
     * runnable runs there.
     */
    private Handler mHandler = new Handler();
    private boolean isAutoScroll;
    private Runnable mScrollToNextRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the advance once auto scroll has been turned off.
            if (!isAutoScroll) {
                return;
            }
            int nextIndex = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            PALog.d("IPL-FloatView", "scrollToNextRunnable run...currentItem = " + nextIndex +
                    ", count = " + (adapter == null ? "null" : adapter.getCount()));

            // Example: with 2 pages and the current item at 0, the index becomes 1 and the pager
            // moves; on the last page, 2 > 2 fails and nothing happens.
            if (adapter != null && adapter.getCount() > ++nextIndex) {
                setCurrentItem(nextIndex);
            }
        }
    };

    public IPLBallViewPager(@NonNull Context context) {
        super(context);
    }

    public IPLBallViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean iScrollable) {
        this.iScrollable = iScrollable;
    }

    public boolean isScrollable() {
        return iScrollable;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not scrollable, both methods return false, so swipes never turn pages and touches
        // go to the children and parent.
        return iScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return iScrollable && super.onTouchEvent(ev);
    }

    public void disableAutoScroll() {
        // 结束自动滚动
        isAutoScroll = false;
        mHandler.removeCallbacks(mScrollToNextRunnable);
    }


    public void startAutoScroll() {
        // Removing first ensures at most one advance is pending, however often this is called.
        mHandler.removeCallbacks(mScrollToNextRunnable);
        // 开始自动滚动，先停止自动滚动再开始
        isAutoScroll = true;
        mHandler.postDelayed(mScrollToNextRunnable, INTERVAL_AUTO_SCROLL);
    }
}
