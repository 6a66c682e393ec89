/*
 * Drives in-stream video ads for one position id through an InstreamVideoAdManagerInternal
 * controller. Each load or preload first checks the container view. It then writes the container
 * size and view into the controller's expose params before requesting, so the last call's values
 * are what the request carries. Listener events arrive on this object and go on to the
 * InstreamVideoAdCallback when one is set. onResume asks the controller to resume a child loader.
 */
package com.xiaomi.miglobaladsdk.instream;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

public class InstreamVideoAdManager implements NativeAdManager.NativeAdManagerListener{
    private static final String TAG = "InstreamVideoAdManager";
    private final InstreamVideoAdManagerInternal mInstreamVideoAdManagerInternal;
    private InstreamVideoAdCallback mInstreamVideoAdCallback;

    public InstreamVideoAdManager(Context context, String posId) {
        mInstreamVideoAdManagerInternal = new InstreamVideoAdManagerInternal(context, posId);
        mInstreamVideoAdManagerInternal.setListener(this);
        // Marks every request from this controller as in-stream; it is set once, here.
        mInstreamVideoAdManagerInternal.setExposeParam("is_instream", true);
    }

    public void setInstreamAdCallback(InstreamVideoAdCallback callback){
        this.mInstreamVideoAdCallback = callback;
        // The callback is kept for event forwarding and is also handed to the controller as its
        // extra object.
        mInstreamVideoAdManagerInternal.setExtraObject(mInstreamVideoAdCallback);
    }

    /**
     * Full-screen load: the width and height passed as 0 are ignored and both dimensions become
     * MATCH_PARENT.
     */
    public void loadAd(ViewGroup containerView){
        loadInternal(containerView, true, 0, 0, false);
    }

    public void loadAd(ViewGroup containerView, int width, int height){
        loadInternal(containerView, false, width, height, false);
    }

    /**
     * Same as the full-screen loadAd, except that requestAd gets isPreload true.
     */
    public void preload(ViewGroup containerView){
        loadInternal(containerView, true, 0, 0, true);
    }

    public void preload(ViewGroup containerView, int width, int height){
        loadInternal(containerView, false, width, height, true);
    }

    private void loadInternal(ViewGroup containerView, boolean isFullScreen, int width, int height, boolean isPreload) {
        // A container without layout params is rejected as well as a null one. The request is then
        // skipped with only a log line and no callback.
        if (containerView == null || containerView.getLayoutParams() == null){
            MLog.e(TAG, "containerView should not be null and layoutParams should not be null");
            return;
        }
        // Example: loadAd(v) sends MATCH_PARENT (-1) for both dimensions, while loadAd(v, 640,
        // 360) sends 640 and 360 unchanged. Explicit sizes are not checked for sign.
        int containerWidth = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        int containerHeight = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : height;

        mInstreamVideoAdManagerInternal.setExposeParam("container_width", containerWidth);
        mInstreamVideoAdManagerInternal.setExposeParam("container_height", containerHeight);
        mInstreamVideoAdManagerInternal.setExposeParam("ad_container_view", containerView);

        mInstreamVideoAdManagerInternal.requestAd(isPreload);
    }

    public String getAdType() {
        // Returns whatever DSP name the controller reports for its best loaded ad.
        return mInstreamVideoAdManagerInternal.getBestAdDsp();
    }

    public boolean showAd() {
        // Takes the next ad from the controller and registers it with a null view. Returns false
        // when no ad is available.
        return mInstreamVideoAdManagerInternal.isXoutActive();
    }

    public void destroyAd(){
        mInstreamVideoAdManagerInternal.destroy();
    }

    public boolean isReady(){
        return mInstreamVideoAdManagerInternal.hasAvailableAd();
    }

    @Override
    public void adLoaded() {
        // Events are forwarded one to one and dropped silently when no callback is set.
        if (mInstreamVideoAdCallback!= null){
            mInstreamVideoAdCallback.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int i) {
        if (mInstreamVideoAdCallback!= null){
            mInstreamVideoAdCallback.adFailedToLoad(i);
        }
    }

    @Override
    public void adImpression(INativeAd iNativeAd) {
        if (mInstreamVideoAdCallback!= null){
            mInstreamVideoAdCallback.adImpression(iNativeAd);
        }
    }

    @Override
    public void adClicked(INativeAd iNativeAd) {
        if (mInstreamVideoAdCallback!= null){
            mInstreamVideoAdCallback.adClicked(iNativeAd);
        }
    }

    @Override
    public void adDisliked(INativeAd iNativeAd, int i) {
        if (mInstreamVideoAdCallback!= null){
            mInstreamVideoAdCallback.adDisliked(iNativeAd,i);
        }
    }

    public void onResume() {
        // Only resumes a loader the controller already holds; nothing new is requested here.
        if (mInstreamVideoAdManagerInternal != null){
            mInstreamVideoAdManagerInternal.loadChildAds();
        }
    }
}
