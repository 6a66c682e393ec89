package com.xiaomi.miglobaladsdk.nativeloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The loader of one DSP (ad network) for one ad position: it asks the network's adapter for ads,
 * wraps each in the SDK's ad wrapper, keeps them until they expire or are handed out, and tells
 * its LoadCallback how the load went (a failure with the adapter's code, or TIMEOUT when the
 * adapter does not answer in time).
 */
public class NativeAdWrapper implements NativeAdProvider, NativeAdAdapter.NativeAdapterListener,
        INativeAd.IAdOnClickListener, INativeAd.ImpressionListener, INativeAd.IOnAdDislikedListener {
    private static final String TAG = "NativeAdLoader";
    static final String TIMEOUT = "10003";
    private static final String[] EXPOSED_KEYS = {BaseNativeAd.KEY_EXCEPT_PACKAGES, BaseNativeAd.KEY_IS_BANNER,
            BaseNativeAd.KEY_BANNER_AD_SIZES, BaseNativeAd.KEY_WEBVIEW_SUPPORTED, BaseNativeAd.KEY_UNITY_APP_ID,
            BaseNativeAd.KEY_UNITY_LAUNCHER_ACTIVITY, BaseNativeAd.KEY_IRON_SOURCE_APP_ID,
            BaseNativeAd.KEY_IS_NON_PERSONALIZED_AD};

    public interface LoadCallback {
        void onLoadSuccess(String dspName, boolean isHasAdCache);

        void onLoadFailed(String dspName, String errorCode);

        void onAdImpression(INativeAd ad);
    }

    private final Context context;
    private final String placementId;
    private final String type;
    private final int timeout;
    private final NativeAdAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<INativeAd> ads = new ArrayList<>();
    private INativeAd currentAd;

    private AdLoadParams adLoadParams;
    private LoadConfigBean loadConfig;
    private LoadCallback loadCallback;
    private INativeAd.IAdOnClickListener clickListener;
    private INativeAd.IOnAdDislikedListener dislikedListener;
    private int dspIndex;
    private String triggerId;
    private String positionId;
    private boolean preload;
    private volatile boolean loading;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onAdapterFailed(null, TIMEOUT, "timeout", null);
        }
    };

    public NativeAdWrapper(Context context, String placementId, String type, String token, int timeout,
                           NativeAdAdapter adapter) {
        this.context = context;
        this.placementId = placementId;
        this.type = type;
        this.timeout = timeout;
        this.adapter = adapter;
    }

    public void setAdLoadParams(AdLoadParams adLoadParams) {
        this.adLoadParams = adLoadParams;
    }

    public void setLoadConfig(LoadConfigBean loadConfig) {
        this.loadConfig = loadConfig;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setAdOnClickListener(INativeAd.IAdOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnAdDislikedListener(INativeAd.IOnAdDislikedListener dislikedListener) {
        this.dislikedListener = dislikedListener;
    }

    public void setDspIndex(int dspIndex) {
        this.dspIndex = dspIndex;
    }

    public void setRequestIds(String triggerId, String positionId) {
        this.triggerId = triggerId;
        this.positionId = positionId;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * Ads still in the cache answer at once; otherwise the adapter is asked, once at a time.
     */
    public void loadAd() {
        if (getAdCount() > 0) {
            loadCallback.onLoadSuccess(type, true);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        Map<String, Object> extras = new HashMap<>();
        extras.put(BaseNativeAd.KEY_PLACEMENT_ID, placementId);
        extras.put(BaseNativeAd.KEY_POSITIONID, positionId);
        extras.put(BaseNativeAd.KEY_CACHE_TIME, adapter.getDefaultCacheTime());
        extras.put(BaseNativeAd.KEY_LOAD_SIZE, loadConfig != null && loadConfig.adSize > 0
                ? loadConfig.adSize : adapter.getDefaultLoadNum());
        if (adLoadParams != null) {
            for (String key : EXPOSED_KEYS) {
                if (adLoadParams.getExposeExtra(key) != null) {
                    extras.put(key, adLoadParams.getExposeExtra(key));
                }
            }
            if (adLoadParams.getExtraObject() != null) {
                extras.put(BaseNativeAd.KEY_EXTRA_OBJECT, adLoadParams.getExtraObject());
            }
        }
        MLog.i(TAG, type + " load, dsp index " + dspIndex + ", preload " + preload);
        adapter.setNativeAdAdapterListener(this);
        if (timeout > 0) {
            handler.postDelayed(timeoutRunnable, timeout);
        }
        adapter.loadNativeAd(context, extras);
    }

    public void resume() {
        adapter.handleOnResume();
    }

    public void release() {
        handler.removeCallbacks(timeoutRunnable);
        adapter.removeAdapterListener();
        loading = false;
        synchronized (ads) {
            ads.clear();
        }
    }

    @Override
    public void onAdapterLoaded(INativeAd ad) {
        List<INativeAd> list = new ArrayList<>();
        list.add(ad);
        onAdapterLoaded(list);
    }

    @Override
    public void onAdapterLoaded(List<INativeAd> list) {
        if (!loading) {
            return;
        }
        loading = false;
        handler.removeCallbacks(timeoutRunnable);
        synchronized (ads) {
            for (INativeAd ad : list) {
                ads.add(ad instanceof BaseNativeAd ? wrap((BaseNativeAd) ad) : ad);
            }
        }
        loadCallback.onLoadSuccess(type, false);
    }

    private INativeAd wrap(BaseNativeAd ad) {
        Map<String, Object> param = new HashMap<>();
        param.put(BaseNativeAd.KEY_CACHE_TIME, adapter.getDefaultCacheTime());
        param.put(BaseNativeAd.KEY_POSITIONID, positionId);
        param.put(BaseNativeAd.KEY_PLACEMENT_ID, placementId);
        param.put(BaseNativeAd.KEY_RCV_REPORT_RES, adapter.getReportRes(placementId));
        param.put(BaseNativeAd.KEY_REPORT_PKGNAME, adapter.getReportPkgName(placementId));
        param.put(BaseNativeAd.KEY_AD_TYPE_NAME, type);
        com.xiaomi.miglobaladsdk.nativead.NativeAdWrapper wrapper =
                new com.xiaomi.miglobaladsdk.nativead.NativeAdWrapper(param, ad, this, this, this);
        wrapper.setTriggerId(triggerId);
        return wrapper;
    }

    @Override
    public void onAdapterFailed(List<INativeAd> list, String errorCode, String errorDesc, String res) {
        if (!loading) {
            return;
        }
        loading = false;
        handler.removeCallbacks(timeoutRunnable);
        MLog.e(TAG, type + " load failed: " + errorCode + " " + errorDesc);
        loadCallback.onLoadFailed(type, errorCode);
    }

    @Override
    public INativeAd getCurrentAd() {
        return currentAd;
    }

    @Override
    public List<INativeAd> peekAds(int count) {
        synchronized (ads) {
            removeExpired();
            return new ArrayList<>(ads.subList(0, Math.min(count, ads.size())));
        }
    }

    /**
     * Hands out up to count cached ads that the result does not hold yet.
     */
    @Override
    public List<INativeAd> getAds(int count, List<INativeAd> result) {
        List<INativeAd> taken = new ArrayList<>();
        synchronized (ads) {
            removeExpired();
            for (Iterator<INativeAd> it = ads.iterator(); it.hasNext() && taken.size() < count; ) {
                INativeAd ad = it.next();
                if (result == null || !result.contains(ad)) {
                    taken.add(ad);
                    it.remove();
                    currentAd = ad;
                }
            }
        }
        return taken;
    }

    @Override
    public int getAdCount() {
        synchronized (ads) {
            removeExpired();
            return ads.size();
        }
    }

    @Override
    public boolean isLoadFinished() {
        return !loading;
    }

    private void removeExpired() {
        for (Iterator<INativeAd> it = ads.iterator(); it.hasNext(); ) {
            if (it.next().hasExpired()) {
                it.remove();
            }
        }
    }

    @Override
    public void onAdClick(INativeAd nativeAd) {
        if (clickListener != null) {
            clickListener.onAdClick(nativeAd);
        }
    }

    @Override
    public void onLoggingImpression(INativeAd nativeAd) {
        if (loadCallback != null) {
            loadCallback.onAdImpression(nativeAd);
        }
    }

    @Override
    public void onAdDisliked(INativeAd nativeAd, int feedbackCode) {
        if (dislikedListener != null) {
            dislikedListener.onAdDisliked(nativeAd, feedbackCode);
        }
    }
}
