/*
 * Loads native ads for one tag id on a background executor and hands them to a listener on the UI
 * thread. A load first checks the ad switch and the network. It then posts a clear of the held ad
 * list to the UI handler and sends a blocking request through NativeAdServer. Last, it posts a
 * second UI task that wraps each returned ad info in a NativeAd and marks the manager loaded.
 * Every listener callback, success or error, goes through the UI handler. In this class the ad
 * list is changed only by those posted tasks, and the clear is posted before the fill.
 */
package com.miui.zeus.columbus.ad.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.columbus.ad.enity.AdRequest;
import com.miui.zeus.columbus.ad.enity.NativeAdInfo;
import com.miui.zeus.columbus.common.AdSwitchUtils;
import com.miui.zeus.columbus.common.GlobalHolder;
import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;
import com.miui.zeus.columbus.remote.ApiResult;
import com.miui.zeus.columbus.remote.UrlProvider;
import com.miui.zeus.columbus.util.CollectionUtils;
import com.miui.zeus.columbus.util.LogUtil;
import com.xiaomi.utils.NetworkUtils;
import com.miui.zeus.columbus.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager to deal with native ads.
 */
public class NativeAdManager {
    private final static String TAG = "NativeAdManager";

    /**
     * Used as the count for loadAd and as the lower bound of the size given to the three-argument
     * constructor.
     */
    private static final int SINGLE_AD_SIZE = 1;

    /**
     * Whether ads loaded or not.
     */
    boolean mAdsLoaded = false;
    /**
     * Read only when a posted task runs on the UI thread; if it is still null there, results and
     * errors are only logged.
     */
    AdManagerListener mListener;

    /**
     * Returned as-is by getAdsList, so a caller holding it sees the next load clear and refill it.
     */
    List<NativeAd> mNativeAds;
    final String mTagId;
    final Context mContext;

    /**
     * Never below SINGLE_AD_SIZE and used only by loadAds; loadAd always asks for one ad.
     */
    private final int mRequestAdSize;
    /**
     * Overwritten at the start of every load and read later by buildAdRequest on the worker
     * thread, so two quick loads can both send the newer value.
     */
    private String mExceptPackages;

