/*
 * Click handler for each click view the caller chose: with a listener set and the ad loaded, it
 * calls onAdClicked and then starts the jump and tracking through NativeAd.handleClickAction.
 */
package com.miui.zeus.columbus.ad.nativead;

import android.view.View;

import com.miui.zeus.columbus.ad.enity.ClickAreaInfo;
import com.miui.zeus.columbus.util.LogUtil;

class ViewClickListener implements View.OnClickListener {
    final NativeAd nativeAd;
    /**
     * Same instance as the AreaTouchListener on this view holds.
     */
    final ClickAreaInfo clickAreaInfo;

    ViewClickListener(NativeAd nativeAd, ClickAreaInfo clickAreaInfo) {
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
