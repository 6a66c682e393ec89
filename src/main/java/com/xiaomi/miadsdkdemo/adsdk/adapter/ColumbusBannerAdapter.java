/*
 * Adapts the Columbus BannerAdView to the NativeAdAdapter contract. loadNativeAd validates the
 * extras and checks the optional webview flag against whether the system webview package is
 * installed. It then keeps a weak reference to an optional BannerAdCallback, converts the
 * requested BannerAdSize values into Columbus AdSize objects, and starts a ColumbusBannerAd load.
 * The inner ad forwards banner events to the adapter's notify methods and to the callback. It
 * places the banner view into a container ViewGroup passed to registerViewForInteraction.
 * mContainerView is shared by the adapter and the inner ad, so either removeAdapterListener or
 * unregisterView can empty it.
 */
package com.xiaomi.miadsdkdemo.adsdk.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miui.zeus.columbus.ad.bannerad.AdSize;
import com.miui.zeus.columbus.ad.bannerad.BannerAdError;
import com.miui.zeus.columbus.ad.bannerad.BannerAdListener;
import com.miui.zeus.columbus.ad.bannerad.BannerAdView;
import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdCallback;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumbusBannerAdapter extends NativeAdAdapter {

    private static final String TAG = "ColumbusBannerAdapter";
    private String mPlacementId;
    private List<BannerAdSize> mBannerSizes;
    private List<AdSize> mAdSizeList;
    private Context mContext;
    /**
     * Weak so that the adapter does not keep the caller's callback alive; once it is collected,
     * loaded and closed events are no longer delivered to it.
     */
    private WeakReference<BannerAdCallback> mBannerAdCallback;
    private ViewGroup mContainerView;
    /**
     * Stays true when the extras carry no "support_webview" key.
     */
    private Boolean mIsWebViewSupported = true;
    private static final String WEBVIEW_PKG_NAME = "com.google.android.webview";

    @Override
    public void loadNativeAd(@NonNull Context context, @NonNull Map<String, Object> localExtras) {
        MLog.i(TAG, "load Mi banner");
        // Set before the other steps because isAppInstalled reads it; it is replaced by the
        // application context once validation passes.
        mContext = context;
        if (!extrasAreValid(localExtras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        // Three cases: if the key is absent, webview stays allowed without a package check; if
        // false, webview is disallowed but the load goes on; if true, the load fails when the
        // webview package is not installed.
        if (localExtras.containsKey("support_webview")) {
            mIsWebViewSupported = (boolean) localExtras.get("support_webview");
            if (!mIsWebViewSupported) {
                MLog.e(TAG, "webview banner is not supported!");
            } else {
                if (!isAppInstalled(WEBVIEW_PKG_NAME)) {
                    // This failure carries a message string instead of a numeric code.
                    notifyNativeAdFailed("webview is updating and is unavailable now");
                    return;
                }
            }
        }

        Object bannerAdCallback = localExtras.get("extra_object");
        // A missing value, or one of any other type, leaves mBannerAdCallback unchanged.
        if (bannerAdCallback instanceof BannerAdCallback) {
            mBannerAdCallback = new WeakReference<>((BannerAdCallback) bannerAdCallback);
        }

        mPlacementId = (String) localExtras.get("placementid");
        if (localExtras.containsKey("banner_ad_sizes")) {
            // Unchecked cast: the elements are assumed to be BannerAdSize.
            mBannerSizes = (List<BannerAdSize>) localExtras.get("banner_ad_sizes");
        }
        // Both a missing list and an empty list fail with 10009; for example, banner_ad_sizes = []
        // never reaches the banner view.
        if (mBannerSizes == null || mBannerSizes.isEmpty()) {
            MLog.e(TAG, "MiAdSize cannot be null");
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        mAdSizeList = new ArrayList<>();
        // Converts one to one and keeps the order; for example, a 320x50 BannerAdSize becomes
        // AdSize(320, 50).
        for (BannerAdSize bannerAdSize : mBannerSizes) {
            mAdSizeList.add(new AdSize(bannerAdSize.getWidth(), bannerAdSize.getHeight()));
        }

        mContext = getApplicationContext(context);
        ColumbusBannerAd columbusBannerAd = new ColumbusBannerAd(mContext, mPlacementId, mAdSizeList, mIsWebViewSupported);
        columbusBannerAd.loadAd();
    }

    @Override
    public void removeAdapterListener() {
        // Clears the listener and empties the container; the BannerAdView itself is destroyed only
        // in unregisterView.
        setNativeAdAdapterListener(null);
        if (mContainerView != null) {
            mContainerView.removeAllViews();
            mContainerView = null;
        }
    }

    private Context getApplicationContext(Context context) {
        // Returns the given context, which may be null, when no application context is available.
        if (context == null || context.getApplicationContext() == null) {
            return context;
        }
        return context.getApplicationContext();
    }

    private boolean isAppInstalled(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            // A successful lookup means the package is installed; NameNotFoundException means it
            // is absent.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public String getAdKeyType() {
        return "mib";
    }

    @Override
    public long getDefaultCacheTime() {
        // 40 * 60 * 1000 = 2,400,000 ms, so the default cache time is forty minutes.
        return 40 * 60 * 1000;
    }

    @Override
    public String getReportPkgName(String pkg) {
        return "mib";
    }

    @Override
    public int getReportRes(String s) {
        return 0;
    }

    private class ColumbusBannerAd extends BaseNativeAd implements BannerAdListener {
        private BannerAdView mBannerAdView;
        private INativeAd.IOnBannerClosedListener mIOnBannerClosedListener;

        public ColumbusBannerAd(Context context, String placementId, List<AdSize> adSizeList, boolean isSupported) {
            MLog.e(TAG, "isSupported" + isSupported);
            // The view gets its placement, sizes, webview permission and this object as its event
            // listener before loadAd can run.
            mBannerAdView = new BannerAdView(context);
            mBannerAdView.setPlaceId(placementId);
            mBannerAdView.setAdSizeList(adSizeList);
            // 是否允许使用webview
            mBannerAdView.setWebViewAllowed(isSupported);
            mBannerAdView.setAdEventListener(this);
        }

        public void loadAd() {
            MLog.d(TAG, "loadAd");
            mBannerAdView.loadAd();
        }

        @Override
        public void onAdLoaded(int width, int height) {
            MLog.d(TAG, "onAdLoaded width:" + width + "height:" + height);
            // 表示返回了有效广告素材
            if (!mBannerAdView.isAdLoaded()) {
                // A loaded event without loaded content is reported as a failure, and the
                // callback's adLoaded is not called.
                ColumbusBannerAdapter.this.notifyNativeAdFailed("response is null");
                return;
            }
            MLog.i(TAG, "onAdLoaded");
            // The adapter is notified first; the callback then receives the width and height
            // reported by the view.
            ColumbusBannerAdapter.this.notifyNativeAdLoaded(this);
            if (mBannerAdCallback != null) {
                // The referent may already have been collected, so both the reference and its
                // target are null-checked.
                BannerAdCallback bannerAdCallback = mBannerAdCallback.get();
                if (bannerAdCallback != null) {
                    bannerAdCallback.adLoaded(width, height);
                }
            }
        }

        @Override
        public void onAdError(BannerAdError error) {
            MLog.e(TAG, "Zeus-Columbus error code:" + error.getErrorCode() + ", Zeus-Columbus error msg:" + error.getErrorMessage());
            // The Columbus error code is passed on as its decimal string.
            ColumbusBannerAdapter.this.notifyNativeAdFailed(String.valueOf(error.getErrorCode()));
        }

        @Override
        public void onAdClicked() {
            notifyNativeAdClick(this);
        }

        @Override
        public void onLoggingImpression() {
            notifyNativeAdImpression(this);
        }

        @Override
        public void onAdClosed() {
            MLog.d(TAG, "onAdClosed");
            // A close is reported first to the weakly held callback, then to the listener set
            // through setBannerClosedListener.
            if (mBannerAdCallback != null) {
                BannerAdCallback bannerAdCallback = mBannerAdCallback.get();
                if (bannerAdCallback != null) {
                    bannerAdCallback.adClosed();
                }
            }
            if (mIOnBannerClosedListener != null) {
                mIOnBannerClosedListener.onBannerClosed();
            }
        }

        @Override
        public Object getAdObject() {
            // Null after unregisterView.
            return mBannerAdView;
        }

        @Override
        public void setBannerClosedListener(INativeAd.IOnBannerClosedListener onBannerClosedListener) {
            MLog.d(TAG, "setBannerClosedListener");
            mIOnBannerClosedListener = onBannerClosedListener;
        }

        @Override
        public void unregisterView() {
            // Empties the shared container before destroying the view, so the destroyed banner is
            // no longer attached; setting both to null makes repeated calls no-ops.
            if (mContainerView != null) {
                mContainerView.removeAllViews();
                mContainerView = null;
            }
            if (mBannerAdView != null) {
                mBannerAdView.destroy();
                mBannerAdView = null;
            }
        }

        @Override
        public String getAdTypeName() {
            return "mib";
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            MLog.d(TAG, "registerViewForInteraction");
            // Any earlier container is emptied and forgotten first, so the banner is attached to
            // at most one container.
            if (mContainerView != null) {
                mContainerView.removeAllViews();
            }
            mContainerView = null;
            if (view == null) {
                MLog.e(TAG, "Container is null!");
                return false;
            }
            if (!(view instanceof ViewGroup)) {
                MLog.e(TAG, "Container is not ViewGroup!");
                return false;
            }

            mContainerView = (ViewGroup) view;
            if (mContainerView != null) {
                // The new container's existing children are removed, so it holds only the banner
                // after this call.
                mContainerView.removeAllViews();
                mContainerView.addView(mBannerAdView);
            }
            return true;
        }
    }
}
