/*
 * Loads native ads through the mediation SDK and wraps each one in a MediationAdItem held in its
 * own list. loadData empties that list and lazily creates the SDK manager. It sizes the batch by
 * the style B flag, binds a listener to the caller's callback and stamp, then starts the load. On
 * success the list is filled before the callback runs; on failure it stays empty. The style flag
 * comes from the SDK's extra info and is persisted in a preference.
 */
package com.miui.home.launcher.assistant.apprecommend.model;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.apprecommend.interfaces.IAdCallback;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.util.Preference;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediationItemManager implements IAdManager<MediationAdItem> {
    private static final String TAG = "MediationItemManager";

    private NativeAdManager mMediationManager = null;
    private List<MediationAdItem> mMediationAdItemList = new ArrayList<>();

    private boolean mStyleB;

    @Override
    public MediationAdItem getNativeAd() {
        return null;
    }

    @Override
    public List<MediationAdItem> getNativeAds() {
        return mMediationAdItemList;
    }

    @Override
    public void loadData(Context context, IAdCallback callback, long stamp) {
        PALog.d(TAG, "loadData: ");
        clearData();
        initMediationManager(context);
        boolean isStyleB = isExtraStyleB(context);

        // Style B requests 4 ads per load, otherwise 5.
        LoadConfigBean loadConfigBean = new LoadConfigBean.Builder()
                .setNativeAdSize(isStyleB ? 4 : 5).build();
        mMediationManager.setLoadConfig(loadConfigBean);

        mMediationManager.setNativeAdManagerListener(new NativeAdManager.NativeAdManagerListener() {
            @Override
            public void adLoaded() {
                PALog.d(TAG, "adLoaded: ");
                // Items are parsed before the callback, so the caller sees the full list when it
                // checks for emptiness.
                MediationItemManager.this.parseNativeAdsData();
                callback.callback(stamp);
            }

            @Override
            public void adFailedToLoad(int errorid) {
                PALog.d(TAG, "adFailedToLoad: " + errorid);
                // Nothing is parsed here, so the caller finds the list clearData emptied and
                // treats the load as empty.
                callback.callback(stamp);
            }

            @Override
            public void adImpression(INativeAd nativeAd) {
                PALog.d(TAG, "adImpression: ");
                AdReportHelper.reportPV("1.319.4.2");
            }

            @Override
            public void adClicked(INativeAd nativeAd) {
                PALog.d(TAG, "adClicked: ");
            }

            @Override
            public void adDisliked(INativeAd nativeAd, int position) {
            }
        });

        mMediationManager.loadAd();
        Analysis.trackEvent(context, "mediation_load_ad", new HashMap<>());
    }

    /**
     * Old items are reset to state 3 before removal; AppRecommendItem may still hold these same
     * objects until its next accepted callback.
     */
    private void clearData() {
        for (MediationAdItem mediationAdItem : mMediationAdItemList) {
            if (mediationAdItem != null) {
                mediationAdItem.reset();
            }
        }
        mMediationAdItemList.clear();
    }

    @Override
    public void parseNativeAdsData() {
        // Appends rather than replaces, relying on loadData having emptied the list. A null list
        // adds nothing and null entries are skipped, so [a, null, b] yields two items.
        List<INativeAd> adList = mMediationManager.getAdList();

        if (adList == null) {
            return;
        }

        for (INativeAd ad : adList) {
            if (ad != null) {
                PALog.d(TAG, "parseNativeAdsData:" + ad.getAdTitle() + "\t" + ad.getAdIconUrl());
                MediationAdItem mediationAdItem = new MediationAdItem();
                mediationAdItem.setNativeAd(ad);
                mMediationAdItemList.add(mediationAdItem);
            }
        }
    }

    /**
     * Style B means the extra info is non-empty and contains an uppercase B anywhere, so "AB"
     * counts but "b" does not. The preference is written only when the result differs from the
     * cached flag.
     */
    public boolean isExtraStyleB(Context context) {
        initMediationManager(context);
        String extra = mMediationManager.getExtraInfo("1.319.4.2");
        PALog.d(TAG, "extra:" + extra);
        boolean isStyleB = !TextUtils.isEmpty(extra) && extra.contains("B");
        if (isStyleB != mStyleB) {
            try {
                Preference.setBoolean(context, "app_recommend_style", isStyleB);
            } catch (Exception e) {
                PALog.e(TAG, "fail to get recommend style", e);
            }
            mStyleB = isStyleB;
        }
        return isStyleB;
    }

    /**
     * Creates the SDK manager once, with the first context given, and seeds the cached flag from
     * the preference so isExtraStyleB writes only on a real change.
     */
    private void initMediationManager(Context context) {
        if (mMediationManager == null) {
            mMediationManager = new NativeAdManager(context, "1.319.4.2");
            initStyleB(context);
        }
    }

    private void initStyleB(Context context) {
        try {
            mStyleB = Preference.getBoolean(context, "app_recommend_style", false);
        } catch (Exception e) {
            PALog.e(TAG, "fail to save recommend style", e);
        }
    }
}
