/*
 * Stand-in for the MIUI SDK's miui.widget.CircleProgressBar (outside code): the platform's
 * horizontal progress bar that tells a listener of each change; an animated change runs over a
 * value animator and tells the listener at each step. The level drawables and rotation speed are
 * MIUI's art and are not drawn.
 */
package miui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {
    private OnProgressChangedListener mListener;

    public interface OnProgressChangedListener {
        void onProgressChanged();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public void setRotateVelocity(int velocity) {
    }

    public void setDrawablesForLevels(Drawable[] backs, Drawable[] middles, Drawable[] fores) {
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (mListener != null) {
            mListener.onProgressChanged();
        }
    }

    public void setProgressByAnimator(int progress, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(getProgress(), progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
