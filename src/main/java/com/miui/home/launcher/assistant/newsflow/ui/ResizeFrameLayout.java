/*
 * A FrameLayout whose height is set from its width times ratioXY by ResizableViewHelper; a ratio
 * of zero or less leaves the parent's height spec untouched.
 */
package com.miui.home.launcher.assistant.newsflow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ResizeFrameLayout extends FrameLayout {

    private ResizableViewHelper mResizableViewHelper;
    public ResizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);

        mResizableViewHelper = new ResizableViewHelper(context, attrs, defStyleAttr);
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ResizeFrameLayout(Context context){
        this(context, null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST and the suggested minimum
        // width only for UNSPECIFIED.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        heightMeasureSpec = mResizableViewHelper.calculateHeight(width, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatioXY(float ratioXY){
        mResizableViewHelper.setRatioXY(ratioXY);
        // The new ratio only applies at the next measure, so a layout pass is requested.
        requestLayout();
    }
}
