/*
 * Declares access to native ads: the current one, a counted peek or fetch, the count and the
 * load-finished state.
 */
package com.xiaomi.miglobaladsdk.nativeloader;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.List;

public interface NativeAdProvider {
    INativeAd getCurrentAd();

    List<INativeAd> peekAds(int count);

    List<INativeAd> getAds(int count, List<INativeAd> ads);

    int getAdCount();

    boolean isLoadFinished();
}
