/*
 * Draws a loading spinner: a grey disc with four white outlined rounded squares set around its
 * centre, where one square at a time turns in place and the turn passes clockwise round the four.
 * onDraw works out the layout from the view height on every frame. While start() has set the
 * running flag, each onDraw advances a 48-step frame counter and calls invalidate() to request the
 * next frame. stop() clears the flag and posts one more redraw, which resets the counter.
 */
package com.miui.home.launcher.assistant.apprecommend.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.config.PALog;

public class RectLoadingView extends View {
    private static final String TAG = "RectLoadingView";
    private Paint mPaint;
    private float radius;
    private float rectLength;
    private float centerDiff;
    private float lineWidth;
    private float length;
    private float c_X;
    private float c_Y;
    /**
     * Frame counter from 0 to 47; each step adds 15 degrees of rotation, so one full cycle is 48 *
     * 15 = 720 degrees shared across the four squares.
     */
    private int num = 0;
    /**
     * Read by onDraw to decide whether to schedule the next frame.
     */
    private boolean isRunning = false;

    public RectLoadingView(Context context) {
        super(context);
        init();
    }
    public RectLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        PALog.d(TAG, "onMeasure: ");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        PALog.d(TAG, "onLayout: ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height sets both coordinates of the centre, so the pattern fills a height-sized square
        // at the view's left edge whatever the width.
        length = getHeight();
        if (length <= 0) {
            return;
        }
        c_X = length / 2;
        c_Y = c_X;
        lineWidth = 4;
        // Example for a height of 120: corner radius 1, square side 20 and gap 5. Each square's
        // centre then sits 15 px from the disc centre on both axes.
        radius = 1 * length / 120;
        rectLength = length / 6;
        centerDiff = length * 5 / 120;
        // Example: num 13 gives 195 degrees, which falls in the 180 to 360 band, so only the
        // bottom-right square turns, by 195 - 180 = 15 degrees.
        int degreesV = num * 15;

        mPaint.setColor(Color.parseColor("#cccccc"));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(c_X,c_Y,length/2,mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setAntiAlias(true);

        canvas.save();
        // Moves this square up and right. The rotation pivot (c_X, c_Y) is in the moved
        // coordinates, so the square turns about its own centre.
        canvas.translate(rectLength / 2 + centerDiff, -(rectLength / 2 + centerDiff));
        // Top-right square turns during steps 1 to 11 (15 to 165 degrees). At step 0 it stays at
        // rest.
        if (degreesV > 0 && degreesV < 180) {
            canvas.rotate(degreesV, (float) c_X, (float) c_Y);
        }
        canvas.drawRoundRect(c_X - rectLength / 2, c_Y - rectLength / 2, c_X + rectLength / 2, c_Y + rectLength / 2, radius, radius, mPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(-(rectLength / 2 + centerDiff), -(rectLength / 2 + centerDiff));
        // Top-left square turns last, during 540 to 705 degrees, and the angle is shifted back to
        // start at 0.
        if (degreesV >= 540 && degreesV < 720) {
            canvas.rotate(degreesV - 540, (float) c_X, (float) c_Y);
        }
        canvas.drawRoundRect(c_X - rectLength / 2, c_Y - rectLength / 2, c_X + rectLength / 2, c_Y + rectLength / 2, radius, radius, mPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(-(rectLength / 2 + centerDiff), (rectLength / 2 + centerDiff));
        // Bottom-left square turns third, during 360 to 525 degrees.
        if (degreesV >= 360 && degreesV < 540) {
            canvas.rotate(degreesV - 360, (float) c_X, (float) c_Y);
        }
        canvas.drawRoundRect(c_X - rectLength / 2, c_Y - rectLength / 2, c_X + rectLength / 2, c_Y + rectLength / 2, radius, radius, mPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(rectLength / 2 + centerDiff, rectLength / 2 + centerDiff);
        // Bottom-right square turns second, during 180 to 345 degrees. Because of this order the
        // motion travels clockwise.
        if (degreesV >= 180 && degreesV < 360) {
            canvas.rotate(degreesV - 180, (float) c_X, (float) c_Y);
        }
        canvas.drawRoundRect(c_X - rectLength / 2, c_Y - rectLength / 2, c_X + rectLength / 2, c_Y + rectLength / 2, radius, radius, mPaint);
        canvas.restore();

        // Once stopped, this frame is drawn at the current step, then the counter is reset so the
        // next start() begins from step 0. No further frame is requested.
        if (!isRunning) {
            num = 0;
            return;
        }
        // Wraps after step 47 so degreesV never reaches 720.
        num++;
        if (num == 48) {
            num = 0;
        }
        // Requesting a redraw from inside onDraw keeps the animation going, one step per frame,
        // until the flag is cleared.
        invalidate();
    }

    public void stop() {
        if (isRunning) {
            isRunning = false;
            // The posted redraw lets onDraw run once more with the flag off, which resets num.
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }
    public void start() {
        // A second call while running is ignored, so it cannot trigger an extra invalidate.
        if (isRunning) {
            return;
        }
        isRunning = true;
        invalidate();
    }
    public boolean isRunning() {
        return isRunning;
    }

}
