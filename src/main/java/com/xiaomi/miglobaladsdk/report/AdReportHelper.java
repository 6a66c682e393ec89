/*
 * Builds ReportEvent objects for dislike and page-view events and sends each one through a
 * ReportTask created with MiAdManager's context. A page view looks up the request recorded for its
 * position id in the RequestTracker singleton. When a request is found, the cost is the time from
 * that request to now, the request's trigger id is attached, and the tracker entries for the
 * position are reset. Without a recorded request, the page view is still reported, with cost 0 and
 * no trigger id. Dislikes carry a fresh trigger id from Commons.obtainTriggerId.
 */
package com.xiaomi.miglobaladsdk.report;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.utils.Commons;

public class AdReportHelper {

    /**
     * reportEvent must not be null, because its event field is read for the log before the task is
     * created.
     */
    public static void report(ReportEvent reportEvent) {
        MLog.d("AdReportHelper", "reportEvent: " + reportEvent.event);
        new ReportTask(MiAdManager.getContext(), reportEvent).report();
    }

    /**
     * 广告交互信息上报
     */
    public static void reportDislike(String positionId, String customKey, String customValue) {
        // A null or empty positionId means nothing is reported.
        if (!TextUtils.isEmpty(positionId)) {
            String triggerId = Commons.obtainTriggerId();
            AdReportHelper.report(new ReportEvent.Builder()
                    .setEvent("DISLIKE")
                    .setPositionId(positionId)
                    .setTriggerId(triggerId)
                    .setCustomKey(customKey)
                    .setCustomValue(customValue)
                    .build());

        }
    }


    /**
     * 广告pv
     */
    public static void reportPV(String positionId) {
        reportPvInternalSimple(positionId);
    }

    /**
     * Same flow as reportPV, but the custom key and value are carried onto the PAGE_VIEW event.
     */
    public static void reportCustomPV(String positionId, String customKey, String customValue) {
        reportPvInternal(positionId, customKey, customValue);
    }

    private static void reportPvInternalSimple(String positionId) {
        reportPvInternal(positionId, null, null);
    }

    private static void reportPvInternal(String positionId, String customKey, String customValue) {
        RequestTracker requestTracker = RequestTracker.getInstance();
        long pvTime = System.currentTimeMillis();
        String triggerId = null;
        // 获取请求开始时间和触发Id
        long mReqTime = 0;

        // The page-view time is stored before the request check, so it is recorded on the invalid
        // path too. On the valid path it is later overwritten with 0.
        requestTracker.putTimestamp(positionId, pvTime);
        // hasRequest uses containsKey. After a previous page view has set the request to null, the
        // key still exists, so this check passes and the null entry falls to the else branch
        // below.
        if (!requestTracker.hasRequest(positionId)) {
            MLog.i("AdReportHelper", "reportPVInternal: reqMap don't contain key " + positionId + ", report invalid pv");
            // 如果时间戳没找到, 该PV为无效PV, 直接上报
            reportPvCost(positionId, mReqTime, null, customKey, customValue);
            return;
        }
        RequestTracker.RequestInfo requestInfoBean = requestTracker.getRequest(positionId);
        if (requestInfoBean != null) {
            mReqTime = requestInfoBean.getRequestTime();
            triggerId = requestInfoBean.getTriggerId();
            // 用PV时间戳减去上次广告请求时间戳得到本次耗时
            long cost = pvTime - mReqTime;
            MLog.i("AdReportHelper", "reportPVInternal: cost=" + cost + ", pvTime=" + pvTime + ", reqTime=" + mReqTime);
            // 上报PV代码
            reportPvCost(positionId, cost, triggerId, customKey, customValue);
            // 移除保存的时间戳和触发Id
            requestTracker.putRequest(positionId, null);
            requestTracker.putTimestamp(positionId, 0L);
        } else {
            // 如果时间戳没找到, 该PV为无效PV, 直接上报
            MLog.i("AdReportHelper", "reportPVInternal: requestInfoBean is null " + positionId + ", report invalid pv");
            reportPvCost(positionId, mReqTime, null, customKey, customValue);
        }
    }

    /**
     * The invalid paths call this with cost 0 and a null trigger id.
     */
    private static void reportPvCost(String positionId, long cost, String triggerId, String customKey, String customValue) {
        MLog.i("AdReportHelper", "reportPVCost: positionId=" + positionId + ", cost=" + cost + ", triggerId=" + triggerId + ", key=" + customKey + ", value=" + customValue);
        ReportEvent.Builder build = new ReportEvent.Builder()
                .setEvent("PAGE_VIEW")
                .setPositionId(positionId)
                .setTriggerId(triggerId)
                .setCost(cost);
        // The value is attached only when the key is non-null. A null key also drops any value.
        if (customKey != null) {
            build.setCustomKey(customKey)
                    .setCustomValue(customValue);
        }
        AdReportHelper.report(build.build());
    }


}
