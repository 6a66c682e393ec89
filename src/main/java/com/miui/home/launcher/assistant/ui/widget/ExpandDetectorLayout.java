/*
 * Turns a downward drag that starts while the panel is shrunk into a gradual expansion toward full
 * screen, then finishes with an animation to either fully expanded or back to shrunk. On the down
 * event the intercept step records the start point and the shrunk geometry supplied by the
 * listener. Once the finger passes the touch slop downward and the subclass agrees, the gesture is
 * intercepted. The detector's onScroll then maps drag distance to a 0..1 ratio, and onFling or
 * onUp choose between startExpand and startShrink. Every ratio, dragged or animated, goes through
 * expandLayout. The resting state is held in mMode, and mExpanding is true while a transition is
 * in progress.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ui.AssistHolderController;

import miui.view.animation.SineEaseOutInterpolator;

public abstract class ExpandDetectorLayout extends FrameLayout implements FixedGestureDetector.OnFixedGestureListener {
    private static final String TAG = "ExpandDetectorLayout";

    /**
     * Duration in milliseconds of a full 0-to-1 transition; both animations scale it by the
     * fraction of travel left.
     */
    private static final long ANIMATION_DURATION = 350;
    public static final int TYPE_SHRINK = 0;
    public static final int TYPE_EXPAND = 1;

    public enum ShrinkSource {
        BACK,
        HOME,
        GESTURE,
        CLICK
    }

    // 最大滑动距离
    protected int mMaxScrollY;
    // 扩展状态的宽度
    private int mTargetExpandWidth;
    // 扩展之后的高度
    private int mTargetExpandHeight;

    /**
     * Both animators are kept so isShrinkAnimating and isExpandAnimating can refuse to start a
     * second animation of the same kind while one runs.
     */
    private ValueAnimator mShrinkAnimator;
    private ValueAnimator mExpandAnimator;

    private FixedGestureDetector mGestureDetector;
    private OnExpandLayoutListener mExpandLayoutListener;
    /**
     * Recorded only by startShrinkWithDuration's animated path and passed to the listener in
     * onShrinkEnd, so a snap shrink with dy <= 0 reports the previously recorded source.
     */
    private ShrinkSource mShrinkSource = ShrinkSource.GESTURE;

    private float mTouchSlop;


    protected Context mContext;
    /**
     * Resting state, TYPE_SHRINK or TYPE_EXPAND; it changes only when an expand or shrink finishes
     * or snaps.
     */
    protected int mMode;
    // 用于检验当前viewGroup的事件跳过
    private boolean mSkipEventFlow;
    /**
     * Set by onDown when this view itself receives the down event, and cleared on the first move,
     * which onTouchEvent routes to FrameLayout instead of the detector.
     */
    private boolean mInterceptDown;
    /**
     * Distance from the down point while the slop is not yet passed; -1 marks that this gesture's
     * slop check is already decided.
     */
    private float mDistance;
    private float mCurShrinkDownX;
    private float mCurShrinkDownY;
    // 收起状态顶部的位置
    protected float mCurrentShrinkTop;
    private int mShrinkHeight;
    private int mShrinkWidth;

    // ratio applied by the last expandLayout call
    private float mLastExpandRatio;

    /**
     * True between a start hook (onExpandStart/onShrinkStart) and its end hook; isExpanded and
     * isShrinked are both false meanwhile.
     */
    private boolean mExpanding;

    private SineEaseOutInterpolator mSineEaseOutInterpolator;

    public ExpandDetectorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mGestureDetector = new FixedGestureDetector(context, this);
        mGestureDetector.setIsLongpressEnabled(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMode = TYPE_SHRINK;
        mSineEaseOutInterpolator = new SineEaseOutInterpolator();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press is consumed only when fully expanded at rest, which starts a shrink; all
        // other keys take the normal path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && isExpanded()) {
                return onBackPressed();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down never intercepts, because processInterceptDown always returns false and only
        // records state; only a move can take the gesture from children.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return processInterceptDown(ev);
            case MotionEvent.ACTION_MOVE:
                return processInterceptMove(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        PALog.d(TAG, "requestDisallowInterceptTouchEvent " + disallowIntercept);
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PALog.d(TAG, "onTouchEvent " + event.getAction() + " " + event.getRawY() + " " + event.getPointerCount());

        // On the first move, if the finger is at or above the down point while shrunk, the rest of
        // this gesture is ignored by the scroll, fling and up callbacks.
        if (mInterceptDown && event.getAction() == MotionEvent.ACTION_MOVE) {
            float curotY = event.getRawY();

            if ((curotY - mCurShrinkDownY) <= 0 && isShrinked()) {
                mSkipEventFlow = true;
            }

            mInterceptDown = false;
            return super.onTouchEvent(event);
        }

        // Every other event goes to the detector, which calls the OnFixedGestureListener methods
        // below.
        if (mGestureDetector != null) {
            return mGestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        PALog.d(TAG, "onDown curDownY = " + e.getRawY() + " mExpanding = " + mExpanding + " mMode = " + mMode);
        mInterceptDown = true;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PALog.d(TAG, "onScroll mSkipEventFlow = " + mSkipEventFlow + " distanceY = " + distanceY + " curRawY = " + e2.getRawY() + " mCurShrinkDownY = " + mCurShrinkDownY);
        if (mSkipEventFlow) {
            return false;
        }
        // Distance is measured from the recorded raw down point rather than from distanceY, so the
        // ratio follows total drag; with mMaxScrollY 500, dy 250 gives 0.5, and dy 700 is clamped
        // to 1.
        float dy = getCurrentDistanceY(e2);

        // 向下滑动
        if (dy > 0) {
            float ratio = dy / mMaxScrollY;
            if (ratio > 1) ratio = 1;
            expandLayout(ratio, dy);
            PALog.d(TAG, "onScroll expandLayout dy = " + dy + " ratio = " + ratio + " mMaxScrollY:" + mMaxScrollY);
        } else {
            expandLayout(0, 0);
            PALog.d(TAG, "onScroll expandLayout 0 0");
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        PALog.d(TAG, "onFling mSkipEventFlow = " + mSkipEventFlow + " velocityY = " + velocityY + " curRawY = " + e2.getRawY() + " downY = " + mCurShrinkDownY);
        if (mSkipEventFlow) {
            return false;
        }
        float curDy = getCurrentDistanceY(e2);

        // A downward fling always expands; an upward fling still expands if the drag is past 80%
        // of mMaxScrollY, e.g. beyond 400 of 500.
        if (velocityY > 0) {
            startExpand(curDy);
        } else {
            // 大于阈值开始展开
            if (curDy > getThresholdYOnFling()) {
                startExpand(curDy);
            } else {
                startShrink(curDy, ShrinkSource.GESTURE);
            }
        }
        return true;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        PALog.d(TAG, "onUp mSkipEventFlow = " + mSkipEventFlow + " curRawY = " + e.getRawY() + " downY = " + mCurShrinkDownY);
        if (mSkipEventFlow) {
            return false;
        }

        float curDy = getCurrentDistanceY(e);
        // Reached only when the detector did not consume the lift, for example no fling. Releasing
        // past a third of mMaxScrollY expands; with 500 the threshold is 166, due to integer
        // division.
        if (curDy > getThresholdYOnUp()) {
            startExpand(curDy);
        } else {
            startShrink(curDy, ShrinkSource.GESTURE);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        PALog.d(TAG, "onSingleTapUp " + e);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        PALog.d(TAG, "onShowPress " + e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        PALog.d(TAG, "onLongPress " + e);
    }

    /**
     * Raw screen coordinates are used so the distance is unaffected by this view moving or
     * resizing as it expands.
     */
    private float getCurrentDistanceY(MotionEvent curMotion) {
        return curMotion.getRawY() - mCurShrinkDownY;
    }

    /**
     * Lets a subclass stop scroll, fling and up handling for the current gesture; only a later
     * down at shrunk rest resets it to false.
     */
    protected void setSkipEventFlow(boolean isSkip) {
        PALog.d(TAG, "setSkipEventFlow " + isSkip);
        mSkipEventFlow = isSkip;
    }

    private boolean processInterceptDown(MotionEvent event) {
        PALog.d(TAG, "processInterceptDown " + event.getRawY() + " mExpanding = " + mExpanding + " mMode = " + mMode);
        // Without a listener no geometry is recorded, so later moves compare against the stale
        // down point.
        if (!checkValidityOfExpandLayoutListener()) {
            return false;
        }
        // State is snapshotted only from shrunk rest: shrunk top, height and width from the
        // listener, full display size as the target, and a quarter of target height as full
        // travel, e.g. 2340 gives mMaxScrollY 585.
        if (isShrinked()) {
            mLastExpandRatio = 0;
            mSkipEventFlow = false;

            mDistance = 0;
            mInterceptDown = false;
            mCurShrinkDownX = event.getRawX();
            mCurShrinkDownY = event.getRawY();

            // 记录需要展开的高度
            mCurrentShrinkTop = mExpandLayoutListener.getShrinkLayoutTop();
            mShrinkHeight = mExpandLayoutListener.getShrinkLayoutHeight();
            Log.e(TAG, "getShrinkLayoutHeight:" + mShrinkHeight);
            mShrinkWidth = mExpandLayoutListener.getShrinkLayoutWidth();

            mTargetExpandHeight = Device.getRealDisplayHeightWithoutNav(mContext);
            mTargetExpandWidth = Device.getDisplayWidth(mContext);
            mMaxScrollY = mTargetExpandHeight / 4;
        } else {
            // A gesture starting expanded or mid-transition skips the drag callbacks; only the
            // shrunk height is refreshed.
            mShrinkHeight = mExpandLayoutListener.getShrinkLayoutHeight();
            mSkipEventFlow = true;
        }
        PALog.d(TAG, "processInterceptDown mSkipEventFlow = " + mSkipEventFlow + " mCurShrinkDownY = " + mCurShrinkDownY + " mMaxScrollY = " + mMaxScrollY);
        return false;
    }

    private boolean processInterceptMove(MotionEvent event) {
        PALog.d(TAG, "processInterceptMove " + event.getRawY() + " mDistance = " + mDistance + " mExpanding = " + mExpanding + " isExpanded = " + isExpanded());
        // After the slop is passed, every later move intercepts exactly while expanding or
        // expanded.
        if (mDistance == -1) {
            return mExpanding || isExpanded();
        }

        float x1 = mCurShrinkDownX;
        float y1 = mCurShrinkDownY;
        float x2 = event.getRawX();
        float y2 = event.getRawY();

        float dy = y2 - y1;
        float absx = Math.abs(x2 - x1);
        float absy = Math.abs(y2 - y1);

        // Straight-line distance from the down point; below the touch slop no decision is made and
        // the next move checks again.
        mDistance = (float) Math.sqrt(absx * absx + absy * absy);
        if (mDistance < mTouchSlop) {
            return false;
        } else {
            mDistance = -1;
        }

        PALog.d(TAG, "processInterceptMove mMode = " + mMode + " dy = " + dy + " absDx = " + absy);
        // In shrink mode an upward or purely horizontal drag (dy <= 0) is never taken from
        // children.
        if (mMode == TYPE_SHRINK && dy <= 0) {
            return false;
        }

        // The subclass can veto, and even then interception happens only at shrunk rest.
        if (isInterceptTouchEvent(event)) {
            return isShrinked();
        } else {
            return false;
        }
    }

    public void expandLayout(float ratio, float dy) {
        PALog.d(TAG, "expandLayout mLastExpandRatio = " + mLastExpandRatio + " ratio = " + ratio + " dy = " + dy + " mExpanding = " + mExpanding);
        // Repeating the current ratio mid-transition is dropped, so listeners are not called again
        // for an unchanged step.
        if (mExpanding && mLastExpandRatio == ratio) {
            return;
        }
        if (!checkValidityOfExpandLayoutListener()) {
            return;
        }

        // The first step of a transition fires a start hook chosen by direction against the last
        // ratio; a step from 0 to 0 counts as a shrink.
        if (!mExpanding) {
            if (ratio > mLastExpandRatio) {
                onExpandStart();
            } else {
                onShrinkStart();
            }
        }

        float ratio2 = 1 - ratio;
        // Top padding goes linearly from the shrunk top to 0, e.g. top 300 at ratio 0.4 gives 180.
        float paddingTop = ratio2 * mCurrentShrinkTop;

        int paddingTopInt = Math.round(paddingTop);

        // With a shrunk top at or above 0 the list is scrolled by the gap between this view's top
        // and the padding; otherwise card padding is set to padding minus shrunk top, e.g. 180 -
        // 300 = -120.
        if (mCurrentShrinkTop <= 0) {
            AssistHolderController.getInstance().scrollAssistListBy(getTop() - paddingTopInt);
        } else {
            AssistHolderController.getInstance().setDisplayCardPadding((int) (paddingTopInt - mCurrentShrinkTop));
        }

        // Size is linearly interpolated between shrunk and target, e.g. width 900 to 1080 at ratio
        // 0.5 gives 990.
        int width = Math.round(mShrinkWidth + (mTargetExpandWidth - mShrinkWidth) * ratio);
        int height = Math.round(mShrinkHeight + (mTargetExpandHeight - mShrinkHeight) * ratio);

        mExpandLayoutListener.onLayoutExpand(ratio, height, width, paddingTopInt);

        // From ratio 0.95 the indicator is shown with alpha 1 - (1 - ratio) * 20: 0.95 gives 0,
        // 0.975 gives 0.5, 1 gives 1.
        if (ratio >= 0.95) {
            onShrinkIndicatorChange(true, 1 - (ratio2 * 20));
        } else {
            onShrinkIndicatorChange(false, 0);
        }

        // Kept for the next call's direction and duplicate checks, and reset to 0 on each down at
        // shrunk rest.
        mLastExpandRatio = ratio;
    }

    public void startExpand(float dy) {
        PALog.d(TAG, "startExpand dy = " + dy);
        // Non-positive distance snaps to shrunk; the end hook runs only if a start hook had set
        // mExpanding.
        if (dy <= 0) {
            expandLayout(0, 0);
            mMode = TYPE_SHRINK;
            if (mExpanding) {
                onShrinkEnd();
            }
            return;
        }

        // A drag at or beyond full travel snaps to expanded without animation.
        if (dy >= mMaxScrollY) {
            expandLayout(1, mMaxScrollY);
            mMode = TYPE_EXPAND;
            if (mExpanding) {
                onExpandEnd();
            }
            return;
        }

        // Only a running expand animation blocks this; a running shrink animation is not checked.
        if (isExpandAnimating()) {
            PALog.e(TAG, "startExpand dy = " + dy + " animation is started or running!");
            return;
        }

        // Animates from the current ratio to 1 over the remaining share of the duration, e.g.
        // start 0.4 gives 350 * 0.6 = 210 ms.
        float startRatio = dy / mMaxScrollY;
        mExpandAnimator = ValueAnimator.ofFloat(startRatio, 1);
        mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = (float) valueAnimator.getAnimatedValue();
                float dy = ratio * mMaxScrollY;

                expandLayout(ratio, dy);
            }
        });

        mExpandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mode is set before onExpandEnd clears mExpanding, so listeners called there
                // already see isExpanded() true.
                mMode = TYPE_EXPAND;
                onExpandEnd();
            }
        });

        mExpandAnimator.setInterpolator(mSineEaseOutInterpolator);
        mExpandAnimator.setDuration((long) ((1 - startRatio) * ANIMATION_DURATION));
        mExpandAnimator.start();
    }

    public void startShrink(float dy, ShrinkSource source) {
        startShrinkWithDuration(dy, ANIMATION_DURATION, source);
    }

    /**
     * The duration is for full travel and is scaled by the starting ratio.
     */
    public void startShrinkWithDuration(float dy, long duration, ShrinkSource source) {
        PALog.d(TAG, "startShrink dy = " + dy + " source = " + source);
        if (dy <= 0) {
            expandLayout(0, 0);
            mMode = TYPE_SHRINK;
            if (mExpanding) {
                onShrinkEnd();
            }
            return;
        }

        if (isShrinkAnimating()) {
            PALog.e(TAG, "startShrink dy = " + dy + " animation is started or running!");
            return;
        }

        mShrinkSource = source;

        // Distance is clamped so the start ratio never exceeds 1; e.g. 292.5 of 585 gives 0.5 and
        // half the duration.
        if (dy > mMaxScrollY) {
            dy = mMaxScrollY;
        }

        float startRatio = dy / mMaxScrollY;

        mShrinkAnimator = ValueAnimator.ofFloat(startRatio, 0);
        mShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = (float) valueAnimator.getAnimatedValue();
                float dy = ratio * mMaxScrollY;

                expandLayout(ratio, dy);
            }
        });
        mShrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mMode = TYPE_SHRINK;
                onShrinkEnd();
            }
        });
        mShrinkAnimator.setInterpolator(mSineEaseOutInterpolator);
        mShrinkAnimator.setDuration((long)(startRatio * duration));
        mShrinkAnimator.start();
    }

    public boolean onBackPressed() {
        PALog.d(TAG, "dispatchKeyEvent onBackPressed");
        if (mMode == TYPE_EXPAND) {
            // Passing full travel gives a full-length shrink animation, as if released from fully
            // expanded.
            startShrink(mMaxScrollY, ShrinkSource.BACK);
            return true;
        }
        return false;
    }

    public boolean isShrinkAnimating() {
        // Either flag counts, so a started animation blocks a restart.
        return mShrinkAnimator != null && (mShrinkAnimator.isStarted() || mShrinkAnimator.isRunning());
    }

    public boolean isExpandAnimating() {
        return mExpandAnimator != null && (mExpandAnimator.isStarted() || mExpandAnimator.isRunning());
    }

    public int getMaxScrollY() {
        return mMaxScrollY;
    }

    public boolean isExpanded() {
        // Mid-transition both isExpanded and isShrinked are false, which the intercept and drag
        // paths rely on.
        return mMode == TYPE_EXPAND && !mExpanding;
    }

    public boolean isShrinked() {
        return mMode == TYPE_SHRINK && !mExpanding;
    }

    public boolean isExpanding() {
        return mExpanding;
    }

    public void setExpandLayoutListener(OnExpandLayoutListener expandLayoutListener) {
        mExpandLayoutListener = expandLayoutListener;
    }

    /**
     * Consulted at most once per gesture, after the slop is passed and only for a drag that is not
     * an upward or sideways drag in shrink mode.
     */
    protected abstract boolean isInterceptTouchEvent(MotionEvent event);

    /**
     * Called on every expandLayout step with the visibility and alpha computed there.
     */
    protected abstract void onShrinkIndicatorChange(boolean displayArrow, float arrowAlpha);

    // 手指抬起时，阈值高度
    public float getThresholdYOnUp() {
        return mMaxScrollY / 3;
    }

    // 快速滑动时，阈值高度
    public float getThresholdYOnFling() {
        return mMaxScrollY * 0.8f;
    }

    /**
     * Start hooks set mExpanding before notifying the listener, and the listener is optional for
     * them.
     */
    protected void onShrinkStart() {
        PALog.d(TAG, "onShrinkStart");
        mExpanding = true;
        if (checkValidityOfExpandLayoutListener()) {
            mExpandLayoutListener.onShrinkStart();
        }
    }

    /**
     * End hooks clear mExpanding before notifying the listener and then refresh the floating
     * view's visibility through the controller.
     */
    protected void onShrinkEnd() {
        PALog.d(TAG, "onShrinkEnd");
        mExpanding = false;
        if (checkValidityOfExpandLayoutListener()) {
            mExpandLayoutListener.onShrinkEnd(mShrinkSource);
        }
        AssistHolderController.getInstance().refreshIPLFloatViewVisibility();
    }

    protected void onExpandStart() {
        PALog.d(TAG, "onExpandStart");
        mExpanding = true;
        if (checkValidityOfExpandLayoutListener()) {
            mExpandLayoutListener.onExpandStart();
        }
    }

    protected void onExpandEnd() {
        PALog.d(TAG, "onExpandEnd");
        mExpanding = false;
        if (checkValidityOfExpandLayoutListener()) {
            mExpandLayoutListener.onExpandEnd();
        }
        AssistHolderController.getInstance().refreshIPLFloatViewVisibility();
    }

    private boolean checkValidityOfExpandLayoutListener() {
        if (mExpandLayoutListener == null) {
            PALog.w(TAG, "checkValidityOfExpandLayoutListener mExpandLayoutListener is null");
            return false;
        }
        return true;
    }

    /**
     * Refreshes the shrunk height that expandLayout uses as its interpolation base.
     */
    public void updateShrinkHeight() {
        mShrinkHeight = mExpandLayoutListener.getShrinkLayoutHeight();
    }

    /**
     * The getters are read when a gesture starts at shrunk rest, and onLayoutExpand receives
     * interpolated height, width and top padding each step.
     */
    public interface OnExpandLayoutListener {
        void onShrinkStart();

        void onShrinkEnd(ShrinkSource shrinkSource);

        void onExpandStart();

        void onExpandEnd();

        void onLayoutExpand(float ratio, int height, int width, int topDiff);

        int getShrinkLayoutHeight();

        int getShrinkLayoutTop();

        int getShrinkLayoutWidth();
    }
}
