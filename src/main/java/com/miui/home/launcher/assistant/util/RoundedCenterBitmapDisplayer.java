/*
 * Shows a loaded bitmap in an ImageView as a drawable with rounded corners. RoundedDrawable paints
 * the bitmap through a shader. Each bounds change rebuilds the shader matrix that fits the bitmap,
 * minus its margin, into the drawable's area, and draw then fills a rounded rectangle with it.
 */
package com.miui.home.launcher.assistant.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedCenterBitmapDisplayer implements BitmapDisplayer {

    protected final int margin;
    protected final int cornerRadius;

    public RoundedCenterBitmapDisplayer(int cornerRadius) {
        this(cornerRadius, 0);
    }

    /**
     * Creates bitmap to draw rounded corners
     *
     * @param cornerRadius Rounded corner radius (in pixels)
     * @param margin       White margin size which will be left for ImageView (in pixels)
     */
    public RoundedCenterBitmapDisplayer(int cornerRadius, int margin) {
        this.cornerRadius = cornerRadius;
        this.margin = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware is accepted; any other ImageAware throws IllegalArgumentException.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));
    }

    public static class RoundedDrawable extends Drawable {
        protected final float cornerRadius;
        protected final int margin;
        protected final BitmapShader bitmapShader;

        protected final Paint paint;
        protected final RectF mRect = new RectF();
        protected final RectF mBitmapRect;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            this.cornerRadius = cornerRadius;
            this.margin = margin;

            // CLAMP repeats the edge pixels, so any part of the rounded rectangle not covered by
            // the scaled bitmap shows stretched edge colours rather than transparency.
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // The margin is also cut from every side of the source: margin 10 on a 100x100 bitmap
            // uses 10 to 90 on each axis.
            mBitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Coordinates start at 0 rather than at bounds.left and bounds.top. Until the first
            // bounds change mRect is empty and draw paints nothing.
            mRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

            Matrix shaderMatrix = new Matrix();
            // CENTER keeps the aspect ratio and centres the image: a 200x100 bitmap in 100x100
            // bounds with margin 0 scales to 100x50, placed at y 25 to 75.
            shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.CENTER);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the rounded rectangle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
