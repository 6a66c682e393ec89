/*
 * Wraps one mediation-SDK native ad and forwards title, package, icon and view registration to it.
 * While no ad is set it returns null or does nothing. Its impression and click listeners only log.
 * reset keeps the wrapped ad and changes only the state, while clear also drops it. destroy
 * unregisters the ad's view on the SDK side.
 */
package com.miui.home.launcher.assistant.apprecommend.model;

import android.view.View;

import com.miui.home.launcher.assistant.config.PALog;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public class MediationAdItem extends BaseAdItem<INativeAd> {
    private static final String TAG = "MediationAdItem";

    private INativeAd nativeAd = null;

    INativeAd.ImpressionListener impressionListener = new INativeAd.ImpressionListener() {

        @Override
        public void onLoggingImpression(INativeAd ad) {
            PALog.d(TAG, "onLoggingImpression: ");
        }
    };

    INativeAd.IAdOnClickListener iAdOnClickListener = new INativeAd.IAdOnClickListener() {

        @Override
        public void onAdClick(INativeAd ad) {
            PALog.d(TAG, "onAdClick: ");
        }
    };

    @Override
    public INativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        return nativeAd != null ? nativeAd.getAdTitle() : null;
    }

    @Override
    public String getPackageName() {
        return nativeAd != null ? nativeAd.getAdPackageName() : null;
    }

    @Override
    public String getIcon() {
        return nativeAd != null ? nativeAd.getAdIconUrl() : null;
    }

    @Override
    public void registerViewForInteraction(View view) {
        PALog.d(TAG, "registerViewForInteraction: ");
        if (view == null) {
            return;
        }
        if (nativeAd != null) {
            PALog.d(TAG, "registerViewForInteraction success!");
            nativeAd.registerViewForInteraction(view);
        }
    }

    /**
     * Attaches nothing if called before setNativeAd.
     */
    @Override
    public void setAdEventListener() {
        PALog.d(TAG, "setAdEventListener: ");
        if (nativeAd != null) {
            nativeAd.setImpressionListener(impressionListener);
            nativeAd.setAdOnClickListener(iAdOnClickListener);
        }
    }

    /**
     * Drops the ad reference after setting state 0, so later getters return null.
     */
    @Override
    public void clear() {
        super.clear();
        setNativeAd(null);
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Only logs; the SDK registration stays until destroy calls unregisterView on the ad.
     */
    @Override
    public void unRegisterView() {
        PALog.d(TAG, "unRegisterView: ");
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }
}
