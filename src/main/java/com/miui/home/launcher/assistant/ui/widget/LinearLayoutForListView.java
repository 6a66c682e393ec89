package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Linearlayout whose children is set by like listView
 * 
 */
public class LinearLayoutForListView extends LinearLayout {

    /**
     * Child views are built by the adapter, like a ListView, but all items are laid out at once
     * with no scrolling or recycling.
     */
    private Adapter mAdapter;
    private AdapterDataSetObserver mDataSetObserver;

    public LinearLayoutForListView(Context context) {
        this(context, null);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        // Detach from the previous adapter first so its later changes no longer rebind this
        // layout.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        bindView();
        if (mAdapter != null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    private void bindView() {
        if (mAdapter == null) {
            removeAllViews();
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View oldView = getChildAt(i);
            // A child already at index i is handed to getView for reuse; a new view is appended
            // when no child exists at i yet, and takes the old child's place when getView made one.
            View newView = mAdapter.getView(i, oldView, this);
            if (oldView == null) {
                addView(newView, newView.getLayoutParams());
            } else if (newView != oldView) {
                removeViewAt(i);
                addView(newView, i, newView.getLayoutParams());
            }
        }
        // Remove surplus children from the end so indices stay valid
        for (int i = getChildCount() - 1; i >= mAdapter.getCount(); i--) {
            removeView(getChildAt(i));
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Any data change rebinds every item.
            bindView();
        }
    }
}
