/*
 * Request controller for in-stream video that shows an ad by taking it from getAd and registering
 * it without a view. It can also resume one named child loader on demand.
 */
package com.xiaomi.miglobaladsdk.instream;

import android.content.Context;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativeloader.NativeAdWrapper;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.NativeAdRequestController;

class InstreamVideoAdManagerInternal extends NativeAdRequestController {
    private INativeAd currentAd;

    InstreamVideoAdManagerInternal(Context context, String posId) {
        super(context, posId);
    }

    @Override
    public void destroy(){
        super.destroy();
    }

    boolean isXoutActive() {
        final String tag = "InstreamVideoAdManagerInternal";

        MLog.d(tag, "showAd");

        currentAd = getAd();
        if (currentAd == null) {
            return false;
        }

        MLog.d(tag, "registerViewForInteraction");
        // No view is passed here; the container view reaches the controller earlier as the
        // ad_container_view expose param.
        return currentAd.registerViewForInteraction(null);
    }

    public void loadChildAds() {
        // loaderManager is inherited from NativeAdRequestController. A null result means no loader
        // under that key exists, and the call does nothing.
        NativeAdWrapper nativeAdWrapper = loaderManager.getLoader("gis");
        if (nativeAdWrapper != null  ){
            nativeAdWrapper.resume();
        }
    }
}
