/*
 * Builds and sends one analytics event per ReportTask for the ad SDK. The caller builds a task
 * from a context and a ReportEvent, then calls report(), which hands the work to a shared cached
 * thread pool. On that thread, fillCommonParams stamps device, app and tracking fields onto the
 * event, and createAction picks an AdAction subclass by event name. The action is then tracked
 * under the config key from MiAdManager. Each subclass copies a fixed set of ReportEvent fields
 * into its parameters in its constructor, so fillCommonParams must run before createAction; empty
 * strings and null longs are dropped, while ints are always sent.
 */
package com.xiaomi.miglobaladsdk.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.PreinstallUtils;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.utils.Commons;
import com.xiaomi.utils.advertid.AdvertisingIdHelper2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one event; the fields other than context and reportParams are set only
 * inside the background run of report().
 */
class ReportTask {
    /**
     * Static, so all tasks share one pool; a cached pool starts each report on a new or idle
     * thread rather than queueing it, so reports can run concurrently.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private Context context;
    private ReportEvent reportParams;
    /**
     * analytics, reportAction and configKey are written on the pool thread inside report() and
     * read only there.
     */
    private Analytics analytics;
    private BaseReportAction reportAction;
    private String configKey;

    /**
     * Only stores the arguments; nothing is filled or sent until report() is called, and the event
     * object is mutated later by fillCommonParams.
     */
    ReportTask(Context context, ReportEvent params) {
        this.context = context;
        this.reportParams = params;
    }

    /**
     * Overwrites the common fields of reportParams in place, leaving event-specific fields such as
     * event, triggerId or positionId as the caller set them. It runs on the pool thread, so
     * lookups such as the advertising id happen off the caller's thread. positionId must already
     * be set, since isBid is derived from it at the end.
     */
    private void fillCommonParams(Context context, ReportEvent reportParams) {
        reportParams.appId = MiAdManager.getAppId();
        reportParams.channelId = Commons.getChannel();
        reportParams.gaid = AdvertisingIdHelper2.getInstance().getAdvertisingId();
        // A fixed numeric constant, sent as its decimal string under key asv.
        reportParams.sdkVersion = String.valueOf(130100);
        reportParams.buildSdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String versionCode = MiAdManager.getAppVersionCode();
        // Prefers the version code registered with MiAdManager; only when that is null or empty
        // does it fall back to the installed app's version code read through the context.
        reportParams.clientVersion = TextUtils.isEmpty(versionCode) ? String.valueOf(Commons.getAppVersionCode(context)) : versionCode;
        // extraData carries the host package name; only UpdateConfigReportAction sends it, as
        // mediaPackageName.
        reportParams.extraData = Commons.getAppPackageName(context);
        reportParams.miuiVersion = Commons.getMiuiVersion();
        reportParams.buildType = Commons.getBuildType();
        reportParams.model = Commons.getModel();
        reportParams.region = Commons.getRegion();
        // Becomes for example 460_01 from MCC 460 and MNC 01, or null when either part is missing,
        // in which case the opr key is left out of every action.
        reportParams.operator = buildMccMnc(Commons.getMCC(context), Commons.getMNC(context));
        String language = Commons.getLanguage(context);
        String country = Commons.getCountry(context);
        // Joins the two parts with an underscore, so en and US give en_US.
        reportParams.language = String.format("%s_%s", language, country);
        // The event time is taken when the background task runs, not when report() was called.
        reportParams.adTime = String.valueOf(System.currentTimeMillis());
        // The advertising helper's limit-ad-tracking flag, stored in its string form.
        reportParams.doNotTrack = String.valueOf(AdvertisingIdHelper2.getInstance().getLimitAdTracking());
        // Starts from an empty string so that a null context or a failed lookup still reaches the
        // fallback below; any Throwable from the package manager is logged and swallowed.
        reportParams.installer = "";
        if (context != null) {
            try {
                reportParams.installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            } catch (Throwable e) {
                MLog.e("AdReportTask", "getInstallerPackageName exception", e);
            }
        }
        // A null or empty installer becomes unknown, so addStringParam never drops the ile key.
        if (TextUtils.isEmpty(reportParams.installer)) {
            reportParams.installer = "unknown";
        }
        // Reset to 0 first, so an event passed in already marked as preinstalled is cleared when
        // the context is null or the package is not preinstalled.
        reportParams.isPreInstall = 0;
        if (context != null) {
            String pkgName = context.getPackageName();
            if (PreinstallUtils.isPreinstalled(pkgName)) {
                reportParams.isPreInstall = 1;
            }
        }
        // 1 when ConfigManager treats this positionId as a bidding slot, otherwise 0.
        reportParams.isBid = ConfigManager.getInstance().isBid(reportParams.positionId) ? 1 : 0;
    }

