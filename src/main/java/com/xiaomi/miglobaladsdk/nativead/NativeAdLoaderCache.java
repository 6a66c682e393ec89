/*
 * Keeps one ad loader per DSP name for the current list of placements, and rebuilds that set only
 * when the list changes. loadConfigs compares the new placements with the stored ones and clears
 * the cache on any difference. It then fills the cache through getOrCreateLoader, which reuses a
 * cached loader or asks NativeAdLoaderFactory for a new one, and it records in failedKeys the
 * names that produced no loader. getLoader reads a loader back by name, and releaseLoaders
 * releases each non-null loader held.
 */
package com.xiaomi.miglobaladsdk.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.config.DspPlacement;
import com.xiaomi.miglobaladsdk.nativeloader.NativeAdWrapper;
import com.xiaomi.miglobaladsdk.nativeloader.NativeAdLoaderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoaderCache {
    /**
     * Keyed by dspName; a name whose loader could not be made maps to null.
     */
    private final Map<String, NativeAdWrapper> loaderCache = new HashMap<>();
    private final List<String> failedKeys = new ArrayList<>();
    /**
     * The placement list the cache was last built for; it starts empty and is replaced by
     * reference, not copied.
     */
    private List<DspPlacement> configBeans = new ArrayList<>();

    /**
     * Lists match only with equal size and, index by index, equal dspName and bidToken ignoring
     * case, so order matters: [A, B] against [B, A] is a change. A null name or token in the
     * current list also counts as a change, and two empty lists match.
     */
    private boolean isSameConfig(List<DspPlacement> currentConfigBeans, List<DspPlacement> cachedConfigBeans) {
        if (currentConfigBeans.size() != cachedConfigBeans.size()) {
            return false;
        }
        for (int i = 0; i < cachedConfigBeans.size(); i++) {
            DspPlacement currentBean = currentConfigBeans.get(i);
            DspPlacement cachedBean = cachedConfigBeans.get(i);
            if (currentBean.dspName != null && currentBean.bidToken != null && currentBean.dspName.equalsIgnoreCase(cachedBean.dspName) && currentBean.bidToken.equalsIgnoreCase(cachedBean.bidToken)) {
                continue;
            }
            return false;
        }
        return true;
    }

    void loadConfigs(Context context, List<DspPlacement> currentDspPlacements) {
        if (!isSameConfig(currentDspPlacements, configBeans)) {
            configBeans = currentDspPlacements;
            loaderCache.clear();
        }
        // Rebuilt on every call, even when the cached loaders are kept.
        failedKeys.clear();
        for (DspPlacement dspPlacement : currentDspPlacements) {
            NativeAdWrapper loader = getOrCreateLoader(context, dspPlacement);
            // A null result is stored too, so containsKey is true for that name and later
            // getOrCreateLoader calls return the stored null without asking the factory, until the
            // cache is cleared.
            loaderCache.put(dspPlacement.dspName, loader);
            if (loader == null) {
                failedKeys.add(dspPlacement.dspName);
            }
        }
        MLog.i("NativeAdLoaderMap", "mConfigBeans size: " + currentDspPlacements.size() + " ,mLoaderCacheMap size: " + loaderCache.size());
    }

    NativeAdWrapper getOrCreateLoader(Context mContext, DspPlacement dspPlacement) {
        NativeAdWrapper dspLoader;
        // A null placement, an empty name or a placement whose isPrioritized() is false yields
        // null and leaves the cache untouched.
        if (dspPlacement != null && !TextUtils.isEmpty(dspPlacement.dspName) && dspPlacement.isPrioritized()) {
            if (loaderCache.containsKey(dspPlacement.dspName)) {
                return loaderCache.get(dspPlacement.dspName);
            } else {
                dspLoader = (NativeAdWrapper) NativeAdLoaderFactory.getInstance().createNativeAd(mContext, dspPlacement);
                if (dspLoader != null) {
                    loaderCache.put(dspPlacement.dspName, dspLoader);
                }
                return dspLoader;
            }
        }

        return null;
    }


    public NativeAdWrapper getLoader(String key) {
        if(loaderCache.containsKey(key)) {
            return loaderCache.get(key);
        } else {
            return null;
        }
    }

    /**
     * Returns the live list, whose contents are replaced by the next loadConfigs.
     */
    List<String> getFailedKeys() {
        return failedKeys;
    }

    public void releaseLoaders() {
        for (Map.Entry<String, NativeAdWrapper> entry : loaderCache.entrySet()) {
            String loaderName = entry.getKey();
            NativeAdWrapper mNativeAdLoader = loaderCache.get(loaderName);
            // Null entries recorded for failed names are skipped.
            if (mNativeAdLoader != null) {
                mNativeAdLoader.release();
            }
        }
    }
}
