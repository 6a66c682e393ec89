/*
 * Request controller used by RewardedVideoAdManager; on top of the inherited loading it adds a
 * show step that takes the next ad from getAd and registers it for interaction with a null view.
 */
package com.xiaomi.miglobaladsdk.rewardedvideoad;

import android.content.Context;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.NativeAdRequestController;

public class RewardedVideoAdManagerInternal extends NativeAdRequestController {

    private INativeAd nativeAd;

    RewardedVideoAdManagerInternal(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    boolean isXoutActive() {
        MLog.d("RewardedVideoAdManagerInternal", "showAd");
        // The fetched ad replaces any earlier one held in nativeAd.
        nativeAd = getAd();
        if (nativeAd != null) {
            MLog.d("RewardedVideoAdManagerInternal", "registerViewForInteraction");
            return nativeAd.registerViewForInteraction(null);
        }
        return false;
    }
}
