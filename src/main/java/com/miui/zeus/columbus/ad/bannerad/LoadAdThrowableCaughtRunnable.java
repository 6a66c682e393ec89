package com.miui.zeus.columbus.ad.bannerad;

import android.content.Context;

import com.miui.zeus.columbus.ad.enity.AdRequest;
import com.miui.zeus.columbus.ad.enity.BannerAdInfo;
import com.miui.zeus.columbus.common.AdSwitchUtils;
import com.miui.zeus.columbus.common.GlobalHolder;
import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;
import com.miui.zeus.columbus.remote.ApiResult;
import com.miui.zeus.columbus.remote.UrlProvider;
import com.miui.zeus.columbus.util.LogUtil;
import com.xiaomi.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Task of load Ad
 * call the interface when loading ad
 */
class LoadAdThrowableCaughtRunnable extends ThrowableCaughtRunnable {

    /**
     * Loads the banner on the IO executor and holds the view weakly, so a pending request does not
     * keep the view alive.
     */
    private Context mContext;
    private WeakReference<BannerAdView> mAdViewRef;
    private boolean mIsDirectAccess;

    LoadAdThrowableCaughtRunnable(Context context, BannerAdView adView, boolean isDirectAccess) {
        super("BannerAdView", "load ad");
        // Keeps only the application context, because this task can outlive the view.
        mContext = context.getApplicationContext();
        mAdViewRef = new WeakReference<>(adView);
        mIsDirectAccess = isDirectAccess;
    }

    @Override
    protected void execute() {
        BannerAdView adView = mAdViewRef.get();
        try {
            if (adView == null) {
                // Banner Ad View has been destroyed !
                LogUtil.debug("BannerAdView", "BannerAdView has been destroyed");
                return;
            }
            if (AdSwitchUtils.isAdSwitchOff(mContext)) {
                adView.postAdErrorOnMainThread(BannerAdError.USERS_CLOSE);
                LogUtil.error("BannerAdView", "Ad are shut down by users");
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                adView.postAdErrorOnMainThread(BannerAdError.NETWORK_ERROR);
                LogUtil.error("BannerAdView", "Network is not accessible !");
                return;
            }

            BannerAdServer adServer = new BannerAdServer(UrlProvider.getServerUrl());
            AdRequest request = adView.buildAdRequest();

            // in direct access mode the view is read again from the weak reference after the request
            if (mIsDirectAccess) {
                // Dropping the strong reference lets the view be collected while the request
                // blocks; it is read again from the weak reference afterwards.
                adView = null;
            }
            ApiResult<BannerAdResponse> apiResult = adServer.requestBannerAd(mContext, request);
            LogUtil.debug("BannerAdView", "request ad");
            if (mIsDirectAccess) {
                adView = mAdViewRef.get();
            }
            if (adView == null) {
                // Banner Ad View has been destroyed
                LogUtil.debug("BannerAdView", "BannerAdView has been destroyed");
                return;
            }
            // A server error is passed on with its own code and message; without one, SERVER_ERROR
            // is used. Both are posted only when a listener is set.
            if (apiResult == null || apiResult.value == null) {
                // check BannerAdView listener
                if (adView.mAdListener != null) {
                    if (apiResult != null && apiResult.error != null) {
                        adView.postAdErrorOnMainThread(new BannerAdError(apiResult.error.getErrorCode(),
                                apiResult.error.getErrorMessage()));
                    } else {
                        adView.postAdErrorOnMainThread(BannerAdError.SERVER_ERROR);
                    }
                }
                LogUtil.error("BannerAdView", "No ad Response from server !");
                return;
            }
            List<BannerAdInfo> bannerAdInfos = apiResult.value.getAdData();
            // Choosing and showing the ad happen on the UI thread.
            GlobalHolder.getUIHandler().post(new PostUiThrowableCaughtRunnable(mContext, adView, bannerAdInfos));

        } catch (Exception exception) {
            // In direct access mode adView can still be null if the request throws, so it is read
            // again from the weak reference; the failure is only logged if the view is gone.
            if (adView == null) {
                adView = mAdViewRef.get();
            }
            if (adView != null) {
                adView.postAdErrorOnMainThread(BannerAdError.INTERNAL_ERROR);
            } else {
                // Banner Ad View has been destroyed
                LogUtil.debug("BannerAdView", "BannerAdView destroyed");
            }
            LogUtil.error("BannerAdView", "connect exception:", exception);
        }
    }
}
