/*
 * Immutable set of load options built through its Builder: the number of ads to request, an
 * AdChoices position, banner dimensions, whether web banners are allowed, network app ids and an
 * Activity. CustomAdManager passes it to the request controller and keeps its adSize for
 * getAdList.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.app.Activity;

import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;

public class LoadConfigBean {

    /**
     * Names the corner of the ad view where the AdChoices view is placed.
     */
    public enum NativeAdOptions {
        ADCHOICES_TOP_LEFT,  /* AdChoice view position is top-left on ad view. */
        ADCHOICES_TOP_RIGHT, /* AdChoice view position is top-right on ad view. */
        ADCHOICES_BOTTOM_RIGHT, /* AdChoice view position is bottom-right on ad view. */
        ADCHOICES_BOTTOM_LEFT,  /* AdChoice view position is bottom-left on ad view. */
    }

    public static final class Builder {
        /**
         * Builder defaults: adSize, bannerWidth and bannerHeight start at 0, isPalaceAd at false,
         * and the references at null.
         */
        private int adSize;
        private boolean isPalaceAd;
        private int bannerWidth;
        private int bannerHeight;
        /**
         * The only builder default that is not zero, false or null; web banners count as supported
         * unless turned off.
         */
        private boolean webBannerSupported = true;
        private NativeAdOptions positionAB;
        private String unityAppId;
        private String ironSourceAppId;
        private Activity initActivity;

        public Builder() {
        }

        /**
         * The parameter is used to set the number of Ads to be obtained by default.
         */
        public Builder setNativeAdSize(int adSize) {
            this.adSize = adSize;
            return this;
        }

        public Builder setIsPalaceAd(boolean isPalaceAd) {
            this.isPalaceAd = isPalaceAd;
            return this;
        }

        public Builder setNativeAdOptionsAB(NativeAdOptions positionAB) {
            this.positionAB = positionAB;
            return this;
        }

        /**
         * A null size is ignored and leaves width and height as they were, 0 if never set.
         */
        public Builder setBannerAdParameter(BannerAdSize bannerAdSize) {
            if (bannerAdSize != null) {
                this.bannerWidth = bannerAdSize.getWidth();
                this.bannerHeight = bannerAdSize.getHeight();
            }
            return this;
        }

        public Builder setIsWebViewBannerSupported(boolean isWebSupported) {
            this.webBannerSupported = isWebSupported;
            return this;
        }

        public Builder setUnityAppId(String appId) {
            this.unityAppId = appId;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.initActivity = activity;
            return this;
        }

        public Builder setIronSourceAppId(String appId) {
            this.ironSourceAppId = appId;
            return this;
        }

        public LoadConfigBean build() {
            return new LoadConfigBean(this);
        }
    }

    /**
     * All fields are final and public, so a built config cannot change; a new Builder is needed
     * for different values.
     */
    public final int adSize;
    public final NativeAdOptions positionAB;
    public final boolean isPalaceAd;
    public final int bannerWidth;
    public final int bannerHeight;
    public final boolean isWebBannerSupported;
    public final String unityAppId;
    public final String ironSourceAppId;
    /**
     * Holds a direct reference to the Activity for as long as the config is kept.
     */
    public final Activity initActivity;


    /**
     * Package-private, so outside this package an instance comes only from Builder.build.
     */
    LoadConfigBean(Builder builder) {
        this.adSize = builder.adSize;
        this.positionAB = builder.positionAB;
        this.isPalaceAd = builder.isPalaceAd;
        this.bannerWidth = builder.bannerWidth;
        this.bannerHeight = builder.bannerHeight;
        this.isWebBannerSupported = builder.webBannerSupported;
        this.unityAppId = builder.unityAppId;
        this.initActivity = builder.initActivity;
        this.ironSourceAppId = builder.ironSourceAppId;
    }
}
