/*
 * Abstract base that pairs an item layout id with a data list for PaListView. The position-only
 * onBind looks up the item and hands it to the typed onBind that subclasses implement, while
 * getItem and getCount tolerate a null list and out-of-range positions.
 */
package com.mi.android.globalpersonalassistant.ui.adapter;

import com.mi.android.globalpersonalassistant.ui.widget.PaListView;

import java.util.List;

public abstract class PaListViewAdapter<T>{

    private List<T> mDatas;
    private int mItemLayoutId;

    public PaListViewAdapter(int itemLayoutId, List<T> datas) {
        mItemLayoutId = itemLayoutId;
        mDatas = datas;
    }

    public void onBind(int position, PaListView.PAViewHolder holder) {
        // Requires a non-null list and an in-range position, as it indexes directly, unlike
        // getItem.
        onBind(position, mDatas.get(position), holder);
    }

    public abstract void onBind(int position, T t, PaListView.PAViewHolder holder);


    public int getItemLayoutId() {
        return mItemLayoutId;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * 获取指定位置的项目，越界时返回 null
     *
     * @param position
     * @return
     */
    public T getItem(int position) {
        // Negative and past-the-end positions both return null, e.g. position 3 with 3 items.
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
    }
}
