package com.miui.zeus.columbus.ad.bannerad;

/**
 * Interface for banner ads.
 */
public interface IBannerAd {

    /**
     * Loads an ad.
     */
    void loadAd();

    /**
     * Return the associated ad tag ID of this banner ad.
     */
    String getAdTagId();

    /**
     * Destroys this ad.
     */
    void destroy();
}
