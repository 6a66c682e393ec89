/*
 * Public entry point for interstitial ads on one position id, delegating requests, readiness and
 * display to an InterstitialAdManagerInternal controller. The constructor registers this object as
 * the controller's listener. Load, failure, click and dislike events are translated onto the
 * differently named InterstitialAdCallback methods. Each load, query, display and destroy method
 * checks the controller for null first and returns a neutral result in that case: nothing, null or
 * false.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.content.Context;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

public class InterstitialAdManager implements NativeAdManager.NativeAdManagerListener {
    private InterstitialAdManagerInternal mInterstitialAdManagerInternal;
    private InterstitialAdCallback mInterstitialAdCallback;

    public InterstitialAdManager(Context context, String posId) {
        // Unlike the banner and in-stream managers, this one sets no expose param, so its requests
        // carry no ad-type flag from this class.
        this.mInterstitialAdManagerInternal = new InterstitialAdManagerInternal(context, posId);
        this.mInterstitialAdManagerInternal.setListener(this);
    }
    public void setLoadConfig(LoadConfigBean configBean){
        if (mInterstitialAdManagerInternal != null){
            mInterstitialAdManagerInternal.setLoadConfig(configBean);
        }
    }

    public void setInterstitialAdCallback(InterstitialAdCallback callback) {
        this.mInterstitialAdCallback = callback;
        if (mInterstitialAdManagerInternal != null){
            mInterstitialAdManagerInternal.setExtraObject(mInterstitialAdCallback);
        }
    }

    /**
     * 请求广告
     */
    public void loadAd() {
        if (mInterstitialAdManagerInternal == null){
            return;
        }
        mInterstitialAdManagerInternal.requestAd(false);
    }

    /**
     * 预加载广告
     */
    public void preload() {
        if (mInterstitialAdManagerInternal == null){
            return;
        }
        mInterstitialAdManagerInternal.requestAd(true);
    }

    /**
     * Returns the DSP type of the best loaded ad.
     */
    public String getAdType() {
        // Null when the controller is null; otherwise whatever the controller reports for its best
        // loaded ad.
        return mInterstitialAdManagerInternal == null ? null : mInterstitialAdManagerInternal.getBestAdDsp();
    }

    public boolean showAd() {
        if (mInterstitialAdManagerInternal == null){
            return false;
        }
        // Takes the next ad and registers it without a view; returns false when no ad is loaded.
        return mInterstitialAdManagerInternal.isXoutActive();
    }

    public void destroyAd() {
        if (mInterstitialAdManagerInternal == null){
            return;
        }
        mInterstitialAdManagerInternal.destroy();
    }

    public boolean isReady() {
        // The && short-circuits, so hasAvailableAd is only called on a non-null controller.
        return mInterstitialAdManagerInternal != null && mInterstitialAdManagerInternal.hasAvailableAd();
    }

    @Override
    public void adLoaded() {
        if (mInterstitialAdCallback != null) {
            mInterstitialAdCallback.onAdLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int i) {
        if (mInterstitialAdCallback!= null){
            // The numeric failure code from the controller is passed through unchanged.
            mInterstitialAdCallback.onAdLoadedFailed(i);
        }
    }

    @Override
    public void adImpression(INativeAd iNativeAd) {

    }

    @Override
    public void adClicked(INativeAd iNativeAd) {
        if (mInterstitialAdCallback != null) {
            // Only the event is reported; the clicked ad object is not passed to the callback.
            mInterstitialAdCallback.onAdClicked();
        }
    }

    @Override
    public void adDisliked(INativeAd iNativeAd, int i) {
        if (mInterstitialAdCallback!= null){
            mInterstitialAdCallback.adDisliked(iNativeAd,i);
        }
    }
}
