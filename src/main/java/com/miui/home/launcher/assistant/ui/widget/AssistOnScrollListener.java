/*
 * Scroll listener for an AbsListView that turns onScroll callbacks into state: whether the list is
 * at its top or bottom, whether the status bar should be hidden, the scroll direction, and an
 * estimated vertical offset. A status bar change is applied at once to the application's activity.
 * Bottom changes, direction changes, the offset, and gesture start and end go to empty protected
 * hooks that subclasses override. The offset is built from per-position heights cached whenever a
 * position is first visible. Each touch scroll records its starting offset, start time and the
 * first visible positions seen, so the idle state can report distance, range and duration.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.StatusBarUtil;
import com.miui.home.launcher.assistant.AssistantApplication;

import java.util.ArrayList;
import java.util.List;

public class AssistOnScrollListener implements AbsListView.OnScrollListener {

    private static final String TAG = "AssistOnScrollListener";

    private boolean mIsOnTop = false;
    private boolean mIsOnBottom = false;
    private boolean mHideStatusBar = false;
    private int mScrollState;
    private Context mContext;
    private int mTouchSlop;
    private int mStatusBarHeight;
    /**
     * The previous first visible position and its child's top, compared on the next callback to
     * find the direction.
     */
    private int mLastVisibleItem;
    private int mLastTop;
    private boolean mLastScrollDirection;
    /**
     * Height and top of each position, recorded when it was the first visible item; positions
     * never first visible have no entry.
     */
    private SparseArray<ItemState> mItemStates = new SparseArray<>(0);
    private int mScrollY;
    /**
     * Distinct consecutive first visible positions seen since the current touch scroll began.
     */
    private List<Integer> mFirstVisibleItems;
    private int mStartScrollY;
    private long mStartScrollTime;

    public AssistOnScrollListener(Context context) {
        mContext = context.getApplicationContext();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Serves as the threshold for hiding the status bar near the top.
        mStatusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        mFirstVisibleItems = new ArrayList<>();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        PALog.d(TAG, "onScroll firstVisibleItem = " + firstVisibleItem + " visibleItemCount = "
                + visibleItemCount + " totalItemCount = " + totalItemCount);
        // With no visible children the edge checks are skipped, but direction, offset and position
        // history are still updated below.
        if (visibleItemCount != 0) {
            if (firstVisibleItem == 0) {
                //process top,
                int childTop = view.getChildAt(0).getTop() - view.getPaddingTop();
                if (childTop == 0) {
                    updateScrollTop(true);
                    updateHideStatusBar(false);
                } else {
                    updateScrollTop(false);
                    // The status bar hides once the first item has moved up by at least the bar
                    // height: with a height of 60, a childTop of -60 hides it and -59 shows it.
                    updateHideStatusBar(childTop <= -mStatusBarHeight);
                }
                // A short list can be at the top and the bottom at once. Bottom means the last
                // position is visible and its bottom equals the list bottom minus padding.
                if (totalItemCount > 0
                        && view.getLastVisiblePosition() == totalItemCount - 1) {
                    View lastView = view.getChildAt(view.getChildCount() - 1);
                    int lastVisViewBottom = lastView.getBottom();
                    if ((view.getBottom() - view.getPaddingBottom()) == lastVisViewBottom) {
                        updateScrollBottom(true);
                    } else {
                        updateScrollBottom(false);
                    }
                }
            } else {
                //process not top
                if (totalItemCount > 0
                        && view.getLastVisiblePosition() == totalItemCount - 1) {
                    View lastView = view.getChildAt(view.getChildCount() - 1);
                    int lastVisViewBottom = lastView.getBottom();
                    if ((view.getBottom() - view.getPaddingBottom()) == lastVisViewBottom) {
                        updateScrollBottom(true);
                    } else {
                        updateScrollBottom(false);
                    }
                } else {
                    //中间某处
                    updateHideStatusBar(true);
                    updateScrollTop(false);
                    updateScrollBottom(false);
                }
            }
        }

        // These run on every callback, even when the list has no children.
        updateScrollDirection(view, firstVisibleItem);
        updateFirstVisibleItems(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        PALog.d(TAG, "onScrollStateChanged scrollState = " + scrollState);
        mScrollState = scrollState;
        // On idle, the hook gets the offset change since the touch began, the first and last
        // recorded positions (-1 when none) and the elapsed milliseconds.
        if (scrollState == SCROLL_STATE_IDLE) {
            long duration = System.currentTimeMillis() - mStartScrollTime;
            int startItem = -1;
            int endItem = -1;
            if (mFirstVisibleItems != null && mFirstVisibleItems.size() > 0) {
                startItem = mFirstVisibleItems.get(0);
                endItem = mFirstVisibleItems.get(mFirstVisibleItems.size() - 1);
            }
            onScrollEnd(mScrollY - mStartScrollY, startItem, endItem, duration);
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // Any focused child loses focus as soon as a finger drag starts.
            View focusView = view.findFocus();
            if (focusView != null) {
                focusView.clearFocus();
            }
            if (mFirstVisibleItems == null) {
                mFirstVisibleItems = new ArrayList<>();
            }
            mFirstVisibleItems.clear();
            // Offset and time are snapshotted here so the idle branch can compute distance and
            // duration.
            mStartScrollY = mScrollY;
            mStartScrollTime = System.currentTimeMillis();
            onScrollStart();
        }
    }

    /**
     * Only stores the flag; no hook is called for top changes.
     */
    protected void updateScrollTop(boolean isOnTop) {
        PALog.d(TAG, "updateScrollTop " + mIsOnTop + " " + isOnTop);
        if (mIsOnTop != isOnTop) {
            mIsOnTop = isOnTop;
        }
    }

    protected void updateHideStatusBar(boolean hideStatusBar) {
        PALog.d(TAG, "updateHideStatusBar " + mHideStatusBar + " " + hideStatusBar);
        if (mHideStatusBar != hideStatusBar) {
            // The field must be set before the call, because hideStatusBar reads it.
            mHideStatusBar = hideStatusBar;
            hideStatusBar();
        }
    }

    protected void updateScrollBottom(boolean isOnBottom) {
        PALog.d(TAG, "updateScrollBottom isBotttom = " + isOnBottom + " mIsOnBottom = " + mIsOnBottom);
        if (mIsOnBottom != isOnBottom) {
            mIsOnBottom = isOnBottom;
            // The hook fires only when the bottom state flips.
            onScrollBottomChanged(mIsOnBottom);
        }
    }

    private void updateScrollDirection(AbsListView view, int firstVisibleItem) {
        View topItem = view.getChildAt(0);
        int top = topItem == null ? 0 : topItem.getTop();
        // A change in first position decides the direction. With the same position, the child's
        // top must move more than 10 px.
        if (firstVisibleItem > mLastVisibleItem) {
            updateScrollDirection(true);
        } else if (firstVisibleItem < mLastVisibleItem) {
            updateScrollDirection(false);
        } else {
            // Example: lastTop 0 and top -15 give 15 > 10, so the list is scrolling up; a top of
            // -8 changes nothing.
            if (mLastTop - top > 10) {
                updateScrollDirection(true);
            } else if (top - mLastTop > 10) {
                updateScrollDirection(false);
            }
        }
        mLastVisibleItem = firstVisibleItem;
        mLastTop = top;
        caculateScrollY(view, firstVisibleItem);
    }

    private void caculateScrollY(AbsListView view, int firstVisibleItem) {
        View firstView = view.getChildAt(0);
        if (firstView == null) {
            PALog.w(TAG, "caculateScrollY firstView is null!");
            return;
        }
        // The stored record for this position is reused and overwritten with the current height
        // and top.
        ItemState state = mItemStates.get(firstVisibleItem);
        if (state == null) {
            state = new ItemState();
        }
        state.height = firstView.getHeight();
        state.top = firstView.getTop();
        mItemStates.append(firstVisibleItem, state);

        // Example: positions 0 and 1 cached at 100 and 120 px and position 2 first with top -30
        // give 220 - (-30) = 250. Uncached positions add nothing.
        int alreadyScrollHeight = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            ItemState subState = mItemStates.get(i);
            if (subState != null) {
                alreadyScrollHeight += subState.height;
            }
        }
        //scrollY = heights of the recorded items above - first view's top
        mScrollY = (alreadyScrollHeight - state.top);
        // Called on every callback that has a first child.
        onScrollChanged(mScrollY);
    }

    // isScrollUp = false scroll down list will be; true scroll up list will be
    private void updateScrollDirection(boolean isScrollUp) {
        PALog.d(TAG, "updateScrollDirection isOnBottom = " + mIsOnBottom + " mLastScrollDirection = "
                + mLastScrollDirection + " isScrollUp = " + isScrollUp + " mIsOnTop = " + mIsOnTop);
        // At the bottom, direction changes are ignored and the stored direction is left as it was.
        if (mIsOnBottom) {
            return;
        }
        if (mLastScrollDirection != isScrollUp) {
            // The hook fires only when the direction actually changes; setScrollDirection sets
            // this baseline without firing it.
            mLastScrollDirection = isScrollUp;
            onScrollDirectionChanged(isScrollUp);
        }
    }

    private void updateFirstVisibleItems(int firstVisibleItem) {
        if (mFirstVisibleItems == null) {
            return;
        }
        int listSize = mFirstVisibleItems.size();
        // Consecutive repeats are skipped: callbacks at 0, 0, 1, 1, 2 record [0, 1, 2].
        if (listSize > 0 && mFirstVisibleItems.get(listSize - 1) == firstVisibleItem) {
            return;
        }
        mFirstVisibleItems.add(firstVisibleItem);
    }


    public void hideStatusBar() {
        AssistantApplication application = AssistantApplication.getInstance(mContext);
        // Applies the current mHideStatusBar value to the activity held by the application
        // instance.
        StatusBarUtil.hideStatusBar(application.getActivity(), mHideStatusBar);

    }

    public boolean isOnTop() {
        return mIsOnTop;
    }

    public boolean isOnBottom() {
        return mIsOnBottom;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void setScrollDirection(boolean scrollUp) {
        mLastScrollDirection = scrollUp;
    }

    //up is true, down is false
    protected void onScrollDirectionChanged(boolean direction) {

    }

    /**
     * Receives the new bottom state each time it flips.
     */
    protected void onScrollBottomChanged(boolean isOnBottom) {

    }

    protected void onScrollStart() {

    }

    /**
     * Receives the offset estimate worked out in caculateScrollY.
     */
    protected void onScrollChanged(int scrollY) {

    }

    /**
     * scrollY is the offset change since the touch began, and duration is in milliseconds.
     */
    protected void onScrollEnd(int scrollY, int startItem, int endItem, long duration) {

    }

    private static class ItemState {
        int height;
        int top;
    }
}
