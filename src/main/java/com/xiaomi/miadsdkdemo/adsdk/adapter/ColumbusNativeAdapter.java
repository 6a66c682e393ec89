/*
 * Adapts the Columbus native ad SDK to the NativeAdAdapter contract. loadNativeAd reads the
 * placement id, the requested count and an optional excluded-package string from the extras map,
 * then hands off to one of two inner loaders. A single-ad request goes through ColumbusNativeAd,
 * which builds and loads one NativeAd and listens for its events. A multi-ad request goes through
 * ColumbusAdsAdapter, whose NativeAdManager results are wrapped one by one in ColumbusNativeAd.
 * Both loaders read the context and placement id that loadNativeAd stores on the outer adapter,
 * and both report success or failure through the outer notify methods.
 */
package com.xiaomi.miadsdkdemo.adsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.zeus.columbus.ad.nativead.AdListener;
import com.miui.zeus.columbus.ad.nativead.AdManagerListener;
import com.miui.zeus.columbus.ad.nativead.NativeAd;
import com.miui.zeus.columbus.ad.nativead.NativeAdError;
import com.miui.zeus.columbus.ad.nativead.NativeAdManager;
import com.miui.zeus.columbus.common.DspWeightConfig;
import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumbusNativeAdapter extends NativeAdAdapter {
    private static final String TAG = "ColumbusNativeAdAdapter";
    private Context mContext;
    private Map<String, Object> mExtras;
    private String mPlacementId;

    /**
     * Both report hooks ignore the package name argument and return fixed values.
     */
    @Override
    public String getReportPkgName(String packageName) {
        return "mi";
    }

    @Override
    public int getReportRes(String packageName) {
        return 0;
    }

    @Override
    public void loadNativeAd(@NonNull Context context, @NonNull Map<String, Object> extras) {
        this.mContext = context;
        this.mExtras = extras;
        // Invalid extras end the load after only the context and extras have been stored, and the
        // failure is reported as the string code "10009".
        if(!extrasAreValid(extras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        mPlacementId = (String) mExtras.get("placementid");
        // Defaults to one ad. A null or non-Integer value makes the cast or unboxing throw, and
        // the empty catch leaves 1 in place.
        int loadSize = 1;
        if (mExtras.containsKey("load_size")) {
            try {
                loadSize = (Integer) mExtras.get("load_size");
            } catch (Exception ignore) {}
        }
        // Only a String value is taken. Any other type or a missing key leaves null, and
        // TextUtils.isEmpty sends both null and empty strings down the no-exclusion branch.
        String exceptPackageName =  null;
        if (mExtras.get("except_packages") instanceof String) {
            exceptPackageName = (String) mExtras.get("except_packages");
        }
        // The size picks the loader: 3 goes to the manager path asking for three ads, while 1 or
        // less, including 0 or a negative value, loads a single ad.
        try {
            if (TextUtils.isEmpty(exceptPackageName)) {
                if (loadSize > 1) {
                    new ColumbusAdsAdapter().loadNativeAd(loadSize);
                } else {
                    new ColumbusNativeAd().loadAd();
                }
            } else {
                if (loadSize > 1) {
                    new ColumbusAdsAdapter().loadNativeAd(loadSize, exceptPackageName);
                } else {
                    new ColumbusNativeAd().loadAd(exceptPackageName);
                }
            }
        } catch (Exception e) {
            // Only exceptions thrown while starting a load land here; results the SDK delivers
            // later arrive through the listener callbacks instead.
            notifyNativeAdFailed("Zeus-Columbus load error");
            MLog.e(TAG, "Load error", e);
        }
    }

    @Override
    public long getDefaultCacheTime() {
        // Fixed cache lifetime reported for Columbus ads, longer than the value the myTarget
        // adapter returns.
        return 2400000L;
    }

    @Override
    public String getAdKeyType() {
        return "mi";
    }

    /**
     * Wraps one Columbus NativeAd as a BaseNativeAd and acts as its event listener, copying the
     * ad's fields into the base class and forwarding clicks and impressions to the outer adapter.
     */
    private class ColumbusNativeAd extends BaseNativeAd implements AdListener {
        private NativeAd mNativeAd;

        public ColumbusNativeAd() { }

        /**
         * Used for ads the manager already loaded. Only a non-null, loaded ad gets this wrapper as
         * its listener and has its data copied; otherwise the wrapper stays empty.
         */
        public ColumbusNativeAd(NativeAd nativeAd) {
            mNativeAd = nativeAd;
            if (mNativeAd != null) {
                if (mNativeAd.isAdLoaded()) {
                    mNativeAd.setAdEventListener(this);
                    updateData(mNativeAd);
                }
            }
        }

        public void loadAd() {
            loadAd(null);
        }

        /**
         * Creates a fresh NativeAd from the outer context and placement id and registers this
         * wrapper as listener before loading, so the result reaches onAdLoaded or onAdError. The
         * no-argument overload passes null here.
         */
        public void loadAd(String exceptPackageName) {
            MLog.e(TAG, "Zeus-Columbus: mPlacementId:" + mPlacementId);
            mNativeAd = new NativeAd(mContext, mPlacementId);
            mNativeAd.setAdEventListener(this);
            mNativeAd.loadAd(exceptPackageName);
        }

        @Override
        public void onAdLoaded(com.miui.zeus.columbus.ad.nativead.NativeAd nativeAd) {
            // The callback counts as success only for the ad this wrapper created, and only once
            // it reports loaded. Any other case is reported as a failure rather than ignored.
            if (mNativeAd.equals(nativeAd) && mNativeAd.isAdLoaded()) {
                MLog.i(TAG, "onAdLoaded");
                updateData(nativeAd);
                ColumbusNativeAdapter.this.notifyNativeAdLoaded(ColumbusNativeAd.this);
            } else {
                ColumbusNativeAdapter.this.notifyNativeAdFailed("response is null");
            }
        }

        /**
         * Copies display fields and bidding weights from the SDK ad into the base class, both on
         * load and in the wrapping constructor.
         */
        private void updateData(com.miui.zeus.columbus.ad.nativead.NativeAd nativeAd) {
            setTitle(nativeAd.getAdTitle());
            setPackageName(nativeAd.getDownloadPackageName());
            setAdBody(nativeAd.getAdBody());
            setAdCoverImageUrl(nativeAd.getAdCoverImageUrl());
            setAdIconUrl(nativeAd.getAdIconUrl());
            setAdCallToAction(nativeAd.getAdCallToAction());
            setAdSocialContext(nativeAd.getSponsored());
            setAdStarRate(nativeAd.getAdStarRating());
            // zeus ssp权重
            setAdWeight(nativeAd.getWeight());
            // Builds a dsp-to-weight map. A later entry with the same dsp overwrites an earlier
            // one, and a null or empty list leaves the map empty, which is still passed to
            // setDspWeight.
            Map<String, Integer> dspWeight = new HashMap<>();
            List<DspWeightConfig> dspWeightList = nativeAd.getDspWeight();
            if (dspWeightList != null && dspWeightList.size() > 0) {
                for (int i=0; i < dspWeightList.size(); i++) {
                    dspWeight.put(dspWeightList.get(i).getDsp(),dspWeightList.get(i).getWeight());
                    MLog.i(TAG, "Bidding->dsp=="+dspWeightList.get(i).getDsp()+"&weight="+dspWeightList.get(i).getWeight());
                }
            } else {
                MLog.i(TAG, "Bidding->dspweight error");
            }
            MLog.i(TAG, "Bidding->mi getWeight"+ nativeAd.getWeight());
            setDspWeight(dspWeight);
        }

        @Override
        public void onAdError(NativeAdError error) {
            MLog.e(TAG, "Zeus-Columbus error code:" + error.getErrorCode() + ", Zeus-Columbus error msg:" + error.getErrorMessage());
            ColumbusNativeAdapter.this.notifyNativeAdFailed(String.valueOf(error.getErrorCode()));
        }

        @Override
        public void onAdClicked(com.miui.zeus.columbus.ad.nativead.NativeAd nativeAd) {
            notifyNativeAdClick(this);
        }

        @Override
        public void onLoggingImpression(com.miui.zeus.columbus.ad.nativead.NativeAd nativeAd) {
            notifyNativeAdImpression(this);
        }

        @Override
        public Object getAdObject() {
            return mNativeAd;
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            if (view == null) {
                return false;
            }
            mNativeAd.registerViewForInteraction(view);
            return true;
        }

        @Override
        public boolean registerViewForInteraction(View view, List<View> clickableViews) {
            // A null view, or a null or empty clickable list, is refused with false instead of
            // being passed on, so callers must supply at least one clickable view.
            if (view == null || clickableViews == null || clickableViews.size() == 0) {
                return false;
            }
            mNativeAd.registerViewForInteraction(view, clickableViews);
            return true;
        }

        @Override
        public void unregisterView() {
            mNativeAd.unregisterView();
        }

        @Override
        public String getAdTypeName() {
            return "mi";
        }
    }

    /**
     * Loads several ads in one NativeAdManager request and reports them to the outer adapter as a
     * list.
     */
    public class ColumbusAdsAdapter implements AdManagerListener {

        private NativeAdManager mNativeAdsMgr;
        public void loadNativeAd(int loadSize) {
            loadNativeAd(loadSize, null);
        }
        public void loadNativeAd(int loadSize, String exceptPackageName) {
            MLog.d(TAG, "loadNativeAd: " + loadSize);
            // Kept in a field because onAdsLoaded reads its results back from the manager.
            mNativeAdsMgr = new NativeAdManager(mContext, mPlacementId, loadSize);
            mNativeAdsMgr.setListener(this);
            mNativeAdsMgr.loadAds(exceptPackageName);
        }

        @Override
        public void onAdsLoaded() {
            // Loops over getRequestAdsSize() entries and skips null or unloaded ones. For example,
            // with three entries of which one is not loaded, two wrappers are reported.
            int size = mNativeAdsMgr.getRequestAdsSize();
            List<INativeAd> ads = new ArrayList<>();
            if (mNativeAdsMgr.getAdsList() != null) {
                for (int i = 0; i < size; i++) {
                    com.miui.zeus.columbus.ad.nativead.NativeAd ad = (NativeAd) mNativeAdsMgr.getAdsList().get(i);
                    if (ad!=null && ad.isAdLoaded()) {
                        ads.add(new ColumbusNativeAd(ad));
                    }
                }
            }
            MLog.d(TAG, "ResultPool: " + ads.size());
            // An empty result is reported as failure code "10002", never as an empty success list.
            if (ads.isEmpty()) {
                ColumbusNativeAdapter.this.notifyNativeAdFailed(String.valueOf(10002));
            } else {
                ColumbusNativeAdapter.this.notifyNativeAdLoaded(ads);
            }
        }

        @Override
        public void onAdError(NativeAdError error) {
            MLog.e(TAG, "Columbus NativeAdManager error code:" + error.getErrorCode());
            ColumbusNativeAdapter.this.notifyNativeAdFailed(String.valueOf(error.getErrorCode()));
        }
    }
}
