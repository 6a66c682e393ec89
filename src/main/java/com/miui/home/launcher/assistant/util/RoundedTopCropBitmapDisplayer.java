package com.miui.home.launcher.assistant.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows the top of the bitmap, as high as its width times heightRatio, stretched over the view
 * bounds with rounded corners.
 */
public class RoundedTopCropBitmapDisplayer implements BitmapDisplayer {

    protected final float[] radii;
    protected final float heightRatio;

    public RoundedTopCropBitmapDisplayer(int cornerRadius, float heightRatio) {
        this(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius}, heightRatio);
    }

    /**
     * @param cornerRadii left-top, right-top, right-bottom and left-bottom radius (in pixels)
     */
    protected RoundedTopCropBitmapDisplayer(float[] cornerRadii, float heightRatio) {
        radii = new float[8];
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = cornerRadii[i];
            radii[2 * i + 1] = cornerRadii[i];
        }
        this.heightRatio = heightRatio;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new TopCropDrawable(bitmap, radii, heightRatio));
    }

    public static class TopCropDrawable extends RoundedCenterBitmapDisplayer.RoundedDrawable {
        private final float[] radii;
        private final RectF mCropRect;
        private final Path mPath = new Path();

        public TopCropDrawable(Bitmap bitmap, float[] radii, float heightRatio) {
            super(bitmap, 0, 0);
            this.radii = radii;
            float height = heightRatio > 0 ? Math.min(bitmap.getHeight(), bitmap.getWidth() * heightRatio)
                    : bitmap.getHeight();
            mCropRect = new RectF(0, 0, bitmap.getWidth(), height);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            mRect.set(0, 0, bounds.width(), bounds.height());
            Matrix shaderMatrix = new Matrix();
            shaderMatrix.setRectToRect(mCropRect, mRect, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
            mPath.reset();
            mPath.addRoundRect(mRect, radii, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(mPath, paint);
        }
    }
}
