package com.miui.home.launcher.assistant.ui.widget.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.miui.internal.R;

/**
 * A row of stars showing a rating: the stars the rating covers filled, a part star in part.
 * The number of stars and both drawables come from the srb_ attributes.
 */
public class BaseRatingBar extends LinearLayout {
    private int mNumStars = 5;
    private int mEmptyDrawableRes = R.drawable.ic_rating_empty;
    private int mFilledDrawableRes = R.drawable.ic_rating_filled;
    private float mRating;
    protected final java.util.List<PartialView> mPartialViews = new java.util.ArrayList<>();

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
            PartialView star = new PartialView(context, mEmptyDrawableRes, mFilledDrawableRes);
            star.setTag(i + 1);
            mPartialViews.add(star);
            addView(star, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Subclasses are not built yet: the stars are set here without their steps.
        fill(mRating);
    }

    public void setEmptyDrawableRes(int res) {
        mEmptyDrawableRes = res;
        for (PartialView star : mPartialViews) {
            star.setEmptyDrawableRes(res);
        }
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(rating, mNumStars));
        if (mRating == 0) {
            emptyRatingBar();
        } else {
            fillRatingBar(mRating);
        }
    }

    protected void emptyRatingBar() {
        fillRatingBar(0);
    }

    /** Stars up to the rating's whole part fill, the next one in part, the rest empty. */
    protected void fillRatingBar(float rating) {
        fill(rating);
    }

    private void fill(float rating) {
        for (PartialView star : mPartialViews) {
            int position = (int) star.getTag();
            if (position <= rating) {
                star.setFilled();
            } else if (position == Math.ceil(rating)) {
                star.setPartialFilled(rating);
            } else {
                star.setEmpty();
            }
        }
    }
}