    private String buildMccMnc(String mcc, String mnc) {
        if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mnc)) {
            return null;
        }
        return mcc + "_" + mnc;
    }

    /**
     * Returns at once; filling, building and sending all happen on the shared pool, and no success
     * or failure is passed back to the caller. Inside the run, the common fields must be filled
     * before createAction, because each action copies the event's fields in its constructor.
     */
    void report() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fillCommonParams(context, reportParams);
                analytics = Analytics.getInstance(context);
                reportAction = createAction(reportParams);
                configKey = MiAdManager.getConfigKey();
                // Sending is skipped silently when no config key is set, Analytics.getInstance
                // gives null, or createAction found no action for the event name.
                if (!TextUtils.isEmpty(configKey) && analytics != null && reportAction != null) {
                    MLog.i("AdReportTask", reportAction.params.toString());
                    String eventName = reportParams.event;
                    // These events are only reported when the config lists them as allowed log events
                    if (eventName.equals("UPDATE_CONFIG")
                            || eventName.equals("LOAD_AD")
                            || eventName.equals("LOAD_SUCCESS")
                            || eventName.equals("NO_FILL_REASON")
                            || eventName.equals("GET_AD")
                            || eventName.equals("DOWNLOAD_FAILED")
                            || eventName.equals("DSP_LOAD")) {
                        // Any event outside the list above, such as VIEW or CLICK, skips this
                        // allow-list check entirely.
                        if (!ConfigManager.isLogEventAllowed(eventName)) {
                            MLog.i("AdReportTask", "Reporting is not allowed because LogEvents do not contains " + eventName);
                            return;
                        }
                    }
                    // Applies to every event that got this far: when Commons.isAdEnableInEURegion
                    // is false, nothing is tracked.
                    if (!Commons.isAdEnableInEURegion(context)) {
                        MLog.i("MIADSDK", "Personalized ad is disabled in EU region, reporting is not allowed");
                        return;
                    }
                    // The first attempt tags the event with the GUID id type; if that throws, the
                    // same action is tracked again through the overload without an id type.
                    try {
                        analytics.getTracker(configKey).track("com.xiaomi.miglobaladsdk", reportAction, LogEvent.IdType.TYPE_GUID);
                    } catch (Throwable e) {
                        MLog.e("AdReportTask", "track exception", e);
                        analytics.getTracker(configKey).track("com.xiaomi.miglobaladsdk", reportAction);
                    }
                }
            }
        });
    }

    /**
     * Maps the event name to the action subclass that decides which keys are sent. It returns null
     * for a null event, an empty name or any name not listed, such as a misspelt CLICK, and
     * report() then sends nothing.
     */
    private BaseReportAction createAction(ReportEvent reportParams) {
        if (reportParams == null) {
            return null;
        }
        String event = reportParams.event;
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        BaseReportAction action = null;
        if (event.equals("PAGE_VIEW")
                || event.equals("GET_AD")
                || event.equals("LOAD_AD")
                || event.equals("LOAD_SUCCESS")
                || event.equals("NO_FILL_REASON")) {
            action = new LoadReportAction(reportParams);
        } else if (event.equals("DSP_LOAD")) {
            action = new DspLoadReportAction(reportParams);
        } else if (event.equals("VIEW")
                || event.equals("CLICK")
                || event.equals("REWARDED_CALL")) {
            action = new ClickReportAction(reportParams);
        } else if (event.equals("CLOSE") || event.equals("VIDEO_FINISH")) {
            action = new CloseReportAction(reportParams);
        } else if (event.equals("DISLIKE")) {
            action = new DislikeReportAction(reportParams);
        } else if (event.equals("UPDATE_CONFIG")) {
            action = new UpdateConfigReportAction(reportParams);
        } else if (event.equals("DOWNLOAD_FAILED")) {
            action = new DownloadFailedReportAction(reportParams);
        } else if (event.equals("1/4")
                || event.equals("1/2")
                || event.equals("3/4")) {
            // The quartile names 1/4, 1/2 and 3/4 share one action, whose keys are the same as
            // those of the close events.
            action = new ProgressReportAction(reportParams);
        }

        return action;
    }

    /**
     * The base for all event actions: the event name becomes the AdAction's action name, and the
     * helpers filter entries before calling AdAction.addParam. Subclasses add every parameter in
     * their constructors, so the set of keys is fixed once the action is built.
     */
    class BaseReportAction extends AdAction {
        ReportEvent params;

        BaseReportAction(ReportEvent params) {
            super(params.event);
            this.params = params;
        }

        /**
         * Ints have no empty state, so a zero such as isPre=0 or isBid=0 is still sent; only an
         * empty key is rejected.
         */
        void addIntParam(String key, int value) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            addParam(key, value);
        }

        /**
         * Takes a boxed Long so that an unset value (null) can be left out; a set value is unboxed
         * and sent, including zero.
         */
        void addLongParam(String key, Long value) {
            if (TextUtils.isEmpty(key) || value == null) {
                return;
            }
            addParam(key, value.longValue());
        }

        /**
         * Null and empty strings are both dropped, so a missing field leaves its key out rather
         * than sending an empty value.
         */
        void addStringParam(String key, String value) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            addParam(key, value);
        }

        /**
         * Packs optional event fields into the JSON sent under key context: mid from appId,
         * preload, one caller-chosen key and value, and blackListAd from extraInfo. With none of
         * them set it yields {}, which is not empty and so is still sent. A null event or a JSON
         * error yields the empty string, which addStringParam then drops.
         */
        String buildContextJson(ReportEvent reportParams) {
            if (reportParams == null) {
                return "";
            }
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(reportParams.appId)) {
                    json.put("mid", reportParams.appId);
                }
                if (!TextUtils.isEmpty(reportParams.isPreload)) {
                    json.put("preload", reportParams.isPreload);
                }
                if (!TextUtils.isEmpty(reportParams.customKey)) {
                    // customKey names the JSON key and customValue supplies its value; the pair is
                    // added only when the key is non-empty.
                    json.put(reportParams.customKey, reportParams.customValue);
                }
                if (!TextUtils.isEmpty(reportParams.extraInfo)) {
                    json.put("blackListAd", reportParams.extraInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            return json.toString();
        }
    }

    /**
     * Used for PAGE_VIEW, GET_AD, LOAD_AD, LOAD_SUCCESS and NO_FILL_REASON. It sends no ex, dsp or
     * placement fields, but adds result fields: the ad count, the failure reason and the cost.
     */
    public class LoadReportAction extends BaseReportAction {
        LoadReportAction(ReportEvent reportParams) {
            super(reportParams);
            addStringParam("tid", params.triggerId);
            addStringParam("tagId", params.positionId);
            addStringParam("context", buildContextJson(reportParams));
            addStringParam("apv", params.clientVersion);
            addStringParam("ch", params.channelId);
            addStringParam("opr", params.operator);
            addStringParam("asv", reportParams.sdkVersion);
            addStringParam("gaid", reportParams.gaid);
            addStringParam("ile", reportParams.installer);
            addIntParam("isPre", reportParams.isPreInstall);
            addStringParam("errorInfo", reportParams.errorInfo);
            addIntParam("isBid", reportParams.isBid);
            addLongParam("adsCnt", reportParams.adsCount);
            addStringParam("reason", reportParams.reason);
            addLongParam("cost", reportParams.cost);
        }
    }

    /**
     * A per-source load report: besides the shared identifiers, it sends dsp taken from adType,
     * the error code and info, latency, status fields and the ad count.
     */
    public class DspLoadReportAction extends BaseReportAction {
        DspLoadReportAction(ReportEvent reportParams) {
            super(reportParams);
            addStringParam("tid", params.triggerId);
            addStringParam("tagId", params.positionId);
            addStringParam("context", buildContextJson(reportParams));
            addStringParam("ex", params.ex);
            addStringParam("apv", params.clientVersion);
            addStringParam("ch", params.channelId);
            addStringParam("opr", params.operator);
            addStringParam("asv", reportParams.sdkVersion);
            addStringParam("gaid", reportParams.gaid);
            addStringParam("dsp", reportParams.adType);
            addStringParam("errorCode", reportParams.error);
            addStringParam("errorInfo", reportParams.errorInfo);
            addLongParam("latency", reportParams.loadLatency);
            addStringParam("status", reportParams.status);
            addLongParam("dspStatus", reportParams.dspStatus);
            addLongParam("adsCnt", reportParams.adsCount);
            addStringParam("placementid", reportParams.placementId);
            addStringParam("dcid", reportParams.dcId);
            addStringParam("acctype", reportParams.accType);
            // The raw ad resource data is attached only when the config lists ads as a report log
            // key; otherwise the key is never added, even if the data is set.
            if (ConfigManager.isReportLogKey("ads")) {
                addStringParam("ads", reportParams.adResourceData);
            }
            addStringParam("ile", reportParams.installer);
            addIntParam("isPre", reportParams.isPreInstall);
            addIntParam("isBid", reportParams.isBid);
        }
    }

    /**
     * Sends the same keys as DspLoadReportAction, including the conditional ads entry, under the
     * event name DOWNLOAD_FAILED.
     */
    public class DownloadFailedReportAction extends BaseReportAction {
        DownloadFailedReportAction(ReportEvent reportParams) {
            super(reportParams);
            addStringParam("tid", params.triggerId);
            addStringParam("tagId", params.positionId);
            addStringParam("context", buildContextJson(reportParams));
            addStringParam("ex", params.ex);
            addStringParam("apv", params.clientVersion);
            addStringParam("ch", params.channelId);
            addStringParam("opr", params.operator);
            addStringParam("asv", reportParams.sdkVersion);
            addStringParam("gaid", reportParams.gaid);
            addStringParam("dsp", reportParams.adType);
            addStringParam("errorCode", reportParams.error);
            addStringParam("errorInfo", reportParams.errorInfo);
            addLongParam("latency", reportParams.loadLatency);
            addStringParam("status", reportParams.status);
            addLongParam("dspStatus", reportParams.dspStatus);
            addLongParam("adsCnt", reportParams.adsCount);
            addStringParam("placementid", reportParams.placementId);
            addStringParam("dcid", reportParams.dcId);
            addStringParam("acctype", reportParams.accType);
            if (ConfigManager.isReportLogKey("ads")) {
                addStringParam("ads", reportParams.adResourceData);
            }
            addStringParam("ile", reportParams.installer);
            addIntParam("isPre", reportParams.isPreInstall);
            addIntParam("isBid", reportParams.isBid);
        }
    }

    /**
     * Shared by VIEW, CLICK and REWARDED_CALL; it carries identifiers and install flags but no
     * timing or error fields.
     */
    public class ClickReportAction extends BaseReportAction {
        ClickReportAction(ReportEvent reportParams) {
            super(reportParams);
            addStringParam("tid", params.triggerId);
            addStringParam("tagId", params.positionId);
            addStringParam("context", buildContextJson(reportParams));
            addStringParam("ex", params.ex);
            addStringParam("apv", params.clientVersion);
            addStringParam("ch", params.channelId);
            addStringParam("opr", params.operator);
            addStringParam("asv", reportParams.sdkVersion);
            addStringParam("gaid", reportParams.gaid);
            addStringParam("dsp", reportParams.adType);
            addStringParam("placementid", reportParams.placementId);
            addStringParam("dcid", reportParams.dcId);
            addStringParam("acctype", reportParams.accType);
            addStringParam("ile", reportParams.installer);
            addIntParam("isPre", reportParams.isPreInstall);
            addIntParam("isBid", reportParams.isBid);
        }
    }

    /**
     * For CLOSE and VIDEO_FINISH; the keys match ClickReportAction plus elapsed, which is an int
     * and so is sent even when zero.
     */
    public class CloseReportAction extends BaseReportAction {
        CloseReportAction(ReportEvent reportParams) {
            super(reportParams);
            addStringParam("tid", params.triggerId);
            addStringParam("tagId", params.positionId);
            addStringParam("context", buildContextJson(reportParams));
            addStringParam("ex", params.ex);
            addStringParam("apv", params.clientVersion);
            addStringParam("ch", params.channelId);
            addStringParam("opr", params.operator);
            addStringParam("asv", reportParams.sdkVersion);
            addStringParam("gaid", reportParams.gaid);
            addStringParam("dsp", reportParams.adType);
            addStringParam("placementid", reportParams.placementId);
            addStringParam("dcid", reportParams.dcId);
            addStringParam("acctype", reportParams.accType);
            addStringParam("ile", reportParams.installer);
            addIntParam("isPre", reportParams.isPreInstall);
            addIntParam("elapsed", reportParams.elapsed);
            addIntParam("isBid", reportParams.isBid);
        }
    }

    /**
     * For the quartile events; it sends exactly the keys of CloseReportAction, including elapsed.
     */
    public class ProgressReportAction extends BaseReportAction {
        ProgressReportAction(ReportEvent reportParams) {
            super(reportParams);
            addStringParam("tid", params.triggerId);
            addStringParam("tagId", params.positionId);
            addStringParam("context", buildContextJson(reportParams));
            addStringParam("ex", params.ex);
            addStringParam("apv", params.clientVersion);
            addStringParam("ch", params.channelId);
            addStringParam("opr", params.operator);
            addStringParam("asv", reportParams.sdkVersion);
            addStringParam("gaid", reportParams.gaid);
            addStringParam("dsp", reportParams.adType);
            addStringParam("placementid", reportParams.placementId);
            addStringParam("dcid", reportParams.dcId);
            addStringParam("acctype", reportParams.accType);
            addStringParam("ile", reportParams.installer);
            addIntParam("isPre", reportParams.isPreInstall);
            addIntParam("elapsed", reportParams.elapsed);
            addIntParam("isBid", reportParams.isBid);
        }
    }

    /**
     * Unlike the other per-ad actions, it sends no ile, isPre or isBid, and adds adinfo and the
     * dislike reason instead.
     */
    public class DislikeReportAction extends BaseReportAction {
        DislikeReportAction(ReportEvent reportParams) {
            super(reportParams);
            addStringParam("tid", params.triggerId);
            addStringParam("tagId", params.positionId);
            addStringParam("context", buildContextJson(reportParams));
            addStringParam("ex", params.ex);
            addStringParam("apv", params.clientVersion);
            addStringParam("ch", params.channelId);
            addStringParam("opr", params.operator);
            addStringParam("asv", reportParams.sdkVersion);
            addStringParam("gaid", reportParams.gaid);
            addStringParam("dsp", reportParams.adType);
            addStringParam("placementid", reportParams.placementId);
            addStringParam("dcid", reportParams.dcId);
            addStringParam("acctype", reportParams.accType);
            addStringParam("adinfo", reportParams.adInfo);
            addStringParam("reason", reportParams.reason);
        }
    }

    /**
     * For UPDATE_CONFIG; it has no tid, tagId, ex or dsp, sends the host package name as
     * mediaPackageName, and puts the string isSuccess under updateConfig, which is dropped when
     * empty.
     */
    public class UpdateConfigReportAction extends BaseReportAction {
        UpdateConfigReportAction(ReportEvent reportParams) {
            super(reportParams);
            addStringParam("context", buildContextJson(reportParams));
            addStringParam("apv", params.clientVersion);
            addStringParam("ch", params.channelId);
            addStringParam("opr", params.operator);
            addStringParam("mediaPackageName", params.extraData);
            addStringParam("asv", reportParams.sdkVersion);
            addStringParam("gaid", reportParams.gaid);
            addStringParam("dcid", reportParams.dcId);
            addStringParam("acctype", reportParams.accType);
            addStringParam("updateConfig", reportParams.isSuccess);
            addStringParam("ile", reportParams.installer);
            addIntParam("isPre", reportParams.isPreInstall);
        }
    }


}
