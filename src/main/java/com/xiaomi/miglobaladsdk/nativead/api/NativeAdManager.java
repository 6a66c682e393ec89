/*
 * Wraps one NativeAdRequestController, built for a single ad unit, and forwards configuration,
 * listener, disabled ad types, load and preload requests, and destruction to it. Both loadAd and
 * preloadAd pass through requestAd, which differs only in the preload flag and an optional trigger
 * id. getAd and getAdList hand their lookups to TaskExecutor.execute as a Callable and return what
 * that call returns. getAdList asks the controller for as many ads as adSize holds, and
 * setLoadConfig keeps adSize up to date. Extra info is read from the ConfigManager singleton
 * rather than from the controller.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.miglobaladsdk.nativead.NativeAdRequestController;
import com.xiaomi.utils.TaskExecutor;

import java.util.List;
import java.util.concurrent.Callable;

public class NativeAdManager {
    private NativeAdRequestController loader = null;

    /**
     * Passed to getAdList as the requested count. It stays 1 until setLoadConfig receives a
     * non-null config, which replaces it with config.adSize.
     */
    private int adSize = 1;
    public NativeAdManager(Context context, String adUnitId) {

        // Use the application context instead of an activity context
        if(context instanceof Activity) {
            context = context.getApplicationContext();
        }

        loader = new NativeAdRequestController(context, adUnitId);

    }

    /**
     * A null config leaves adSize unchanged but is still forwarded to the controller.
     */
    public void setLoadConfig(LoadConfigBean config) {
        if (config != null) {
            adSize = config.adSize;
        }
        if (loader != null) {
            loader.setLoadConfig(config);
        }
    }

    /**
     * The body is empty, so params given here never reach the controller. setLoadConfig is the
     * route that does.
     */
    @Deprecated
    public void setLoadParams(AdLoadParams params) {

    }

    public void setNativeAdManagerListener(NativeAdManagerListener listener) {

        if (loader != null) {
            loader.setListener(listener);
        }
    }

    public void setDisableAdType(List<String> disabledAdType) {

        if (loader != null) {
            loader.addDisabledTypes(disabledAdType);
        }
    }

    /**
     * Without a trigger id, null is passed down to the controller.
     */
    public void preloadAd() {
        preloadAd(null);
    }

    public void preloadAd(String triggerId) {
        this.requestAd(true, triggerId);
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String triggerId) {
        this.requestAd(false, triggerId);
    }

    /**
     * Shared by both load paths. isPreload is true only for the preloadAd variants.
     */
    private void requestAd(final boolean isPreload, final String triggerId) {
        if (loader != null) {
            loader.requestAdExcluding(isPreload, triggerId);
        }
    }

    public INativeAd getAd() {
        return TaskExecutor.execute(new Callable<INativeAd>() {
            @Override
            public INativeAd call() throws Exception {
                if (loader != null) {
                    return loader.getAd();
                }
                return null;
            }
        });
    }

    /**
     * adSize is read inside the callable, so the value used is whatever was set when the lookup
     * runs.
     */
    public List<INativeAd> getAdList() {
        return  TaskExecutor.execute(new Callable<List<INativeAd>>() {
            @Override
            public List<INativeAd> call() throws Exception {
                if (loader != null) {
                    return loader.getAdList(adSize);
                }
                return null;
            }
        });
    }

    /**
     * Only the key reaches ConfigManager, so the result does not depend on this manager's ad unit.
     */
    public String getExtraInfo(String key) {
        return ConfigManager.getInstance().getExtraInfo(key);
    }

    public void destroyAd() {
        if (loader != null) {
            loader.destroy();
        }
    }

    /**
     * Callbacks registered through setNativeAdManagerListener, which passes them to the
     * controller.
     */
    public interface NativeAdManagerListener {

        void adLoaded();

        void adFailedToLoad(int error);

        void adImpression(INativeAd nativeAd);

        void adClicked(INativeAd nativeAd);

        void adDisliked(INativeAd nativeAd, int reason);

    }

    /**
     * Implementers must supply both this count overload and the inherited no-argument adLoaded.
     */
    public interface NativeAdListManagerListener extends NativeAdManagerListener {
        /**
         * Called when  ads are loaded
         *
         * @param adsNum number of loaded ads
         */
        void adLoaded(int adsNum);
    }
}
