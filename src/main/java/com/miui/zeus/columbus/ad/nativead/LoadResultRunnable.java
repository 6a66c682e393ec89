/*
 * Applies a server result to the NativeAd on the UI handler. An empty ad list reports NO_FILL;
 * otherwise the first ad becomes the loaded ad and onAdLoaded is called.
 */
package com.miui.zeus.columbus.ad.nativead;

import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;
import com.miui.zeus.columbus.remote.ApiResult;
import com.miui.zeus.columbus.util.CollectionUtils;
import com.miui.zeus.columbus.util.LogUtil;

import java.util.List;

class LoadResultRunnable extends ThrowableCaughtRunnable {  
    final LoadAdRunnable loadAdTask;
    final List ads;
    final ApiResult adResponse;

    LoadResultRunnable(LoadAdRunnable loadAdRunnable, String tag, String name,
                              List ads, ApiResult adResponse) {
        super(tag, name);
        this.loadAdTask = loadAdRunnable;
        this.ads = ads;
        this.adResponse = adResponse;
    }

    @Override
    protected void execute() {
        if (CollectionUtils.isEmpty(ads)) {
            if (loadAdTask.nativeAd.mAdListener != null) {
                loadAdTask.nativeAd.mAdListener.onAdError(NativeAdError.NO_FILL);
            }
            LogUtil.w("NativeAd", "Ad not fill !");
            return;
        }

        // Only the first entry is kept, to match the one-ad request, and it is read again from the
        // response. The loaded flag and ad info are stored only while a listener is set; with no
        // listener the result is dropped.
        if (!CollectionUtils.isEmpty(ads)) {
            if (loadAdTask.nativeAd.mAdListener != null) {
                loadAdTask.nativeAd.mAdLoaded = true;
                loadAdTask.nativeAd.mNativeAdInfo = ((NativeAdResponse) adResponse.value).getAdData().get(0);
                loadAdTask.nativeAd.mAdListener.onAdLoaded(loadAdTask.nativeAd);
            }
        }
    }
}
