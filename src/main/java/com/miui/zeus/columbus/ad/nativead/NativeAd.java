/*
 * Loads one native ad for a tag id and tracks its impressions and clicks. loadAd runs
 * LoadAdRunnable on TaskExecutors.EXECUTOR; results and errors come back as tasks posted to the UI
 * handler, which fill mAdLoaded and mNativeAdInfo and call the AdListener.
 * registerViewForInteraction wires the click and touch listeners and schedules a delayed
 * impression check. tryImpression logs at most one impression and hands VIEW tracking to
 * ViewTrackRunnable, while clicks go through handleClickAction. The package-private fields are
 * state that these helper classes read and write directly.
 */
package com.miui.zeus.columbus.ad.nativead;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.miui.zeus.columbus.ad.enity.AdRequest;
import com.miui.zeus.columbus.ad.enity.ClickAreaInfo;
import com.miui.zeus.columbus.ad.enity.NativeAdInfo;
import com.miui.zeus.columbus.common.DspWeightConfig;
import com.miui.zeus.columbus.common.GlobalHolder;
import com.miui.zeus.columbus.common.SdkConfig;
import com.miui.zeus.columbus.util.AnalyticsUtils;
import com.miui.zeus.columbus.util.CollectionUtils;
import com.miui.zeus.columbus.util.ContextUtils;
import com.miui.zeus.columbus.util.LogUtil;
import com.miui.zeus.columbus.util.TaskExecutors;
import com.miui.zeus.columbus.util.TimeConfig;
import com.miui.zeus.columbus.util.ViewUtils;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;

import java.util.List;

/**
 * Native Ads
 */
public class NativeAd implements INativeAd {

    private static final int NOT_PRE_INSTALL = 0;
    private static final int IS_PRE_INSTALL = 1;

    private static final String TAG = "NativeAd";
    /**
     * Every request asks for one ad, and LoadResultRunnable keeps the first entry.
     */
    private static final int SINGLE_AD_SIZE = 1;

    /**
     * Context from ContextUtils.getAppContext, used for system services, the ad switch, network
     * checks and tracking parameters.
     */
    final Context mContext;
    private String mTagId;

    /**
     * Read at callback time by the helper classes; destroy clears it, which silences later
     * callbacks.
     */
    AdListener mAdListener;

    NativeAdInfo mNativeAdInfo;

    /**
     * The pending delayed impression check; while it is non-null, further registrations do not
     * schedule another.
     */
    private ImpressionRunnable mImpressionRunnable;

    private String mExceptPackages;

    boolean mAdLoaded;
    /**
     * Set to true once and never reset in this class, so each NativeAd logs at most one
     * impression.
     */
    boolean mImpressioned;

    /**
     * The one pre-draw listener armed by AttachListener, kept here so detach can remove it and a
     * second attach does not add another.
     */
    ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;

