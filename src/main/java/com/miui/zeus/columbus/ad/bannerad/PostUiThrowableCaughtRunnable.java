/*
 * Runs on the UI thread once the load task has the server's ad list. It picks the first ad that
 * passes the template, size and type checks, in that order, and stores it on the view. After
 * clearing the impression flag, it starts creation: the image banner goes to a background executor
 * because it downloads images, and the web banner is created inline. An empty list, or no usable
 * ad, is reported to the listener as NO_FILL.
 */
package com.miui.zeus.columbus.ad.bannerad;

import android.content.Context;

import com.miui.zeus.columbus.ad.enity.BannerAdInfo;
import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;
import com.miui.zeus.columbus.util.CollectionUtils;
import com.miui.zeus.columbus.util.ExecutorUtils;
import com.miui.zeus.columbus.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Task of updateUi
 * call the interface when update UI
 */
class PostUiThrowableCaughtRunnable extends ThrowableCaughtRunnable {

    private Context mContext;
    private WeakReference<BannerAdView> mAdViewRef;
    private List<BannerAdInfo> mAds;

    PostUiThrowableCaughtRunnable(Context context, BannerAdView adView, List<BannerAdInfo> ads) {
        super("BannerAdView", "load banner ad");
        mContext = context.getApplicationContext();
        mAdViewRef = new WeakReference<>(adView);
        mAds = ads;
    }

    @Override
    protected void execute() {
        // The view is held weakly, so a view collected since the request simply ends the task.
        final BannerAdView adView = mAdViewRef.get();
        if (adView == null) {
            // Banner Ad View has been destroyed
            LogUtil.debug("BannerAdView", "BannerAdView has been destroyed");
            return;
        }
        BannerAdListener listener = adView.mAdListener;
        // An empty or null list means the server had no ad for this request.
        if (CollectionUtils.isEmpty(mAds)) {
            if (listener != null) {
                listener.onAdError(BannerAdError.NO_FILL);
            }
            LogUtil.error("BannerAdView", "no banner ad !");
            return;
        }
        // Selection and creation happen only while a listener is set.
        if (!CollectionUtils.isEmpty(mAds) && listener != null) {
            for (BannerAdInfo bannerAdInfo : mAds) {
                if (adView.isBannerAd(bannerAdInfo)) {
                    if (adView.isRequestSize(bannerAdInfo)) {
                        if (adView.isRequestType(bannerAdInfo)) {
                            adView.mBannerAdInfo = bannerAdInfo;
                            break;
                        }
                    }
                }
            }
            // NO_FILL is reported when no ad is stored on the view or the stored ad has no landing
            // value, since both creation paths need one.
            if (adView.mBannerAdInfo == null || adView.mBannerAdInfo.getLandingPageUrl() == null) {
                listener.onAdError(BannerAdError.NO_FILL);
                LogUtil.error("BannerAdView", "banner Ad not fill !");
                return;
            }
            // Cleared so that the newly chosen ad can report its own impression.
            adView.setIsImpressioned(false);
            // Image banners need blocking downloads and so leave the UI thread; web banners are
            // created inline on this thread.
            if (!adView.mIsWebSupported) {
                ExecutorUtils.BACKGROUND_EXECUTOR.execute(new ThrowableCaughtRunnable("BannerAdView",
                        "create none webview banner") {
                    @Override
                    protected void execute() {
                        adView.createNoneWebBanner();
                    }
                });
            } else {
                if (adView.mIsWebSupported) {
                    adView.createWebBanner();

                }
            }
        }
    }
}
