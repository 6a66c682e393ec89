package com.miui.home.launcher.assistant.ui.widget.ratingbar;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One star of a rating bar: the empty drawable under the filled one, the filled one clipped to
 * the part of the star the rating covers.
 */
public class PartialView extends FrameLayout {
    private final ImageView mEmptyView;
    private final ImageView mFilledView;

    public PartialView(Context context, int emptyRes, int filledRes) {
        super(context);
        mEmptyView = new ImageView(context);
        mFilledView = new ImageView(context);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFilledView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView.setImageResource(emptyRes);
        mFilledView.setImageDrawable(new ClipDrawable(context.getDrawable(filledRes), Gravity.START, ClipDrawable.HORIZONTAL));
        setEmpty();
    }

    public void setEmptyDrawableRes(int res) {
        mEmptyView.setImageResource(res);
    }

    public void setFilled() {
        mFilledView.setImageLevel(10000);
    }

    /** Fills the fraction of the star past the rating's whole part; 2.5 fills half a star. */
    public void setPartialFilled(float rating) {
        float part = rating % 1;
        mFilledView.setImageLevel(part == 0 ? 10000 : (int) (part * 10000));
    }

    public void setEmpty() {
        mFilledView.setImageLevel(0);
    }
}
