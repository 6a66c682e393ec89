/*
 * Sends analytics events that describe how an ad's redirect chain resolved. Each public entry
 * point returns early when the jump-control info is null, and two of them also check its sendLog
 * value. The work is then handed to a shared cached executor, so the event is built and sent off
 * the caller's thread. buildCommonJumpAction fills the shared parameters, the entry point adds the
 * outcome ("e" plus a destination or error text), and trackAction sends the event through the
 * Analytics tracker with a GAID or GUID identifier chosen by region.
 */
package com.miui.msa.internal.adjump;

import android.content.Context;
import android.os.Build;

import com.miui.support.os.SystemPropertiesCompat;
import com.miui.zeus.logger.MLog;
import com.xiaomi.ad.mediationconfig.internal.utils.TaskRunner;
import com.xiaomi.ad.mediationconfig.internal.utils.ThrowableCaughtRunnable;

import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;

public class AdJumpTracker {

    public static final String TRACK_PACKAGE = "com.xiaomi.miglobaladsdk";
    public static final String AD_NEW_SDKEVENT_CONFIG_KEY = "miglobaladsdk_commonapp";

    /**
     * The only sendLog value for which trackJumpResult and trackJumpTimeOut queue an event; any
     * other value drops the report.
     */
    private static final int SHOULD_SENT_LOG = 1;
    private static final String TAG = "AdJumpTracker";

    private static final String KEY_EVENT = "e";
    private static final String KEY_VERSION = "asv";
    private static final String KEY_AD_JUMP_VERSION = "v";
    public static final String EVENT_NAME = "JUMP_STATS_INFO";
    private static final String KEY_AD_ID = "id";
    private static final String KEY_DOWNLOAD_PKG = "ad_pk";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_MIUI_VERSION = "miui_version";
    private static final String KEY_DSP = "dsp";
    private static final String KEY_JUMP_MODE = "jump_mode";
    private static final String KEY_MODE = "mode";
    private static final String KEY_ORIGINAL_URL = "source";
    private static final String KEY_FINAL_URL = "destination";
    private static final String KEY_JUMP_COUNT = "jump_ct";// 302的次数
    private static final String KEY_JUMP_COST = "jump_cost";
    private static final String KEY_JUMP_ERROR = "error";
    private static final String EVENT_JUMP_SUCCESS = "jump_success";
    private static final String EVENT_JUMP_FAIL = "jump_fail";
    private static final String KEY_JUMP_DETAIL = "jump_detail";// 302链
    private static final String KEY_RETRY_COUNT = "retry_count";
    private static final String KEY_STATUS_CODE = "status_code";

