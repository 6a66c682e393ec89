package com.miui.home.launcher.assistant.ui.widget.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.internal.R;

/**
 * A row of stars showing a rating: as many stars filled as the rating rounds to, the rest empty.
 * The number of stars and both drawables come from the srb_ attributes.
 */
public class BaseRatingBar extends LinearLayout {
    private int mNumStars = 5;
    private int mEmptyDrawableRes = R.drawable.ic_rating_empty;
    private int mFilledDrawableRes = R.drawable.ic_rating_filled;
    private float mRating;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.v7.recyclerview.R.styleable.BaseRatingBar);
        mNumStars = a.getInt(android.support.v7.recyclerview.R.styleable.BaseRatingBar_srb_numStars, mNumStars);
        mEmptyDrawableRes = a.getResourceId(android.support.v7.recyclerview.R.styleable.BaseRatingBar_srb_drawableEmpty, mEmptyDrawableRes);
        mFilledDrawableRes = a.getResourceId(android.support.v7.recyclerview.R.styleable.BaseRatingBar_srb_drawableFilled, mFilledDrawableRes);
        mRating = a.getFloat(android.support.v7.recyclerview.R.styleable.BaseRatingBar_srb_rating, 0f);
        a.recycle();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mNumStars; i++) {
            addView(new ImageView(context), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateStars();
    }

    public void setEmptyDrawableRes(int res) {
        mEmptyDrawableRes = res;
        updateStars();
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(rating, mNumStars));
        updateStars();
    }

    private void updateStars() {
        int filled = Math.round(mRating);
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < filled ? mFilledDrawableRes : mEmptyDrawableRes);
        }
    }
}
