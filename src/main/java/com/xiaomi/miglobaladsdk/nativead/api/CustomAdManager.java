/*
 * Wraps a NativeAdRequestController created for one position and exposes it as the public manager
 * API. Configuration, disabled types and the listener are forwarded to it, loadAd asks it for ads,
 * and getAd and getAdList hand back loaded results. The listener adapter turns the controller's
 * INativeAd callbacks into CustomAdManagerListener calls by casting each ad to ICustomAd. The ad
 * count kept from the last LoadConfigBean is what getAdList asks for.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;

import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.miglobaladsdk.nativead.NativeAdRequestController;
import com.xiaomi.utils.TaskExecutor;

import java.util.List;
import java.util.concurrent.Callable;

public class CustomAdManager {



    public interface CustomAdManagerListener {
        void adLoaded();
        void adFailedToLoad(int errorCode);
        void adImpression(ICustomAd customAd);
        void adClicked(ICustomAd customAd);
        void adDisliked(ICustomAd customAd, int feedbackCode);
    }

    /**
     * Number of ads getAdList requests; 1 until a non-null config replaces it, and a config built
     * without setNativeAdSize sets it to 0.
     */
    private int adSize = 1;
    private NativeAdRequestController adManager = null;

    public CustomAdManager(Context context, String pos) {
        adManager = new NativeAdRequestController(context, pos);
    }

    /**
     * Set the load config; its ad size is kept for getAdList.
     */
    public void setLoadConfig(LoadConfigBean config) {
        // A null config leaves adSize unchanged but is still forwarded to the controller.
        if (config != null) {
            adSize = config.adSize;
        }
        if (adManager != null) {
            adManager.setLoadConfig(config);
        }
    }

    /**
     * Set NativeAdManagerListener.
     * @param listener CustomAdManagerListener.
     */
    public void setNativeAdManagerListener(final CustomAdManagerListener listener) {
        if (adManager == null) {
            return;
        }

        // Each call installs a fresh adapter around the given listener; callbacks arriving while
        // the listener is null are dropped.
        adManager.setListener(new NativeAdManager.NativeAdManagerListener() {
            @Override
            public void adLoaded() {
                if (listener != null) {
                    listener.adLoaded();
                }
            }

            @Override
            public void adFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.adFailedToLoad(errorCode);
                }
            }

            @Override
            public void adImpression(INativeAd nativeAd) {
                if (listener != null) {
                    // The cast throws ClassCastException if the controller reports an ad that is
                    // not an ICustomAd; the clicked and disliked callbacks cast the same way.
                    listener.adImpression((ICustomAd) nativeAd);
                }

            }

            @Override
            public void adClicked(INativeAd nativeAd) {
                if (listener != null) {
                    listener.adClicked((ICustomAd) nativeAd);
                }

            }

            @Override
            public void adDisliked(INativeAd nativeAd, int feedbackCode) {
                if (listener != null) {
                    listener.adDisliked((ICustomAd) nativeAd, feedbackCode);
                }
            }
        });
    }

    /**
     * Disable Ad Type.
     */
    public void setDisableAdType(List<String> types) {
        if (adManager == null) {
            return;
        }
        adManager.addDisabledTypes(types);
    }

    /**
     * Kept for compatibility; the given params are ignored.
     */
    @Deprecated
    public void setLoadParams(AdLoadParams params) {
    }

    /**
     * Load ICustomAd.
     */
    public void loadAd() {
        loadAdInternal(false);
    }

    /**
     * loadAd always passes false, so requestAd is only reached here with isManulAd false.
     */
    private void loadAdInternal(boolean isManulAd) {
        if (adManager == null) {
            return;
        }

        adManager.requestAd(isManulAd);

    }

    public ICustomAd getAd() {
        if (adManager == null) {
            return null;
        }
        return (ICustomAd)adManager.getAd();
    }

    public void destroyAd() {
        if (adManager != null) {
            adManager.destroy();
        }

    }

    public List<INativeAd> getAdList() {
         // Runs the lookup through TaskExecutor.call and returns its result, using the adSize
         // stored by the last setLoadConfig.
         return TaskExecutor.call(new Callable<List<INativeAd>>() {
            @Override
            public List<INativeAd> call() throws Exception {
                if (adManager != null) {
                    return adManager.getAdList(adSize);
                }
                return null;
            }
        });
    }

    /**
     * Get extra info.
     */
    public String getExtraInfo(String key) {
        // Reads from the ConfigManager singleton; it does not depend on this manager's position or
        // state.
        return ConfigManager.getInstance().getExtraInfo(key);
    }
}
