/*
 * Presents one list made of header views, then data items, then footer views, to an AdapterView.
 * Each position is classified by the header count and the data size: positions below the header
 * count are headers, positions at or past header count plus data size are footers, and the rest
 * map to data index position minus header count. Data rows are created and filled through a
 * ListItemCreator callback, while header and footer views are handed back exactly as stored.
 */
package com.mi.android.globalpersonalassistant.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with header and footer views around the data items
 */

public class BaseListAdapter extends BaseAdapter {

    /**
     * Matches the value AdapterView uses for header and footer types; ListView does not recycle
     * views of a negative type, so stored headers and footers are never passed back as
     * convertView.
     */
    public static final int ITEM_VIEW_TYPE_HEADER_OR_FOOTER = -2;
    public static final int ITEM_VIEW_TYPE_NORMAL = 0;
    protected List mData;
    protected Context mContext;
    protected ListItemCreator mListItemCreator;
    protected ArrayList<View> mHeaderViews = new ArrayList<View>();
    protected ArrayList<View> mFooterViews = new ArrayList<View>();
    private LayoutInflater mInflater;

    public BaseListAdapter(Context context, List data, ListItemCreator listItemCreator) {
        mContext = context;
        mData = data;
        mListItemCreator = listItemCreator;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List getData() {
        return mData;
    }

    public void setData(List data) {
        mData = data;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored here, because the base DataSetObservable throws
        // IllegalArgumentException on null.
        if (observer == null) {
            return;
        }
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        // Example: 1 header, 3 data items and 2 footers give 6, with position 0 the header, 1 to 3
        // data and 4 to 5 footers.
        return mData.size() + mHeaderViews.size() + mFooterViews.size();
    }

    @Override
    public Object getItem(int position) {
        // Same boundary test as isHeaderOrFooter; with 1 header, position 2 returns mData.get(1).
        if (position < mHeaderViews.size() || position >= mHeaderViews.size() + mData.size()) {
            return null;
        }
        return mData.get(position - mHeaderViews.size());
    }

    @Override
    public long getItemId(int position) {
        if (position < mHeaderViews.size() || position >= mHeaderViews.size() + mData.size()) {
            return -1;
        }
        // The id is the adapter position, not the data index, so ids shift when headers are added.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size() || position >= mHeaderViews.size() + mData.size()) {
            return ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }
        return ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null creator is only allowed if a subclass replaces getView entirely.
        if (mListItemCreator == null) {
            throw new RuntimeException(
                    "mListItemCreater can not be null! " +
                            "you should completely override getView() method " +
                            "if you don't want to use ListItemCreator to create and bind view");
        }
        // Headers and footers ignore convertView and are returned as the stored instances.
        if (isHeaderOrFooter(position)) {
            return getHeaderOrFooter(position);
        }
        // A recycled view is reused as is and rebound every time, so onBindItemView must reset all
        // view state it changes.
        View itemView = convertView;
        if (itemView == null) {
            itemView = newView(position, itemView, parent);
        }
        bindView(position, itemView, parent);
        return itemView;
    }

    /**
     * return convertView after create it if
     * {@link BaseListAdapter#getView(int, View, ViewGroup)} 's convertView is null
     */
    protected View newView(int position, View convertView, ViewGroup parent) {
        return mListItemCreator.onCreateItemView(position, parent, mInflater);
    }

    protected void bindView(int position, View itemView, ViewGroup parent) {
        // Passes the adapter position, which includes headers, together with the item already
        // resolved through getItem.
        mListItemCreator.onBindItemView(position, getItem(position), itemView);
    }

    public boolean isHeaderOrFooter(int position) {
        if (position < mHeaderViews.size() || position >= mHeaderViews.size() + mData.size()) {
            return true;
        }
        return false;
    }

    /**
     * Footer index example: with 1 header and 3 items, position 5 returns mFooterViews.get(1);
     * data positions give null.
     */
    public View getHeaderOrFooter(int position) {
        if (position < mHeaderViews.size()) {
            return mHeaderViews.get(position);
        } else if (position >= mHeaderViews.size() + mData.size()) {
            return mFooterViews.get(position - mHeaderViews.size() - mData.size());
        } else {
            return null;
        }
    }

    /**
     * try to create view or view components by {@link LayoutInflater}
     */
    public interface ListItemCreator {

        /**
         * Called only when getView has no convertView to reuse.
         */
        View onCreateItemView(int position, ViewGroup parent, LayoutInflater inflater);

        /**
         * Receives the header-offset position and the matching data item.
         */
        void onBindItemView(int position, Object item, View view);

    }

}
