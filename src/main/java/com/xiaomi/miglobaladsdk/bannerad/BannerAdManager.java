/*
 * Wraps a BannerAdManagerInternal request controller so a caller can load and show banner ads for
 * one position id. The constructor registers this object as the controller's listener and marks
 * its requests as banner requests. Each listener event is then passed on to the BannerAdCallback
 * if one is set. Sizes gathered through setBannerSize or setBannerSizeList reach the controller
 * only when loadAd runs, so they must be set before loading. After a load, isReady reports whether
 * an ad is available and showAd places it in a container.
 */
package com.xiaomi.miglobaladsdk.bannerad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

import java.util.ArrayList;
import java.util.List;

public class BannerAdManager implements NativeAdManager.NativeAdManagerListener{
    private final String TAG = "BannerAdManager";
    /**
     * Created in the constructor and never replaced, so every method here works against the same
     * controller and its loaded ads.
     */
    private final BannerAdManagerInternal mBannerAdManagerInternal;
    private BannerAdCallback mBannerAdCallback;
    private List<BannerAdSize> mBannerSizes;

    public BannerAdManager(Context context, String posId){
        mBannerAdManagerInternal = new BannerAdManagerInternal(context, posId);
        // Registering this object as the listener is what routes load, impression, click and
        // dislike events back into the overrides below.
        mBannerAdManagerInternal.setListener(this);
        mBannerAdManagerInternal.setExposeParam("is_banner", true);
        mBannerSizes = new ArrayList<>();
    }

    public void setLoadConfig(LoadConfigBean configBean){
        if (mBannerAdManagerInternal != null){
            mBannerAdManagerInternal.setLoadConfig(configBean);
        }
    }

    public void setBannerAdCallback(BannerAdCallback callback) {
        this.mBannerAdCallback = callback;
        // The callback is kept here for event forwarding and is also handed to the controller as
        // its extra object.
        mBannerAdManagerInternal.setExtraObject(mBannerAdCallback);
    }

    public void setIsWebViewBannerSupported(boolean supported){
        mBannerAdManagerInternal.setExposeParam("support_webview", supported);
    }

    /**
     * After setBannerSizeList, this appends to the list the caller passed in, so that list is
     * changed too; if that list was null, a new list is started.
     */
    public void setBannerSize(BannerAdSize adSize){
        if (mBannerSizes == null){
            mBannerSizes = new ArrayList<>();
        }
        mBannerSizes.add(adSize);
    }

    public void setBannerSizeList(List<BannerAdSize> sizeList){
        // Replaces the stored list. Null is accepted, and after it loadAd refuses to request until
        // a size is added.
        mBannerSizes = sizeList;
    }

    public void loadAd(){
        loadInternal(false);
    }

    /**
     * 内部调用， 请求广告
     *
     * @param isPreload true,预加载。false，正常请求
     */
    private void loadInternal(boolean isPreload) {
        // A request with no sizes is dropped with only a log line, and adFailedToLoad is not
        // reported to the callback in this case.
        if (mBannerSizes == null || mBannerSizes.size() == 0){
            MLog.e(TAG, "Please setAdSize or setAdSizeList!");
            return;
        }
        // Sizes are pushed at request time, so a setBannerSize call made between two loads changes
        // what the next request sends.
        mBannerAdManagerInternal.setExposeParam("banner_ad_sizes", mBannerSizes);

        mBannerAdManagerInternal.requestAd(isPreload);

    }

    @Override
    public void adLoaded() {
        // Events are forwarded one to one and dropped silently when no callback has been set.
        if (mBannerAdCallback!= null){
            mBannerAdCallback.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int i) {
        if (mBannerAdCallback!= null){
            mBannerAdCallback.adFailedToLoad(i);
        }
    }

    @Override
    public void adImpression(INativeAd iNativeAd) {
        if (mBannerAdCallback!= null){
            mBannerAdCallback.adImpression(iNativeAd);
        }
    }

    @Override
    public void adClicked(INativeAd iNativeAd) {
        if (mBannerAdCallback!= null){
            mBannerAdCallback.adClicked(iNativeAd);
        }
    }

    @Override
    public void adDisliked(INativeAd iNativeAd, int i) {
        if (mBannerAdCallback!= null){
            mBannerAdCallback.adDisliked(iNativeAd,i);
        }
    }


    public void destroyAd(){
        mBannerAdManagerInternal.destroy();
    }

    public boolean isReady(){
        return mBannerAdManagerInternal.hasAvailableAd();
    }

    public boolean showAd(ViewGroup viewGroup) {
        // Returns false when the controller has no ad to give. Otherwise it returns the result of
        // registering the ad's views in the given container.
        return mBannerAdManagerInternal.showAd(viewGroup);
    }

    private int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private Context getApplicationContext(Context context) {
        return context == null ? context : (context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

}
