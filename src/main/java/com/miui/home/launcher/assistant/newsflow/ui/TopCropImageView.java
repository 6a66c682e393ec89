/*
 * Scales the drawable uniformly by the larger of the width and height ratios so it covers the
 * frame. The matrix holds only a scale and no translation, so the image stays pinned to the
 * top-left corner and any overflow falls past the bottom or right edge.
 */
package com.miui.home.launcher.assistant.newsflow.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return super.setFrame(l, t, r, b);
        }

        Matrix matrix = getImageMatrix();
        float scaleFactor;
        int width = r - l;
        int height = b - t;
        int dwidth = drawable.getIntrinsicWidth();
        int dheight = drawable.getIntrinsicHeight();

        float heightScale = height / (dheight * 1.0f);  //图片缩放比例
        float widthScale = width / (dwidth * 1.0f);

        // 取较大的缩放比例铺满视图，从顶部开始显示
        if (dwidth * height > dheight * width) {
            scaleFactor = heightScale;
        } else {
            scaleFactor = widthScale;
        }

        matrix.setScale(scaleFactor, scaleFactor);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
