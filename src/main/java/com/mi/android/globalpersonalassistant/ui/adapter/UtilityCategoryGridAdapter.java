/*
 * Fills one category's grid with utility cells, each showing an item's title and icon. If the
 * item's package is not installed and the item has a fallback, the cell shows and launches the
 * fallback instead. A click adds the chosen item to RecentUtilities, launches it through
 * UtilityHelper and logs two analytics events tagged with the category name. Each holder records
 * the URL it last asked for, so a cancelled icon load is retried only while the cell still wants
 * that URL.
 */
package com.mi.android.globalpersonalassistant.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.Util;
import com.mi.android.globalpersonalassistant.utilitycard.UtilityHelper;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;
import com.mi.android.globalpersonalassistant.utilitycard.recentutilities.RecentUtilities;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class UtilityCategoryGridAdapter extends BaseAdapter {

    // app list data
    private List<Category> mAppList = new ArrayList<>();
    // context
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private static final String TAG = "UtilityCategoryGridAdapter";
    /**
     * Card name passed to the item-click analytics event.
     */
    private final String CARD_NAME = "utilities_cardView";
    /**
     * Category title from the parent row, used only in the click analytics.
     */
    private String mCategoryName;

    public UtilityCategoryGridAdapter(Context context, String categoryName, List<Category> appList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAppList = appList;
        mCategoryName = categoryName;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to BaseAdapter, so all cells share one view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        // A null or empty list gives no cells.
        if(mAppList != null && mAppList.size() > 0) {
            return mAppList.size();
        }
        return 0;
    }

    @Override
    public Category getItem(int position) {
        if(mAppList != null && mAppList.size() > 0) {
            // Has no range check. Null comes back only for a null or empty list.
            return mAppList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.utility_category_grid_item, parent, false);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        final Category appItem = mAppList.get(position);
        // A null item leaves the recycled cell's previous title, icon and click listener in place.
        if (null != appItem) {
            // The installed check chooses what the cell shows. An installed app shows its own
            // item. Otherwise the fallback is used when present, and else the item itself.
            if (Util.isInstalled(mContext, appItem.getPackageName())) {
                holder.appName.setText(appItem.getTitle());
                loadImage(appItem.getUrl_icon(), holder);
                convertView.setOnClickListener(new OnCategoryItemClickListener(position, appItem,mCategoryName));
            } else {
                // For example, a missing app with a fallback gets the fallback's title, icon and
                // launch target, but the click is still logged at this cell's position.
                Category mFallbackItem = appItem.getFallback_item();
                if (mFallbackItem != null) {
                    holder.appName.setText(mFallbackItem.getTitle());
                    loadImage(mFallbackItem.getUrl_icon(), holder);
                    convertView.setOnClickListener(new OnCategoryItemClickListener(position, mFallbackItem,mCategoryName));
                } else {
                    holder.appName.setText(appItem.getTitle());
                    loadImage(appItem.getUrl_icon(), holder);
                    convertView.setOnClickListener(new OnCategoryItemClickListener(position, appItem,mCategoryName));
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the item actually shown in the cell, which may be the fallback, so the click launches
     * and logs what the user saw.
     */
    private class OnCategoryItemClickListener implements View.OnClickListener {
        private int mPosition;
        Category mItem;
        String mCategory_Name;

        OnCategoryItemClickListener(int position, Category item, String category_Name) {
            mPosition = position;
            mItem = item;
            mCategory_Name = category_Name;
        }

        @Override
        public void onClick(View v) {
            int position = mPosition;
            PALog.i(TAG, "<<recent!>> add click");
            // The item is recorded as recent before it is launched.
            RecentUtilities.getInstance().addCategory(mItem);
            UtilityHelper.launchUtility(mContext, mItem);
            recordCardItemClick(mItem.getTitle(), position,mCategory_Name);
        }
    }

    class GridViewHolder {
        private TextView appName;
        private ImageView appIcon;
        /**
         * The URL this cell was last asked to show, compared in the cancel callback.
         */
        private String mUrl;

        public GridViewHolder(View view) {
            appName = (TextView) view.findViewById(R.id.txtItem);
            appIcon = (ImageView) view.findViewById(R.id.imgItem);
            // The placeholder is set when the holder is created. A recycled cell keeps its
            // previous icon until the new load replaces it, and shows the placeholder again when
            // the URL is empty.
            appIcon.setImageResource(R.drawable.utility_loading_icon);
        }
    }

    private void loadImage(String url, GridViewHolder holder) {
        // Stored before any load starts, so a cancel from an earlier request can tell that the
        // cell has moved on.
        holder.mUrl = url;
        if (!TextUtils.isEmpty(url)) {
            if (!ImageLoader.getInstance().isInited()) {
                ImageUtil.init(mContext);
            }
            ImageLoader.getInstance().displayImage(url, holder.appIcon, ImageUtil.OPTIONS, getImageLoaderListener(url, holder));
        } else {
            // Cancels any load still running for this recycled cell, so that an old icon cannot
            // replace the placeholder. The cancel is skipped when the loader was never
            // initialised.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().cancelDisplayTask(holder.appIcon);
            }
            holder.appIcon.setImageResource(R.drawable.utility_loading_icon);
        }
    }

    @NonNull
    private ImageLoadingListener getImageLoaderListener(String url, GridViewHolder holder) {
        return new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load is started again only while the cell is still bound to this URL.
                if (TextUtils.equals(url, holder.mUrl)) {
                    loadImage(url, holder);
                }
            }
        };
    }


    /**
     * Swaps the list by reference and redraws.
     */
    public void notifyDataHasChanged(List<Category> list) {
        this.mAppList = list;
        notifyDataSetChanged();
    }

    /**
     * For the category Travel, an item titled Flights at position 0 is logged as
     * utility_click_Travel_Flights_0.
     */
    private void recordCardItemClick(String categoryItemTitle, int categoryItemPosition, String categoryName) {
        PALog.d(TAG, "recordCardItemClick: ");
        Analysis.trackOnClickItemEvent(mContext, "card_item_utilities", "22", CARD_NAME,
                categoryName + "_" + categoryItemTitle, "0");
        Analysis.trackNomalEvent(mContext, "common_data",
                "utility_click_"+ categoryName + "_"+categoryItemTitle+"_"+categoryItemPosition);
    }

}
