/*
 * Covers its area with a black mask at 80 percent opacity that leaves a rounded-rectangle hole
 * over a target. It animates a guide drawable moving down from the hole's bottom edge, then fades
 * the mask out. startGuiding stores the hole path and the drawable's vertical range, then starts
 * an AnimatorSet of two stages played one after the other. Their update listeners write
 * mCircleAlpha, mCurCircleCenterY, mDrawCircle and mMaskAlpha, which onDraw reads. Nothing is
 * drawn until startGuiding has set the hole and the first layout has recorded the bounds;
 * endGuiding cancels the animation and notifies the listener.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.internal.R;

public class GuidingLayer extends View{
    private static final String TAG = "GuidingLayer";

    private GuidingListener mListener;
    private AnimatorSet mAnimatorSet;
    private RectF mLayerBoundary;

    private Path mHolePath;

    private Paint mMaskPaint;
    /**
     * Mask alpha from 0 to 255; set to 204, which is (int)(0.8 * 255), before each run and driven
     * down to 0 by the second stage.
     */
    private int mMaskAlpha = 255;

    private Drawable mCircleDrawable;
    private boolean mDrawCircle;
    private float mStartCircleCenterY;
    private float mEndCircleCenterY;
    private float mCurCircleCenterY;
    private int mCircleAlpha;

    public GuidingLayer(@NonNull Context context) {
        super(context);
        init();
    }

    public GuidingLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuidingLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The transparent background means only the mask and the drawable show.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(getResources().getColor(android.R.color.black));
        mCircleDrawable = getResources().getDrawable(R.drawable.pic_guide_bar);
        initAnim();
    }

    private void initAnim() {
        mAnimatorSet = new AnimatorSet();

        //poke guide bar
        mMaskAlpha = (int) (0.8f * 255);
        // Runs from 0 to 2 over 2500 ms and repeats once, so this stage takes 5000 ms in all
        // before hideMask.
        ValueAnimator barMoving = ValueAnimator.ofFloat(0, 2f);
        barMoving.setDuration(2500);
        barMoving.setRepeatMode(ValueAnimator.RESTART);
        barMoving.setRepeatCount(1);
        barMoving.setInterpolator(new AccelerateDecelerateInterpolator());
        barMoving.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!mDrawCircle) {
                    mDrawCircle = true;
                }
                float progress = (float) animation.getAnimatedValue();
                // From 0 to 0.5 the drawable fades in at the start position (0.25 gives alpha
                // 127). From 0.5 to 1.5 it moves linearly, with 1.0 being halfway, and keeps the
                // alpha it reached. From 1.5 to 2 it fades out where it stopped.
                if (progress <= 0.5) {
                    mCircleAlpha = (int) (255 * (progress * 2));
                    mCurCircleCenterY = mStartCircleCenterY;
                } else if (progress <= 1.5f) {
                    mCurCircleCenterY = mStartCircleCenterY + (mEndCircleCenterY - mStartCircleCenterY) * (progress - 0.5f);
                } else {
                    mCircleAlpha = (int) (255 * ((2 - progress) * 2));
                }
                postInvalidate();
            }
        });

        //hide mask and circle
        ValueAnimator hideMask = ValueAnimator.ofInt((int) (0.8f * 255), 0);
        hideMask.setDuration(2000);
        hideMask.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDrawCircle) {
                    mDrawCircle = false;
                }
                mMaskAlpha = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        mAnimatorSet.playSequentially(barMoving, hideMask);
    }

    public boolean startGuiding(int left, int top, int right, int bottom) {
        setHoleBoundary(left, top, right, bottom);
        initCircleMovingRange(bottom);
        requestLayout();
        // Resets the mask, since a finished run leaves it at 0.
        mMaskAlpha = (int) (0.8f * 255);
        mAnimatorSet.start();
        return true;
    }

    private void setHoleBoundary(int left, int top, int right, int bottom) {
        RectF holeBoundary = new RectF(left, top, right, bottom);
        int bgRadius = getResources().getDimensionPixelSize(R.dimen.card_bg_radius);
        mHolePath = new Path();
        mHolePath.addRoundRect(holeBoundary, bgRadius, bgRadius, Path.Direction.CW);
    }

    private void initCircleMovingRange(int holeBottom) {
        // The center starts 0.8 drawable heights above the hole bottom and ends 2 heights below
        // it; for example, a height of 100 and a bottom of 500 give 420 to 700.
        mStartCircleCenterY = (float) (holeBottom - mCircleDrawable.getIntrinsicHeight() * 0.8);
        mEndCircleCenterY = holeBottom + mCircleDrawable.getIntrinsicHeight() * 2;
    }

    public void endGuiding() {
        // Within this class, onEnd is sent only from here, not when the animation finishes by
        // itself.
        if (mAnimatorSet == null) return;
        mAnimatorSet.cancel();
        if (mListener != null) {
            mListener.onEnd(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds are captured on the first layout only and kept for later layouts.
        if (mLayerBoundary == null) {
            mLayerBoundary = new RectF();
            mLayerBoundary.left = left;
            mLayerBoundary.top = top;
            mLayerBoundary.right = right;
            mLayerBoundary.bottom = bottom;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped until startGuiding and the first layout have both run.
        if (mHolePath == null || mLayerBoundary == null) {
            PALog.i(TAG, "onDraw return, holePath=" + mHolePath + " layoutBoundary "+ mLayerBoundary);
            return;
        }

        //draw mask
        mMaskPaint.setAlpha(mMaskAlpha);
        int sc = canvas.save();
        // Clipping to the bounds minus the hole path paints the mask everywhere except the rounded
        // hole. Restoring to sc removes the clip before the drawable is drawn.
        canvas.clipRect(mLayerBoundary);
        canvas.clipPath(mHolePath, Region.Op.DIFFERENCE);//clip the area of hole-card
        canvas.drawRect(mLayerBoundary, mMaskPaint);
        canvas.restoreToCount(sc);

        //draw circle
        if (mDrawCircle) {
            int halfCircleDrawableWidth = mCircleDrawable.getIntrinsicWidth() / 2;
            int halfCircleDrawableHeight = mCircleDrawable.getIntrinsicHeight() / 2;
            int centerX = getWidth() / 2; //circle stays horizontally centered
            // Bounds are recomputed each frame from the intrinsic size around the current center.
            mCircleDrawable.setBounds(centerX - halfCircleDrawableWidth,
                    (int) (mCurCircleCenterY - halfCircleDrawableHeight),
                    centerX + halfCircleDrawableWidth,
                    (int) (mCurCircleCenterY + halfCircleDrawableHeight));
            mCircleDrawable.setAlpha(mCircleAlpha);
            mCircleDrawable.draw(canvas);
        }
    }

    public void setGuidingListener(GuidingListener listener) {
        mListener = listener;
    }

    /**
     * Each callback receives the layer it came from.
     */
    public interface GuidingListener {
        void onStart(GuidingLayer guidingLayer);
        void onEnd(GuidingLayer guidingLayer);
        void onGuidingRepeat(GuidingLayer guidingLayer, int count);
    }
}
