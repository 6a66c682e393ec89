/*
 * Public entry point for rewarded video ads. It wraps a RewardedVideoAdManagerInternal request
 * controller for one ad unit, forwards load, show, readiness and destroy calls to it, and passes
 * the controller's listener events on to one RewardedVideoAdCallback. The constructor registers
 * this object as the controller's listener, so events reach the app only after
 * setRewardedVideoAdCallback has stored a callback; events before that are dropped.
 */
package com.xiaomi.miglobaladsdk.rewardedvideoad;

import android.content.Context;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

public class RewardedVideoAdManager implements NativeAdManager.NativeAdManagerListener {
    private RewardedVideoAdManagerInternal mRewardedVideoAdManagerInternal;
    private RewardedVideoAdCallback mRewardedVideoAdCallback;

    public RewardedVideoAdManager(Context context, String adUnitId) {
        mRewardedVideoAdManagerInternal = new RewardedVideoAdManagerInternal(context, adUnitId);
        // Registering here routes the controller's load and interaction events back through the
        // NativeAdManagerListener methods below.
        mRewardedVideoAdManagerInternal.setListener(this);
    }

    public void setLoadConfig(LoadConfigBean configBean) {
        if (mRewardedVideoAdManagerInternal != null) {
            mRewardedVideoAdManagerInternal.setLoadConfig(configBean);
        }
    }

    /**
     * The same callback is kept for event relays and handed to the controller through
     * setExtraObject; passing null stops the relays.
     */
    public void setRewardedVideoAdCallback(RewardedVideoAdCallback callback) {
        mRewardedVideoAdCallback = callback;
        if (mRewardedVideoAdManagerInternal != null) {
            mRewardedVideoAdManagerInternal.setExtraObject(callback);
        }
    }

    /**
     * loadAd and preLoadAd both call requestAd and differ only in the flag (false here, true for
     * preload); the inherited controller decides what the flag changes.
     */
    public void loadAd() {
        mRewardedVideoAdManagerInternal.requestAd(false);
    }

    public void preLoadAd(){
        mRewardedVideoAdManagerInternal.requestAd(true);
    }

    public String getAdType(){
        if (mRewardedVideoAdManagerInternal == null) {
            return null;
        }
        return mRewardedVideoAdManagerInternal.getBestAdDsp();
    }

    /**
     * Showing takes an ad from the controller and registers it with no view; the result is false
     * when no ad is available, otherwise what registration reports.
     */
    public boolean showAd() {
        return mRewardedVideoAdManagerInternal.isXoutActive();
    }

    public void destroyAd() {
        mRewardedVideoAdManagerInternal.destroy();
    }

    /**
     * Only reports whether the controller holds an available ad; it never starts a load.
     */
    public boolean isReady() {
        return mRewardedVideoAdManagerInternal.hasAvailableAd();
    }

    /**
     * Each listener method forwards its arguments unchanged when a callback is set and otherwise
     * ignores the event.
     */
    @Override
    public void adLoaded() {
        if (mRewardedVideoAdCallback != null) {
            mRewardedVideoAdCallback.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if (mRewardedVideoAdCallback != null) {
            mRewardedVideoAdCallback.adFailedToLoad(errorCode);
        }
    }

    @Override
    public void adImpression(INativeAd ad) {
        if (mRewardedVideoAdCallback != null) {
            mRewardedVideoAdCallback.adImpression(ad);
        }
    }

    @Override
    public void adClicked(INativeAd ad) {
        if (mRewardedVideoAdCallback != null) {
            mRewardedVideoAdCallback.adClicked(ad);
        }
    }

    @Override
    public void adDisliked(INativeAd ad, int type) {
        if (mRewardedVideoAdCallback != null) {
            mRewardedVideoAdCallback.adDisliked(ad, type);
        }
    }
}
