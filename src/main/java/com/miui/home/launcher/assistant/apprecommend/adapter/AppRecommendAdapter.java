/*
 * Drives a horizontal row of recommended-app cells from a list of ad items. It keeps a fixed set
 * of slot objects and places each incoming item in a slot, preferring the column that package held
 * in the previous list so apps stay put across refreshes. Each slot carries a state, and getView
 * or updateView turns that state into a loading, bound, reset, hidden or "add more" cell. Bound
 * cells load their icon through ImageUtil, retry once on failure, and then register the ad for
 * interaction. The slot count, cell width and layout depend on whether the mediation manager
 * reports style B, re-read on every setData and resetAllView.
 */
package com.miui.home.launcher.assistant.apprecommend.adapter;

import android.app.UiModeManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.miui.home.launcher.assistant.apprecommend.interfaces.OnLoadAllImageCallBack;
import com.miui.home.launcher.assistant.apprecommend.model.AppRecommendItem;
import com.miui.home.launcher.assistant.apprecommend.model.BaseAdItem;
import com.miui.home.launcher.assistant.apprecommend.model.MediationItemManager;
import com.miui.home.launcher.assistant.apprecommend.ui.RectLoadingView;
import com.miui.home.launcher.assistant.apprecommend.utils.RecommendUtils;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.ui.widget.ratingbar.BaseRatingBar;
import com.miui.home.launcher.assistant.util.DisplayUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Slot list mData holds AD_MAX_NUMBER ad cells plus one trailing cell that is either the app-store
 * entry or hidden, so getCount is 6 in style A and 5 in style B.
 */
public class AppRecommendAdapter extends BaseAdapter {

    /**
     * Number of ad columns in style A; findPosition also uses it as the bound on slot indices it
     * may pick.
     */
    public static final int AD_MAX_NUMBER_A = 5;
    public static final int AD_MAX_NUMBER_B = 4;
    /**
     * Static and mutable, so it is shared by every adapter instance and the last constructor,
     * setData or resetData call decides it for all of them.
     */
    public static int AD_MAX_NUMBER = AD_MAX_NUMBER_A;

    /**
     * Slot count including the trailing cell; its last index is where the app-store or hidden cell
     * sits when no data fills it.
     */
    private static int MORE_MAX_NUMBER = AD_MAX_NUMBER + 1;
    public static boolean mIsStyleB = false;
    /**
     * Read once in the constructor, so a night-mode change later is not seen until a new adapter
     * is built.
     */
    private static boolean mIsDarkMode = false;
    /**
     * Refreshed by resizeItem and read when the app-store cell is clicked, so a click uses the
     * latest link rather than the one current at bind time.
     */
    private static String sMoreDeepLink;
    private static int sRoundCorner;
    private static final String TAG = "AppRecommendAdapter";
    /**
     * Slot objects shown by the list; setState replaces entries with the incoming ad items
     * themselves, so a slot and its item are the same object.
     */
    private List<BaseAdItem> mData = new ArrayList<>();

    /**
     * Items of the last list that was at least as long as its predecessor; getView pairs each
     * position with the item at the same index here to unregister it after a rebind.
     */
    private List<BaseAdItem> mLastData = new ArrayList<>();
    /**
     * Package name to index in the newest incoming list, used by findPosition to tell whether a
     * slot's current app is still wanted.
     */
    private HashMap<String, Integer> mDataMap = new HashMap<>();
    /**
     * Package name to the slot that package was placed in, kept across setData calls so an app
     * returns to the same column.
     */
    private HashMap<String, Integer> mLastDataMap = new HashMap<>();

    /**
     * Width applied to every cell in getView and updateView; resizeItem picks it from the two
     * widths below.
     */
    private int mItemWidth;
    private int mItemWidthNormal;
    private int mItemWidthMore;

    /**
     * Row width available to cells: display width minus both content paddings and both recommend
     * paddings.
     */
    private int mParentWidth;

    private OnLoadAllImageCallBack mOnLoadAllImageCallBack;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean mIsMiAppStoreValid;
    /**
     * True only in style A when the store is valid and a deep link exists; it decides whether the
     * trailing slot shows the app-store cell or is hidden.
     */
    private boolean showMoreItem;
    private boolean mLastStyleB = false;
    private MediationItemManager mMediationItemManager;


