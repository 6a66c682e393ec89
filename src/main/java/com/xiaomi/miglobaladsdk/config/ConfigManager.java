/*
 * Keeps the ad placement configuration plus two companion lists, one naming which log keys and DSP
 * names are reported and one of allowed log events, and answers per-placement queries from them. A
 * load either rebuilds state from the copies cached in preferences or fetches one combined cloud
 * result on a background executor. That result is split three ways, and each part falls back to
 * its cached copy when the fetched part is empty or invalid. Placement lookups queue callbacks on
 * the main thread until the placement part finishes resolving, then flush them. Each non-empty
 * resolved config is written back to preferences for the next start.
 */
package com.xiaomi.miglobaladsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.ad.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.utils.Commons;
import com.xiaomi.utils.DelayedExecutor;
import com.xiaomi.utils.PreferenceHelper;
import com.xiaomi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 配置管理器
 */
public class ConfigManager {
    private static final String TAG = "ConfigRequest";
    private static final String CONFIG_KEY = "overseaSdkAd";
    private static final String KEY_CONFIG_CACHE = "miadsdk_config_cache";
    private static final String KEY_REPORT_CONFIG_CACHE = "miadsdk_report_config_cache";
    private static final String KEY_LOG_EVENTS_CONFIG_CACHE = "miadsdk_log_events_config_cache";
    /**
     * Wall-clock millis of the last fetch whose placement part validated; 0 means never fetched,
     * which makes shouldRequestConfig ask for a request at once.
     */
    private static final String CONFIG_LOADED_TIME = "miadksdk_config_loaded_time";
    /**
     * A persisted flag, not a config: once the built-in default has been applied as a fallback it
     * is not picked as a fallback again unless forced.
     */
    private static final String KEY_DEFAULT_CONFIG = "miadsdk_default_config";

    /**
     * 默认配置缓存间隔
     */
    private static long cacheIntervalMillis = 7200000;

    /**
     * A queued placement lookup waiting for the placement config to finish resolving;
     * removeCallback drops entries by placeId.
     */
    static class PendingCallback {
        String placeId;
        ConfigCallback callback;

        PendingCallback(String placeId, ConfigCallback callback) {
            this.placeId = placeId;
            this.callback = callback;
        }
    }

    /**
     * ads is null when the resolved map has no entry for placeId, including when no config could
     * be resolved at all.
     */
    public interface ConfigCallback {
        void onResult(String placeId, List<DspPlacement> ads);
    }

    private Context context;
    private String defaultConfig = null;
    /**
     * When true the default replaces any cached or fetched placement config, and
     * shouldRequestConfig never asks for a timed refresh.
     */
    private boolean forceDefault = false;
    /**
     * Set when the first placement resolve finishes, whatever its outcome, and never reset, so
     * later lookups are answered at once from placeMap.
     */
    private volatile boolean configLoaded = false;
    /**
     * True from the start of a local read or network fetch until the placement part resolves;
     * while set, local reads and loadAsync do nothing.
     */
    private volatile boolean configLoading = false;
    /**
     * Emptied after each dispatch, so an entry is answered at most once.
     */
    private List<PendingCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Keyed by placement id; replaced only by a parsed config that has positions, so a failed
     * refresh keeps the previous map.
     */
    private Map<String, DspConfig.AdPos> placeMap = new HashMap<>();

    private static PreferenceHelper prefs = new PreferenceHelper(PreferenceHelper.sdkPrefix);
    /**
     * 上报配置，与DSP配置在同一次网络请求中刷新
     */
    private ReportFilter reportFilter;
    /**
     * 关联的埋点事件缓存
     */
    private EventAllowList eventFilter;

    /**
     * Volatile so the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    private static volatile ConfigManager instance;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checked only by load(); loadAsync fetches from any process.
     */
    private boolean mainProcessOnly = true;

