/*
 * Callbacks reporting that ads finished loading or that loading failed.
 */
package com.miui.zeus.columbus.ad.nativead;

public interface AdManagerListener {

    void onAdsLoaded();

    void onAdError(NativeAdError error);

}
