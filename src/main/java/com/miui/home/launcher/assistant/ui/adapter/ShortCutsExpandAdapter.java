/*
 * Flattens grouped quick-start shortcuts into one list for an AdapterView: each group becomes an
 * optional title header row followed by rows of up to COLUMN shortcuts. setData builds the
 * GroupStructure list. Every position lookup (count, view type, group index, row index within a
 * group) walks that list cumulatively, so they all share one numbering. getView inflates or
 * recycles a header or row view, and bindView fills it, giving each row a nested ShortCutsAdapter
 * inside a horizontal ListLayout. Row binding and shortcut clicks post analytics events to a
 * background thread.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.model.QuickStartFunctionGroup;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.ui.widget.ListLayout;
import com.miui.home.launcher.assistant.util.ResourceCacheHelper;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class ShortCutsExpandAdapter extends BaseAdapter {
    private static final String TAG = "ShortCutsExpandAdapter";
    private Context mContext;

    /**
     * One entry per non-null input group, in input order; rebuilt by setData and read by every
     * position lookup.
     */
    private List<GroupStructure> mStructures = new ArrayList<>();

    /**
     * View types returned by getItemViewType; getViewTypeCount returns 2 to match them, so
     * recycled views come back with a holder of the right kind.
     */
    public static final int TYPE_HEADER = 0, TYPE_CHILD = 1;

    /**
     * Shortcuts per row; averageGroup cuts each group's set into rows of this width.
     */
    public static final int COLUMN = 4;

    public ShortCutsExpandAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list returns before clearing, so the previous groups stay; a null group is skipped.
     * Nothing here calls notifyDataSetChanged.
     */
    public void setData(List<QuickStartFunctionGroup> data) {
        if(data == null) {
            return;
        }
        mStructures.clear();
        for (QuickStartFunctionGroup groupItem : data) {
            if(groupItem == null) {
                continue;
            }
            GroupStructure structure = new GroupStructure();
            structure.setTitle(groupItem.getTitle());
            // averageGroup returns null for an empty set, which getChildCount treats as zero rows,
            // so such a group shows only its header, if its title is non-empty.
            structure.setChildList(averageGroup(groupItem.getGroupSet(), COLUMN));
            mStructures.add(structure);
        }
    }

    @Override
    public int getCount() {
        // Sums header and row counts over all groups; a group with an empty title and no rows adds
        // nothing.
        return countGroupRangeItem(0, mStructures.size());
    }

    /**
     * Returns the title String for a header and the List<FunctionLaunch> row for a child; bindView
     * tells them apart with instanceof. A position past the end makes getItemViewType throw before
     * any lookup.
     */
    @Override
    public Object getItem(int position) {
        int viewType = getItemViewType(position);
        int groupPosition = getGroupPosition(position);
        switch (viewType) {
            case TYPE_HEADER:
                return getGroupItem(groupPosition);
            case TYPE_CHILD:
                return getChildItem(groupPosition, getChildPosition(groupPosition, position));
            default:
                break;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int groupCount = mStructures.size();
        int countingPosition = 0;
        for (int i = 0; i < groupCount; i++) {
            GroupStructure structure = mStructures.get(i);
            //++before countingPosition if header does exist
            //if position is less than countingPosition++, it's a header
            if (structure.hasHeader() && position < ++countingPosition) {
                return TYPE_HEADER;
            }
            //if position is still less than countingPosition, it must be a child
            if (position < (countingPosition += structure.getChildCount())) {
                return TYPE_CHILD;
            }
        }

        // Reached only when position is at or beyond getCount().
        throw new IndexOutOfBoundsException(
                "can't determine the item type of the position.position = " + position + ",item count = " + getCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //type maybe TYPE_HEADER or TYPE_CHILD
        int type = getItemViewType(position);
        ItemViewHolder viewHolder = null;
        // A recycled view carries its holder in the tag, so no inflation or findViewById happens
        // for it.
        if (convertView == null) {
            switch (type) {
                case TYPE_HEADER:
                    // Inflated with no parent, so the layout's root layout_ attributes are not
                    // resolved against the list.
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.card_view_shortcuts_expand_group_header, null);
                    viewHolder = new HeaderViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_CHILD:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.card_view_shortcuts_expand_group_item, null);
                    viewHolder = new ChildViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
                default:
                    break;
            }
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        bindView(viewHolder, type, position);

        return convertView;
    }

    private void bindView(final ItemViewHolder viewHolder, int viewType, final int position) {
        PALog.d(TAG, "onBindView position = "+position+" viewType = "+viewType+" viewHolder = "+viewHolder);
        // viewHolder stays null only if the type matched neither case in getView.
        if(viewHolder == null) {
            return;
        }
        Object data = getItem(position);
        // Missing data hides the view; a reused view that an earlier bind hid is made visible
        // again below.
        if(data == null) {
            viewHolder.mItemView.setVisibility(View.GONE);
            return;
        } else {
            if(viewHolder.mItemView.getVisibility() != View.VISIBLE) {
                viewHolder.mItemView.setVisibility(View.VISIBLE);
            }
        }
        switch (viewType) {
            case TYPE_HEADER: {
                if (viewHolder instanceof HeaderViewHolder && data instanceof String) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                    String headerTitle = (String) data;
                    // The title string is handed to ResourceCacheHelper, which sets the header
                    // TextView from it.
                    ResourceCacheHelper.getInstance().bindResName(mContext, headerViewHolder.mTitle, headerTitle);
                } else {
                    viewHolder.mItemView.setVisibility(View.GONE);
                }
                break;
            }
            case TYPE_CHILD: {
                if(viewHolder instanceof ChildViewHolder && data instanceof List) {
                    ChildViewHolder childViewHolder = (ChildViewHolder) viewHolder;
                    List<FunctionLaunch> childDataList = (List<FunctionLaunch>) data;
                    ListLayout layout = childViewHolder.mListLayout;
                    // A recycled row view keeps its nested ShortCutsAdapter, so it is refilled and
                    // notified; a freshly inflated row gets a new one.
                    Adapter listLayoutAdapter = layout.getAdapter();
                    if (listLayoutAdapter != null && listLayoutAdapter instanceof ShortCutsAdapter) {
                        ShortCutsAdapter shortCutsAdapter = (ShortCutsAdapter) listLayoutAdapter;
                        shortCutsAdapter.setData(childDataList);
                        shortCutsAdapter.notifyDataSetChanged();
                    } else {
                        listLayoutAdapter = new ShortCutsAdapter(mContext, childDataList, true);
                        layout.setAdapter(listLayoutAdapter);
                    }

                    // Whichever branch ran, listLayoutAdapter now holds a ShortCutsAdapter.
                    ShortCutsAdapter shortCutsAdapter = (ShortCutsAdapter) listLayoutAdapter;

                    // The absolute list position, not the group index, goes to the nested adapter.
                    // It returns as groupPos in onItemClick and is then sent as the position
                    // argument of the click event.
                    shortCutsAdapter.setGroupPosition(position);

                    // A new listener object is created on each bind.
                    shortCutsAdapter.setOnItemClickListener(new ShortCutsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int groupPos, int childPos, FunctionLaunch item) {
                            PALog.d(TAG, "onItemClick postion = "+groupPos+" childPos = "+childPos);
                            trackItemClick(groupPos, childPos, item);
                        }
                    });

                    String groupTitle = getGroupItem(getGroupPosition(position));

                    // Every bind of a row, including rebinding while scrolling, reports
                    // impressions for its shortcuts.
                    trackItemDisplay(position, groupTitle, childDataList);
                } else {
                    viewHolder.mItemView.setVisibility(View.GONE);
                }
                break;
            }

            default: {
                viewHolder.mItemView.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Items one group occupies in the flat list: 1 for the header when the title is non-empty,
     * plus its row count; an out-of-range index counts 0.
     */
    public int countGroupItem(int groupPosition) {
        int count = 0;
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            GroupStructure structure = mStructures.get(groupPosition);
            count += structure.hasHeader() ? 1 : 0;
            count += structure.getChildCount();
        }
        return count;
    }

    /**
     * Sums countGroupItem over rangeCount groups from groupPosition, stopping at the last group,
     * so an oversized range is clamped.
     */
    public int countGroupRangeItem(int groupPosition, int rangeCount) {
        int count = 0;
        int groupCount = mStructures.size();
        for (int i = groupPosition; i < groupCount && i < groupPosition + rangeCount; i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    /**
     * Walks cumulative group sizes until position falls inside one; returns -1 when position is at
     * or past the total.
     */
    public int getGroupPosition(int position) {
        int count = 0;
        int groupCount = mStructures.size();
        for (int i = 0; i < groupCount; i++) {
            count += countGroupItem(i);
            if (position < count) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps an absolute position to a row index within its group by counting back from the group's
     * end. Example: group 0 has a header and 2 rows (positions 0-2), so total = 3. Position 2
     * gives 3-2=1, then 2-1=1; position 1 gives row 0; the header at 0 gives 2-3=-1.
     */
    public int getChildPosition(int groupPosition, int position) {
        int searchPosition = -1;
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            int total = countGroupRangeItem(0, groupPosition + 1);
            GroupStructure structure = mStructures.get(groupPosition);
            //total already counts every item up to the end of this group
            searchPosition = total - position;
            //searchPosition numbered from the tail to head,so minus the child count,we could get a normal positive position
            searchPosition = structure.getChildCount() - searchPosition;
            // A negative result means the position is the group's header or lies before the group,
            // and callers get -1.
            if (searchPosition < 0) {
                searchPosition = -1;
            }
        }
        return searchPosition;
    }

    /**
     * Returns the group's title, or null for an out-of-range index such as -1 from
     * getGroupPosition.
     */
    private String getGroupItem(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            return mStructures.get(groupPosition).getTitle();
        }
        return null;
    }

    private List<FunctionLaunch> getChildItem(int groupPosition, int position) {
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            return mStructures.get(groupPosition).getChild(position);
        }
        return null;
    }

    /**
     * One group's title and its rows of shortcuts. The title decides whether a header row exists,
     * and the row list may be null.
     */
    public static class GroupStructure {
        private String mTitle;

        private List<List<FunctionLaunch>> mChildList;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        /**
         * A null or empty title means the group has no header position, only rows.
         */
        public boolean hasHeader() {
            return !TextUtils.isEmpty(mTitle);
        }

        public List<List<FunctionLaunch>> getChildList() {
            return mChildList;
        }

        public void setChildList(List<List<FunctionLaunch>> childlist) {
            this.mChildList = childlist;
        }

        public int getChildCount() {
            return mChildList == null ? 0 : mChildList.size();
        }

        /**
         * Returns null for a null row list or an out-of-range index, including -1 from
         * getChildPosition.
         */
        public List<FunctionLaunch> getChild(int childPosition) {
            if (mChildList == null || childPosition < 0 || childPosition >= mChildList.size()) {
                return null;
            }
            return mChildList.get(childPosition);
        }
    }


    public static class HeaderViewHolder extends ItemViewHolder {
        public TextView mTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.header_title);
        }
    }

    public static class ChildViewHolder extends ItemViewHolder {
        public ListLayout mListLayout;

        public ChildViewHolder(View itemView) {
            super(itemView);
            mListLayout = (ListLayout) itemView.findViewById(R.id.shortcuts_expand_group_content);
            // Lays out each row's shortcuts side by side.
            mListLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    public static class ItemViewHolder {
        public View mItemView;

        public ItemViewHolder(View itemView) {
            mItemView = itemView;
        }
    }

    /**
     * Splits the set, in its iteration order, into consecutive rows. Example: 10 items with column
     * 4 gives groupCount 2+1=3 rows: items 0-3, items 4-7, then 8, 9, null, null. Null or empty
     * input, or a non-positive column, returns null rather than an empty list.
     */
    private List<List<FunctionLaunch>> averageGroup(TreeSet<FunctionLaunch> originList, int column) {
        if (originList == null || originList.size() == 0 || column <= 0) {
            return null;
        }
        List<List<FunctionLaunch>> targetList = new ArrayList<>();
        List<FunctionLaunch> originListAsList = new ArrayList<>(originList);
        //if size is less than column, only one group is generated;
        // the last group is padded with nulls up to column

        int size = originListAsList.size();
        int groupCount = size / column + (size % column == 0 ? 0 : 1);
        int start = 0;
        int end = 0;
        for (int i = 0; i < groupCount; i++) {
            start = i * column;
            end = (i + 1) * column;
            List<FunctionLaunch> group = new ArrayList<>();
            for (int index = start; index < end; index++) {
                group.add(index < size ? originListAsList.get(index) : null);
            }
            targetList.add(group);
        }

        return targetList;
    }

    /**
     * Sends one imp_shortcut_second event per non-null shortcut in the row, each on a background
     * thread. Events are sent only while AssistHolderController reports the shortcuts as expanded.
     */
    private void trackItemDisplay(final int absolutePosition, String groupTitle, List<FunctionLaunch> childItems) {
        boolean isExpand = AssistHolderController.getInstance().isShortCutsExpanded();
        PALog.d(TAG, "trackItemDisplay isShortCutsExpanded = " + isExpand + " position = " + absolutePosition + " groupTitle = " + groupTitle + " childItems = " + childItems);
        if (childItems != null && isExpand) {
            for (int i = 0; i < childItems.size(); i++) {
                final FunctionLaunch item = childItems.get(i);
                if (item == null) {
                    continue;
                }
                // trackPos is computed before posting, so the background task reads a fixed value.
                final int trackPos = getTrackPosition(absolutePosition, i);
                ThreadDispatcher.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        PALog.d(TAG, "trackItemDisplay trackPos = " + trackPos);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("name", item == null ? "0" : item.getId());
                        Analysis.trackEvent(mContext, "imp_shortcut_second", params);
                    }
                });
            }
        }
    }

    /**
     * position is the absolute list position the nested adapter was given; a null item reports id
     * "0".
     */
    private void trackItemClick(final int position, final int childPosition, final FunctionLaunch item) {
        String groupTitle = getGroupItem(getGroupPosition(position));
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                PALog.d(TAG, "trackItemClick position = " + position + " childPosition = " + childPosition + " item = " + item);
                String id = item == null ? "0" : item.getId();
                Analysis.trackOnClickItemEvent(mContext, "click_shortcut_second",
                        "1"
                        , "ShortCutsCardView", id
                        , String.valueOf(position));
            }
        });
    }

    /**
     * Counts non-null shortcuts in every row before position, then adds childPos, the index within
     * the current row. Headers add nothing because getChildPosition gives -1 for them. Example:
     * with a header at 0 and a full row of 4 at 1, a row at position 2 with childPos 1 gives
     * 4+1=5.
     */
    private int getTrackPosition(int position, int childPos) {
        int result = 0;
        for (int i = 0; i < position; i++) {
            int groupPos = getGroupPosition(i);
            int childPosition = getChildPosition(groupPos, i);
            if(childPosition != -1) {
                List<FunctionLaunch> childData = getChildItem(groupPos, childPosition);
                if(childData != null) {
                    for (FunctionLaunch item : childData) {
                        if(item == null) {
                            continue;
                        }
                        result++;
                    }
                }
            }
        }
        return result + childPos;
    }
}
