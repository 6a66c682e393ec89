/*
 * Base for ad-network adapters. A subclass implements loadNativeAd and reports results through the
 * protected notify methods. Loaded ads are first checked against the AdBlacklistConfig singleton
 * on TaskExecutor.executor, and blocked ones are reported as failures. Every result ends in
 * dispatchCallback, which posts a CallBackRunnable through TaskExecutor.post. That runnable reads
 * the listener only when it runs, so a listener removed before then never gets the callback.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.utils.AdBlacklistConfig;
import com.xiaomi.utils.TaskExecutor;
import com.xiaomi.utils.ThrowableCaughtRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NativeAdAdapter {
    /**
     * Private tags telling CallBackRunnable which listener method to call.
     */
    private static final String KEY_FAILED = "key_failed";
    private static final String KEY_LOAD_AD = "key_load_ad";
    private static final String KEY_LOAD_ADS = "key_load_ads";


    public interface NativeAdapterListener {
        void onAdapterLoaded(List<INativeAd> list);
        void onAdapterLoaded(INativeAd ad);
        void onAdapterFailed(List<INativeAd> list, String errorCode, String errorDesc,String res);
    }

    /**
     * Taken once per adapter from the singleton; the null checks below let a missing filter pass
     * every ad.
     */
    private AdBlacklistConfig adFilter = AdBlacklistConfig.getInstance();
    private NativeAdapterListener adapterListener;
    /**
     * Contract: implementations report completion through notifyNativeAdLoaded or
     * notifyNativeAdFailed, since those are the paths that reach the listener.
     */
    public abstract void loadNativeAd(@NonNull Context context, @NonNull Map<String, Object> map);
    
    public abstract String getReportPkgName(String args);
    public abstract int getReportRes(String args);
    /**
     * default cache time.
     * @return cache time
     */
    public abstract long getDefaultCacheTime();
    public abstract String getAdKeyType();
    /**
     * Maps an ad error object to an error code; 0 by default.
     * @return error code(int)
     */
    public int getAdErrorCode(Object obj) {
        return 0;
    }

    public Const.AdType getAdType() {
        return Const.AdType.NATIVE;
    }

    public void handleOnResume() {
    }

    public int getDefaultLoadNum() {
        return 1;
    }

    public void removeAdapterListener() {
        MLog.d("NativeAdAdapter", "removeAdapterListener");
        setNativeAdAdapterListener(null);
    }

    /**
     * True only when the map holds a non-empty String under KEY_PLACEMENT_ID; a non-String value
     * throws ClassCastException, which is caught. Example: {placementid: ""} gives false.
     */
    protected boolean extrasAreValid(Map<String, Object> map) {
        boolean valid = false;
        try {
            if (map != null && map.containsKey(BaseNativeAd.KEY_PLACEMENT_ID)) {
                valid = !TextUtils.isEmpty((String) map.get(BaseNativeAd.KEY_PLACEMENT_ID));
            }
        } catch (Exception exp) {
            valid = false;
        }
        return valid;
    }

    public void setNativeAdAdapterListener(NativeAdapterListener listener) {
        this.adapterListener = listener;
    }

    /**
     * Filtering runs on TaskExecutor.executor before any callback is posted, so this returns at
     * once.
     */
    protected void notifyNativeAdLoaded(final INativeAd ad) {
        TaskExecutor.executor.execute(new ThrowableCaughtRunnable("NativeAdAdapter", "notifyNativeAdLoaded") {
            @Override
            public void execute() {
                // A blocked ad is wrapped in a one-element list and reported as failure 10011,
                // with the last blocked word as the error description.
                if (adFilter != null && adFilter.isAdBlocked(ad)) {
                    List<INativeAd> ads = new ArrayList<>();
                    ads.add(ad);
                    notifyNativeAdFailed(ads, String.valueOf(10011),
                            adFilter.getLastBlockedWord());
                } else {
                    dispatchCallback(KEY_LOAD_AD, ad, null, "", null,null);
                }
            }
        });
    }

    /**
     * List variant: runs on the executor, fails with 10002 when the list is null or empty,
     * otherwise filters first.
     */
    protected void notifyNativeAdLoaded(final List<INativeAd> ads) {

        TaskExecutor.executor.execute(new ThrowableCaughtRunnable("NativeAdAdapter", "notifyNativeAdLoaded.list") {
            @Override
            public void execute() {
                if (ads == null || ads.isEmpty()) {
                    notifyNativeAdFailed(String.valueOf(10002));
                    return;
                }
                // filterAds removes null and blocked entries from ads itself and returns the
                // removed ones, so ads afterwards holds only the kept ads.
                List<INativeAd> list = filterAds(ads);
                if (ads != null && !ads.isEmpty()) {
                    dispatchCallback(KEY_LOAD_ADS, null, ads, "", null, null);
                } else {
                    notifyNativeAdFailed(list, String.valueOf(10011),
                            adFilter.getLastBlockedWord());
                }

            }
        });
    }

    /**
     * The failure overloads post directly without the executor hop used by the loaded paths.
     */
    protected void notifyNativeAdFailed(String errorCode) {
        dispatchCallback(KEY_FAILED, null, null, errorCode, null, null);
    }

    protected void notifyNativeAdFailed(String errorCode, String res) {
        dispatchCallback(KEY_FAILED, null, null, errorCode, null, res);
    }

    protected void notifyNativeAdFailed(List<INativeAd> ads, String errorCode, String errorDesc) {
        dispatchCallback(KEY_FAILED, null, ads, errorCode, errorDesc, null);
    }

    /**
     * Every outcome goes through here, so the listener is always called from the runnable posted
     * via TaskExecutor.post.
     */
    private void dispatchCallback(String key, INativeAd ad, List<INativeAd> ads, String errorCode, String errorDesc, String res) {

        TaskExecutor.post(new CallBackRunnable(key, ad, ads, errorCode, errorDesc, res));
    }

    /**
     * Returns null for a null or empty input, otherwise a possibly empty list of removed entries.
     */
    private List<INativeAd> filterAds(List<INativeAd> ads) {
        if (ads == null || ads.isEmpty()) {
            return null;
        }

        List<INativeAd> blockAds = new ArrayList<>();
        INativeAd listAd ;
        Iterator<INativeAd> iterator = ads.iterator();

        while (iterator.hasNext()) {
            listAd = iterator.next();
            // Null or blocked ads are moved out of the list into the returned one.
            if (listAd == null || (adFilter != null && adFilter.isAdBlocked(listAd))) {
                blockAds.add(listAd);
                iterator.remove();
            }
        }

        return blockAds;
    }

    /**
     * Inner class, so it reads the adapter's current adapterListener at run time rather than the
     * one set when it was created.
     */
    private class CallBackRunnable implements Runnable {
        private String key;
        private INativeAd ad;
        private List<INativeAd> ads ;
        private String errorCode;
        private String errorDesc;
        private String res;

        CallBackRunnable(String key, INativeAd ad, List<INativeAd> ads, String code, String desc,String res) {
            this.key = key;
            this.ad = ad;
            this.ads = ads;
            errorCode = code;
            errorDesc = desc;
            this.res = res;

        }

        @Override
        public void run() {
            // removeAdapterListener before this runs means the result is dropped without any
            // callback.
            if (adapterListener == null) {
                return;
            }

            if (KEY_LOAD_ADS.equals(key)) {
                adapterListener.onAdapterLoaded(ads);
            } else if (KEY_LOAD_AD.equals(key)) {
                adapterListener.onAdapterLoaded(ad);
            } else if (KEY_FAILED.equals(key)) {
                adapterListener.onAdapterFailed(ads, errorCode, errorDesc, res);
            }
        }
    }
}