    /**
     * @desc: The NativeAd constructor
     * @param context
     *            The Context.
     * @param tagId
     *            AD server's unique identification for an ad.
     */
    public NativeAd(Context context, String tagId) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if (tagId == null) {
            throw new IllegalArgumentException("tagId can not be null");
        }
        mContext = ContextUtils.getAppContext(context);
        mTagId = tagId;
    }

    @Override
    public void loadAd() {
        loadAd(null);
    }

    /**
     * @desc: Loads ad data to display.
     * @param exceptPackages
     *            Installed packages to be delete from result.
     */
    public void loadAd(String exceptPackages) {
        // Stored for buildAdRequest, which runs later on the worker; a new load overwrites it.
        mExceptPackages = exceptPackages;
        LoadAdRunnable request = new LoadAdRunnable(this, TAG, "load ad");
        TaskExecutors.EXECUTOR.execute(request);
    }

    final void postAdErrorOnMainThread(final NativeAdError error) {
        ErrorReportRunnable errorReportRunnable = new ErrorReportRunnable(this, TAG, "post error", error);
        GlobalHolder.getUIHandler().post(errorReportRunnable);
    }

    /**
     * Called from LoadAdRunnable on the worker; the request carries the tag id, a count of 1 and
     * any excluded packages.
     */
    final AdRequest buildAdRequest() {
        AdRequest request = new AdRequest();
        request.tagId = mTagId;
        request.adCount = SINGLE_AD_SIZE;
        request.exceptPackages = mExceptPackages;
        return request;
    }

    @Override
    public String getAdTagId() {
        return mAdLoaded ? mTagId : null;
    }

    /**
     * @desc: isAdLoaded
     * @return AD Loaded status
     */
    public boolean isAdLoaded() {
        // Both conditions are needed: the getters dereference mNativeAdInfo, while tryImpression
        // and getAdTagId test mAdLoaded alone.
        return mNativeAdInfo != null && mAdLoaded;
    }

    /**
     * @desc: Registers the view for click and impression tracking. To choose
     * which views report clicks, use
     * {@link NativeAd#registerViewForInteraction(View, List)}
     * @param view The Native AD Cover View
     */
    public void registerViewForInteraction(View view) {
        try {
            // One ClickAreaInfo is shared by the click and touch listeners so the click can report
            // the touch-down point.
            ClickAreaInfo clickAreaInfo = new ClickAreaInfo();
            view.setOnClickListener(new AdClickListener(this, clickAreaInfo));
            view.setOnTouchListener(new AreaTouchListener(this, clickAreaInfo, mContext));
            startImpressionMonitor(view);
        } catch (Exception e) {
            LogUtil.w(TAG, "registerViewForInteraction e :", e);
            // On any failure, for example a null view throwing NullPointerException, the pending
            // impression check is cancelled.
            unregisterView();
        }
    }

    /**
     * @desc: registerViewForInteraction When the View Show on the screen
     * then to do impression <br />
     * if you do not know the parameter, use
     * {@link NativeAd#registerViewForInteraction(View)}
     * @param view
     *            The View contain your Native ad Info
     * @param clickViews
     *            Click View List,please add all view of you think need to send
     *            click event
     */
    public void registerViewForInteraction(View view, List<View> clickViews) {
        try {
            // Unlike the single-view overload, a null content view is only logged, and the content
            // view gets no click listener unless it is listed in clickViews.
            if (view == null) {
                LogUtil.w(TAG, "You must provide a content view !");
                return;
            }

            if (clickViews != null) {
                // Each click view gets its own ClickAreaInfo, so a touch on one view does not
                // overwrite another's; a null entry throws and is handled by the catch below.
                for (View click : clickViews) {
                    ClickAreaInfo clickAreaInfo = new ClickAreaInfo();
                    click.setOnClickListener(new ViewClickListener(this, clickAreaInfo));
                    click.setOnTouchListener(new AreaTouchListener(this, clickAreaInfo, mContext));
                }
            }

            startImpressionMonitor(view);
        } catch (Exception e) {
            LogUtil.w(TAG, "registerViewForInteraction e :", e);
            unregisterView();
        }
    }

    private void startImpressionMonitor(View view) {
        if (mImpressioned) {
            LogUtil.w(TAG, "already impressioned");
            return;
        }

        if (view == null) {
            LogUtil.w(TAG, "view is null");
            return;
        }

        if (mImpressionRunnable == null) {
            mImpressionRunnable = new ImpressionRunnable(this, TAG, "LoggingImpression Runnable", view);
            // The first check waits TimeConfig.IMPRESSION_DELAY; ImpressionRunnable falls back to
            // per-draw retries if this check does not log an impression.
            GlobalHolder.getUIHandler().postDelayed(mImpressionRunnable, TimeConfig.IMPRESSION_DELAY);
        }
    }

    /**
     * Synchronized and guarded by mImpressioned, so the delayed runnable and the pre-draw
     * callbacks together log at most one impression.
     */
    final synchronized void tryImpression(View view) {
        if (mImpressioned) {
            return;
        }

        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // All conditions must hold: ad loaded, view showing enough, a PowerManager present and the
        // screen on; otherwise nothing changes and a later call may retry.
        if (mAdLoaded && isConformingDisplay(view) && powerManager != null && powerManager.isScreenOn()) {
            if (mAdListener != null) {
                mAdListener.onLoggingImpression(this);
            }
            ViewTrackRunnable trackRunnable = new ViewTrackRunnable(this, TAG, "Impression Runnable");
            TaskExecutors.EXECUTOR.execute(trackRunnable);
            // Set after the listener call and the start of the VIEW tracking task; it ends every
            // retry path.
            mImpressioned = true;
            LogUtil.d(TAG, "AD impression");
        }

    }

    final AdEvent event(int type) {
        return new AdEvent(type, mNativeAdInfo);
    }

    /**
     * @desc: When you load a new ad data then you must to call this to stop
     * logging action, else the Logging action may Complicate.
     */
    public void unregisterView() {
        // Cancels only the delayed impression check; the click and touch listeners stay on their
        // views.
        if (mImpressionRunnable != null) {
            GlobalHolder.getUIHandler().removeCallbacks(mImpressionRunnable);
            mImpressionRunnable = null;
        }
        LogUtil.d(TAG, "UnregisterView");
    }

    /**
     * @desc: To remove all impression logger after the NativeAd object not be
     * used
     */
    @Override
    public void destroy() {
        // Afterwards every listener call finds null and is skipped, so clicks, impressions and
        // load results go unreported; mImpressioned and mNativeAdInfo keep their values.
        mAdListener = null;
        unregisterView();
        // Drops the reference only; the listener stays in the view tree until AttachListener
        // removes it on detach.
        mOnPreDrawListener = null;
        setAdEventListener(null);
    }

    /**
     * @return The Native ad title
     */
    public String getAdTitle() {
        // The ad getters below all follow this pattern, returning null, 0 or false until
        // isAdLoaded is true and then the value from mNativeAdInfo, except hasExpired.
        return !isAdLoaded() ? null : mNativeAdInfo.getAdTitle();
    }

    /**
     * @return The Native ad Body info
     */
    public String getAdBody() {
        return !isAdLoaded() ? null : mNativeAdInfo.getAdBody();
    }

    /**
     * @return The ad Brand info
     */
    public String getAdBrand() {
        return !isAdLoaded() ? null : mNativeAdInfo.getAdBrand();
    }

    /**
     * @return The Button Call To action string
     */
    public String getAdCallToAction() {
        return !isAdLoaded() ? null : mNativeAdInfo.getAdCallToAction();
    }

    /**
     * @return The Main Image URL
     */
    public String getAdCoverImageUrl() {
        return !isAdLoaded() ? null : mNativeAdInfo.getAdCoverImageUrl();
    }

    /**
     * @return The Brand Icon url
     */
    public String getAdIconUrl() {
        return !isAdLoaded() ? null : mNativeAdInfo.getAdIconUrl();
    }

    /**
     * @return The ad star rating
     */
    public double getAdStarRating() {
        return !isAdLoaded() ? 0 : mNativeAdInfo.getAdStarRating();
    }

    public boolean hasExpired() {
        // When no ad is loaded it counts as expired, so a caller that checks this before showing
        // skips an unloaded ad.
        return !isAdLoaded() || mNativeAdInfo.hasExpired();
    }

    public boolean isDownloadApp() {
        return isAdLoaded() && mNativeAdInfo.isDownLoadApp();
    }

    public String getDownloadPackageName() {
        return !isAdLoaded() ? null : mNativeAdInfo.getDownloadPackageName();
    }

    public String getSponsored() {
        return !isAdLoaded() ? null : mNativeAdInfo.getSponsored();
    }

    public String getAdPassback() {
        return !isAdLoaded() ? null : mNativeAdInfo.getAdPassBack();
    }

    public int getWeight() {
        return !isAdLoaded() ? 0 : mNativeAdInfo.getWeight();
    }

    public List<DspWeightConfig> getDspWeight() {
        return !isAdLoaded() ? null : mNativeAdInfo.getDspWeight();
    }

    public String getDspBrand() {
        return !isAdLoaded() ? null : mNativeAdInfo.getDspBrand();
    }

    void setLoadedAdInfo(NativeAdInfo adInfo) {
        mAdLoaded = true;
        mNativeAdInfo = adInfo;
    }

    public void setAdEventListener(AdListener listener) {
        mAdListener = listener;
    }

    private boolean isConformingDisplay(View view) {
        // The view must be in a hierarchy, have alpha above 0.9 and pass ViewUtils.isVisibleEnough
        // with 0.5; for example, alpha 0.8 fails however much of the view is shown.
        return view != null && view.getParent() != null && view.getAlpha() > 0.9 && ViewUtils.isVisibleEnough(view, 0.5f);
    }

    /**
     * Builds one analytics action for a view or click event and sends it through
     * AnalyticsUtils.track; it returns early when there is no ad info or no event.
     */
    final void doTrack(AdEvent event, ClickAreaInfo clickAreaInfo) {
        if (mNativeAdInfo == null || event == null) {
            return;
        }
        // Monitor URLs are chosen by event type; an event with an empty list, or of an unknown
        // type, is still tracked, only without monitors.
        List<String> monitors = null;
        if (event.mType == AdEvent.TYPE_VIEW && !CollectionUtils.isEmpty(mNativeAdInfo.getViewMonitorUrls())) {
            monitors = mNativeAdInfo.getViewMonitorUrls();
        } else if (event.mType == AdEvent.TYPE_CLICK && !CollectionUtils.isEmpty(mNativeAdInfo.getClickMonitorUrls())) {
            monitors = mNativeAdInfo.getClickMonitorUrls();
        }
        AdAction adAction = Actions.newAdAction("nativeAd", event.name());
        if (monitors != null && monitors.size() > 0) {
            try {
                adAction.addAdMonitor(monitors);
            } catch (Throwable t) {
                // A monitor failure is reported to the listener as ANALYTICS_ERROR, but the action
                // is still tracked.
                postAdErrorOnMainThread(NativeAdError.ANALYTICS_ERROR);
                LogUtil.w(TAG, "adAction.addAdMonitor(monitors) error", t);
            }
        }
        // Fixed fields: format version, event name, tag id, timestamp in milliseconds, install
        // level, a 1 or 0 preinstall flag for this app's package, and the ad's passback string.
        adAction.addParam("v", "v1.0")
                .addParam("e", event.name())
                .addParam("tagId", getAdTagId())
                .addParam("t", System.currentTimeMillis())
                .addParam("ile", ContextUtils.getInstallLevel(mContext))
                .addParam("isPre", ContextUtils.isPreInstalled(mContext.getPackageName()) ? IS_PRE_INSTALL : NOT_PRE_INSTALL)
                .addParam("ex", getAdPassback());

        if (clickAreaInfo != null) {
            // Only clicks pass a touch area; view tracking passes null.
            adAction.addParam("aarea", clickAreaInfo.toString());
        }

        // SdkConfig.USE_STAGING chooses between two tracking config names.
        AnalyticsUtils.track(SdkConfig.USE_STAGING ? "systemadsolution_globalnativestaging" : "systemadsolution_globalnative", adAction);
        LogUtil.d(TAG, "Track success : " + event.name());
    }

    /**
     * Runs on TaskExecutors.EXECUTOR so the jump and tracking happen outside the click callback.
     */
    final void handleClickAction(NativeAdInfo nativeAdInfo, ClickAreaInfo clickAreaInfo) {
        ClickActionRunnable clickActionRunnable = new ClickActionRunnable(this, TAG, "handleClickAction",
                nativeAdInfo, clickAreaInfo);
        TaskExecutors.EXECUTOR.execute(clickActionRunnable);
    }
}
