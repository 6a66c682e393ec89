package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * Shows an adapter's rows one at a time, each sliding up after the last while flipping (one row
 * does not flip). refresh binds the rows again from the adapter; resetToDefault goes back to the
 * first row without flipping.
 */
public class CustomVerticalSwitcher extends ViewFlipper {
    private static final int FLIP_INTERVAL_MS = 3000;
    private SwitcherAdapter<?> mAdapter;

    public interface SwitcherAdapter<T> {
        int getCount();

        T getItem(int position);

        View onCreateView();

        void onBindView(View bindView, int position);
    }

    public CustomVerticalSwitcher(Context context) {
        this(context, null);
    }

    public CustomVerticalSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL_MS);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    public void setAdapter(SwitcherAdapter<?> adapter) {
        mAdapter = adapter;
        refresh();
    }

    /** Binds the adapter's rows again and flips when there is more than one. */
    public void refresh() {
        stopFlipping();
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View row = mAdapter.onCreateView();
            mAdapter.onBindView(row, i);
            addView(row);
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    /** The first row, still. */
    public void resetToDefault() {
        refresh();
        stopFlipping();
        if (getChildCount() > 0) {
            setDisplayedChild(0);
        }
    }
}
