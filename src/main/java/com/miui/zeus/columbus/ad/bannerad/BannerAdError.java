package com.miui.zeus.columbus.ad.bannerad;

import com.miui.zeus.columbus.ad.nativead.NativeAdError;

/**
 * Why a banner ad did not load, show or track: a code and its message, as for native ads.
 */
public class BannerAdError extends NativeAdError {
    public static final BannerAdError NETWORK_ERROR = new BannerAdError(1000, "Network Error");
    public static final BannerAdError NO_FILL = new BannerAdError(1001, "No Fill");
    public static final BannerAdError NO_PLACEID = new BannerAdError(1002, "No place id");
    public static final BannerAdError NO_ADSIZE = new BannerAdError(1003, "No ad size");
    public static final BannerAdError LACK_URL = new BannerAdError(1004, "No image or landing page URL");
    public static final BannerAdError SERVER_ERROR = new BannerAdError(2000, "Server Error");
    public static final BannerAdError INTERNAL_ERROR = new BannerAdError(2001, "Internal Error");
    public static final BannerAdError ANALYTICS_ERROR = new BannerAdError(2002, "Analytics Error");
    public static final BannerAdError USERS_CLOSE = new BannerAdError(2003, "Ad switch closed by the user");
    public static final BannerAdError DOWNLOAD_ERROR = new BannerAdError(2004, "Creative download failed");

    public BannerAdError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
