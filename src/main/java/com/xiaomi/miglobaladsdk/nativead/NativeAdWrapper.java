/*
 * Wraps a loaded BaseNativeAd, copying its display fields at construction and registering itself
 * as that ad's listener: for impressions at once, and for clicks, rewards, completion, quarters
 * and dismissal once a view registers successfully. Each callback goes to the listeners set on
 * this wrapper, and for impressions and clicks also to the outer ones given to the constructor. It
 * is then turned into a ReportEvent carrying the position, placement, trigger and DC ids.
 * Timestamps taken at impression, video finish, quarter and close feed the elapsed seconds of
 * later reports. A dislike either reports a caller-given reason directly or opens a dislike window
 * whose result returns through FeedbackDispatcher into notifyDisliked.
 */
package com.xiaomi.miglobaladsdk.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.android.AndroidUtils;
import com.xiaomi.ad.feedback.DislikeManagerV2;
import com.xiaomi.ad.feedback.IAdFeedbackListener;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.report.AdJsonUtils;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.ReportEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdWrapper extends BaseNativeAd implements INativeAd, INativeAd.IAdOnClickListener,
        INativeAd.IOnAdCompletedListener, INativeAd.IOnAdDislikedListener, INativeAd.IOnAdDismissedListener,
        INativeAd.IOnAdRewardedListener, INativeAd.IOnQuarterListener, INativeAd.ImpressionListener, Comparable {

    /**
     * The wrapped ad that view registration, expiry, raw data and the ad object all delegate to.
     */
    private final BaseNativeAd baseAd;

    private int adPriorityIndex;
    private int rcvReportRes;
    private String reportPkgName;
    private String positionId;
    private String placementId;
    private String dcId;
    private String adTypeName;
    private long impressionTime;
    private long videoFinishTime;
    private long closeTime;
    private long quarterTime;

    /**
     * Both are set in notifyDisliked just before sendReport reads them for the DISLIKE event.
     */
    private String dislikeReport;
    private String dislikeReason;
    /**
     * True after the window path and false after a caller-given reason; notifyDisliked uses it to
     * decide which results get reported.
     */
    private boolean dislikeRequested = false;
    /**
     * Version code read on the window path; it stays 0 until that path first runs.
     */
    private int installedVersion;
    private String triggerId;
    private FeedbackDispatcher feedbackDispatcher = new FeedbackDispatcher();
    private INativeAd lastDislikedAd;

    /**
     * Receives the dislike window's result from feedbackDispatcher and hands it to notifyDisliked
     * for the ad stored in lastDislikedAd.
     */
    private IAdFeedbackListener feedbackListener = new IAdFeedbackListener.Stub() {
        @Override
        public void onFinished(int i) {
            notifyDisliked(lastDislikedAd, i);
        }
    };

    /**
     * The three outer listeners come from the constructor, and the fields below come from the
     * setters; where both exist, both are called, with the outer one first.
     */
    private INativeAd.IAdOnClickListener outerClickListener;
    private INativeAd.ImpressionListener outerImpressionListener;
    private INativeAd.IOnAdDislikedListener outerDislikedListener;
    private INativeAd.IOnAdRewardedListener rewardedListener2;
    private INativeAd.IOnAdCompletedListener completedListener2;
    private INativeAd.IOnAdDismissedListener dismissedListener2;
    private INativeAd.ImpressionListener impressionListener2;
    private INativeAd.IAdOnClickListener clickListener;
    private INativeAd.IOnAdDislikedListener dislikedListener;
    private INativeAd.IOnBannerClosedListener bannerClosedListener;

    public NativeAdWrapper(Map<String, Object> param, BaseNativeAd baseNativeAd, INativeAd.IAdOnClickListener listener, INativeAd.ImpressionListener impressionListener, INativeAd.IOnAdDislikedListener disLikedListener) {
        baseAd = baseNativeAd;
        outerClickListener = listener;
        outerImpressionListener = impressionListener;
        outerDislikedListener = disLikedListener;
        // Every key is optional, and each value is cast without checking, so a value of the wrong
        // type throws ClassCastException. A missing rcv_report_res is skipped, but a null stored
        // under that key fails when it is unboxed. The cache time is set on both the wrapped ad
        // and this wrapper.
        if (param.containsKey("cache_time")) {
            baseAd.setCacheTime((Long) param.get("cache_time"));
            this.setCacheTime((Long) param.get("cache_time"));
        }
        if (param.containsKey("positionid")) {
            setPositionId((String) param.get("positionid"));
        }
        if(param.containsKey("rcv_report_res")) {
            setRcvReportRes((int) param.get("rcv_report_res"));
        }
        if (param.containsKey("report_pkg_name")) {
            setReportPkgName((String) param.get("report_pkg_name"));
        }
        if (param.containsKey("placementid")) {
            setPlacementId((String) param.get("placementid"));
        }
        if (param.containsKey("ad_type_name")) {
            adTypeName = (String) param.get("ad_type_name");
        }

        setTitle(baseAd.getAdTitle());
        setPackageName(baseAd.getAdPackageName());
        setAdCoverImageUrl(baseAd.getAdCoverImageUrl());
        setAdIconUrl(baseAd.getAdIconUrl());
        setAdSocialContext(baseAd.getAdSocialContext());
        setAdCallToAction(baseAd.getAdCallToAction());
        setAdBody(baseAd.getAdBody());
        setAdStarRate(baseAd.getAdStarRating());
        setIsDownloadApp(baseAd.isDownLoadApp());
        setIsTestAd(baseAd.isTestAd());
        setExtPics(baseAd.getExtPics());
        setAdWeight(baseAd.getAdWeight());
        setDspWeight(baseAd.getDspWeight());
        setIsNativeBannerAd(baseAd.isNativeBannerAd());
        // The banner flag changes only when a type name was supplied; it becomes true when that
        // name contains any of the three markers.
        if (!TextUtils.isEmpty(adTypeName)) {
            setBannerAd(adTypeName.contains("fbb")
                    || adTypeName.contains("abb")
                    || adTypeName.contains("mib"));
        }
        // Done at construction so that impressions from the wrapped ad reach onLoggingImpression
        // even before any view is registered.
        bindImpressionListener();
    }

    private void bindImpressionListener() {
        if (baseAd != null) {
            baseAd.setImpressionListener(this);
        }
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Casts the argument, so comparing with anything but a NativeAdWrapper throws
        // ClassCastException.
        return compareByPriority((NativeAdWrapper) o);
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    @Override
    public int getAdPriorityIndex() {
        return this.adPriorityIndex;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    @Override
    public String getRawString(int mode) {
        return baseAd != null ? baseAd.getRawString(mode) : "";
    }

    @Override
    public String getAdTypeName() {
        // A type name given in the constructor params wins; otherwise the wrapped ad's own name is
        // used.
        return !TextUtils.isEmpty(adTypeName) ? adTypeName : baseAd.getAdTypeName();
    }

    public void setPositionId(@NonNull String positionId) {
        this.positionId = positionId;
    }

    public void setRcvReportRes(int rcvReportRes) {
        this.rcvReportRes = rcvReportRes;
    }

    public void setReportPkgName(@Nullable String reportPkgName) {
        this.reportPkgName = reportPkgName;
    }

    public void setPlacementId(@Nullable String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdPriorityIndex(int index) {
        adPriorityIndex = index;
    }

    @Override
    public void setImpressionListener(INativeAd.ImpressionListener validViewRender) {
        impressionListener2 = validViewRender;
    }

    @Override
    public void setAdOnClickListener(INativeAd.IAdOnClickListener listener) {
        clickListener = listener;
    }
    @Override
    public void setOnAdRewardedListener(INativeAd.IOnAdRewardedListener listener) {
        rewardedListener2 = listener;
    }
    @Override
    public void setOnAdCompletedListener(INativeAd.IOnAdCompletedListener listener) {
        completedListener2 = listener;
    }
    @Override
    public void setOnAdDismissedListener(INativeAd.IOnAdDismissedListener listener) {
        dismissedListener2 = listener;
    }
    @Override
    public void setOnAdDislikedListener(INativeAd.IOnAdDislikedListener listener) {
        dislikedListener = listener;
    }
    @Override
    public void setBannerClosedListener(INativeAd.IOnBannerClosedListener listener) {
        bannerClosedListener = listener;
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        return registerViewForInteraction_withExtraReportParams(view, null);
    }
    @Override
    public boolean registerViewForInteraction(View view, List<View> clickableViews, View... adRootView) {
        return registerViewForInteraction_withExtraReportParams(view, clickableViews, null, adRootView);
    }
    @Override
    public boolean registerViewForInteraction(View view, List<View> clickableViews) {
        return registerViewForInteraction_withExtraReportParams(view, clickableViews, null);
    }
    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View view, Map<String, String> extParams) {
        // Listeners are attached only when registration succeeds. This overload alone passes
        // bannerClosedListener on, so setBannerClosedListener must be called before it to take
        // effect.
        mExtraReportParams = extParams;
        baseAd.setExtraReportParams(extParams);
        boolean ret = baseAd.registerViewForInteraction(view);
        if (ret) {
            baseAd.setImpressionListener(this);
            baseAd.setAdOnClickListener(this);
            baseAd.setOnAdRewardedListener(this);
            baseAd.setOnAdCompletedListener(this);
            baseAd.setOnAdDismissedListener(this);
            baseAd.setOnQuarterListener(this);
            baseAd.setBannerClosedListener(this.bannerClosedListener);
        }
        return ret;
    }
    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View contentView, List<View> clickableViews, Map<String, String> extParams) {
        mExtraReportParams = extParams;
        baseAd.setExtraReportParams(extParams);
        boolean ret = baseAd.registerViewForInteraction(contentView, clickableViews);
        if (ret) {
            baseAd.setImpressionListener(this);
            baseAd.setAdOnClickListener(this);
            baseAd.setOnAdRewardedListener(this);
            baseAd.setOnAdCompletedListener(this);
            baseAd.setOnAdDismissedListener(this);
            baseAd.setOnQuarterListener(this);
        }
        return ret;
    }
    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View contentView, List<View> clickableViews, Map<String, String> extParams, View... adRootView) {
        mExtraReportParams = extParams;
        baseAd.setExtraReportParams(extParams);
        boolean ret = baseAd.registerViewForInteraction(contentView, clickableViews, adRootView);
        if (ret) {
            baseAd.setImpressionListener(this);
            baseAd.setAdOnClickListener(this);
            baseAd.setOnAdRewardedListener(this);
            baseAd.setOnAdCompletedListener(this);
            baseAd.setOnAdDismissedListener(this);
            baseAd.setOnQuarterListener(this);
        }
        return ret;
    }

    @Override
    public void unregisterView() {
        // The dismissed listener is not detached here; reportClose detaches it after the first
        // close.
        if (baseAd != null) {
            baseAd.unregisterView();
            baseAd.setImpressionListener(null);
            baseAd.setAdOnClickListener(null);
            baseAd.setOnAdRewardedListener(null);
            baseAd.setOnAdCompletedListener(null);
            baseAd.setOnQuarterListener(null);
        }
        // After this, a dislike result for this trigger finds no listener, and the dispatcher
        // ignores it.
        feedbackDispatcher.removeListener(triggerId);
    }

    @Override
    public Object getAdObject() {
        return baseAd.getAdObject();
    }

    @Override
    public boolean hasExpired() {
        return baseAd.hasExpired();
    }

    @Override
    public void onLoggingImpression(INativeAd ad) {
        // Both listeners receive this wrapper rather than the wrapped ad passed in, so callers
        // always see the wrapper.
        if (outerImpressionListener != null) {
            outerImpressionListener.onLoggingImpression(this);
        }
        if (null != this.impressionListener2) {
            this.impressionListener2.onLoggingImpression(this);
        }
        recordImpression2();
    }

    private void recordImpression2() {
        MLog.i("NativeAd", "recordImpression() mTriggerId is: " + triggerId + ", mDCId is: " + this.dcId);
        // Baseline for every elapsed value in sendReport; before any impression it is 0.
        impressionTime = System.currentTimeMillis();
        reportSimpleEvent("VIEW");
    }

    @Override
    public void onAdClick(INativeAd ad) {
        if (outerClickListener != null) {
            outerClickListener.onAdClick(this);
        }
        if(null != this.clickListener) {
            this.clickListener.onAdClick(this);
        }
        reportClick();
    }

    private void reportClick() {
        reportSimpleEvent("CLICK");
    }

    @Override
    public void onAdRewarded(INativeAd ad) {
        if(null != this.rewardedListener2) {
            this.rewardedListener2.onAdRewarded(this);
        }
        reportRewardedCall();
    }

    private void reportRewardedCall() {
        reportSimpleEvent("REWARDED_CALL");
    }

    @Override
    public void onAdCompleted(INativeAd ad) {
        if(null != this.completedListener2) {
            this.completedListener2.onAdCompleted(this);
        }
        reportVideoFinish();
    }

    private void reportVideoFinish() {
        videoFinishTime = System.currentTimeMillis();
        reportEventWithDuration("VIDEO_FINISH", true);
    }

    @Override
    public void onQuartered(String txt) {
        quarterTime = System.currentTimeMillis();
        reportEventWithDuration(txt, true);
    }

    @Override
    public void onAdDismissed(INativeAd ad) {
        if(null != this.dismissedListener2) {
            this.dismissedListener2.onAdDismissed(this);
        }
        reportClose();
    }

    private void reportClose() {
        closeTime = System.currentTimeMillis();
        reportEventWithDuration("CLOSE", true);
        // Detaches this wrapper from the wrapped ad's dismissal callback once the close has been
        // reported.
        baseAd.setOnAdDismissedListener(null);
    }

    @Override
    public void dislikeAndReport(Context context) {
        // -1000 means no reason was given, which selects the dislike window path.
        dislikeAndReport(context, -1000);
    }
    @Override
    public void dislikeAndReport(Context context, int dislikeReason) {
        if (dislikeReason == -1000) {
            dislikeRequested = true;
            installedVersion = AndroidUtils.getVersionCode(context, "com.miui.msa.global");
            // A negative version code skips the window and reports reason -2 straight away.
            if (installedVersion < 0) {
                notifyDisliked(NativeAdWrapper.this, -2);
            } else {
                // The dispatcher must hold the trigger id and its listener before the window is
                // shown, because the result is routed by that id.
                feedbackDispatcher.setTriggerId(triggerId);
                feedbackDispatcher.putListener(triggerId, feedbackListener);
                DislikeManagerV2.getInstance(context).showDislikeWindow(feedbackDispatcher,
                        "PackageName", "ConfigKey", "AdPassback");
            }
        } else {
            dislikeRequested = false;
            notifyDisliked(NativeAdWrapper.this, dislikeReason);
        }
        // Set after either path; feedbackListener reads it when the window result arrives.
        lastDislikedAd = NativeAdWrapper.this;
    }

    public void notifyDisliked(INativeAd ad, int reason) {
        // Reason -1 is neither passed to the listeners nor reported.
        if (reason != -1) {
            if (outerDislikedListener != null) {
                outerDislikedListener.onAdDisliked(ad, reason);
            }
            if (dislikedListener != null) {
                dislikedListener.onAdDisliked(ad, reason);
            }
        }
        boolean reportLateVersionIfRequestedFromNewVersion = installedVersion >= 2018110602;
        boolean reportReasonIfDislikeExecuted = reason != -1;
        boolean reportVersionIfNativeDisliked = reason == -2;
        // A caller-given reason (dislikeRequested false) is reported unless it is -1. After the
        // window path, a result is reported only when installedVersion is at least 2018110602, or
        // when the reason is -2. For example, reason 3 with installedVersion 100 reaches the
        // listeners but is not reported.
        if (((!dislikeRequested || reportLateVersionIfRequestedFromNewVersion) && reportReasonIfDislikeExecuted) || (dislikeRequested && reportVersionIfNativeDisliked)) {
            dislikeReport = buildDislikeReport(ad);
            dislikeReason = String.valueOf(reason);
            reportDislike();
        }
    }

    /**
     * Reports the single disliked ad as a one-element JSON array.
     */
    private String buildDislikeReport(INativeAd ad) {
        List<INativeAd> ads = new ArrayList<>();
        ads.add(ad);
        return AdJsonUtils.toJsonArray(ads);
    }

    private void reportDislike() {
        sendReport("DISLIKE", false, true);
    }

    private void reportSimpleEvent(String event) {
        reportEventWithDuration(event, false);
    }

    private void reportEventWithDuration(String event, boolean needDuration) {
        sendReport(event, needDuration, false);
    }

    /**
     * Every report carries the same ids; the test-ad flag is sent as "true" or "false" in the acc
     * type.
     */
    private void sendReport(String event, boolean needDuration, boolean needDislike) {
        ReportEvent.Builder builder = new ReportEvent.Builder()
                .setEvent(event)
                .setPositionId(positionId)
                .setAdType(reportPkgName)
                .setTriggerId(triggerId)
                .setPlacementId(placementId)
                .setDcId(dcId)
                .setAccType(Boolean.toString(isTestAd()));
        if (needDuration) {
            // Elapsed seconds use the smaller of the video-finish and close gaps from the
            // impression. Example: impression at 10000 ms, video finish at 25400 and close at
            // 31000 give 15400 and 21000, so 15.4 s rounds to 15. For "1/2" with quarterTime
            // 17600, the quarter gap of 7600 rounds to 8 instead.
            long videoElapsed = Math.abs(videoFinishTime - impressionTime);
            long closeElapsed = Math.abs(closeTime - impressionTime);
            long quarterElapsed = Math.abs(quarterTime - impressionTime);
            int elapsed = Math.round((videoElapsed < closeElapsed ? videoElapsed : closeElapsed) / 1000f);
            builder = builder.setElapsed("1/4".equals(event) || "1/2".equals(event) || "3/4".equals(event) ? Math.round(quarterElapsed / 1000f) : elapsed);
        }
        if (needDislike) {
            builder = builder.setAdInfo(dislikeReport).setReason(dislikeReason);
        }
        AdReportHelper.report(builder.build());
    }

    @Override
    public boolean isNativeAd() {
        // False when there is no wrapped ad.
        return baseAd != null && baseAd.isNativeAd();
    }

    public int compareByPriority(@NonNull NativeAdWrapper ad) {
        // Ascending by priority index: indices 2 and 5 give -3, so the ad with index 2 sorts
        // first.
        return this.getAdPriorityIndex() - ad.getAdPriorityIndex();
    }

    @Override
    public void onAdDisliked(INativeAd ad, int reason) {
    }
}