    /**
     * resizeItem must run before the placeholder loop because it sets showMoreItem, which decides
     * whether the trailing placeholder starts hidden.
     */
    public AppRecommendAdapter(Context context, OnLoadAllImageCallBack onLoadAllImageCallBack) {
        this.mContext = context;
        mOnLoadAllImageCallBack = onLoadAllImageCallBack;
        mInflater = LayoutInflater.from(context);
        mIsMiAppStoreValid = RecommendUtils.getInstance(context).isMiAppStoreValid();
        // For example a 1080 px display with 24 px content padding and 12 px recommend padding
        // gives 1080 - 48 - 24 = 1008 px.
        mParentWidth = DisplayUtil.getDisplayWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.assist_content_padding) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.recommend_padding) * 2;
        mMediationItemManager = AppRecommendItem.getInstance(context).getMediationItemManager();
        mIsStyleB = mMediationItemManager.isExtraStyleB(mContext);
        mLastStyleB = mIsStyleB;

        AD_MAX_NUMBER = mLastStyleB ? AD_MAX_NUMBER_B : AD_MAX_NUMBER_A;
        MORE_MAX_NUMBER = AD_MAX_NUMBER + 1;
        sRoundCorner = mContext.getResources().getDimensionPixelOffset(R.dimen.item_app_recommend_corner);
        mItemWidthNormal = (int) (mParentWidth / (float) AD_MAX_NUMBER);
        // Sizes cells so N full cells plus half of another span the row, e.g. 1000 px in style A
        // gives 1000 / 5.5 = 181 px instead of 200 px.
        mItemWidthMore = (int) (mParentWidth / (AD_MAX_NUMBER + 0.5f));
        resizeItem(AD_MAX_NUMBER);

        // Starts with MORE_MAX_NUMBER empty items; with no app-store cell the last one is
        // INVISIBLE and the rest keep the BaseAdItem default state.
        for (int i = 0; i < MORE_MAX_NUMBER; i++) {
            mData.add(new BaseAdItem());
            if (!showMoreItem && i == MORE_MAX_NUMBER - 1) {
                mData.get(i).setState(STATE.INVISIBLE);
            }
        }

        mIsDarkMode = ((UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE)).getNightMode()
                == UiModeManager.MODE_NIGHT_YES;
        // Initialised with the application context before any icon load in loadIcon or
        // loadCornerIcon runs.
        ImageUtil.init(context.getApplicationContext());
    }

    /**
     * Places a new list into the slots and refreshes the list; only the first AD_MAX_NUMBER items
     * are used.
     */
    public void setData(List<BaseAdItem> data) {
        PALog.d(TAG, "setData: ");

        // Style is re-read on each call, so a style switch resizes mData through addOrRemoveData
        // before any slot is touched.
        mIsStyleB = mMediationItemManager.isExtraStyleB(mContext);

        AD_MAX_NUMBER = mIsStyleB ? AD_MAX_NUMBER_B : AD_MAX_NUMBER_A;
        MORE_MAX_NUMBER = AD_MAX_NUMBER + 1;
        mItemWidthNormal = (int) (mParentWidth / (float) AD_MAX_NUMBER);
        mItemWidthMore = (int) (mParentWidth / (AD_MAX_NUMBER + 0.5f));
        addOrRemoveData();
        mLastStyleB = mIsStyleB;

        // Nothing new and nothing shown before: every slot is cleared, and the trailing slot is
        // hidden when no app-store cell is wanted.
        if ((data == null || data.isEmpty()) && mLastData.isEmpty()) {
            PALog.d(TAG, "setData: null");
            resizeItem(AD_MAX_NUMBER);
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).clear();
                if (!showMoreItem && i == MORE_MAX_NUMBER - 1) {
                    mData.get(i).setState(STATE.INVISIBLE);
                }
            }
            notifyDataSetChanged();
            return;
        }

        int dataSize = data == null ? 0 : data.size();
        // For example 7 items in style B are cut to the first 4; the view of the caller's list is
        // used, not a copy.
        if (data != null && dataSize > AD_MAX_NUMBER) {
            data = data.subList(0, AD_MAX_NUMBER);
            dataSize = data.size();
        }
        // Uses the truncated size, so a full row switches cells to the narrower width that leaves
        // room for the trailing cell.
        resizeItem(dataSize);
        // Must run before the placement loops because findPosition consults mDataMap for each
        // slot.
        cacheData(data);

        // A list at least as long as the previous one replaces mLastData; slots past it are
        // cleared, the first free one becoming the app-store cell or hidden. E.g. 3 items in style
        // A: slots 0-2 loaded, slot 3 app store or hidden, slots 4-5 hidden.
        if (data != null && dataSize >= mLastData.size()) {
            mLastData.clear();
            mLastData.addAll(data);
            for (int j = 0; j < mData.size(); j++) {
                if (j < dataSize) {
                    BaseAdItem nativeAd = data.get(j);
                    if (nativeAd != null) {
                        setState(nativeAd, j);
                    }
                } else if (j == dataSize) {
                    mData.get(j).clear();
                    mData.get(j).setState(showMoreItem ? STATE.APPSTORE : STATE.INVISIBLE);
                } else {
                    mData.get(j).clear();
                    mData.get(j).setState(STATE.INVISIBLE);
                }
            }
        } else {
            // A shorter list, or null after a non-empty one, only overwrites the first dataSize
            // slots and leaves the old items up to mLastData's size in place, so 5 shown then 3
            // arriving keeps slots 3-4 and puts the app-store cell at slot 5. mLastData is not
            // updated here.
            for (int k = 0; k < mData.size(); k++) {
                if (k < dataSize) {
                    BaseAdItem nativeAd = data.get(k);
                    if (nativeAd != null) {
                        setState(nativeAd, k);
                    }
                } else if (k < mLastData.size()) {
                    //Do nothing
                } else if (k == mLastData.size()) {
                    mData.get(k).clear();
                    mData.get(k).setState(showMoreItem ? STATE.APPSTORE : STATE.INVISIBLE);
                } else {
                    mData.get(k).clear();
                    mData.get(k).setState(STATE.INVISIBLE);
                }
            }
        }
        // Resets the per-call placed flags so the next setData sees every slot as free in
        // findPosition.
        clearSetFlag();
        notifyDataSetChanged();
    }

    /**
     * Only a non-empty list rebuilds the map; null or empty keeps the previous one. A duplicated
     * package maps to its last index, and items without a package name are left out.
     */
    private void cacheData(List<BaseAdItem> data) {
        if (data != null && !data.isEmpty()) {
            mDataMap.clear();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && !TextUtils.isEmpty(data.get(i).getPackageName())) {
                    mDataMap.put(data.get(i).getPackageName(), i);
                }
            }
        }
    }

    /**
     * Forgets the previous list and column memory, so the next setData neither keeps old items in
     * place nor returns apps to their old columns.
     */
    public void clearLastData() {
        mLastData.clear();
        mLastDataMap.clear();
    }

    /**
     * Stores the item itself in the chosen slot, marks it LOADED and placed for this call, and
     * records its slot under its package name for later calls.
     */
    private void setState(BaseAdItem nativeAd, int i) {
        int fixedPosition = findPosition(mLastDataMap.get(nativeAd.getPackageName()), i);
        PALog.d(TAG, nativeAd.getTitle() + "\t" + nativeAd.getPackageName() + "\t" + fixedPosition);
        mData.set(fixedPosition, nativeAd);
        mData.get(fixedPosition).setState(STATE.LOADED);
        mData.get(fixedPosition).setHasSet(true);
        if (!TextUtils.isEmpty(nativeAd.getPackageName())) {
            mLastDataMap.put(nativeAd.getPackageName(), fixedPosition);
        }
    }

    /**
     * Returns the package's previous slot if that slot has not been filled in this call; otherwise
     * the first unfilled slot whose current app is absent from the new list; otherwise the item's
     * own index.
     */
    private int findPosition(Integer position, int defaultPosition) {
        boolean needChangeMap = position != null ? true : false;
        if (needChangeMap && mData.get(position) != null && !mData.get(position).isHasSet()) {
            return position;
        }

        // first free ad slot whose current item is not in the new data
        for (int i = 0; i < mData.size(); i++) {
            // Only indices below AD_MAX_NUMBER_A (5) qualify, so in style A the trailing sixth
            // slot is never chosen.
            if (mData.get(i) == null || mData.get(i).isHasSet() || i >= AD_MAX_NUMBER_A) {
                continue;
            }
            if (mDataMap.get(mData.get(i).getPackageName()) == null) {
                return i;
            }
        }

        // Falling back to the item's own index can overwrite a slot already filled in this call.
        return defaultPosition;
    }

    private void clearSetFlag() {
        for (BaseAdItem item : mData) {
            item.setHasSet(false);
        }
    }

    /**
     * Keeps mData at AD_MAX_NUMBER + 1 slots after a style change: style B trims 6 slots to 5,
     * style A grows 5 back to 6.
     */
    private void addOrRemoveData() {
        if (mIsStyleB && this.mData.size() == AD_MAX_NUMBER_A + 1) {
            this.mData.remove(this.mData.size() - 1);
            // Switching to style B drops the previous data list and the slot map.
            this.mLastData = new ArrayList<>();//clear last data
            this.mLastDataMap.clear();
        } else if (!mIsStyleB && this.mData.size() == AD_MAX_NUMBER_B + 1) {
            this.mData.add(new BaseAdItem());
        }
    }

    /**
     * Same style and size refresh as setData, then resets every slot item in place without
     * changing which items the slots hold.
     */
    private void resetData() {
        PALog.d(TAG, "resetData: ");
        mIsStyleB = mMediationItemManager.isExtraStyleB(mContext);
        AD_MAX_NUMBER = mIsStyleB ? AD_MAX_NUMBER_B : AD_MAX_NUMBER_A;
        MORE_MAX_NUMBER = AD_MAX_NUMBER + 1;
        mItemWidthNormal = (int) (mParentWidth / (float) AD_MAX_NUMBER);
        mItemWidthMore = (int) (mParentWidth / (AD_MAX_NUMBER + 0.5f));
        addOrRemoveData();
        mLastStyleB = mIsStyleB;
        // Width is chosen from the previous list size because no new list is involved here.
        resizeItem(mLastData.size());
        for (int i = 0; i < mData.size(); i++) {
            BaseAdItem nativeAd = mData.get(i);
            if (nativeAd != null) {
                nativeAd.reset();
                // MORE_MAX_NUMBER is recomputed above, so the hidden slot follows the current
                // style.
                if (!showMoreItem && i == MORE_MAX_NUMBER - 1) {
                    nativeAd.setState(STATE.INVISIBLE);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Recycled views keep their holder in the view tag; new ones use the layout of the current
     * style.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AppRecommendHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mIsStyleB ? R.layout.card_view_app_recommend_new_item :
                    R.layout.card_view_app_recommend_item, viewGroup, false);
            holder = new AppRecommendHolder(convertView, mContext);
            convertView.setTag(holder);
        } else {
            holder = (AppRecommendHolder) convertView.getTag();
        }

        // Width is reapplied on every bind because resizeItem may have changed it since the view
        // was created.
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.width = mItemWidth;
        convertView.setLayoutParams(params);

        BaseAdItem nativeAdItem = mData.get(i);
        // The item from the previous list at the same index, or null past its end; loadIcon uses
        // it to unregister the old ad from this view.
        BaseAdItem lastNativeAdItem = getLastNativeAdItem(i);

        updateView(mContext, holder, convertView, nativeAdItem, lastNativeAdItem,
                nativeAdItem.getState());
        return convertView;
    }

    private BaseAdItem getLastNativeAdItem(int i) {
        if (i >= 0 && i < mLastData.size()) {
            return mLastData.get(i);
        }
        return null;
    }

    public int getLastDataSize() {
        return mLastData == null ? 0 : mLastData.size();
    }

    /**
     * Rebinds one position into an existing view without notifying the list; the view must come
     * from getView so its tag holds a holder.
     */
    public void updateView(int i, View view) {
        AppRecommendHolder holder = (AppRecommendHolder) view.getTag();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mItemWidth;
        view.setLayoutParams(params);

        BaseAdItem nativeAdItem = mData.get(i);
        BaseAdItem lastNativeAdItem = getLastNativeAdItem(i);
        updateView(mContext, holder, view, nativeAdItem, lastNativeAdItem, nativeAdItem.getState());
    }

    /**
     * Dispatches on the slot state; a state outside the five STATE values leaves the view as it
     * is.
     */
    private void updateView(Context context, AppRecommendHolder holder, View convertView,
                            BaseAdItem nativeAd, BaseAdItem lastNativeAd, int state) {
        PALog.d(TAG, "updateView: title = [" + nativeAd.getTitle() + "]" +
                ", state = [" + state + "]");
        if (state == STATE.LOADING) {
            loadingView(convertView, holder);
        } else if (state == STATE.LOADED) {
            bindViewData(nativeAd, lastNativeAd, convertView, holder);
        } else if (state == STATE.RESET) {
            resetView(convertView);
        } else if (state == STATE.INVISIBLE) {
            invisibleView(convertView);
        } else if (state == STATE.APPSTORE) {
            setAppStore(context, convertView, holder);
        }
    }

    private void setAppStore(Context context, View convertView, AppRecommendHolder holder) {
        if (holder == null) {
            return;
        }
        convertView.setVisibility(View.VISIBLE);
        holder.getIcon().setImageDrawable(context.getDrawable(R.drawable.app_recommend_add_more));
        holder.getTitle().setText(R.string.app_recommend_add_more);
        // The listener reads sMoreDeepLink when clicked, so it opens whatever link resizeItem
        // fetched last.
        convertView.setOnClickListener(v -> {
            Util.startActivityByUri(context, sMoreDeepLink);
            Analysis.trackEvent(context, "miapps_recommend_op_click");
        });
    }

    private void invisibleView(View convertView) {
        PALog.d(TAG, "invisibleView: ");
        convertView.setVisibility(View.GONE);
    }

    private void loadingView(View convertView, AppRecommendHolder holder) {
        if (holder == null) {
            return;
        }
        PALog.d(TAG, "loadingView: ");
        convertView.setVisibility(View.VISIBLE);
        // Removes any listener from an earlier binding so a loading cell does nothing when tapped.
        convertView.setOnClickListener(null);
        if (holder.getTitle() != null) {
            holder.getTitle().setText(R.string.today_apps_loading);
        }
    }

    /**
     * Only restores alpha and visibility; icon, title and listeners keep their previous content.
     */
    private void resetView(View convertView) {
        PALog.d(TAG, "resetView: ");
        convertView.setAlpha(1.0f);
        convertView.invalidate();
        convertView.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the cell's child views; the retry and loaded flags live here, so they persist while
     * the same view is reused for other items.
     */
    public static class AppRecommendHolder {

        private RectLoadingView loadingView;
        private ImageView icon;
        private TextView title;

        /**
         * Once set it is never cleared in the shown code, so a recycled view that has shown an
         * icon is not hidden after a later double failure.
         */
        private boolean mHasLoadIcon;
        private int mRetryCount;
        private Context mContext;

        private BaseRatingBar mRatingBar;
        private TextView mRating;
        private TextView mInstallButton;

        public AppRecommendHolder(View convertView, Context context) {
            this.mContext = context;
            loadingView = (RectLoadingView) convertView.findViewById(R.id.loading_view);
            icon = (ImageView) convertView.findViewById(R.id.item_icon);
            title = (TextView) convertView.findViewById(R.id.item_name);
            mRatingBar = (BaseRatingBar) convertView.findViewById(R.id.ration_bar);
            mRating = (TextView) convertView.findViewById(R.id.ration_bar_rating);
            mInstallButton = (TextView) convertView.findViewById(R.id.tv_app_recommend_install);
        }

        public RectLoadingView getLoadingView() {
            return loadingView;
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getRating() {
            return mRating;
        }

        public int getRetryCount() {
            return mRetryCount;
        }

        public void setRetryCount(int retryCount) {
            this.mRetryCount = retryCount;
        }

        public BaseRatingBar getRatingBar() {
            return mRatingBar;
        }

        public TextView getInstallButton() {
            return mInstallButton;
        }

        public boolean isHasLoadIcon() {
            return mHasLoadIcon;
        }

        public void setHasLoadIcon(boolean hasLoadIcon) {
            this.mHasLoadIcon = hasLoadIcon;
        }
    }

    /**
     * Skips binding when holder, icon view, item, icon URL or view is missing; otherwise shows the
     * cell and loads the icon in the style's shape.
     */
    public void bindViewData(BaseAdItem nativeAd, BaseAdItem lastNativeAd, final View convertView, final
    AppRecommendHolder appRecommendHolder) {
        if (appRecommendHolder == null || appRecommendHolder.getIcon() == null || nativeAd == null || nativeAd.getIcon() == null
                || convertView == null) {
            return;
        }
        PALog.d(TAG, "bindViewData() called with: nativeAd = [" + nativeAd + "], title = [" + nativeAd.getTitle() + "], icon = ["
                + nativeAd.getIcon() + "]");
        convertView.setVisibility(View.VISIBLE);

        // Reset per bind so each bind gets exactly one retry before the failure handling below.
        appRecommendHolder.setRetryCount(0);

        if (mIsStyleB) {
            loadCornerIcon(nativeAd, lastNativeAd, convertView, appRecommendHolder);
        } else {
            loadIcon(nativeAd, lastNativeAd, convertView, appRecommendHolder);
        }
    }

    /**
     * With showLoading true the loading view is shown and the icon hidden, otherwise the reverse;
     * the loading animation is stopped either way.
     */
    private void stopLoadingIcon(boolean showLoading, AppRecommendHolder appRecommendHolder) {
        if (appRecommendHolder == null) {
            return;
        }
        PALog.d(TAG, "stopLoadingIcon() called with: showLoading = [" + showLoading + "]");

        if (appRecommendHolder.getLoadingView() != null) {
            appRecommendHolder.getLoadingView().stop();
            appRecommendHolder.getLoadingView().setVisibility(showLoading ? View.VISIBLE : View.GONE);
        }

        if (appRecommendHolder.getIcon() != null) {
            appRecommendHolder.getIcon().setVisibility(showLoading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Loads a circular icon; once it arrives, the title is set and the ad is attached to the cell.
     */
    private void loadIcon(BaseAdItem nativeAd, BaseAdItem lastNativeAd, View convertView, AppRecommendHolder appRecommendHolder) {
        if (appRecommendHolder == null) {
            return;
        }

        final String title = nativeAd.getTitle();
        ImageUtil.displayCircle(nativeAd.getIcon(), appRecommendHolder.getIcon(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                appRecommendHolder.setRetryCount(appRecommendHolder.getRetryCount() + 1);
                // First failure makes the count 1 and retries; the second makes it 2 and stops
                // retrying.
                if (appRecommendHolder.getRetryCount() > 1) {
                    if (appRecommendHolder.isHasLoadIcon()) {
                        return;
                    }
                    // Counts visible cells in the row; if this is the last one, the whole row
                    // failed, so the callback's onError runs and the cell keeps its space as
                    // INVISIBLE, otherwise it collapses with GONE.
                    int number = 0;
                    for (int i = 0; i < ((ViewGroup) convertView.getParent()).getChildCount(); i++) {
                        if (((ViewGroup) convertView.getParent()).getChildAt(i).getVisibility() == View.VISIBLE) {
                            number++;
                        }
                    }
                    if (number == 1) {
                        // only this item is still visible: report the load error
                        mOnLoadAllImageCallBack.onError();
                        convertView.setVisibility(View.INVISIBLE);
                    } else {
                        convertView.setVisibility(View.GONE);
                    }

                    return;
                }
                PALog.e(TAG, "load image failed. reloading...");
                PALog.d(TAG, "failReason: Type=" + "[" + failReason.getType() + "]" + ", Cause=" + "[" + failReason
                        .getCause() + "]");
                loadIcon(nativeAd, lastNativeAd, convertView, appRecommendHolder);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Tagging the icon view with its URL records which image the view now shows.
                appRecommendHolder.getIcon().setTag(nativeAd.getIcon());
                // The previous item at this index is unregistered if it is the same ad being
                // rebound or has left the slots; an ad that moved to another slot stays registered
                // there.
                if (lastNativeAd != null && (lastNativeAd == nativeAd || !mData.contains(lastNativeAd))) {
                    lastNativeAd.unRegisterView();
                }
                // Registration happens only after a successful icon load, so a cell whose icon
                // never loads is not tied to its ad.
                nativeAd.registerViewForInteraction(convertView);
                nativeAd.setAdEventListener();
                if (appRecommendHolder.getTitle() != null && !TextUtils.isEmpty(title)) {
                    appRecommendHolder.getTitle().setText(title);
                }

                appRecommendHolder.setHasLoadIcon(true);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Style B variant: rounded-corner icon, one retry, and on a second failure it just stops,
     * leaving the cell visible.
     */
    private void loadCornerIcon(BaseAdItem nativeAd, BaseAdItem lastNativeAd, View convertView, AppRecommendHolder appRecommendHolder) {
        if (appRecommendHolder == null) {
            return;
        }
        final String title = nativeAd.getTitle();
        ImageUtil.displayCorner(nativeAd.getIcon(), appRecommendHolder.getIcon(), sRoundCorner, 1.0f, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                appRecommendHolder.setRetryCount(appRecommendHolder.getRetryCount() + 1);
                if (appRecommendHolder.getRetryCount() > 1) {
                    return;
                }
                PALog.e(TAG, "load image failed. reload");
                loadCornerIcon(nativeAd, lastNativeAd, convertView, appRecommendHolder);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                appRecommendHolder.getIcon().setTag(nativeAd.getIcon());
                if (lastNativeAd != null && (lastNativeAd == nativeAd || !mData.contains(lastNativeAd))) {
                    lastNativeAd.unRegisterView();
                }
                nativeAd.registerViewForInteraction(convertView);
                nativeAd.setAdEventListener();

                if (appRecommendHolder.getTitle() != null && !TextUtils.isEmpty(title)) {
                    appRecommendHolder.getTitle().setText(title);
                    appRecommendHolder.getTitle().setTextColor(mContext.getResources().getColor(R.color.recommend_title_text_color));
                }
                if (appRecommendHolder.getRatingBar() != null && appRecommendHolder.getRating() != null) {
                    // Rating is derived from the title length, giving 4.7 to 5.0: "Chess" has 5
                    // letters, 5 % 4 = 1, (1 + 47) / 10 = 4.8; an empty title gives 4.7.
                    float rating = ((TextUtils.isEmpty(title) ? 0 : title.length()) % 4 + 47) / 10f;
                    // Empty-star drawable depends on the night mode captured in the constructor.
                    appRecommendHolder.getRatingBar().setEmptyDrawableRes(mIsDarkMode ? R.drawable.ic_rating_empty : R.drawable.ic_rating_empty_loading);
                    appRecommendHolder.getRatingBar().setRating(rating);
                    appRecommendHolder.getRating().setText(String.valueOf(rating));
                    appRecommendHolder.getRating().setTextColor(mContext.getResources().getColor(R.color.recommend_rating_text_color));
                }

                if (appRecommendHolder.getInstallButton() != null) {
                    appRecommendHolder.getInstallButton().setBackgroundResource(R.drawable.bg_recommend_install_button);
                    appRecommendHolder.getInstallButton().setTextColor(mContext.getResources().getColor(R.color.recommend_install_text_color));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Public entry for resetData, so callers reset every cell and re-read the style in one call.
     */
    public void resetAllView() {
        PALog.d(TAG, "resetAllView: ");
        resetData();
    }

    /**
     * State codes are only compared for equality in updateView, so their numeric order carries no
     * meaning.
     */
    public interface STATE {
        int LOADING = 0;
        int LOADED = 1;
        int RESET = 3;
        int INVISIBLE = 2;
        int APPSTORE = 4;
    }

    /**
     * Re-reads the deep link and recomputes showMoreItem on each call, so the app-store cell can
     * appear or disappear between refreshes.
     */
    private void resizeItem(int dataSize) {
        sMoreDeepLink = RecommendUtils.getInstance(mContext).getDeepLink();
        showMoreItem = mIsMiAppStoreValid && !TextUtils.isEmpty(sMoreDeepLink) && !mIsStyleB;
        // The narrower width applies only with the app-store cell, when this list or the previous
        // one fills every ad slot; e.g. style A with 5 items gives the 5.5-way split.
        mItemWidth = showMoreItem ? ((AD_MAX_NUMBER == dataSize || AD_MAX_NUMBER == mLastData.size()) ?
                mItemWidthMore : mItemWidthNormal) : mItemWidthNormal;
    }
}
