/*
 * Runs one ad-loading cycle for a single ad position. requestAdExcluding checks a global switch
 * and a 60-second re-entry guard, then asks ConfigManager for the position's DSP list. The config
 * callback filters that list (disabled types, loaders that could not be built, dislike cooldown)
 * and calls loadChildAds, which issues loaders in list order up to a parallelism limit. Each
 * loader's success or failure callback posts checkFinishRunnable and issueNextRunnable to
 * TaskExecutor, so finish decisions and issuing the next DSP run there. checkIfAllFinished decides
 * when to report under a priority-protection timer, and finishLoad sets isFinished, drops queued
 * runnables and posts the listener call. getAdList later pulls cached ads from the loaders in
 * weight order, and a dislike starts a cooldown in SharedPreferences that blocks both loading and
 * getAdList until it runs out.
 */
package com.xiaomi.miglobaladsdk.nativead;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.android.AndroidUtils;
import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.miglobaladsdk.config.DspPlacement;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;
import com.xiaomi.miglobaladsdk.nativeloader.NativeAdProvider;
import com.xiaomi.miglobaladsdk.nativeloader.NativeAdWrapper;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.ReportEvent;
import com.xiaomi.miglobaladsdk.report.RequestTracker;
import com.xiaomi.utils.AdSwitch;
import com.xiaomi.utils.Commons;
import com.xiaomi.utils.DeviceUtils;
import com.xiaomi.utils.TaskExecutor;
import com.xiaomi.utils.TimeoutTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Is the load, click and dislike callback for every loader it issues, so all loader events come
 * back to this one instance.
 */