    /**
     * 设置context
     *
     * @param context context
     */
    public void setContext(Context context) {
        // Needed before load or loadAsync, which return silently while context is null.
        this.context = context;
    }

    /**
     * 配置默认配置，当没有可用配置或强制使用时，就使用这个默认配置。
     */
    public void setDefaultConfig(String defaultConfig, boolean force) {
        // Forcing needs a non-empty default, since resolveDspConfig would otherwise choose an
        // empty config and resolve to nothing.
        if (force && TextUtils.isEmpty(defaultConfig)) {
            throw new IllegalArgumentException("force is true, default config cannot be null or empty");
        }
        this.defaultConfig = defaultConfig;
        this.forceDefault = force;
    }

    /**
     * 允许在非主进程拉取配置
     */
    public void disableMainProcessOnly() {
        mainProcessOnly = false;
    }

    /**
     * 只在主进程拉取配置
     */
    public void enableMainProcessOnly() {
        mainProcessOnly = true;
    }

    /**
     * 尽快加载配置到本地, 本地访问同步，开发者无需等待配置结果
     *
     * @param force 是否强制从网络请求配置
     */
    public void load(boolean force) {
        if (context == null) {
            return;
        }
        //只在主进程拉取配置
        if (!Commons.isMainProcess(context) && mainProcessOnly) {
            MLog.i(TAG, "this process is not main process");
            return;
        }

        // Reads the cache when forced to the default, or when a fetch succeeded in an earlier run
        // but nothing is loaded yet in this instance, so lookups can be answered before any
        // network result; on a first-ever run the loaded time is 0 and nothing is read here.
        if (forceDefault || (getLoadedTime() > 0 && !configLoaded)) {
            MLog.i(TAG, "DspConfig: use default config=" + forceDefault);
            loadFromLocal();
        }

        // force skips the two-hour window; without it, forceDefault blocks the request through
        // shouldRequestConfig.
        if (force || shouldRequestConfig()) {
            loadFromNetwork();
        }
    }

