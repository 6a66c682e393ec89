package com.xiaomi.miglobaladsdk.bannerad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/**
 * What the app hears of its banner: from the manager, loaded, failed with a code, shown, clicked
 * and disliked; from the banner's network, its size once loaded, and closed.
 */
public interface BannerAdCallback {

    void adLoaded();

    void adLoaded(int width, int height);

    void adFailedToLoad(int errorCode);

    void adImpression(INativeAd nativeAd);

    void adClicked(INativeAd nativeAd);

    void adDisliked(INativeAd nativeAd, int reason);

    void adClosed();
}
