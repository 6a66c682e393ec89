/*
 * Updates the inherited partial views, mostly through delayed runnables. Both methods first cancel
 * work pending under the shared runnable token. Filling then empties views above the rounded-up
 * rating at once and passes fill runnables to postRunnable for the rest. Emptying posts one
 * runnable per view, five milliseconds apart.
 */
package com.miui.home.launcher.assistant.ui.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.internal.R;

public class ScaleRatingBar extends AnimationRatingBar {

    private static final long ANIMATION_DELAY = 15;

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRatingBar(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void emptyRatingBar() {
        if (mRunnable != null) {
            mHandler.removeCallbacksAndMessages(mRunnableToken);
        }
        // Incremented before use, so views empty after 5, 10, 15 ms and so on in list order.
        long startDelay = 0l;
        for (final PartialView partialView : mPartialViews) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    partialView.setEmpty();

                }
            }, startDelay += 5l);
        }
    }

    @Override
    protected void fillRatingBar(final float rating) {
        if (mRunnable != null) {
            mHandler.removeCallbacksAndMessages(mRunnableToken);
        }

        for (final PartialView partialView : mPartialViews) {
            // The tag must hold an Integer, or the cast throws.
            final int ratingViewId = (int) partialView.getTag();

            // A rating of 2.5 gives 3: views tagged 1 and 2 fill, view 3 gets the partial fill,
            // and views above 3 empty at once.
            double maxIntOfRating = Math.ceil(rating);

            if (ratingViewId > maxIntOfRating) {
                partialView.setEmpty();
            } else {
                // Only the last runnable stays in mRunnable, and the non-null check on it decides
                // whether pending work is cancelled on the next call.
                mRunnable = getAnimationRunnable(rating, partialView, ratingViewId, maxIntOfRating);

                postRunnable(mRunnable, ANIMATION_DELAY);
            }
        }
    }

    @NonNull
    private Runnable getAnimationRunnable(final float rating, final PartialView partialView,
                                          final int ratingViewId, final double maxIntOfRating) {
        return new Runnable() {
            @Override
            public void run() {
                if (ratingViewId == maxIntOfRating) {
                    partialView.setPartialFilled(rating);
                } else {
                    partialView.setFilled();
                }

                // Holds only for a whole rating, such as 3.0 on the view tagged 3, so a rating of
                // 2.5 plays no animation.
                if (ratingViewId == rating) {
                    Animation scaleUp = AnimationUtils.loadAnimation(getContext(),
                            R.anim.scale_up);
                    Animation scaleDown = AnimationUtils.loadAnimation(getContext(),
                            R.anim.scale_down);
                    partialView.startAnimation(scaleUp);
                    partialView.startAnimation(scaleDown);
                }
            }
        };
    }
}
