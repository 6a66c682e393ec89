/*
 * Builds the children of a vertical LinearLayout from an Adapter, much like a ListView without
 * scrolling. It also keeps a list of each child's adapter view type, so a child is handed back to
 * getView only when its type matches the item now at that position. setAdapter drops the old
 * observer and any children, binds, then registers an observer whose onChanged binds again.
 * bindView adds and removes children only through the type-aware helpers, which keeps
 * mChildViewTypes in step with child indices. Child clicks come into onClick, which finds the
 * child's index and passes it to the OnItemClickListener.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.miui.home.launcher.assistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

/**
 * Linearlayout whose children is set by like listView
 *
 */
public class ListLayout extends LinearLayout implements View.OnClickListener{
    private static final String TAG = "ListLayout";
    private Adapter mAdapter;
    private AdapterDataSetObserver mDataSetObserver;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Entry i holds the view type of child i. A missing entry reads as -1, which never matches a
     * real type, so a fresh view is requested.
     */
    private final List<Integer> mChildViewTypes = new ArrayList<Integer>();

    public ListLayout(Context context) {
        this(context, null);
    }

    public ListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            removeAllViewsAndTypes();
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
            removeAllViewsAndTypes();
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View oldView = getChildAt(i);
            int viewType = mAdapter.getItemViewType(i);
            // Only a child of the same type is offered as convertView, so the adapter is never
            // asked to reuse a view built for another type.
            if (getChildViewType(i) == viewType) {
                View view = mAdapter.getView(i, oldView, this);
                if (view != oldView) {
                    // The adapter returned a different view, so it takes the old child's place.
                    removeViewsAndTypes(i, 1);
                    addViewWithType(view, i, viewType);
                    if (mOnItemClickListener != null) {
                        view.setOnClickListener(this);
                    }
                }
            } else {
                // Types differ or no child exists here, so the adapter builds a view from scratch.
                // An existing child is not removed but pushed to i + 1. Example: children [A of
                // type 0] and one item of type 1 gives [new, A], and the trim below removes A.
                View newView = mAdapter.getView(i, null, this);
                if (oldView == null) {
                    addViewWithType(newView, viewType);
                } else {
                    addViewWithType(newView, i, viewType);
                }
                if (mOnItemClickListener != null) {
                    newView.setOnClickListener(this);
                }
            }
        }

        // Children beyond the item count (from shrinking data or pushed-down children) are removed
        // together with their type entries.
        if (getChildCount() > mAdapter.getCount()) {
            removeViewsAndTypes(mAdapter.getCount(), getChildCount() - mAdapter.getCount());
        }

        PALog.i(TAG, "bindView: item count " + mAdapter.getCount() + ", view count " + getChildCount());
    }

    public void addViewWithType(View view, int viewType) {
        super.addView(view);
        mChildViewTypes.add(viewType);
    }

    public void addViewWithType(View view, int index, int viewType) {
        super.addView(view, index);
        addChildViewType(index, viewType);
    }

    public void removeViewAndType(View view) {
        // The index is read before removal, because afterwards the view is no longer a child. An
        // unknown view yields -1, which removeChildViewType ignores.
        int index = indexOfChild(view);
        super.removeView(view);
        removeChildViewType(index);
    }

    public void removeViewsAndTypes(int start, int count) {
        super.removeViews(start, count);
        // Type entries are removed from the last index down so earlier indices don't shift. For
        // example, start 2 and count 3 removes entries 4, 3, then 2.
        int index = start + count - 1;
        for (; index >= start; index--) {
            removeChildViewType(index);
        }
    }

    public void removeAllViewsAndTypes() {
        super.removeAllViews();
        mChildViewTypes.clear();
    }

    private void addChildViewType(int index, int viewType) {
        // An index equal to the size is allowed, so it appends; anything outside 0..size is
        // ignored silently.
        if (index < 0 || index > mChildViewTypes.size()) {
            return;
        }
        mChildViewTypes.add(index, viewType);
    }

    private void removeChildViewType(int index) {
        if (index < 0 || index >= mChildViewTypes.size()) {
            return;
        }
        mChildViewTypes.remove(index);
    }

    private int getChildViewType(int index) {
        if (index < 0 || index >= mChildViewTypes.size()) {
            return -1;
        }

        return mChildViewTypes.get(index);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Existing children are rewired at once, since bindView only attaches this listener to
        // views it adds. A null listener clears their click handlers.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setOnClickListener(listener == null ? null : this);
        }
    }

    @Override
    public void onClick(View view) {
        // The position is found by scanning the children at click time, so it stays correct after
        // inserts and removals.
        int index = getChildIndex(view);
        if (index != -1 && mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, view, index);
        }
    }

    private int getChildIndex(View view) {
        for (int index = 0; index < getChildCount(); index ++) {
            if (getChildAt(index).equals(view)) {
                return index;
            }
        }
        return -1;
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            bindView();
        }
    }
}
