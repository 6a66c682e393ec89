/*
 * Turns an upward swipe on this view into collapsing a bound ExpandDetectorLayout, and anything
 * else into springing it back open. On each down, processDownEvent checks that the detector is
 * bound, expanded and not animating, then records the down point and the maximum scroll. If that
 * check fails, mSkipEventFlow makes every later callback of the gesture return false.
 * onInterceptTouchEvent waits for the touch slop, then gives downward or mostly sideways moves
 * back to the parent and intercepts upward ones. The FixedGestureDetector then calls onScroll,
 * onUp and onFling, which drive expandLayout, startShrink and startExpand using the distance from
 * the down point. bindExpandDetector must be called first, or every gesture is skipped.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.config.PALog;

public class ShrinkIndicator extends LinearLayout implements FixedGestureDetector.OnFixedGestureListener {

    protected static final String TAG = "ShrinkIndicator";

    private FixedGestureDetector mGestureDetector;
    protected Context mContext;
    private float mCurrentDownY;
    private ExpandDetectorLayout mExpandDetector;
    private float mCurrentDownX;
    // 当不满足识别下滑的要求时，就不允许处理后面的事件
    private boolean mSkipEventFlow;
    /**
     * Set by onDown when the down reaches this view's own onTouchEvent, and cleared by the first
     * move handled there, so the direction check in onTouchEvent runs once per gesture.
     */
    private boolean mInterceptDown;
    // 滚动距离的最大值
    private float mMaxScrollY;

    /**
     * 0 after a down, the travelled distance while still inside the touch slop, and -1 once the
     * slop is passed so later moves skip the check.
     */
    private float mDistance;

    public ShrinkIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGestureDetector = new FixedGestureDetector(context, this);
        mGestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PALog.d(TAG, "onIndterceptTouchEvent down " + ev.getRawY());
                // 在 down 事件中，判断合法性
                processDownEvent(ev);
                if (!mSkipEventFlow) {
                    // Keeps ancestors from taking the gesture until its direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                PALog.d(TAG, "onInterceptTouchEvent move " + ev.getRawY());
                if (mDistance != -1) {
                    float dy = ev.getRawY() - mCurrentDownY; // 单位px
                    // 记录这段时间的移动距离，用来判断是否消费掉这个事件
                    float dx = Math.abs(ev.getRawX() - mCurrentDownX);
                    float absDy = Math.abs(ev.getRawY() - mCurrentDownY); // y轴距离，用来排除 y轴 的移动

                    mDistance = (float) Math.sqrt(dx * dx + absDy * absDy); // 计算移动的距离，达到一定点后，
                    // Still inside the slop, so no decision yet; the default interception result
                    // is used.
                    if (mDistance < ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                        return super.onInterceptTouchEvent(ev);
                    } else {
                        mDistance = -1; // 已经滑动过一段距离了，这个flag 置为-1，省得下次还要计算
                    }

                    // 向下滑动或者横向滑动时，交给父布局处理
                    if (dy >= 0 || absDy < dx * 0.57F) {
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            PALog.w(TAG, "onInterceptTouchEvent(move) getParent is null!");
                        }
                        break;
                    }
                    // 向上滑动，拦截事件
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PALog.d(TAG, "onTouchEvent " + event.getAction() + " " + event.getRawY()
                + " mInterceptDown " + mInterceptDown + " " + event.getPointerCount());
        // This runs on the first move after this view took the down itself. A downward or sideways
        // move while expanded marks the gesture as skipped and releases the parent; an upward move
        // leaves the flow open. This move goes to super and not to the gesture detector.
        if (mInterceptDown && event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getRawY() - mCurrentDownY; // 单位px
            float absDy = Math.abs(event.getRawY() - mCurrentDownY); // y轴距离，用来排除 y轴 的移动
            float dx = Math.abs(event.getRawX() - mCurrentDownX);

            PALog.d(TAG, "onTouchEvent dy = " + dy + " absDx = " + dx
                    + (mExpandDetector != null ? " isExpanded = " + mExpandDetector.isExpanded() :
                    " expandableLayout is null!"));
            if (dy >= 0 || absDy < dx * 0.57F) {
                if (mExpandDetector != null && mExpandDetector.isExpanded()) {
                    mSkipEventFlow = true;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            mInterceptDown = false;
            return super.onTouchEvent(event);
        }
        if (null != mGestureDetector) {
            // The detector's result decides whether this view keeps receiving the rest of the
            // stream.
            boolean result = mGestureDetector.onTouchEvent(event);
            PALog.d(TAG, "onTouchEvent mGestureDetector result = " + result);
            return result;
        }
        boolean result = super.onTouchEvent(event);
        PALog.d(TAG, "onTouchEvent super result = " + result);
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        PALog.d(TAG, "onDown curRawY = " + e.getRawY());
        mInterceptDown = true; // touch事件 down 没有交给 onInterceptTouchEvent 进行处理
        // Returning true claims the stream, so later moves reach onScroll.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PALog.d(TAG, "onScroll mSkipEventFlow = " + mSkipEventFlow + " curRawY = " + e2.getRawY()
                + " mCurrentDownY = " + mCurrentDownY + " mMaxScrollY = " + mMaxScrollY);
        if (mSkipEventFlow) { // 当前的事件序列不处理
            return false;
        }
        // A negative deltaY means the finger is above the down point. With mMaxScrollY 300, a rise
        // of 75 gives rate 0.25 and expandLayout(0.75, 225). A rise of 400 is clamped to
        // expandLayout(0, 0). If mMaxScrollY is 0, the rate becomes Infinity and is also clamped
        // to 1.
        float deltaY = getCurrentDistanceY(e2);
        if (deltaY < 0) {
            float rate = Math.abs(deltaY) / mMaxScrollY;
            if (rate > 1) {
                rate = 1;
            }
            mExpandDetector.expandLayout(1 - rate, mMaxScrollY * (1 - rate));
        } else {
            mExpandDetector.expandLayout(1, mMaxScrollY);
        }

        return true;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        PALog.d(TAG, "onUp mSkipEventFlow = " + mSkipEventFlow + " curRawY = " + e.getRawY()
                + " mCurrentDownY = " + mCurrentDownY);
        if (mSkipEventFlow) { // 当前的事件序列不处理
            return false;
        }
        // With mMaxScrollY 300 and an on-up threshold of 100, a release 120 above the down point
        // calls startShrink(180, GESTURE), while a release 50 above calls startExpand(250). Both
        // animations start from the offset still left.
        float deltaY = getCurrentDistanceY(e);
        if (deltaY < 0) {// 向上滑动
            // 滚动的幅度超过了
            if (Math.abs(deltaY) > mExpandDetector.getThresholdYOnUp()) {
                mExpandDetector.startShrink(mMaxScrollY - Math.abs(deltaY), ExpandDetectorLayout.ShrinkSource.GESTURE);
            } else {
                // 恢复到初始状态
                mExpandDetector.startExpand(mMaxScrollY - Math.abs(deltaY));
            }
        } else {// 向下滑动
            // 恢复到初始状态
            mExpandDetector.startExpand(mMaxScrollY);
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        PALog.d(TAG, "onFling mSkipEventFlow = " + mSkipEventFlow + " curRawY = " + e2.getRawY()
                + " mCurrentDownY = " + mCurrentDownY + " velocityY = " + velocityY);
        if (mSkipEventFlow) { // 当前的事件序列不处理
            return false;
        }
        // A negative velocityY means an upward fling, which always shrinks. A fling that ends
        // moving down after an upward drag shrinks only past the separate fling threshold.
        float deltaY = getCurrentDistanceY(e2);
        if (deltaY < 0) {// 向上滑动
            if (velocityY < 0) { // 向上滑动的速度是负值
                mExpandDetector.startShrink(mMaxScrollY - Math.abs(deltaY), ExpandDetectorLayout.ShrinkSource.GESTURE);
            } else {
                if (Math.abs(deltaY) > mExpandDetector.getThresholdYOnFling()) {
                    mExpandDetector.startShrink(mMaxScrollY - Math.abs(deltaY),
                            ExpandDetectorLayout.ShrinkSource.GESTURE);
                } else {
                    mExpandDetector.startExpand(mMaxScrollY - Math.abs(deltaY));
                }
            }
        } else {// 向下滑动
            // 恢复到初始状态
            mExpandDetector.startExpand(mMaxScrollY);
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        PALog.d(TAG, "onShowPress " + e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        PALog.d(TAG, "onSingleTapUp " + e);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        PALog.d(TAG, "onLongPress " + e);
    }

    /**
     * Measured in raw screen pixels, so it does not change if this view itself moves during the
     * gesture.
     */
    private float getCurrentDistanceY(MotionEvent ev) {
        return ev.getRawY() - mCurrentDownY;
    }

    private void processDownEvent(MotionEvent ev) {
        PALog.d(TAG, "processDownEvent mSkipEventFlow = " + mSkipEventFlow);
        // An early return leaves the old down coordinates in place; mSkipEventFlow then keeps
        // every handler from using them.
        if (!checkValidityOfExpandDetector()) {
            mSkipEventFlow = true;
            return;
        }

        mSkipEventFlow = false;
        mInterceptDown = false;
        // Resetting to 0 re-arms the slop check in onInterceptTouchEvent.
        mDistance = 0; // 清除标记的滚动距离
        mCurrentDownY = ev.getRawY();
        mCurrentDownX = ev.getRawX();
        // 通过 ExpandableLayout获取展开和收起的长度
        mMaxScrollY = mExpandDetector.getMaxScrollY();
        PALog.d(TAG, "processDownEvent  mCurrentDownY = " + mCurrentDownY);
    }

    /**
     * Returns false when unbound. Otherwise, a gesture is accepted only when the detector is fully
     * expanded and neither animation is running.
     */
    private boolean checkValidityOfExpandDetector() {
        if (mExpandDetector == null) {
            PALog.w(TAG, "checkValidityOfExpandDetector " + "Must bind ExpandableLayout!");
            return false;
        }
        PALog.d(TAG, "checkValidityOfExpandDetector expandLayout isExpanded = "
                + mExpandDetector.isExpanded() + " isExpandAnimating = " + mExpandDetector.isExpandAnimating()
                + " isShrinkAnimating = " + mExpandDetector.isShrinkAnimating());
        // 展开收起的动画执行过程中，就拒绝触摸后面的 view。避免同时进行多个操作，导致界面显示的有问题
        return mExpandDetector.isExpanded()
                && !mExpandDetector.isExpandAnimating()
                && !(mExpandDetector.isShrinkAnimating());
    }

    /**
     * ExpandableLayout设置进来
     */
    public void bindExpandDetector(ExpandDetectorLayout expandableLayout) {
        mExpandDetector = expandableLayout;
    }

    /**
     * 外部调用的公共收起方法
     *
     */
    public void startShrink() {
        // Collapses from the full offset and is tagged as a click; it does nothing while unbound,
        // collapsed or animating.
        if (checkValidityOfExpandDetector()) {
            mExpandDetector.startShrink(mExpandDetector.getMaxScrollY(), ExpandDetectorLayout.ShrinkSource.CLICK);
        }
    }
}
