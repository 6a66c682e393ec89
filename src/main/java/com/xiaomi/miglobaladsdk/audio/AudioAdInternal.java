/*
 * Request controller for audio ads that adds one step to the shared native ad flow: it attaches
 * the ad it currently holds to a container view so the ad can track interaction.
 */
package com.xiaomi.miglobaladsdk.audio;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.NativeAdRequestController;

public class AudioAdInternal extends NativeAdRequestController {

    private static final String TAG = "AudioAdManagerInternal";

    /**
     * Holds the ad from the latest registerView call and is overwritten on each call.
     */
    private INativeAd nativeAd;

    public AudioAdInternal(Context context, String slotid) {
        super(context,slotid);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Asks getAd for the ad on each call and registers the container with it. Returns false when
     * no ad is available, otherwise whatever the ad's own registration returns.
     */
    boolean registerView(ViewGroup adContainer) {
        nativeAd = getAd();
        if (nativeAd != null) {
            MLog.d(TAG, "registerViewForInteraction");
            return nativeAd.registerViewForInteraction(adContainer);
        }
        return false;
    }
}
