/*
 * Request controller for interstitial ads whose display step takes the next ad from getAd, keeps
 * it in currentAd and registers it with no view.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.content.Context;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.NativeAdRequestController;

class InterstitialAdManagerInternal extends NativeAdRequestController {
    private INativeAd currentAd;

    InterstitialAdManagerInternal(Context context, String posId) {
        super(context, posId);
    }

    @Override
    public void destroy(){
        super.destroy();
    }

    boolean isXoutActive() {
        final String tag = "InterstitialAdManagerInternal";

        MLog.d(tag, "showAd");

        currentAd = getAd();

        // A null from getAd means nothing is loaded, so showing reports false.
        if (currentAd == null){
            return false;
        }

        MLog.d(tag, "registerViewForInteraction");

        return currentAd.registerViewForInteraction(null);
    }
}
