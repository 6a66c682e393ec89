/*
 * Turns a list of categories into pages of a ViewPager, each page being one banner image.
 * instantiateItem inflates a page, starts loading the category's icon URL and attaches a click
 * listener. A click launches the category through UtilityHelper and logs two analytics events. A
 * cancelled image load is started again for the same URL and view.
 */
package com.mi.android.globalpersonalassistant.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.utilitycard.UtilityHelper;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class UtilityBannerListAdapter extends PagerAdapter {

    // banner list data
    private List<Category> mBannerList;
    // context
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private static final String TAG = "UtilityBannerListAdapter";
    /**
     * Card name passed to the item-click analytics event.
     */
    private final String CARD_NAME = "utilities_cardView";

    public UtilityBannerListAdapter(Context context, List<Category> bannerList) {
        mContext = context;
        mBannerList = bannerList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        // Inflated without attaching, because the page is added to the container below, as
        // PagerAdapter expects. The returned view is the key that isViewFromObject and destroyItem
        // use.
        View view = mLayoutInflater.inflate(R.layout.utility_banner_list_item,container,false);
        ImageView mIvRecordItem = (ImageView) view.findViewById(R.id.bannerItem);
        Category mItem = mBannerList.get(position);
        loadImage(mItem.getUrl_icon(), mIvRecordItem);
        // Click_Multi_banner is passed as the category name, so every banner click is logged under
        // it together with the item's title and page index.
        view.setOnClickListener(new OnCategoryItemClickListener(position,mItem, "Click_Multi_banner"));
        container.addView(view);
        return view;
    }

    private class OnCategoryItemClickListener implements View.OnClickListener {
        private int mPosition;
        Category mItem;
        String mCategory_Name;

        OnCategoryItemClickListener(int position, Category item,String category_Name) {
            mPosition = position;
            mItem = item;
            mCategory_Name = category_Name;
        }

        @Override
        public void onClick(View v) {
            int position = mPosition;
            UtilityHelper.launchUtility(mContext, mItem);
            recordCardItemClick(mItem.getTitle(), position,mCategory_Name);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // Removes the view that instantiateItem returned for this page, and skips the call when
        // the container or object is null.
        if(container != null && object != null)
            container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        if(mBannerList != null && mBannerList.size() > 0) {
            return mBannerList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched to their keys by identity, since instantiateItem returns the page view
        // itself.
        return view == (View)object;
    }

    private void loadImage(String url, ImageView holder) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // An empty URL starts no load and leaves the layout's own image. The loader is initialised
        // on first use.
        if (!TextUtils.isEmpty(url)) {
            if (!imageLoader.isInited()) {
                ImageUtil.init(mContext);
            }
            imageLoader.displayImage(url, holder, ImageUtil.OPTIONS, getImageLoaderListener(url, holder));
        }
    }

    @NonNull
    private ImageLoadingListener getImageLoaderListener(String url, ImageView holder) {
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
                // The cancelled request is issued again with the same URL and view.
                loadImage(url, holder);
            }
        };
    }

    /**
     * For a category titled Recharge on page 2, the second event is
     * utility_click_Click_Multi_banner_Recharge_2.
     */
    private void recordCardItemClick(String categoryItemTitle, int categoryItemPosition, String categoryName) {
        PALog.d(TAG, "recordCardItemClick: ");
        Analysis.trackOnClickItemEvent(mContext, "card_item_utilities", "22", CARD_NAME, categoryName
                + "_" + categoryItemTitle, "0");
        Analysis.trackNomalEvent(mContext, "common_data", "utility_click_" + categoryName + "_" + categoryItemTitle + "_" + categoryItemPosition);
    }
}
