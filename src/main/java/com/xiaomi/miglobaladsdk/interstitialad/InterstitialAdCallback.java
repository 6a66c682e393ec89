package com.xiaomi.miglobaladsdk.interstitialad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/**
 * What the app hears of its interstitial ad.
 */
public interface InterstitialAdCallback {

    void onAdLoaded();

    void onAdLoadedFailed(int errorCode);

    void onAdClicked();

    void adDisliked(INativeAd nativeAd, int reason);
}
