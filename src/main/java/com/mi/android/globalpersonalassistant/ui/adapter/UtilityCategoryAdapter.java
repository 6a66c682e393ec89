/*
 * Lists utility categories, one row per category, with the category title above a grid of that
 * category's items. Each bind creates a new UtilityCategoryGridAdapter for the row's items,
 * passing the category title along for click logging. updateData swaps the whole list and redraws.
 */
package com.mi.android.globalpersonalassistant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.ui.view.ExpandableHeightGridView;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen.CategoryList;

import java.util.ArrayList;
import java.util.List;

public class UtilityCategoryAdapter extends BaseAdapter {

    // category list data
    private List<CategoryList> mCategoryList = new ArrayList<>();
    // context
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private final String TAG = UtilityCategoryAdapter.class.getSimpleName();

    public UtilityCategoryAdapter(Context context, List<CategoryList> categoryList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Kept by reference, and replaced whole by updateData.
        mCategoryList = categoryList;
    }

    public void updateData(List<CategoryList> list){
        this.mCategoryList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives no rows.
        if(mCategoryList != null && mCategoryList.size() > 0) {
            return mCategoryList.size();
        }
        return 0;

    }

    @Override
    public CategoryList getItem(int position) {
        if(mCategoryList != null && mCategoryList.size() > 0) {
            // Has no range check. Null comes back only for a null or empty list.
            return mCategoryList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.utility_category_list_item, parent, false);
            holder = new UtilityCategoryAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UtilityCategoryAdapter.ViewHolder) convertView.getTag();
        }
        CategoryList mCategory = mCategoryList.get(position);
        // A null entry leaves the recycled row's previous title and grid in place.
        if (null != mCategory) {
            holder.categoryName.setText(mCategory.getTitle());
            // A category with no items clears the grid adapter left from whatever row this view
            // showed before.
            if (mCategory.getCategory_list_items() != null && mCategory.getCategory_list_items().size() > 0)
            {
                // A new grid adapter is built on every bind, carrying the category title that its
                // click analytics record.
                UtilityCategoryGridAdapter gridviewAdapter = new UtilityCategoryGridAdapter(mContext, mCategory.getTitle(),mCategory.getCategory_list_items());
                holder.gridView.setAdapter(gridviewAdapter);
            }
            else
            {
                holder.gridView.setAdapter(null);
            }
        }
        return convertView;
    }

    class ViewHolder {
        private TextView categoryName;
        private ExpandableHeightGridView gridView;

        public ViewHolder(View view) {
            categoryName = (TextView) view.findViewById(R.id.name);
            gridView = view.findViewById(R.id.gridView);
            // Set once when the holder is created, so every recycled row keeps it.
            gridView.setExpanded(true);
        }
    }
}