    public NativeAdManager(Context context, String tagId) {
        if(context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if(TextUtils.isEmpty(tagId)) {
            throw new IllegalArgumentException("tagId can not be null");
        }
        mContext = context;
        mTagId = tagId;
        mRequestAdSize = SINGLE_AD_SIZE;
        mNativeAds = new ArrayList<>(mRequestAdSize);
    }

    public NativeAdManager(Context context, String tagId, int adSize) {
        if(context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if(TextUtils.isEmpty(tagId)) {
            throw new IllegalArgumentException("tagId can not be null");
        }
        mContext = context;
        mTagId = tagId;
        // Clamps small sizes up: adSize 0 or -3 gives 1, and adSize 5 stays 5.
        mRequestAdSize = Math.max(SINGLE_AD_SIZE, adSize);
        mNativeAds = new ArrayList<>(mRequestAdSize);
    }

    /**
     * set a listener to get notified.
     *
     * @param listener
     */
    public void setListener(AdManagerListener listener) {
        mListener = listener;
    }

    /**
     * load a single ad from server. onAdsLoaded()
     * would be executed in UI-thread after ad loaded.
     *
     * @see AdManagerListener
     */
    public void loadAd(){
        loadAd(null);
    }

    /**
     * load ad from server with exceptPackageNames
     * @param exceptPackageNames
     */
    public void loadAd(String exceptPackageNames) {
        loadAdWithAdSize(SINGLE_AD_SIZE, exceptPackageNames);
    }

    /**
     * load ads from server with adSize.
     */
    public void loadAds(){
        loadAds(null);
    }

    /**
     * load ads from server with exceptPackageNames
     * @param exceptPackageNames
     */
    public void loadAds(String exceptPackageNames){
        loadAdWithAdSize(mRequestAdSize, exceptPackageNames);
    }

    /**
     * adSize is the count sent to the server; the number of ads kept is whatever the server
     * returns.
     */
    private void loadAdWithAdSize(final int adSize, String exceptPackageNames){
        mExceptPackages = exceptPackageNames;
        TaskExecutors.EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "load ads") {
            @Override
            protected void execute() {
                try {
                    if (AdSwitchUtils.isAdSwitchOff(mContext)){
                        postAdErrorOnMainThread(NativeAdError.USERS_CLOSE);
                        LogUtil.w(TAG, "Ad are shut down by adSwitch");
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(mContext)){
                        postAdErrorOnMainThread(NativeAdError.NETWORK_ERROR);
                        LogUtil.w(TAG, "Network is not accessible !");
                        return;
                    }
                    // Posted rather than done here because the list is only touched on the UI
                    // thread; being posted before the fill task, it runs first.
                    GlobalHolder.getUIHandler().post(new ThrowableCaughtRunnable(TAG, "clear ads") {
                        @Override
                        protected void execute() {
                            mNativeAds.clear();
                        }
                    });
                    // Blocking network call on the executor thread, given a fresh server object
                    // per load because that object keeps request state in fields.
                    ApiResult<NativeAdResponse> response = new NativeAdServer(UrlProvider.getServerUrl()).
                            requestNativeAd(mContext, buildAdRequest(adSize));
                    // A null result or null value counts as a server error, but the error is
                    // posted only if a listener is set at this moment.
                    if(response == null || response.value == null) {
                        if(mListener != null) {
                            postAdErrorOnMainThread(NativeAdError.SERVER_ERROR);
                        }
                        LogUtil.w(TAG, "No ad Response from server !");
                        return;
                    }
                    final List<NativeAdInfo> adsInfoList = response.value.getAdData();
                    GlobalHolder.getUIHandler().post(new ThrowableCaughtRunnable(TAG, "load ad") {
                        @Override
                        protected void execute() {
                            // An empty or null ad list reports NO_FILL and leaves mAdsLoaded as it
                            // was.
                            if(CollectionUtils.isEmpty(adsInfoList)) {
                                if(mListener != null) {
                                    mListener.onAdError(NativeAdError.NO_FILL);
                                }
                                LogUtil.w(TAG, "No ads from server !");
                                return;
                            }

                            if(!CollectionUtils.isEmpty(adsInfoList)) {
                                // Each NativeAdInfo becomes one NativeAd; three infos give three
                                // ads whatever adSize was.
                                for(NativeAdInfo adInfo : adsInfoList) {
                                    NativeAd nativeAd = new NativeAd(mContext, mTagId);
                                    nativeAd.setLoadedAdInfo(adInfo);
                                    mNativeAds.add(nativeAd);
                                }
                                mAdsLoaded = true;
                                if(mListener != null) {
                                    mListener.onAdsLoaded();
                                }
                            }

                        }
                    });
                } catch (Exception e) {
                    // Any exception from the checks, the request or the posting is reported as
                    // INTERNAL_ERROR through the UI handler.
                    postAdErrorOnMainThread(NativeAdError.INTERNAL_ERROR);
                    LogUtil.w(TAG, "connect exception:", e);
                }
            }
        });
    }

    /**
     * Get whether ad loaded or not.
     *
     * @return true if ad loaded,false if not.
     */
    public boolean isAdsLoaded() {
        // Needs both a past success and a non-empty list, so after the clear posted by a new load
        // this turns false even though mAdsLoaded stays true.
        return mAdsLoaded && !CollectionUtils.isEmpty(mNativeAds);
    }

    public int getRequestAdsSize() {
        // Reports the number of ads now held, 0 when the list is empty, not the requested size.
        return CollectionUtils.isEmpty(mNativeAds) ? 0 : mNativeAds.size();
    }

    public List<NativeAd> getAdsList() {
        // Null until the first successful load; after that, the live list.
        return mAdsLoaded ? mNativeAds : null;
    }

    final AdRequest buildAdRequest(int adSize) {
        AdRequest request = new AdRequest();
        request.tagId = mTagId;
        request.adCount = adSize;
        request.exceptPackages = mExceptPackages;
        return request;
    }

    /**
     * The listener is checked when the task runs on the UI thread, not when it is posted.
     */
    final void postAdErrorOnMainThread(final NativeAdError error) {
        GlobalHolder.getUIHandler().post(new ThrowableCaughtRunnable(TAG, "post error") {
            @Override
            protected void execute() {
                if(mListener != null) {
                    mListener.onAdError(error);
                }
            }
        });
    }
}
