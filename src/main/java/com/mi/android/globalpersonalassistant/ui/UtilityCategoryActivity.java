/*
 * Shows a screen of utility categories with an optional top banner, filled from sub-screen data
 * that arrives through a callback or is re-requested when a broadcast comes in. Between onStart
 * and onStop the activity is registered as the data listener, the recent-utilities listener and
 * the broadcast receiver, and each start asks for the data again. Incoming data is posted to the
 * main thread, stored, and then drives both the banner (image and click action) and the category
 * list adapter. A recently used category is kept as the first list entry: it is inserted whenever
 * the list is non-empty and replaced whenever the recent set changes.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.ui.adapter.UtilityCategoryAdapter;
import com.mi.android.globalpersonalassistant.ui.view.NonScrollListView;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;
import com.mi.android.globalpersonalassistant.util.Util;
import com.mi.android.globalpersonalassistant.utilitycard.UtilityItem;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen.CategoryList;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen.TopBanner;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen.UtilitySubScreenData;
import com.mi.android.globalpersonalassistant.utilitycard.recentutilities.RecentUtilities;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import miui.app.ActionBar;

public class UtilityCategoryActivity extends BaseActivity implements UtilityItem.IUpdateSubScreenData, RecentUtilities.UpdateRecentUtilities, View.OnClickListener {
    private final String TAG = UtilityCategoryActivity.class.getSimpleName();
    private final String CARD_NAME = "utilities_cardView";
    private Context mContext;
    private RelativeLayout bannerLayout;
    private RecentUtilities mRecentUtilities;
    private TopBanner topBanner;
    private ImageView banner;
    private NonScrollListView categoryListView;
    private UtilityCategoryAdapter utilityCategoryAdapter;
    /**
     * Same list the adapter shows; null before the first data arrives, which makes
     * addRecentCategoryIfExists do nothing until then.
     */
    private List<CategoryList> categoryList;
    private ScrollView mScrollView;
    private ImageView mCategoryListDefaultImage;
    private UtilitySubScreenData mSubScreenData;
    private UtilityItem mUtilityItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utility_category_list);
        // Must be set before setupActionBar, which reads mContext for the back button's content
        // description.
        mContext = this;
        setupActionBar();
        mRecentUtilities = RecentUtilities.getInstance();
        mRecentUtilities.setIconRes(R.drawable.ic_recently_used);
        mScrollView = findViewById(R.id.utilityScrollView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        banner = findViewById(R.id.banner);
        mCategoryListDefaultImage = findViewById(R.id.category_list_loading_img);
        categoryListView = findViewById(R.id.category_list);
        // Until data arrives, the loading image is shown and the list is hidden.
        initView();
        mUtilityItem = UtilityItem.getInstance(this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar there is no custom bar and no back button wired to onClick.
        if (actionBar == null) {
            return;
        }

        actionBar.setCustomView(R.layout.utility_category_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        View customView = actionBar.getCustomView();
        ((ImageView) customView.findViewById(android.R.id.home)).setContentDescription(mContext
                .getString(R.string.btn_back));
        // onClick finishes the activity when this home view is tapped.
        customView.findViewById(android.R.id.home).setOnClickListener(this);
        // Night mode gets a black action bar background; any other mode gets white.
        if (((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getNightMode()== UiModeManager.MODE_NIGHT_YES){
            actionBar.setBackgroundDrawable(getDrawable(R.color.black));
        }else {
            actionBar.setBackgroundDrawable(getDrawable(R.color.white));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered before the request below, so a reply delivered through
        // updateSubScreenData finds this activity.
        mUtilityItem.registerUpdateSubScreenDataListener(this);
        RecentUtilities.setListener(this);
        registerReceiver();
        // On the first start categoryList is still null and this does nothing; after a restart it
        // refreshes the recent entry at the top of the list already shown.
        addRecentCategoryIfExists(mRecentUtilities.getCategoryList(this), true);
        mUtilityItem.getUtilitySubScreenData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes each registration made in onStart, and asks RecentUtilities to save its recent
        // list to the cache.
        unregisterReceiver();
        RecentUtilities.setListener(null);
        mRecentUtilities.saveRecentUtilitiesInCache(this);
        mUtilityItem.registerUpdateSubScreenDataListener(null);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mi.android.globalpersonalassistant.utilities_update_sub_screen_data");
        mContext.registerReceiver(mUpdateSubScreenDataReceiver, filter);
    }

    private void unregisterReceiver() {
        if (mUpdateSubScreenDataReceiver != null) {
            mContext.unregisterReceiver(mUpdateSubScreenDataReceiver);
        }
    }

    private void initView() {
        // Resets the screen to the top with the placeholder visible.
        mScrollView.smoothScrollTo(0, 0);
        mCategoryListDefaultImage.setVisibility(View.VISIBLE);
        categoryListView.setVisibility(View.GONE);
    }

    private BroadcastReceiver mUpdateSubScreenDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are ignored.
            if (isFinishing()) {
                return;
            }
            if (intent.getAction().equals("com.mi.android.globalpersonalassistant.utilities_update_sub_screen_data")) {
                if (mUtilityItem != null) {
                    mUtilityItem.getUtilitySubScreenData();
                }
            }
        }
    };

    @Override
    public void updateSubScreenData(final UtilitySubScreenData subScreenData) {
        PALog.i(TAG, "<<>> subScreenData is null: " + (subScreenData == null));
        // updateData changes views, so it is posted to the main thread rather than run on the
        // caller's thread.
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                updateData(subScreenData);
            }
        });
    }

    private void updateData(UtilitySubScreenData subScreenData) {
        // Null data or a null category list is ignored, and the banner and list keep what they
        // already show.
        if (subScreenData != null && subScreenData.getCategory_list() != null) {
            showLayout(subScreenData);
        }
    }

    private void showLayout(UtilitySubScreenData subScreenData) {
        mSubScreenData = subScreenData;
        populateBanner();
        populateListData();
    }

    private void populateBanner() {
        if (mSubScreenData != null) {
            topBanner = mSubScreenData.getTop_banner();
        }
        // A null banner in the new data leaves the previous image and click listener in place.
        if (topBanner != null && banner != null) {
            String url_icon = topBanner.getUrl_icon();
            final String iconAction = topBanner.getUrl_action();
            if (!TextUtils.isEmpty(url_icon)) {
                // ImageLoader is initialised only if needed, before its first displayImage call.
                if (!ImageLoader.getInstance().isInited()) {
                    ImageUtil.init(mContext);
                }
                ImageLoader.getInstance().displayImage(url_icon, banner,
                        Util.getImageDisplayOptions(15));
            }
            // The listener is set even when the action is empty; such clicks do nothing and are
            // not recorded.
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(iconAction)) {
                        Util.startHybridActivity(mContext, iconAction);
                        recordCardItemClick("Click_banner", 0);
                    }
                }
            });
        }
    }

    private void populateListData() {
        PALog.i(TAG, "<<recent>> populateListData called()");
        if (categoryListView == null) {
            return;
        }
        categoryList = new ArrayList<>();
        categoryListView.setNestedScrollingEnabled(false);
        if (mSubScreenData != null) {
            categoryList = mSubScreenData.getCategory_list();
            // A non-empty list replaces the placeholder; an empty one brings the placeholder back
            // and hides the list.
            if (categoryList != null && categoryList.size() > 0) {
                mCategoryListDefaultImage.setVisibility(View.GONE);

                categoryListView.setVisibility(View.VISIBLE);
                // false because the adapter is created or updated just below with this same list,
                // which already holds the recent entry.
                addRecentCategoryIfExists(mRecentUtilities.getCategoryList(this), false);
                categoryListView.setVisibility(View.VISIBLE);
                // The adapter is created once; later data reuses it through updateData.
                if (utilityCategoryAdapter == null) {
                    utilityCategoryAdapter = new UtilityCategoryAdapter(mContext, categoryList);
                    categoryListView.setAdapter(utilityCategoryAdapter);
                } else {
                    utilityCategoryAdapter.updateData(categoryList);
                }
            } else {
                mCategoryListDefaultImage.setVisibility(View.VISIBLE);
                categoryListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the recent category at index 0 of categoryList, optionally refreshing the adapter.
     * Example: [A, B] with recent R becomes [R, A, B]; a later call with R2 first removes R, if
     * its title is "Recently used", giving [R2, A, B] rather than a duplicate.
     */
    private void addRecentCategoryIfExists(CategoryList recentCategoryList, boolean refreshAdapter) {
        // Does nothing when the main list is null or empty or the recent category has no items, so
        // the recent entry never appears on its own.
        if (categoryList != null && categoryList.size() > 0) {
            if (recentCategoryList != null && recentCategoryList.getCategory_list_items() != null
                    && recentCategoryList.getCategory_list_items().size() > 0) {
                // Replace a previously inserted recent category at the top
                if (categoryList.get(0).getTitle().equals("Recently used")) {
                    categoryList.remove(0);
                }
                categoryList.add(0, recentCategoryList);
                // The adapter is refreshed only when the caller asks and it already exists.
                if (refreshAdapter && utilityCategoryAdapter != null) {
                    utilityCategoryAdapter.updateData(categoryList);
                }
            }
        }
    }

    @Override
    public void updateRecentUtilities(final CategoryList recentCategoryList) {
        // Runs on the main thread because it changes categoryList and the adapter.
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                PALog.i(TAG, "<<recent>> updateRecentUtilities called()");
                addRecentCategoryIfExists(recentCategoryList, true);
            }
        });
    }

    /**
     * seq is appended to the event name; for the banner this gives "utility_click_Click_banner_0".
     */
    private void recordCardItemClick(String clickName, int seq) {
        PALog.i(TAG, "recordCardItemClick: " + clickName);
        Analysis.trackOnClickItemEvent(mContext, "card_item_utilities", "22",
                CARD_NAME, clickName, "0");
        Analysis.trackNomalEvent(mContext, "common_data", "utility_click_" + clickName + "_" + seq);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the action bar's home view is handled here.
        if (id == android.R.id.home) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each view is released and its reference cleared; the list's adapter is detached before
        // the list is recycled.
        if (banner != null) {
            MemoryUtil.recycleView(banner);
            banner = null;
        }
        if (mCategoryListDefaultImage != null) {
            MemoryUtil.recycleView(mCategoryListDefaultImage);
            mCategoryListDefaultImage = null;
        }
        if (categoryListView != null) {
            categoryListView.setAdapter(null);
            MemoryUtil.recycleView(categoryListView);
            categoryListView = null;
        }
    }
}
