/*
 * Turns a measured width into an exact height spec using the ratioXY attribute, leaving the spec
 * unchanged when the ratio is missing (read as -1) or not positive.
 */
package com.miui.home.launcher.assistant.newsflow.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.miui.internal.R;

/**
 * 自适用宽高，子View宽度match_parent，基于此，确定其高度
 */
public class ResizableViewHelper {

    private static final int INDEX_RATIO_X = 0;
    /**
     * A one-entry attribute array, so ratioXY is at index 0 in the TypedArray.
     */
    private int[] attrs = new int[]{R.attr.ratioXY};

    private float mRatioXY;

    public ResizableViewHelper(Context context, AttributeSet attrs
            , int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, this.attrs, defStyleAttr, 0);

        mRatioXY = a.getFloat(INDEX_RATIO_X, -1.0f);
        a.recycle();
    }

    public int calculateHeight(int width, int heightMeasureSpec) {

//      比例没有确定，保持原高度
        if (mRatioXY <= 0) {
            return heightMeasureSpec;
        }
        // Example: width 1080 and ratio 0.5625 give 607.5, truncated to 607 and returned as an
        // EXACTLY spec.
        int height = (int) (width * mRatioXY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        return heightMeasureSpec;
    }

    public void setRatioXY(float ratioXY){
        mRatioXY = ratioXY;
    }

}
