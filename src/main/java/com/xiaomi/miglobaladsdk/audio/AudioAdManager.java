/*
 * Public entry point for audio ads. It wraps an AudioAdInternal controller and registers itself as
 * that controller's listener. It relays the loaded, failed, impression, click and dislike events
 * to the AudioAdCallback the app set, and drops them while no callback is set. The constructor
 * tags exposures with is_audio = true, and setType adds an audio_type exposure parameter. A caller
 * loads with loadAd, can check isReady, passes a container to showAd, and releases the controller
 * with destroyAd.
 */
package com.xiaomi.miglobaladsdk.audio;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

public class AudioAdManager implements NativeAdManager.NativeAdManagerListener {
    private final AudioAdInternal mAudioAdManagerInternal;
    private AudioAdCallback mAudioAdCallback;

    public AudioAdManager(Context context, String slotId) {
        mAudioAdManagerInternal = new AudioAdInternal(context, slotId);
        // Controller events pass through this class so each one can be null-checked before it
        // reaches the app callback.
        mAudioAdManagerInternal.setListener(this);
        mAudioAdManagerInternal.setExposeParam("is_audio", true);
    }

    public void setLoadConfig(LoadConfigBean configBean) {
        if (mAudioAdManagerInternal != null) {
            mAudioAdManagerInternal.setLoadConfig(configBean);
        }
    }

    public void setAudioAdCallback(AudioAdCallback callback) {
        mAudioAdCallback = callback;
        // The same callback object is also given to the controller as its extra object, as well as
        // receiving the events relayed here.
        mAudioAdManagerInternal.setExtraObject(callback);
    }

    public void setType(String type) {
        mAudioAdManagerInternal.setExposeParam("audio_type", (Object) type);
    }


    public void loadAd() {
        // Passes false to request the full ad rather than assets only.
        loadInternal(false);
    }

    private void loadInternal(boolean assetOnly) {
        mAudioAdManagerInternal.requestAd(assetOnly);
    }

    @Override
    public void adLoaded() {
        if (mAudioAdCallback != null) {
            mAudioAdCallback.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if (mAudioAdCallback != null) {
            mAudioAdCallback.adFailedToLoad(errorCode);
        }
    }

    @Override
    public void adImpression(INativeAd ad) {
        if (mAudioAdCallback != null) {
            mAudioAdCallback.adImpression(ad);
        }
    }

    @Override
    public void adClicked(INativeAd ad) {
        if (mAudioAdCallback != null) {
            mAudioAdCallback.adClicked(ad);
        }
    }

    @Override
    public void adDisliked(INativeAd ad, int reason) {
        if(mAudioAdCallback != null){
            mAudioAdCallback.adDisliked(ad,reason);
        }
    }

    public void destroyAd() {
        mAudioAdManagerInternal.destroy();
    }

    /**
     * Reports whether the controller currently holds an ad, so showAd has something to attach.
     */
    public boolean isReady(){
        return mAudioAdManagerInternal.hasAvailableAd();
    }

    public void showAd(ViewGroup adContainer) {
        // The boolean from registration is dropped, so a missing ad gives no signal here; isReady
        // is the way to find out beforehand.
        mAudioAdManagerInternal.registerView(adContainer);
    }
}
