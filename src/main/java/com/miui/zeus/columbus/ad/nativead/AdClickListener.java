/*
 * Click handler for an ad view: when a listener is set and the ad is loaded, it reports the click
 * to the listener and then starts the jump and click tracking through NativeAd.handleClickAction.
 */
package com.miui.zeus.columbus.ad.nativead;

import android.view.View;

import com.miui.zeus.columbus.ad.enity.ClickAreaInfo;
import com.miui.zeus.columbus.util.LogUtil;

class AdClickListener implements View.OnClickListener {
    final NativeAd nativeAd;
    /**
     * Same instance as the AreaTouchListener on this view holds, so the click reports the
     * touch-down point recorded just before it.
     */
    final ClickAreaInfo clickAreaInfo;

    AdClickListener(NativeAd nativeAd, ClickAreaInfo clickAreaInfo) {
        this.nativeAd = nativeAd;
        this.clickAreaInfo = clickAreaInfo;
    }

    @Override
    public void onClick(View v) {
        if (nativeAd.mAdListener != null && nativeAd.isAdLoaded()) {
            nativeAd.mAdListener.onAdClicked(nativeAd);
            nativeAd.handleClickAction(nativeAd.mNativeAdInfo, clickAreaInfo);
            LogUtil.d("NativeAd", "AD on click");
        }
    }
}