    /**
     * 在线程中异步加载配置到本地, 本地访问异步，开发者在回调中等待配置结果
     *
     * @param force 是否强制从网络请求配置
     */
    public void loadAsync(final boolean force) {
        // Unlike load(), this skips the main-process check and the local read, and does nothing
        // while any load is marked as running.
        if (context == null || configLoading) {
            return;
        }

        DelayedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (force || shouldRequestConfig()) {
                    loadFromNetwork();
                }
            }
        });
    }

    private boolean shouldRequestConfig() {
        if (forceDefault) {
            return false;
        }
        long now = System.currentTimeMillis();
        boolean request = false;
        // With the 7200000 ms interval: fetched at time T, a check at T + 5400000 gives 5400000 <
        // 7200000, so no request; with no stored time the difference is now - 0, which is always
        // past the interval.
        if (now - getLoadedTime() >= cacheIntervalMillis) {
            request = true;
        }
        MLog.i(TAG, "DspConfig: should request config: " + request);
        return request;
    }

    public void requestConfig(final String placeId, final ConfigCallback callback) {
        // addCallback always runs on the main thread; from any other thread the call is posted
        // there.
        if (TaskExecutor.isMainThread()) {
            addCallback(placeId, callback);
        } else {
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ConfigManager.this.addCallback(placeId, callback);
                }
            });
        }
    }

    public String getExtraInfo(String placeId) {
        MLog.i(TAG, "getExtraInfo: " + placeId);
        // Reads the map as last resolved; null before any placement config has loaded or when the
        // id is unknown.
        if (placeMap != null && placeMap.get(placeId) != null) {
            return placeMap.get(placeId).extraInfo;
        }
        return null;
    }

    public boolean isBid(String placeId) {
        MLog.i(TAG, "isBid->placeId: " + placeId);
        // False both for non-bidding placements and for ids not in the current map.
        if (placeMap != null && placeMap.get(placeId) != null) {
            return placeMap.get(placeId).bid;
        }
        return false;
    }

    private void addCallback(String placeId, ConfigCallback callback) {
        // After a load, the answer comes at once from the current placeMap. Before that, the
        // callback is queued and a local read is attempted (a no-op while a load is running); a
        // local read that ends at once answers it.
        if (configLoaded) {
            notifyCallback(placeId, callback);
        } else {
            MLog.d(TAG, "add callback " + placeId);
            pendingCallbacks.add(new PendingCallback(placeId, callback));
            loadFromLocal();
        }
    }

    private void notifyCallback(String placeId, ConfigCallback callback) {
        if (null == callback) {
            return;
        }
        DspConfig.AdPos adPos = placeMap.get(placeId);
        MLog.i(TAG, "getBeansSync=>adPos= " + adPos);
        // A placement missing from the map yields a null list rather than an empty one.
        List<DspPlacement> list = adPos != null ? adPos.placements : null;
        callback.onResult(placeId, list);
    }

    private void loadFromLocal() {
        MLog.i(TAG, "DspConfig: to load from local");
        // Also skips while a network fetch is pending, because loadFromNetwork sets the same flag;
        // queued callbacks then wait for that fetch.
        if (configLoading) {
            MLog.i(TAG, "DspConfig: loading from local");
            return;
        }

        configLoading = true;
        // Null makes each resolver fall back to its cached preference copy; the placement part
        // runs first, and its completion clears configLoading and answers queued callbacks.
        updateDspLocal(null);
        updateReportLocal(null);
        updateLogEventsLocal(null);
    }

    private void loadFromNetwork() {
        MLog.i(TAG, "DspConfig: to load from network");
        // Set before scheduling, so local reads and loadAsync calls made before the result arrives
        // are skipped.
        configLoading = true;

        DelayedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediationConfigProxySdk.getCloudConfig(context, 130100, Const.CONFIG_TYPE_ALL, CONFIG_KEY, new MediationConfigProxySdk.OnConfigListener() {
                    @Override
                    public void onConfig(String result) {
                        // An empty result still runs all three handlers with null, so each part
                        // falls back to its cache and queued callbacks get answered.
                        if (TextUtils.isEmpty(result)) {
                            MLog.e(TAG, "DspConfig: to load from network, request all config failed: empty");
                            handleDspResponse(null);
                            handleReportResponse(null);
                            handleLogEventsResponse(null);
                        } else {
                            MLog.i(TAG, "DspConfig: to load from network, request all config success: " + result);
                            handleDspResponse(result);
                            handleReportResponse(result);
                            handleLogEventsResponse(result);
                        }
                    }
                });
            }
        });
    }

    private void handleDspResponse(String config) {
        String dspResult = DspConfig.getConfigString(config);
        if (TextUtils.isEmpty(dspResult)) {
            MLog.e(TAG, "to load from network, getDspConfig failed: empty");
            updateDspLocal(null);
            return;
        }

        // Only a valid placement part refreshes the loaded time; an empty or invalid part leaves
        // it unchanged, so shouldRequestConfig keeps asking on later loads.
        if (DspConfig.isValid(dspResult)) {
            MLog.i(TAG, "to load from network, getDspConfig success: " + dspResult);
            saveLoadedTime(System.currentTimeMillis());
            updateDspLocal(dspResult);
        } else {
            MLog.e(TAG, "to load from network, getDspConfig failed: invalid");
            updateDspLocal(null);
        }

    }

    private void updateDspLocal(String dspResult) {
        MLog.i(TAG, "async update config to local: " + dspResult);
        DspConfig configResponse = resolveDspConfig(dspResult);
        MLog.i(TAG, "update config is success: " + (configResponse != null));
        // A null config, or one without positions, keeps the previous map.
        if (configResponse != null && configResponse.getAdPositions() != null) {
            placeMap = configResponse.getAdPositions();
        }
        // Marked loaded even when nothing resolved, so waiting callbacks are answered with null
        // lists.
        markDspLoaded();
    }

    private void markDspLoaded() {
        configLoading = false;
        configLoaded = true;
        dispatchCallbacks();
    }

    private void dispatchCallbacks() {
        // Each queued lookup is answered from the map just installed.
        for (PendingCallback callback : pendingCallbacks) {
            if (callback.callback != null) {
                notifyCallback(callback.placeId, callback.callback);
            }
        }
        pendingCallbacks.clear();
    }

    private DspConfig resolveDspConfig(String result) {
        MLog.i(TAG, "updateToLocal");
        String config = result;
        // 如果新配置没有，就选上次配置，
        if (TextUtils.isEmpty(config)) {
            MLog.i(TAG, "DspConfigResult: use last local config");
            config = getPref(KEY_CONFIG_CACHE, "");
        }

        // 如果代码里面强制使用默认配置，或者网络和本地上次配置都没有且默认配置尚未使用过，就使用默认配置
        if (forceDefault
                || ((TextUtils.isEmpty(config) && !TextUtils.isEmpty(defaultConfig) && !isDefaultConfigUsed()))) {

            // The used flag is persisted, so without force the default is a fallback at most once;
            // it is then cached below, so later empty results find it in the cache anyway.
            setDefaultConfigUsed(true);
            MLog.i(TAG, "DspConfigResult: use default config");
            config = defaultConfig;
        }

        if (TextUtils.isEmpty(config)) {
            MLog.e(TAG, "DspConfigResult: request server and default config failed, config is not available");
            return null;
        }

        MLog.i(TAG, "DspConfigResult: save config to sp: ");
        // Whatever was chosen, the default included, becomes the new cache, even if fromJson then
        // fails to parse it.
        putPref(KEY_CONFIG_CACHE, config);

        DspConfig configResponse = DspConfig.fromJson(config);
        MLog.i(TAG, "DspConfigResult: config response create success: " + (configResponse != null));
        return configResponse;
    }

    private void saveLoadedTime(long timestamp) {
        prefs.putLong(CONFIG_LOADED_TIME, timestamp);
    }

    private long getLoadedTime() {
        return prefs.getLong(CONFIG_LOADED_TIME, 0L);
    }

    private boolean isDefaultConfigUsed() {
        return prefs.getBoolean(KEY_DEFAULT_CONFIG, false);
    }

    private void setDefaultConfigUsed(boolean isUsed) {
        prefs.putBoolean(KEY_DEFAULT_CONFIG, isUsed);
    }

    private void handleReportResponse(String config) {
        // Pulls the report part out of the combined result; parseAppName returns an empty string
        // on any parse failure, which falls back to the cache.
        String reportResult = ReportConfig.parseAppName(config);
        if (TextUtils.isEmpty(reportResult)) {
            MLog.e(TAG, "to load from network, getReportConfig failed: empty");
            updateReportLocal(null);
            return;
        }
        MLog.i(TAG, "to load from network, getReportConfig success: " + reportResult);
        updateReportLocal(reportResult);
    }

    private void updateReportLocal(String result) {
        MLog.i(TAG, "async update report config to local: " + result);
        ReportConfig reportConfigResponse = resolveReportConfig(result);
        MLog.i(TAG, "update report config is success: " + (reportConfigResponse != null));
        if (reportConfigResponse != null) {
            // A new filter is built from copies of the parsed lists; an unresolved config keeps
            // the previous filter.
            reportFilter = new ReportFilter(reportConfigResponse.getLogKeys(), reportConfigResponse.getDsps());
        }
    }

    private ReportConfig resolveReportConfig(String result) {
        MLog.i(TAG, "updateReportConfigToLocal");
        String config = result;
        // There is no default for the report part: with neither a fetched nor a cached value the
        // filter stays as it was.
        if (TextUtils.isEmpty(config)) {
            MLog.i(TAG, "use last local report config");
            config = getPref(KEY_REPORT_CONFIG_CACHE, "");
        }
        if (TextUtils.isEmpty(config)) {
            MLog.e(TAG, "request server and last report config failed, config is not available");
            return null;
        }
        MLog.i(TAG, "save report config to sp: " + config);
        putPref(KEY_REPORT_CONFIG_CACHE, config);

        ReportConfig configResponse = ReportConfig.fromJson(config);
        MLog.i(TAG, "report config response create success: " + (configResponse != null));
        return configResponse;
    }

    /**
     * Checks against the singleton's current filter; false for every key until a report config has
     * resolved.
     */
    public static boolean isReportLogKey(String logKey) {
        if (TextUtils.isEmpty(logKey)) {
            return false;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        ReportFilter filter = configManager.reportFilter;
        return filter != null && filter.containsLogKey(logKey);
    }

    public static boolean isReportDsp(String dspName) {
        if (TextUtils.isEmpty(dspName)) {
            return false;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        ReportFilter filter = configManager.reportFilter;
        return filter != null && filter.containsDsp(dspName);
    }

    private void handleLogEventsResponse(String config) {
        String logEventsResult = LogEventsConfig.parseAppName(config);
        if (TextUtils.isEmpty(logEventsResult)) {
            MLog.e(TAG, "to load from network, getLogEventsConfig failed: empty");
            updateLogEventsLocal(null);
            return;
        }
        MLog.i(TAG, "to load from network, getLogEventsConfig success: " + logEventsResult);
        updateLogEventsLocal(logEventsResult);
    }

    private void updateLogEventsLocal(String result) {
        MLog.d(TAG, "async update logEvents config to local: " + result);
        LogEventsConfig logEventsConfigResponse = resolveLogEventsConfig(result);
        MLog.i(TAG, "update logEvents config is success: " + (logEventsConfigResponse != null));
        if (logEventsConfigResponse != null) {
            // fromJson returns a config for any non-empty input, so a malformed stored string
            // still replaces the allow list with an empty one.
            eventFilter = new EventAllowList(logEventsConfigResponse.getEvents());
        }
    }

    private LogEventsConfig resolveLogEventsConfig(String result) {
        MLog.i(TAG, "updateLogEventsConfigToLocal");
        String config = result;
        if (TextUtils.isEmpty(config)) {
            MLog.i(TAG, "use last local logEvents config");
            config = getPref(KEY_LOG_EVENTS_CONFIG_CACHE, "");
        }
        if (TextUtils.isEmpty(config)) {
            MLog.e(TAG, "request server and last logEvents config failed, config is not available");
            return null;
        }
        MLog.i(TAG, "save logEvents config to sp: " + config);
        putPref(KEY_LOG_EVENTS_CONFIG_CACHE, config);

        LogEventsConfig configResponse = LogEventsConfig.fromJson(config);
        MLog.i(TAG, "logEvents config response create success: " + (configResponse != null));
        return configResponse;
    }

    /**
     * Every event is refused until a log events config has resolved.
     */
    public static boolean isLogEventAllowed(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        EventAllowList filter = configManager.eventFilter;
        return filter != null && filter.isEventAllowed(eventName);
    }

    /**
     * Removes every queued entry for placeId, so a later dispatch skips them; lookups already
     * answered are unaffected.
     */
    public void removeCallback(String placeId) {
        if (pendingCallbacks != null && pendingCallbacks.size() > 0) {
            Iterator<PendingCallback> iterator = pendingCallbacks.iterator();
            while (iterator.hasNext()) {
                PendingCallback callback = iterator.next();
                if (callback.placeId.equals(placeId)) {
                    MLog.d(TAG, "find and remove callback" + placeId);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Synchronized on this instance, so access to cached strings through these two helpers is
     * serialized.
     */
    private synchronized String getPref(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    private synchronized void putPref(final String key, final String value) {
        prefs.putString(key, value);
    }
}