public class NativeAdRequestController implements NativeAdWrapper.LoadCallback, INativeAd.IAdOnClickListener,
        INativeAd.IOnAdDislikedListener {
    private static final String TAG = "NativeAdManagerInternal";

    /**
     * Application context from AndroidUtils.getAppContext; used to open the SharedPreferences file
     * and to create loaders.
     */
    private final Context appContext;
    private final String posId;
    private NativeAdManager.NativeAdManagerListener adListener;
    private LoadConfigBean loadConfig;
    /**
     * One params object, never reassigned here, handed to every issued loader; loadDspAd
     * overwrites its config-bean extra before each loader gets it.
     */
    private AdLoadParams adLoadParams = new AdLoadParams();

    /**
     * Set on each new request; it picks the default parallelism in getLoadSize and is attached to
     * every report.
     */
    private boolean isPreload = false;
    /**
     * When true, issueNextRunnable starts no further loaders; set by onLoadSuccess and reset to
     * false in handleConfigs for each new config result.
     */
    private boolean skipNextIssue = false;

    /**
     * The filtered DSP list for the current cycle. Its order is the issue priority, and
     * sortByWeight reorders it in place, which changes the indices returned by indexOfDsp.
     */
    private List<DspPlacement> configBeans;
    /**
     * True means no cycle is running. It starts true so the first request passes the re-entry
     * guard; requestAdExcluding clears it and finishLoad sets it again.
     */
    private volatile boolean isFinished = true;
    private boolean isDisliked = false;
    /**
     * Created only when loadChildAds issues more than one load; while it exists and has not timed
     * out, checkIfAllFinished waits for DSPs that have not reported.
     */
    private TimeoutTask protectionTimer = null;
    // 要屏蔽广告的类型
    private List<String> disabledAdTypes = new ArrayList<>();

    protected NativeAdLoaderCache loaderManager;
    /**
     * Holds one result per DSP name; a null state means that DSP has not reported yet in this
     * cycle.
     */
    private LoadStateTracker loadStateTracker;
    /**
     * One slot per index of configBeans; a set slot means that index was already tried, whether or
     * not a loader started.
     */
    private SlotStateTracker issueTracker;
    /**
     * Maps DSP name (or "adSwitch") to the last error code. Nothing here clears it, so reasons
     * from earlier cycles stay in later NO_FILL_REASON reports.
     */
    private ConcurrentHashMap<String,String> failReasons;
    private List<BannerAdSize> bannerSizes = new ArrayList<>();
    /**
     * Every ad handed out by getAdList; destroy detaches listeners from them.
     */
    private List<INativeAd> returnedAds = new ArrayList<>();

    // 广告请求链路的唯一标识
    private String triggerId;
    // 广告请求的时间辍
    private long loadStartTime = 0;

    /**
     * Default wait for the protection timer, replaced in loadChildAds by the first config's
     * timeout.
     */
    private int timeoutMs = 8000;
    private int dspParallelismDegree;
    /**
     * Running total of cached ads across loaders, summed during the multi-ad check and reset to 0
     * afterwards.
     */
    private int pendingAdCount;
    /**
     * Ad count passed to list listeners; notifyAdLoadedWithCount sets it before finishLoad posts
     * the callback that reads it.
     */
    private int notifiedAdCount;
    private int needAdSize;

    private SharedPreferences xoutPreferences;
    private SharedPreferences.Editor xoutEditor;
    private long xoutStartTime = 0;
    /**
     * Cooldown length, 24 h = 86,400,000 ms by default. handleConfigs replaces it with the first
     * config's expireTime in minutes, so 30 becomes 1,800,000 ms.
     */
    private long xoutIntervalMs = 24 * 60 * 60 * 1000;

    /**
     * Copied from logEnabled of the most recently issued config. While true, checkIfAllFinished
     * does not report a success early; biddingTimeoutRunnable clears it.
     */
    private boolean isBidding = false;

    public NativeAdRequestController(Context context, String posId) {
        loaderManager = new NativeAdLoaderCache();
        loadStateTracker = new LoadStateTracker();
        issueTracker = new SlotStateTracker();
        failReasons = new ConcurrentHashMap<>();
        this.appContext = AndroidUtils.getAppContext(context);
        this.posId = posId;
        // 清除该广告位之前记录的上报信息
        RequestTracker.getInstance().removeTimestamp(posId);
        RequestTracker.getInstance().removeRequest(posId);
    }

    public void addDisabledTypes(List<String> disableTypes) {
        // 添加要屏蔽的广告类型
        if (disableTypes != null && !disableTypes.isEmpty()) {
            disabledAdTypes.addAll(disableTypes);
        }
    }

    public void setExposeParam(String key, Object value) {
        if (adLoadParams != null) {
            adLoadParams.setExposeExtra(key, value);
        }
    }

    public void setExtraObject(Object extraObject) {
        if (adLoadParams != null) {
            adLoadParams.setExtraObject(extraObject);
        }
    }

    /**
     * loadConfig must be non-null because adSize is read right away. Most extras are set only when
     * absent, so values given earlier through setExposeParam win, but the three app-id keys are
     * always overwritten.
     */
    public void setLoadConfig(LoadConfigBean loadConfig) {
        this.loadConfig = loadConfig;
        this.needAdSize = loadConfig.adSize;
        if (adLoadParams != null) {
            if (adLoadParams.getExposeExtra("is_banner") == null) {
                // Any non-zero width marks the request as a banner, even when the height is 0.
                adLoadParams.setExposeExtra("is_banner", loadConfig.bannerWidth != 0);
            }

            // Needs both sides positive. For example, 320 by 50 gives a one-element size list, and
            // the shared list is cleared first so it never holds more than that one size.
            if (adLoadParams.getExposeExtra("banner_ad_sizes") == null && loadConfig.bannerWidth > 0 && loadConfig.bannerHeight > 0) {
                BannerAdSize bannerAdSize = new BannerAdSize(loadConfig.bannerWidth, loadConfig.bannerHeight);
                bannerSizes.clear();
                bannerSizes.add(bannerAdSize);
                adLoadParams.setExposeExtra("banner_ad_sizes", bannerSizes);
            }
            if (adLoadParams.getExposeExtra("support_webview") == null) {
                adLoadParams.setExposeExtra("support_webview", loadConfig.isWebBannerSupported);
            }
            adLoadParams.setExposeExtra("unity_app_id", loadConfig.unityAppId);
            adLoadParams.setExposeExtra("unity_launcher_activity", loadConfig.initActivity);
            adLoadParams.setExposeExtra("ironSource_app_id", loadConfig.ironSourceAppId);
        }
    }

    public void setListener(NativeAdManager.NativeAdManagerListener listener) {
        this.adListener = listener;
    }

    private void reportAction(String event) {
        // 上报广告行为
        reportCount(event, 0);
    }

    private void reportCount(String event, long adsCnt) {
        // 上报广告行为
        reportResult(event, adsCnt,false);
    }

    /**
     * reportAction and reportCount both end here. The cost is measured from loadStartTime, so it
     * only means something after a request has started.
     */
    private void reportResult(String event, long adsCnt, boolean reportCost) {
        // 上报广告行为
        ReportEvent.Builder builder = new ReportEvent.Builder()
                .setEvent(event)
                .setPreload(isPreload)
                .setPositionId(posId)
                .setCustomKey("adsCnt")
                .setCustomValue(String.valueOf(adsCnt))
                .setTriggerId(triggerId);
        if (reportCost) {
            builder.setCost(System.currentTimeMillis() - loadStartTime);
        }
        AdReportHelper.report(builder.build());
    }

    public void requestAd(boolean isPreload) {
        try {
            // Wraps the full request so that any Throwable is logged here and does not reach the
            // caller.
            requestAdExcluding(isPreload, null);
        } catch (Throwable e) {
            MLog.e(TAG, "RequestAd error", e);
        }
    }

    public void requestAdExcluding(boolean isPreload, String exceptPackages) {
        logInfo("requestAd isPreload: " + isPreload);
        if (adLoadParams != null) {
            // Set even when null, which clears an exclusion left by an earlier request.
            adLoadParams.setExposeExtra("except_packages", exceptPackages);
        }

        if (AdSwitch.isExpired()) {
            MLog.i(TAG, "AdSwitch expired: new query from remote");
            AdSwitch.refresh(appContext);
        }

        // A user-disabled switch fails with 10014 at once. The report still carries the previous
        // triggerId, because a new one is obtained only further down.
        if (AdSwitch.isTurnedOff()){
            MLog.e(TAG,"requestAd failed->The ad switch is turned off by the user");
            notifyAdFailed(10014);
            failReasons.put("adSwitch", "adUsersClose");
            AdReportHelper.report(new ReportEvent.Builder().setEvent("NO_FILL_REASON")
                    .setPositionId(posId)
                    .setTriggerId(triggerId)
                    .setReason(failReasons.toString()).build());
            return;
        }

        ConfigManager.getInstance().loadAsync(false);

        // 在加载过程中或者加载的一个轮回中，过快的尝试加载认为不合理，这里防护一下
        if (!isFinished && System.currentTimeMillis() - loadStartTime < 60 * 1000) {
            MLog.i(TAG, "wait and reuse for last result");
            return;
        }

        // 设置广告请求链路的唯一标识
        triggerId = Commons.obtainTriggerId();
        logInfo("requestAd mTriggerId: " + triggerId);

        reportAction("LOAD_AD");
        this.isPreload = isPreload;
        // Cleared before the config request so that the 60 s guard covers this cycle from now on.
        this.isFinished = false;
        loadStartTime = System.currentTimeMillis();
        MLog.i(TAG,"reportCost： loadStartTime="+loadStartTime);
        // 为pv设置上传标志
        processForReportPV(loadStartTime, triggerId);

        // 请求Config
        ConfigManager.getInstance().requestConfig(posId, new ConfigManager.ConfigCallback() {
            @Override
            public void onResult(String tagId, List<DspPlacement> configBeans) {
                if (appContext != null) {
                    xoutPreferences = appContext.getSharedPreferences("X-out_" + tagId, Context.MODE_PRIVATE);
                    if (xoutPreferences != null) {
                        xoutEditor = xoutPreferences.edit();
                        handleConfigs(configBeans);
                    }
                }
            }
        });
    }

    /**
     * Decides which request a later page view is tied to. With no stored timestamp, or a stored 0,
     * the new request is stored. A stored timestamp before loadTime stores null for the position.
     * A timestamp at or after loadTime also stores the new request.
     */
    private void processForReportPV(long loadTime, String triggerId) {
        MLog.i(TAG,"processForReportPV： loadStartTime=" + loadTime + ", triggerId=" + triggerId);
        RequestTracker pvTracker = RequestTracker.getInstance();
        RequestTracker.RequestInfo requestInfo = new RequestTracker.RequestInfo(loadTime, triggerId);
        // 未曾产生过pv
        if (!pvTracker.hasTimestamp(posId)) {
            MLog.i(TAG,"processForReportPV： pvMap don't contain key " + posId);
            pvTracker.putRequest(posId, requestInfo);
            return;
        }
        // 产生过pv
        long timestamp = pvTracker.getTimestamp(posId);
        MLog.i(TAG,"processForReportPV： pvTime: " + timestamp);
        if (timestamp == 0) {
            pvTracker.putRequest(posId, requestInfo);
        } else if (timestamp < loadTime) {
            // pv发生在本次加载之前
            MLog.i(TAG,"processForReportPV： pv before loading");
            pvTracker.putRequest(posId, null);
        } else {
            pvTracker.putRequest(posId, requestInfo);
        }
    }

    /**
     * Changes the caller's list in place. The steps run in a fixed order: drop disabled types,
     * fail with 10001 if nothing is left, build loaders, drop DSPs whose loader failed to build,
     * persist the cooldown length, check the cooldown, then load.
     */
    private void handleConfigs(List<DspPlacement> configBeans) {
        if (configBeans != null && !configBeans.isEmpty()) {
            for (String disabledAdType : disabledAdTypes) {
                boolean removeDisabledTask = removeConfigsOfType(configBeans, disabledAdType);
                MLog.d(TAG, "disable type: " + disabledAdType + " ,posid: " + posId + " ,remove: " + removeDisabledTask);
            }

            if (configBeans.isEmpty()) {
                MLog.e(TAG, "the posid: " + posId + " no config ,may be has closed or remove invalid beans");
                notifyAdFailed(10001);
                return;
            }

            // 获得该配置相关的loader
            loaderManager.loadConfigs(appContext, configBeans);
            // 刨除掉无效的加载任务
            for (String invalidLoaderType : loaderManager.getFailedKeys()) {
                boolean removeInvalidTask = removeConfigsOfType(configBeans, invalidLoaderType);
                MLog.i(TAG, "filter invalid " + invalidLoaderType + " ,remove: " + removeInvalidTask);
            }

            this.skipNextIssue = false;

            this.configBeans = configBeans;

            // The interval is written before isXoutActive runs, so the check reads this config's
            // length and not an older stored one.
            if (!this.configBeans.isEmpty()) {
                xoutIntervalMs = this.configBeans.get(0).expireTime * 60L * 1000L;
                xoutEditor.putLong("XoutTime", xoutIntervalMs);
                xoutEditor.commit();
                MLog.i(TAG,"Xout get mXoutTime: " + xoutPreferences.getLong("XoutTime", xoutIntervalMs));
            }
            // A dislike cooldown still running fails the cycle with 10013 before any loader is
            // issued.
            if (isXoutActive()) {
                notifyAdFailed(10013);
                MLog.i(TAG,"Ad failed to load due to Xout!");
                return;
            }

            // 开始逻辑加载广告
            loadChildAds();
            return;
        }

        MLog.e(TAG, "the posid: " + posId + " no config, may be has closed");
        notifyAdFailed(10001);
    }

    /**
     * Has a side effect: once the interval has passed, it clears and persists the flag. For a
     * start at T and an interval of 1,800,000 ms, a call at T+1,000,000 returns true and logs
     * 800,000 ms left, and a call at T+1,900,000 clears the flag and returns false. Before the
     * first config result the preferences are null, so it returns false.
     */
    private boolean isXoutActive() {
        if (xoutPreferences != null) {
            this.isDisliked = xoutPreferences.getBoolean("IsDisliked", false);
            MLog.i(TAG, "Xout get mIsDisliked: " + isDisliked);
            if (isDisliked) {
                xoutStartTime = xoutPreferences.getLong("XoutStartTime", 0);
                xoutIntervalMs = xoutPreferences.getLong("XoutTime", xoutIntervalMs);
                long nowTime = System.currentTimeMillis();
                if (nowTime - xoutStartTime < xoutIntervalMs) {
                    MLog.i(TAG, "Xout please try again after " + (xoutIntervalMs - (nowTime - xoutStartTime)) + "ms");
                    return true;
                } else {
                    isDisliked = false;
                    xoutEditor.putBoolean("IsDisliked", isDisliked);
                    xoutEditor.commit();
                    MLog.i(TAG,"Xout onTimeRunOut mIsDisliked: " + xoutPreferences.getBoolean("IsDisliked", false));
                }
            }
        }
        return false;
    }

    private boolean removeConfigsOfType(List<DspPlacement> configBeans, String type) {
        boolean removeResult = false;
        if (configBeans != null && !configBeans.isEmpty() && !TextUtils.isEmpty(type)) {
            // Uses the iterator's remove so that every matching entry is removed during the scan
            // without a ConcurrentModificationException; null entries stay.
            for (Iterator<DspPlacement> it = configBeans.iterator(); it.hasNext(); ) {
                DspPlacement bean = it.next();
                if (bean != null && type.equalsIgnoreCase(bean.dspName)) {
                    removeResult = true;
                    it.remove();
                }
            }
        }
        return removeResult;
    }


    /**
     * The reset and setCapacity must come first, because the issuing loop and later checks read
     * both trackers for this cycle's list.
     */
    private void loadChildAds() {
        this.loadStateTracker.reset();
        this.issueTracker.setCapacity(configBeans.size());
        int size = getLoadSize();
        logInfo("is preload: " + isPreload + " ,load size: " + size);

        boolean hasLoad = false;
        // Each call issues at most one loader at the lowest untried index, so with size 3 and five
        // configs, indices 0 to 2 start unless some of them cannot load.
        for (int i = 0; i < size; ++i) {
            if (issueToLoadNext()) {
                hasLoad = true;
            }
        }

        // Also covers a list that became empty after invalid loaders were removed, since
        // getLoadSize then returns 0; both cases fail with 10005.
        if (!hasLoad) {
            MLog.i(TAG, "loadChildAds no-loader was issued");
            notifyAdFailed(10005);
        } else if (size > 1) {
            // 当有多个adformats时 才有必要去考虑优先级保护
            protectionTimer = new TimeoutTask(biddingTimeoutRunnable, "PriorityProtectionTimer");
            if (this.configBeans.size() > 0) {
                timeoutMs = this.configBeans.get(0).timeout;
                logInfo("loadChildAds->0timeout= "+timeoutMs);
            }
            logInfo("loadChildAds->timeout= "+timeoutMs);
            protectionTimer.schedule(timeoutMs);
        }
    }

    /**
     * The first config's retryCount sets parallelism; -1 means 1 for preload and 3 otherwise, and
     * the list size caps the result. For example, five configs with -1 give 3, or 1 for preload,
     * and a retryCount of 2 with one config gives 1.
     */
    private int getLoadSize() {
        if (configBeans == null || configBeans.isEmpty()) {
            return 0;
        }

        dspParallelismDegree = configBeans.get(0).retryCount;
        if (isPreload) {
            dspParallelismDegree = (dspParallelismDegree == -1) ? 1 : dspParallelismDegree;
            logInfo("mIsPreload= "+isPreload+" ,mDspParallelismDegree= "+dspParallelismDegree+"; mConfigBeans.size()"+configBeans.size());
            return Math.min(configBeans.size(), dspParallelismDegree);
        }

        dspParallelismDegree = (dspParallelismDegree == -1) ? 3 : dspParallelismDegree;
        logInfo("mIsPreload= "+isPreload+" ,mDspParallelismDegree= "+dspParallelismDegree+"; mConfigBeans.size()"+configBeans.size());
        return Math.min(configBeans.size(), dspParallelismDegree);
    }

    /**
     * Scans from index 0. When a load attempt fails, the loop moves on, so one call can mark
     * several slots done and still start only one loader. It returns false after finishLoad or
     * when no index is left.
     */
    private boolean issueToLoadNext() {
        logInfo("issueToLoadNext index waiting : " + issueTracker.countPendingSlots() + " ,config size: " + configBeans.size());

        if (isFinished) {
            return false;
        }

        boolean hasIssued = false;
        for (int i = 0; i < configBeans.size(); ++i) {
            if (issueTracker.isSlotDone(i)) {
                continue;
            }

            hasIssued = issueLoadAt(i);
            if (hasIssued) {
                break;
            }
        }

        if (!hasIssued) {
            MLog.i(TAG, "the load index is last one,remove no callback task");
        }
        return hasIssued;
    }

    /**
     * The slot is marked before the load attempt, so an index that fails is not tried again in
     * this cycle; setSlot returning false also ends this index.
     */
    private boolean issueLoadAt(int index) {
        if (index < 0 || index >= configBeans.size()) {
            return false;
        }

        if (!issueTracker.setSlot(index, true)) {
            return false;
        }
        return loadDspAd(configBeans.get(index));
    }

    /**
     * A null loader is reported through onLoadFailed with 10005. That records the reason and
     * queues a finish check and the next issue, and the false return also lets issueToLoadNext
     * move on at once.
     */
    private boolean loadDspAd(DspPlacement configBean) {
        if (!isDeviceAllowed(configBean)) {
            MLog.e(TAG, "High-end model protection don't need load ad " + configBean.dspName);
            return false;
        }

        String dspName = configBean.dspName;
        isBidding = configBean.logEnabled;
        logInfo("to load " + dspName + "&Bidding->mIsBid="+isBidding);
        // Marked before the loader exists, so a DSP counts as attempted even when creation then
        // fails.
        loadStateTracker.markLoading(dspName);

        NativeAdWrapper loader = loaderManager.getOrCreateLoader(appContext, configBean);
        if (loader != null) {
            if (adLoadParams != null) {
                adLoadParams.setConfigBeanExtra(configBean.pdCode);
                loader.setAdLoadParams(adLoadParams);
            }
            loader.setLoadConfig(loadConfig);
            loader.setLoadCallback(this);
            loader.setAdOnClickListener(this);
            // disliked
            loader.setOnAdDislikedListener(this);
            // The index is taken from the current list order, which sortByWeight may have changed
            // since an earlier cycle.
            loader.setDspIndex(indexOfDsp(dspName));
            loader.setRequestIds(triggerId, configBean.placeId);
            loader.setPreload(isPreload);
            loader.loadAd();
            logInfo("requestBean->load ad= " + configBean.dspName);
            return true;
        } else {
            this.onLoadFailed(dspName, String.valueOf(10005));
            return false;
        }
    }

    /**
     * Blocks a DSP only when DeviceUtils.isE10() is true and the config's enabled flag is set;
     * every other combination loads.
     */
    private boolean isDeviceAllowed(DspPlacement configBean) {
        MLog.i(TAG,"device= "+ Build.DEVICE);
        return !DeviceUtils.isE10() || !configBean.enabled;
    }

    @Override
    public void onLoadSuccess(String dspName, boolean isHasAdCache) {
        logInfo(dspName + " load success");
        loadStateTracker.setResult(dspName, true, null);
        if (isFirstNLoaded(indexOfDsp(dspName))) {
            skipNextIssue = true;
        }
        // The finish check is posted before the next issue, so the check runs first and can end
        // the cycle, which makes issueNextRunnable return early.
        checkFinishAsync("ad loaded:" + dspName);
        notifyFinishCheck();
    }

    /**
     * The loop is empty for index 0 or below, so it returns true for those.
     */
    private boolean isFirstNLoaded(int index) {
        for (int i = 0; i < index; ++i) {
            if (!issueTracker.isSlotDone(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLoadFailed(String dspName, String errorCode) {
        this.failReasons.put(dspName, errorCode);
        logInfo(dspName + " load fail: " + errorCode);
        loadStateTracker.setResult(dspName, false, errorCode);
        checkFinishAsync("ad load fail: "+dspName);
        notifyFinishCheck();
    }

    @Override
    public void onAdImpression(INativeAd ad) {
        // Listener calls are posted to TaskExecutor, and adListener is read when the task runs, so
        // a listener set later is still used.
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.adImpression(ad);
                }
            }
        });
    }

    @Override
    public void onAdClick(INativeAd ad) {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.adClicked(ad);
                }
            }
        });
    }

    @Override
    public void onAdDisliked(INativeAd ad, int reason) {
        // The cooldown flag and start time are persisted only when a listener is set. Once
        // persisted, the next config check or getAdList finds the cooldown active.
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.adDisliked(ad, reason);
                    isDisliked = true;
                    xoutStartTime = System.currentTimeMillis();
                    xoutEditor.putBoolean("IsDisliked", isDisliked);
                    xoutEditor.putLong("XoutStartTime", xoutStartTime);
                    xoutEditor.commit();
                    MLog.i(TAG,"Xout onAdDisliked mIsDisliked: " + xoutPreferences.getBoolean("IsDisliked", false)
                    + ", mXoutStartTime: " + xoutPreferences.getLong("XoutStartTime", 0));
                }
            }
        });
    }

    /**
     * Always posts the same runnable instance, so finishLoad can remove every pending check with a
     * single removeCallbacks.
     */
    protected void checkFinishAsync(String info) {
        logInfo("async check if all finished --> " + info);
        TaskExecutor.post(checkFinishRunnable);
    }

    /**
     * True only when every config has a recorded state and pendingAdCount is positive; an empty
     * list returns false.
     */
    private boolean isAllLoadedWithAds() {
        boolean isAllDspLoaded = false;
        for (DspPlacement configBean : configBeans) {
            String dspName = configBean.dspName;
            LoadStateTracker.LoadState loadState = loadStateTracker.getState(dspName);
            if (loadState == null) {
                isAllDspLoaded = false;
                break;
            }
            isAllDspLoaded = true;
        }

        if (isAllDspLoaded) {
            if (pendingAdCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at loader caches, not at the cycle state, so it can be true while a load is still
     * running.
     */
    public boolean hasAvailableAd() {
        if (CollectionUtils.isEmpty(configBeans)) {
            MLog.d(TAG,"ConfigBeans is null");
            return false;
        }
        for (DspPlacement configBean : configBeans) {
            String dspName = configBean.dspName;
            NativeAdProvider loader = loaderManager.getLoader(dspName);
            if (loader != null && loader.getAdCount() > 0) {
                logInfo("hasAvailableAd: " + dspName);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first DSP in the current list order that has cached ads; after getAdList has
     * sorted, that is the weighted order.
     */
    public String getBestAdDsp(){
        if (CollectionUtils.isEmpty(configBeans)){
            MLog.d(TAG,"ConfigBeans is null");
            return null;
        }
        for (DspPlacement configBean:configBeans){
            //先判断缓存里是否有DSP的广告
            String dspName = configBean.dspName;
            NativeAdProvider loader = loaderManager.getLoader(dspName);
            if (loader != null && loader.getAdCount() > 0) {
                logInfo(dspName + " is the best ad by now");
                return dspName;
            }
        }
        return null;
    }

    protected void checkIfAllFinished() {
        MLog.i(TAG,"check finish");
        // 【本次广告加载】本次已经完成了加载，这里是保护
        if (isFinished) {
            MLog.w(TAG,"already finished");
            return;
        }
        MLog.i(TAG, "checkIfAllFinished needLoadAdSize: " + needAdSize);
        boolean hasAdCache = false;
        // Multi-ad branch. Counts are summed in list order, and an unreported DSP resets the sum
        // and waits while the timer runs. For example, with need 3 and two ads each from A and B,
        // the sum reaches 4 at B and the cycle reports 3.
        if (needAdSize > 1) {
            boolean hasEnoughAds = false;
            for (DspPlacement configBean : configBeans) {
                String dspName = configBean.dspName;
                NativeAdProvider loader = loaderManager.getLoader(dspName);
                if (loader != null) {
                    pendingAdCount += loader.getAdCount();
                }

                // 优先级保护，保护结束前不允许广告返回
                LoadStateTracker.LoadState loadState = loadStateTracker.getState(dspName);
                if (loadState == null && protectionTimer != null && !protectionTimer.isTimedOut()) {
                    MLog.i(TAG, "Still have time, wait for " + dspName);
                    pendingAdCount = 0;
                    return;
                }

                MLog.d(TAG, dspName + " checkIfAllFinished allDspLoadAdSize: " + pendingAdCount + " needLoadAdSize: " + needAdSize);
                // While bidding, even a sufficient sum does not end the cycle here; it waits until
                // biddingTimeoutRunnable clears the flag.
                if (pendingAdCount >= needAdSize && !isBidding) {
                    MLog.d(TAG,"checkIfAllFinished meet condition1: EnoughAds");
                    notifyAdLoadedWithCount(needAdSize);
                    hasEnoughAds = true;
                    break;
                }
            }
            // When all DSPs have reported but the sum never reached the need, the cycle reports
            // whatever total was found.
            if (isAllLoadedWithAds() && !hasEnoughAds) {
                MLog.d(TAG," checkIfAllFinished meet condition2: AllDspLoaded");
                notifyAdLoadedWithCount(pendingAdCount);
            }
            // Reset so the next check sums again from zero; it also means the pendingAdCount > 0
            // branch below sees 0 after this branch.
            pendingAdCount = 0;
        } else {
            // 遍历所有dsp的Config，检查是否全部完成加载且找到加载成功的广告
            for (DspPlacement configBean : configBeans) {
                MLog.d(TAG,"checkIfAllFinished=>Bidding->mIsBid="+isBidding+"&dsp="+configBean.dspName);
                String dspName = configBean.dspName;
                LoadStateTracker.LoadState loadState = loadStateTracker.getState(dspName);

                // 优先级保护，保护结束前不允许广告返回
                if (loadState == null && protectionTimer != null && !protectionTimer.isTimedOut()) {
                    MLog.i(TAG, "Still have time, wait for " + dspName);
                    return;
                }

                if (loadState != null && loadState.isSuccess()) {
                    if(!isBidding){
                        MLog.d(TAG,"checkIfAllFinished=>Bidding->notifyAdLoaded&dsp="+configBean.dspName);
                        notifyAdLoaded();
                        hasAdCache = true;
                        break;
                    }else {
                        hasAdCache = true;
                    }
                }
            }
        }

        // 【本次广告加载】检查是否全部加载完毕
        MLog.i(TAG,"checkIfAllFinished->mIsFinished= "+isFinished);
        // Final step: once nothing is pending, the cycle reports success if an ad was seen,
        // otherwise fails with 10002 and sends the collected reasons.
        if (!isFinished && isAllDspFinished()) {
            if(hasAdCache){
                MLog.d(TAG,"checkIfAllFinished=>all dsp finish load ad,Bidding->notifyAdLoaded&isHasAd="+hasAdCache);
                notifyAdLoaded();
            } else if(pendingAdCount > 0) {
                notifyAdLoaded();
            } else {
                notifyAdFailed(10002);
                MLog.e(TAG,"posid[ " + posId + " ] ,NoFillReason: " + failReasons.toString());
                AdReportHelper.report(new ReportEvent.Builder().setEvent("NO_FILL_REASON")
                        .setPreload(isPreload)
                        .setPositionId(posId)
                        .setTriggerId(triggerId)
                        .setReason(failReasons.toString()).build());
            }
        }
    }

    /**
     * Finished means issueTracker counts no pending slots and every loader that exists reports
     * isLoadFinished; DSPs without a loader are skipped.
     */
    protected boolean isAllDspFinished() {
        // 没有等待中的加载任务，且所有Loader都已完成各自的请求时，视为完成
        int nowThreadIsLoading = issueTracker.countPendingSlots();
        if (nowThreadIsLoading == 0) {
            // 这里检查Loader是否完成各自的广告请求任务，如果有未完成的则不算完成
            for (DspPlacement configBean : configBeans) {
                String dspName = configBean.dspName;
                NativeAdProvider loader = loaderManager.getLoader(dspName);
                if (loader == null) {
                    continue;
                }
                if (!loader.isLoadFinished()) {
                    return false;
                }
            }
            return true;
        }

        return nowThreadIsLoading == 0;
    }

    // 触发加载下一个Dsp
    private void notifyFinishCheck() {
        TaskExecutor.post(issueNextRunnable);
    }

    protected void notifyAdLoadedWithCount(int adCount) {
        notifiedAdCount = adCount;
        // 上报广告加载完成
        logInfo("notifyAdLoaded time(ms): "+(System.currentTimeMillis()-loadStartTime));
        finishLoad(true, 0);
        reportResult("LOAD_SUCCESS", adCount,true);
    }

    /**
     * Unlike notifyAdLoadedWithCount, this does not set notifiedAdCount.
     */
    protected void notifyAdLoaded() {
        // 上报广告加载完成
        logInfo("notifyAdLoaded time(ms): "+(System.currentTimeMillis()-loadStartTime));
        finishLoad(true, 0);
        reportResult("LOAD_SUCCESS", 0,true);
    }

    protected void notifyAdFailed(int errorCode) {
        logInfo("notifyAdFailed time(ms): "+(System.currentTimeMillis()-loadStartTime));
        finishLoad(false, errorCode);
    }

    /**
     * isFinished is set first so that runnables and loader callbacks already queued return early.
     * The queued runnables are then removed and the timer cancelled before the listener call is
     * posted.
     */
    protected void finishLoad(boolean success, int errorCode) {
        isFinished = true;
        TaskExecutor.removeCallbacks(checkFinishRunnable);
        TaskExecutor.removeCallbacks(biddingTimeoutRunnable);
        TaskExecutor.removeCallbacks(issueNextRunnable);
        cancelProtectionTimer();
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    if (success) {
                        // List listeners get the count through the adLoaded(int) overload, and
                        // plain listeners get adLoaded().
                        if (adListener instanceof NativeAdManager.NativeAdListManagerListener) {
                            ((NativeAdManager.NativeAdListManagerListener) adListener).adLoaded(notifiedAdCount);
                        } else {
                            adListener.adLoaded();
                        }
                    } else {
                        adListener.adFailedToLoad(errorCode);
                    }
                }
            }
        });
    }

    private void cancelProtectionTimer() {
        if (protectionTimer != null) {
            protectionTimer.cancel();
            protectionTimer = null;
        }
    }

    /**
     * Returns the first ad from a one-ad getAdList, or null when none is cached or an error is
     * caught.
     */
    public INativeAd getAd() {
        INativeAd result = null;
        try {
            logInfo("getAd");
            List<INativeAd> adList = getAdList(1);
            if (adList != null && !adList.isEmpty()) {
                result = adList.get(0);
                String name = result.getAdTypeName();
                logInfo("getAd, return ad name: " + name + " ," + "ad index: " + indexOfDsp(name));
            }
            return result;
        } catch (Throwable e) {
            MLog.e(TAG, "GetAd error", e);
            return null;
        }
    }

    /**
     * Case-insensitive, and -1 when the name is absent. configBeans must be set, since it is read
     * without a null check.
     */
    protected int indexOfDsp(String dspName) {
        for (int i = 0; i < configBeans.size(); ++i) {
            if (configBeans.get(i).dspName.equalsIgnoreCase(dspName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns an empty list without a GET_AD report while the cooldown is active, and with a
     * zero-count report for invalid input or no config.
     */
    public List<INativeAd> getAdList(int maxSize) {
        List<INativeAd> result = new ArrayList<>();
        try {
            logInfo("getAdList");
            if (isXoutActive()) {
                return result;
            }
            if (maxSize < 1 || configBeans == null || configBeans.isEmpty() || loaderManager == null) {
                reportAction("GET_AD");
                return result;
            }

            sortByWeight(maxSize);

            for (DspPlacement configBean : configBeans) {
                MLog.d(TAG,"dsp="+configBean.dspName+"&weight="+configBean.priority);
                NativeAdProvider loader = loaderManager.getLoader(configBean.dspName);
                if (loader == null) {
                    continue;
                }

                // Each loader is asked only for what is still missing and is given the ads
                // collected so far. With maxSize 3, if the first loader returns 2, the next is
                // asked for 1.
                List<INativeAd> tempAdList = loader.getAds(maxSize - result.size(), result);
                if (tempAdList != null && !tempAdList.isEmpty()) {
                    result.addAll(tempAdList);
                    logInfo("from adapter: " + configBean.dspName + " ,get ad size: " + tempAdList.size());
                }
                logInfo("this adList size= "+result.size());
                if(result.size()>=maxSize){
                    break;
                }
            }

            reportCount("GET_AD", result.size());
            // Every returned ad is kept so that destroy can detach its listeners later.
            returnedAds.addAll(result);
        } catch (Throwable e) {
            MLog.e(TAG, "GetAdList error", e);
        }

        return result;
    }

    /**
     * Weights come from the first peeked ad of the loader named "mi". Its getAdWeight, when
     * positive, goes to the "mi" config, and other configs take their weight from that ad's DSP
     * weight map. Without that loader, the method returns before sorting.
     */
    private void sortByWeight(int maxSize){
        Map<String, Integer> dspWeightMap = null;
        int miWeight = 0;
        NativeAdProvider mLoader = loaderManager.getLoader("mi");
        if (null == mLoader) {
            MLog.e(TAG,"MiLoader is null");
            return;
        }
        List<INativeAd> nativeList = mLoader.peekAds(maxSize);
        if (nativeList != null && nativeList.size() > 0) {
            miWeight = nativeList.get(0).getAdWeight();
            dspWeightMap = nativeList.get(0).getDspWeight();
        }
        for (DspPlacement bean: configBeans) {
            if (bean.dspName.equalsIgnoreCase("mi") && miWeight >0) {
                applyWeight(miWeight,bean);
            } else if(dspWeightMap != null && dspWeightMap.size() >0){
                // A DSP missing from the map gets null, which applyWeight ignores, so its priority
                // stays as it was.
                applyWeight(dspWeightMap.get(bean.dspName),bean);
            }
        }
        // Sorts configBeans by DspPlacement's natural order, in place, which also changes the
        // issue order of later cycles.
        Collections.sort(configBeans);
    }

    /**
     * Skips a null weight, a null bean or a bean without a builder; otherwise it sets the priority
     * through the bean's builder.
     */
    private void applyWeight(Integer weight, DspPlacement bean) {
        if (null == weight) {
            return;
        }

        if (bean == null || bean.builder == null) {
            return;
        }
        bean.builder.setPriority(weight);
    }

    /**
     * Returns at once after finishLoad, and when skipNextIssue is set, so that no loader starts
     * once the result is decided.
     */
    private Runnable issueNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinished) {
                return;
            }
            if (!skipNextIssue) {
                // 加载下一个优先级的广告Dsp
                issueToLoadNext();
            } else {
                MLog.i(TAG,"optimized skip issueNext");
            }
        }
    };

    /**
     * Given to the protection timer. It clears isBidding so that the next check can report a
     * success already seen, then queues that check.
     */
    private Runnable biddingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.i(TAG,"Bidding->wait time out for bidding,mIsBid="+isBidding);
            isBidding = false;
            checkFinishAsync("timeout");
        }
    };

    /**
     * A single shared instance so that finishLoad can cancel every queued check.
     */
    private Runnable checkFinishRunnable = new Runnable() {
        @Override
        public void run() {
            checkIfAllFinished();
        }
    };

    private void logInfo(String msg) {
        MLog.i(TAG, "posid[ " + posId + " ] ," + msg);
    }

    private void clearLoaders() {
        loaderManager.releaseLoaders();
    }

    /**
     * Loaders are released first, then the timer and the config callback are dropped. An empty
     * config list returns before the returnedAds loop, so handed-out ads keep their listeners in
     * that case.
     */
    public void destroy() {
        clearLoaders();
        // 包含对ConfigManager的destroy
        if (this.posId != null) {
            cleanup(this.posId);
        }
        if (CollectionUtils.isEmpty(this.configBeans)) {
            MLog.e(TAG,"ConfigBeans is empty");
            return;
        } else {
            for (DspPlacement configBean : configBeans) {
                if (configBean == null) {
                    continue;
                }
                String dspName = configBean.dspName;
                NativeAdProvider loader = loaderManager.getLoader(dspName);
                if (loader == null) {
                    continue;
                }
                // Detaches all listeners and unregisters the view of each loader's current ad, so
                // that later ad events no longer reach listeners from this controller.
                INativeAd adWrapper = loader.getCurrentAd();
                if (adWrapper != null) {
                    adWrapper.setAdOnClickListener(null);
                    adWrapper.setBannerClosedListener(null);
                    adWrapper.setImpressionListener(null);
                    adWrapper.setOnAdDislikedListener(null);
                    adWrapper.setOnAdCompletedListener(null);
                    adWrapper.setOnAdRewardedListener(null);
                    adWrapper.setOnAdDismissedListener(null);
                    adWrapper.unregisterView();
                }
            }
        }

        for (INativeAd ad : returnedAds) {
            if (ad != null) {
                ad.setAdOnClickListener(null);
                ad.setBannerClosedListener(null);
                ad.setImpressionListener(null);
                ad.setOnAdDislikedListener(null);
                ad.setOnAdCompletedListener(null);
                ad.setOnAdRewardedListener(null);
                ad.setOnAdDismissedListener(null);
                ad.unregisterView();
            }
        }
    }

    /**
     * Cancels the protection timer and drops the callback registered with ConfigManager for this
     * position.
     */
    protected void cleanup(String posId) {
        cancelProtectionTimer();
        ConfigManager.getInstance().removeCallback(posId);
    }
}
