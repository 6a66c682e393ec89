/*
 * Loads native ads for one fixed placement, but only when the news-flow card is on, content style
 * is active and ads are enabled. It caches the latest loaded ad for getAd. When getAd finds no ad,
 * it notes the time; the next adLoaded reports how long that caller waited as an analytics event.
 */
package com.miui.home.launcher.assistant.newsflow;

import android.content.Context;

import com.miui.home.launcher.assistant.apprecommend.model.AppRecommendItem;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.newsflow.utils.NewsFlowUtils;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;

import java.util.HashMap;

public class AdRequestManager {
    private static final String TAG = "AdRequestManager";

    private static final String PLACE_ID = "1.319.1.1";
    private NativeAdManager mNativeAdManager;

    private static AdRequestManager sInstance;

    private INativeAd mAd;
    private AppRecommendItem mAppRecommendItem;
    /**
     * The first context passed to requestNativeAd; adLoaded uses it for analytics.
     */
    private Context mContext;

    /**
     * Non-zero only while a getAd call has come back empty and no ad has loaded since.
     */
    private long mGetAdTimeStamp;
    private long mAdLoadedTimeStamp;

    private AdRequestManager() {

    }

    public static synchronized AdRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdRequestManager();
        }
        return sInstance;
    }

    public void requestNativeAd(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        // Every gate returns before the ad manager is created, so a disabled feed never loads ads.
        if (!CardManager.sIsContentStyle || !CardStatusUtil.getCardStatus(context, "key_news_flow")) return;
        if (!NewsFlowUtils.getInstance(context).isAdOpen()) {
            PALog.d(TAG, "requestNativeAd ad not open");
            return;
        }

        PALog.i(TAG, "requestNativeAd");

        if (mAppRecommendItem == null) {
            mAppRecommendItem = AppRecommendItem.getInstance(context);
        }
        if (mNativeAdManager == null) {
            mNativeAdManager = new NativeAdManager(context, PLACE_ID);
        }
        mNativeAdManager.setNativeAdManagerListener(mNativeAdManagerListener);
        // Load exceptions are logged and swallowed, and any previously cached ad stays in mAd.
        try {
            mNativeAdManager.loadAd();
        } catch (Exception e) {
            PALog.e(TAG, "loadAd Exception", e);
        }
    }

    private NativeAdManager.NativeAdManagerListener mNativeAdManagerListener = new NativeAdManager.NativeAdManagerListener() {
        @Override
        public void adLoaded() {
            PALog.i(TAG, "adLoaded");
            mAd = mNativeAdManager.getAd();
            mAdLoadedTimeStamp = System.currentTimeMillis();
            // Example: getAd finds nothing at 1000 ms, and the ad loads at 1350 ms, so 350 is
            // reported and the stamp is reset. The >= check skips the report if the clock went
            // backwards.
            if (mGetAdTimeStamp != 0 && mAdLoadedTimeStamp >= mGetAdTimeStamp) {
                long adLoadedDiff = mAdLoadedTimeStamp - mGetAdTimeStamp;
                PALog.d(TAG, "adLoaded diff：" + adLoadedDiff);
                HashMap<String, String> map = new HashMap<>();
                //load_time：单位为ms
                map.put("load_time", String.valueOf(adLoadedDiff));
                Analysis.trackEvent(mContext, "newsflow_ad_diff", map);
                mGetAdTimeStamp = 0;
            }
        }

        @Override
        public void adFailedToLoad(int errorCode) {
            PALog.e(TAG, "adFailedToLoad:" + errorCode);
            // After a failure getAd returns null until a later load succeeds.
            mAd = null;
        }

        @Override
        public void adImpression(INativeAd iNativeAd) {
            AdReportHelper.reportPV(PLACE_ID);
            PALog.i(TAG, "adImpression");
        }

        @Override
        public void adClicked(INativeAd iNativeAd) {
            PALog.i(TAG, "adClicked");
        }

        @Override
        public void adDisliked(INativeAd iNativeAd, int i) {
            PALog.i(TAG, "adDisliked");
        }
    };

    public INativeAd getAd() {
        if (mAd != null) {
            mGetAdTimeStamp = 0;
        } else {
            mGetAdTimeStamp = System.currentTimeMillis();
        }
        return mAd;
    }

    /**
     * The stamp is reset only when an ad was cached; a pending wait from an empty getAd is kept.
     */
    public void removeAd() {
        if (mAd != null) {
            mAd = null;
            mGetAdTimeStamp = 0;
        }
    }
}
