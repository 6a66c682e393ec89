/*
 * Vertical LinearLayout that holds one child view per adapter position. setAdapter unregisters the
 * observer from the previous adapter, fills children through bindView and then registers a fresh
 * observer. bindView passes existing children to getView for reuse. Every later change
 * notification goes through reBindView, which drops all children and builds them anew with no
 * reuse.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class AgendaBookListView extends LinearLayout {

    private Adapter mAdapter;
    private AdapterDataSetObserver mDataSetObserver;

    public AgendaBookListView(Context context) {
        this(context, null);
    }

    public AgendaBookListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgendaBookListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering stops the old adapter's change notifications from rebuilding this view.
        if(mAdapter != null && mDataSetObserver != null){
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        // The initial fill happens before the observer is registered; a null adapter simply
        // removes every child.
        bindView();
        if(mAdapter != null){
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    public void bindView(){
        if(mAdapter == null){
            removeAllViews();
        } else {
            int count = mAdapter.getCount();
            for(int i = 0; i < count; i ++){
                // An existing child at i is passed to getView as the convertView. Positions
                // without a child get an added view, and a child getView did not reuse is replaced.
                View oldChild = getChildAt(i);
                View child = mAdapter.getView(i, oldChild, this);
                if(oldChild == null){
                    addView(child, child.getLayoutParams());
                } else if(child != oldChild){
                    removeViewAt(i);
                    addView(child, i, child.getLayoutParams());
                }
            }
            // Children past the adapter's count are removed.
            if(getChildCount() > count){
                removeViews(count, getChildCount() - count);
            }
        }
    }

    /**
     * Needs a non-null adapter; it is reached through the observer, which setAdapter creates only
     * for a non-null adapter.
     */
    public void reBindView(){
        removeAllViews();
        int count = mAdapter.getCount();
        for(int i = 0; i < count; i ++){
            View child = mAdapter.getView(i, null, this);
            addView(child, child.getLayoutParams());
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    private class AdapterDataSetObserver extends DataSetObserver{

        @Override
        public void onChanged() {
            // Every change notification triggers a full rebuild.
            reBindView();
        }
    }
}
