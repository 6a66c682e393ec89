package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T whose rows keep a holder of type VH: a subclass creates the
 * row and its holder for a view type and binds an item into them; a row handed back for reuse
 * keeps its holder.
 */
public abstract class BaseListAdapter<T, VH> extends BaseAdapter {
    protected final Context mContext;
    private final List<T> mData = new ArrayList<>();

    public BaseListAdapter(Context context, List<T> data) {
        mContext = context;
        setData(data);
    }

    /** Copies the items; null empties the list. Callers notify the change. */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = convertView;
        VH holder;
        if (view == null) {
            view = createView(viewType, parent);
            holder = createViewHolder(view, viewType);
            view.setTag(holder);
        } else {
            holder = (VH) view.getTag();
        }
        bindView(view, holder, position, viewType);
        return view;
    }

    protected abstract View createView(int viewType, ViewGroup parent);

    protected abstract VH createViewHolder(View view, int viewType);

    protected abstract void bindView(View view, VH holder, int position, int viewType);
}
