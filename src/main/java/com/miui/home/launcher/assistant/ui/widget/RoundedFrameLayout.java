/*
 * Clips everything the children draw to a rounded rectangle the size of this view. onLayout
 * records the current bounds after each layout pass, and setRadius stores the corner radius.
 * dispatchDraw rebuilds the rounded path from those two values and clips the canvas before the
 * children draw, so a radius change shows up only on the next draw.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miui.home.launcher.assistant.config.PALog;

public class RoundedFrameLayout extends FrameLayout {

    private static final String TAG = "RoundedFrameLayout";

    /**
     * Corner radius in pixels, used for both the x and y radius of every corner; it starts at 0,
     * which gives a plain rectangular clip.
     */
    private float mRadius;

    /**
     * Shared path that is reset before each rebuild, so shapes from earlier draws never pile up in
     * it.
     */
    private Path mRoundPath = new Path();
    private Paint mRoundPaint;
    private RectF mRoundRect;

    public RoundedFrameLayout(Context context , AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilt after every layout so the clip follows the measured size; it starts at 0,0
        // because children draw in this view's own coordinates.
        mRoundRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

        mRoundPaint = new Paint();
        mRoundPaint.setColor(Color.WHITE);
        mRoundPaint.setAntiAlias(true);
        mRoundPaint.setStyle(Paint.Style.FILL);
        mRoundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setRadius(float radius) {
        setRadius(radius, true);
    }

    /**
     * With animated false only the value is stored, and the new corners appear at whatever redraw
     * happens next.
     */
    public void setRadius(float radius, boolean animated) {
        mRadius = radius;
        if (animated) {
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        PALog.d(TAG, "dispatchDraw radisu = " + mRadius + " width = " + getMeasuredWidth() + " height = "
                + getMeasuredHeight());
        // The clip has to be applied before super.dispatchDraw, otherwise the children would
        // already be drawn with square corners.
        clipRoundRect(canvas);
        super.dispatchDraw(canvas);
    }

    private void clipRoundRect(Canvas canvas) {
        mRoundPath.reset();
        // For example, on a 200x100 view with radius 16, each corner becomes a quarter circle of
        // radius 16 and the straight edges between them are 168 and 68 long.
        mRoundPath.addRoundRect(mRoundRect, mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mRoundPath);
    }

    private void maskRoundRect(Canvas canvas) {
        maskTopLeft(canvas);
        maskTopRight(canvas);
        maskBottomLeft(canvas);
        maskBottomRight(canvas);
    }

    private void maskTopLeft(Canvas canvas) {
        mRoundPath.reset();
        mRoundPath.moveTo(0, mRadius);
        mRoundPath.lineTo(0, 0);
        mRoundPath.lineTo(mRadius, 0);
        mRoundPath.arcTo(new RectF(0, 0, mRadius * 2, mRadius * 2), -90, -90);
        mRoundPath.close();

        canvas.drawPath(mRoundPath, mRoundPaint);
    }

    private void maskTopRight(Canvas canvas) {
        int width = getMeasuredWidth();

        mRoundPath.reset();
        mRoundPath.moveTo(width - mRadius, 0);
        mRoundPath.lineTo(width, 0);
        mRoundPath.lineTo(width, mRadius);
        mRoundPath.arcTo(new RectF(width - mRadius * 2, 0, width, mRadius * 2), 0, -90);
        mRoundPath.close();

        canvas.drawPath(mRoundPath, mRoundPaint);
    }

    private void maskBottomLeft(Canvas canvas) {
        int height = getMeasuredHeight();

        mRoundPath.reset();
        mRoundPath.moveTo(0, height - mRadius);
        mRoundPath.lineTo(0, height);
        mRoundPath.lineTo(mRadius, height);
        mRoundPath.arcTo(new RectF(0, height - mRadius * 2, mRadius * 2, height), 90, 90);
        mRoundPath.close();

        canvas.drawPath(mRoundPath, mRoundPaint);
    }

    private void maskBottomRight(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        mRoundPath.reset();
        mRoundPath.moveTo(width - mRadius, height);
        mRoundPath.lineTo(width, height);
        mRoundPath.lineTo(width, height - mRadius);
        mRoundPath.arcTo(new RectF(width - mRadius * 2, height - mRadius * 2, width, height), 0, 90);
        mRoundPath.close();

        canvas.drawPath(mRoundPath, mRoundPaint);
    }
}
