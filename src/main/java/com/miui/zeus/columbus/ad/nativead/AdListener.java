/*
 * Callbacks a NativeAd makes to its owner for load results, clicks and impressions.
 */
package com.miui.zeus.columbus.ad.nativead;

public interface AdListener {
    void onAdLoaded(NativeAd ad);

    void onAdError(NativeAdError error);

    void onAdClicked(NativeAd ad);

    void onLoggingImpression(NativeAd ad);
}
