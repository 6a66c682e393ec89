/*
 * Expands or collapses a view by animating its height, with a duration proportional to its height
 * in dp. Expanding measures the view without limits, starts it at 1 px and grows it to that
 * measured height. Collapsing shrinks it from its last measured height and hides it on the final
 * frame. After a collapse, the header background and the base view's header description are reset;
 * in both directions the view is re-enabled at the end.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.miui.internal.R;

public class EmptyViewAnimation {

    public static void showAnimation(final BaseView baseView, final View emptyView,
                                     final View headerView, final boolean isExpand) {
        if (isExpand) {
            // UNSPECIFIED specs let the view report its full natural height, which becomes the
            // expansion target.
            emptyView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED));
            // Set to 1 px before becoming visible, so the first frame shows it almost collapsed.
            emptyView.getLayoutParams().height = 1;
            emptyView.setVisibility(View.VISIBLE);
        }
        final int targetHeight = emptyView.getMeasuredHeight();
        // For collapsing, the view is not remeasured, so its last measured height is the starting
        // value.
        final int initialHeight = emptyView.getMeasuredHeight();


        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (isExpand) {
                    // Snaps to the exact target on the last frame, since the truncated float
                    // product can land a pixel short.
                    emptyView.getLayoutParams().height = interpolatedTime == 1
                            ? targetHeight
                            : (int) (targetHeight * interpolatedTime);
                    emptyView.requestLayout();
                } else {
                    // On the last frame the view is hidden rather than set to height 0, so its
                    // height param keeps the previous step's value.
                    if (interpolatedTime == 1) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                        layoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                        emptyView.requestLayout();
                    }
                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (isExpand) {
            // Two ms per dp: a 300 px view at density 2 is 150 dp and animates for 300 ms.
            a.setDuration((int) (targetHeight * 2 / emptyView.getContext().getResources()
                    .getDisplayMetrics().density));
        } else {
            a.setDuration((int) (initialHeight * 2 / emptyView.getContext().getResources()
                    .getDisplayMetrics().density));
        }
        emptyView.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (!isExpand) {
                    if (headerView != null) {
                        headerView.setBackgroundResource(R.drawable.corner_radius);
                    }
                    if (baseView != null) {
                        baseView.setHeaderDesc(2);
                    }
                }
                // Re-enabled after both expanding and collapsing.
                emptyView.setEnabled(true);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
