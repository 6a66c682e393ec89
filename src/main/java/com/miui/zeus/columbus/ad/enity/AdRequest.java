package com.miui.zeus.columbus.ad.enity;

/**
 * What an ad request asks for: the ad position (tag id), how many ads, packages whose ads to leave
 * out, and for web banners the MRAID version the SDK supports.
 */
public class AdRequest {
    public String tagId;
    public int adCount;
    public String exceptPackages;
    public String mraidver;
}
