/*
 * Extends the shared native-ad request controller with a banner display step that takes the next
 * ad from getAd and binds it to a caller's container view.
 */
package com.xiaomi.miglobaladsdk.bannerad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.NativeAdRequestController;

public class BannerAdManagerInternal extends NativeAdRequestController {
    private INativeAd currentAd;

    public BannerAdManagerInternal(Context context, String posId) {
        super(context, posId);
    }

    @Override
    public void destroy(){
        super.destroy();
    }

    boolean showAd(ViewGroup adContainerLayout) {
        final String tag = "BannerAdManagerInternal";

        MLog.d(tag, "showAd");

        // The ad taken here replaces any earlier one in currentAd. A null from getAd means nothing
        // is loaded, and showAd then reports false.
        currentAd = getAd();

        if (currentAd == null){
            return false;
        }

        MLog.d(tag, "registerViewForInteraction");

        return currentAd.registerViewForInteraction(adContainerLayout);
    }
}
