/*
 * Background part of loadAd. It checks the ad switch and the network, then sends a one-ad request
 * from NativeAd.buildAdRequest to the server URL given by UrlProvider. On success it posts a
 * LoadResultRunnable carrying the returned ad list to the UI handler. Failure paths post an error
 * through postAdErrorOnMainThread and return early.
 */
package com.miui.zeus.columbus.ad.nativead;

import com.miui.zeus.columbus.ad.enity.NativeAdInfo;
import com.miui.zeus.columbus.common.AdSwitchUtils;
import com.miui.zeus.columbus.common.GlobalHolder;
import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;
import com.miui.zeus.columbus.remote.ApiResult;
import com.miui.zeus.columbus.remote.UrlProvider;
import com.miui.zeus.columbus.util.LogUtil;
import com.xiaomi.utils.NetworkUtils;

import java.util.List;

class LoadAdRunnable extends ThrowableCaughtRunnable {  
    final NativeAd nativeAd;

    LoadAdRunnable(NativeAd nativeAd, String tag, String name) {
        super(tag, name);
        this.nativeAd = nativeAd;
    }

    @Override
    protected void execute() {
        try {
            // The checks run in order, user switch first (USERS_CLOSE) and then connectivity
            // (NETWORK_ERROR), before any request is sent.
            if (AdSwitchUtils.isAdSwitchOff(nativeAd.mContext)) {
                nativeAd.postAdErrorOnMainThread(NativeAdError.USERS_CLOSE);
                LogUtil.w("NativeAd", "Ad are shut down by users");
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(nativeAd.mContext)) {
                nativeAd.postAdErrorOnMainThread(NativeAdError.NETWORK_ERROR);
                LogUtil.w("NativeAd", "Network is not accessible !");
                return;
            }

            NativeAdServer server = new NativeAdServer(UrlProvider.getServerUrl());

            ApiResult adResponse = server.requestNativeAd(nativeAd.mContext, nativeAd.buildAdRequest());
            LogUtil.d("NativeAd", "request ad");
            // A missing response or a missing value counts as failure. The server's own error code
            // and message are used when present, otherwise SERVER_ERROR, and no error is posted if
            // no listener is set at this moment.
            if (adResponse == null || adResponse.value == null) {
                if (nativeAd.mAdListener != null) {
                    if (adResponse != null && adResponse.error != null) {
                        nativeAd.postAdErrorOnMainThread(new NativeAdError(adResponse.error.getErrorCode(),
                                adResponse.error.getErrorMessage()));
                    } else {
                        nativeAd.postAdErrorOnMainThread(NativeAdError.SERVER_ERROR);
                    }
                }
                LogUtil.w("NativeAd", "No ad Response from server !");
                return;
            }
            // A value that is not a NativeAdResponse throws ClassCastException, which the catch
            // below turns into INTERNAL_ERROR.
            List<NativeAdInfo> ads = ((NativeAdResponse) adResponse.value).getAdData();
            LoadResultRunnable loadResultTask = new LoadResultRunnable(this, "NativeAd", "load ad",
                            ads, adResponse);
            GlobalHolder.getUIHandler().post(loadResultTask);
        } catch (Exception e) {
            nativeAd.postAdErrorOnMainThread(NativeAdError.INTERNAL_ERROR);
            LogUtil.w("NativeAd", "connect exception:", e);
        }
    }
}
