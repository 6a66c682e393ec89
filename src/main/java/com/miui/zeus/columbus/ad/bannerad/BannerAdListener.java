package com.miui.zeus.columbus.ad.bannerad;

/**
 * Listener for banner ad events such as an ad being loaded.
 */
public interface BannerAdListener {
    /**
     * Event sent when an ad has been clicked.
     */
    void onAdClicked();

    /**
     * Event sent when an ad is closed.
     */
    void onAdClosed();

    /**
     * Event sent if an issue is encountered while loading or rendering
     * an ad. See {@link BannerAdError} for details.
     */
    void onAdError(BannerAdError error);

    /**
     * Event sent when an ad is loaded.
     */
    void onAdLoaded(int width, int height);

    /**
     * Event sent if the creative has logged an impression.
     */
    void onLoggingImpression();
}