    /**
     * Success report, sent only when sendLog equals 1. The queued task reads jumpReportBean later
     * on the executor thread, so its fields must be filled before this call; changes made
     * afterwards may or may not appear in the event.
     */
    public static void trackJumpResult(final Context context, final AdInfoBean adInfoBean,
                                       final JumpControlInfo jumpControlInfo, final AdJumpReportBean jumpReportBean) {
        if (jumpControlInfo == null) {
            MLog.e(TAG, "jumpControlInfo is null");
            return;
        }
        if (jumpControlInfo.getSendLog() != SHOULD_SENT_LOG) {
            MLog.e(TAG, "no need to trackJumpResult");
            return;
        }
        TaskRunner.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "trackJumpResult") {
            @Override
            protected void execute() throws Exception {
                MLog.d(TAG, "trackJumpResult");
                trackAction(context, buildCommonJumpAction(context, adInfoBean, jumpControlInfo, jumpReportBean)
                        .addParam(KEY_EVENT, EVENT_JUMP_SUCCESS)
                        .addParam(KEY_FINAL_URL, jumpReportBean.getFinalUrl()));
            }
        });
    }

    /**
     * Failure report carrying the bean's error description. Unlike the other two entry points it
     * does not consult sendLog, so the event is queued whenever jumpControlInfo is non-null.
     */
    public static void trackJumpException(final Context context, final AdInfoBean adInfoBean,
                                          final JumpControlInfo jumpControlInfo, final AdJumpReportBean jumpReportBean) {
        if (jumpControlInfo == null) {
            MLog.e(TAG, "jumpControlInfo is null");
            return;
        }
        TaskRunner.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "trackJumpException") {
            @Override
            protected void execute() throws Exception {
                MLog.d(TAG, "trackJumpException");
                trackAction(context, buildCommonJumpAction(context, adInfoBean, jumpControlInfo, jumpReportBean)
                        .addParam(KEY_EVENT, EVENT_JUMP_FAIL)
                        .addParam(KEY_JUMP_ERROR, jumpReportBean.getErrorDescription()));
            }
        });
    }

    /**
     * Timeout report, called by the activity's safeguard after 10 s with error "timeOut". It uses
     * the same event value as trackJumpException, so only the error text tells the two apart.
     */
    public static void trackJumpTimeOut(final Context context, final AdInfoBean adInfoBean,
                                        final JumpControlInfo jumpControlInfo, final AdJumpReportBean jumpReportBean) {
        if (jumpControlInfo == null) {
            MLog.e(TAG, "jumpControlInfo is null");
            return;
        }
        if (jumpControlInfo != null && jumpControlInfo.getSendLog() != SHOULD_SENT_LOG) {
            MLog.e(TAG, "no need to trackJumpTimeOut");
            return;
        }
        TaskRunner.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "trackJumpTimeOut") {
            @Override
            protected void execute() throws Exception {
                MLog.d(TAG, "trackJumpTimeOut");
                trackAction(context, buildCommonJumpAction(context, adInfoBean, jumpControlInfo, jumpReportBean)
                        .addParam(KEY_EVENT, EVENT_JUMP_FAIL)
                        .addParam(KEY_JUMP_ERROR, jumpReportBean.getErrorDescription()));
            }
        });
    }

    /**
     * Builds the parameters shared by all three event kinds: versions, jump and mode settings, the
     * landing page URL as source, hops, cost, ad id, hop chain, download package, device, DSP,
     * retry count and status code. Values are read when this runs on the executor thread.
     */
    private static Action buildCommonJumpAction(Context context, AdInfoBean adInfoBean, JumpControlInfo jumpControlInfo,
                                                AdJumpReportBean jumpReportBean) {
        // The MIUI version comes from a system property and falls back to the literal "UNKNOWN"
        // when the property is absent.
        return Actions.newAdAction(EVENT_NAME)
                .addParam(KEY_AD_JUMP_VERSION, SDKConfig.SDK_VERSION.toString())
                .addParam(KEY_VERSION, Utils.getVersionCode(context))
                .addParam(KEY_JUMP_MODE, jumpControlInfo.getJumpMode())
                .addParam(KEY_MODE, jumpControlInfo.getMode())
                .addParam(KEY_ORIGINAL_URL, adInfoBean.getLandingPageUrl())
                .addParam(KEY_JUMP_COUNT, jumpReportBean.getJumpCount())
                .addParam(KEY_JUMP_COST, jumpReportBean.getJumpCost())
                .addParam(KEY_AD_ID, adInfoBean.getAdId())
                .addParam(KEY_JUMP_DETAIL, jumpReportBean.getJumpDetail())
                .addParam(KEY_DOWNLOAD_PKG, adInfoBean.getDownloadPackageName())
                .addParam(KEY_DEVICE, Build.DEVICE)
                .addParam(KEY_MIUI_VERSION, SystemPropertiesCompat.get("ro.miui.ui.version.name", "UNKNOWN"))
                .addParam(KEY_DSP, adInfoBean.getDspName())
                .addParam(KEY_RETRY_COUNT, jumpReportBean.getRetryCount())
                .addParam(KEY_STATUS_CODE, jumpReportBean.getStatusCode());

    }

    /**
     * Sends the event through the tracker registered under AD_NEW_SDKEVENT_CONFIG_KEY, passing
     * TRACK_PACKAGE as the package argument along with the id type chosen for the current region.
     */
    private static void trackAction(Context context, Action action) {
        Analytics.getInstance(context)
                .getTracker(AD_NEW_SDKEVENT_CONFIG_KEY)
                .track(TRACK_PACKAGE, action, getTrackIdType(context));
    }

    /**
     * Uses GAID when Utils reports it is enabled for the current region, and GUID otherwise.
     */
    private static LogEvent.IdType getTrackIdType(Context context) {
        if (Utils.isGaidEnableInCurrentRegion(context)) {
            return LogEvent.IdType.TYPE_GAID;
        }
        return LogEvent.IdType.TYPE_GUID;
    }


}
