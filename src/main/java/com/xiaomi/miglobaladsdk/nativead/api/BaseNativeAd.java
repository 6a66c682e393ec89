/*
 * Holds the display data and state shared by concrete native ads. Text and image fields are filled
 * through setters and read back through the INativeAd getters, next to flags for download, test
 * and banner kind and ranking values (priority index, ad weight, per-DSP weights). There is one
 * slot per event listener: code that detects an event calls the matching notify method, which
 * forwards to the listener stored last or does nothing when the slot is null. Expiry is measured
 * from object creation against a separately set cache time. View registration, dislike and
 * banner-close hooks default to doing nothing or returning false.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public abstract class BaseNativeAd extends ICustomAd {

    /**
     * String keys for entries in string-keyed maps; KEY_PLACEMENT_ID is the one
     * NativeAdAdapter.extrasAreValid reads from its extras map.
     */
    public static final String KEY_LOAD_CONFIG_ADAPTER = "load_config_adapter";
    public static final String KEY_CACHE_TIME = "cache_time";
    public static final String KEY_BANNER_AD_SIZES = "banner_ad_sizes";
    public static final String KEY_PLACEMENT_ID = "placementid";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_POSITIONID = "positionid";
    public static final String KEY_IRON_SOURCE_APP_ID = "ironSource_app_id";
    public static final String KEY_UNITY_LAUNCHER_ACTIVITY = "unity_launcher_activity";
    public static final String KEY_UNITY_APP_ID = "unity_app_id";
    public static final String KEY_EXTRA_GAID = "extra_gaid";
    public static final String KEY_EXTRA_OBJECT = "extra_object";
    public static final String KEY_EXCEPT_PACKAGES = "except_packages";
    public static final String KEY_IS_NON_PERSONALIZED_AD = "is_non_personalized_ad";
    public static final String KEY_REPORT_PKGNAME = "report_pkg_name";
    public static final String KEY_RCV_REPORT_RES = "rcv_report_res";
    public static final String KEY_AD_TYPE_NAME = "ad_type_name";
    public static final String KEY_WEBVIEW_SUPPORTED = "support_webview";
    public static final String KEY_IS_BANNER = "is_banner";
    public static final String KEY_IS_NATIVE_BANNER = "is_native_banner";
    public static final String KEY_LOAD_SIZE = "load_size";
    public static final String KEY_CONTAINER_WIDTH = "container_width";
    public static final String KEY_CONTAINER_HEIGHT = "container_height";
    public static final String KEY_AD_CONTAINER_VIEW = "ad_container_view";
    public static final String KEY_LOAD_LIST = "ad_load_list";
    public static final String KEY_CHECK_VIEW = "cm_check_view";
    public static final String KEY_AUDIO_TYPE = "audio_type";
    public static final String KEY_IS_AUDIO = "is_audio";
    public static final String KEY_IS_INSTREAM = "is_instream";
    public static final String KEY_FILTER_ADMOB_CONTENT_AD = "FILTER_ADMOB_CONTENT_AD";
    public static final String KEY_FILTER_ADMOB_INSTALL_AD = "FILTER_ADMOB_INSTALL_AD";

    private String iconUrl;
    private String coverImageUrl;
    private String title;
    private String packageName;
    private String socialContext;
    private String callToAction;
    private String body;
    private double starRating;
    private List<String> extPics;
    private int priorityIndex;
    /**
     * Protected so subclasses can read it directly; setExtraReportParams stores the caller's map
     * reference, so later changes to that map show up here.
     */
    protected Map<String, String> mExtraReportParams;
    private int adWeight;
    private Map<String, Integer> dspWeight;
    private boolean downloadApp = false;
    private boolean testAd = false;
    private boolean bannerAd = false;
    private boolean nativeBannerAd = false;
    /**
     * Each listener slot holds at most one listener: setting again replaces the previous one and
     * passing null clears it.
     */
    private INativeAd.ImpressionListener impressionListener;
    private INativeAd.IAdOnClickListener adClickListener;
    private INativeAd.IOnAdRewardedListener rewardedListener;
    private INativeAd.IOnAdCompletedListener completedListener;
    private INativeAd.IOnAdDismissedListener dismissedListener;
    private INativeAd.IOnQuarterListener quarterListener;

    /**
     * In milliseconds and 0 until setCacheTime is called, so by default hasExpired is true from
     * the moment of creation.
     */
    private long cacheTime;
    /**
     * Stamped when the object is constructed, not when it is filled or shown; hasExpired measures
     * elapsed time from this value.
     */
    private long createTime = System.currentTimeMillis();

    public BaseNativeAd() {
    }

    @Override
    public void setImpressionListener(@Nullable INativeAd.ImpressionListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    /**
     * Forwards to the impression listener when one is set; with no listener the event is dropped
     * without error.
     */
    public void notifyNativeAdImpression(INativeAd nativeAd) {
        if (impressionListener != null) {
            impressionListener.onLoggingImpression(nativeAd);
        }
    }

    /**
     * INativeAd onClick listener.
     */
    @Override
    public void setAdOnClickListener(@Nullable INativeAd.IAdOnClickListener clickListener) {
        adClickListener = clickListener;
    }

    public void notifyNativeAdClick(INativeAd nativeAd) {
        if (adClickListener != null) {
            adClickListener.onAdClick(nativeAd);
        }
    }

    @Override
    public void setOnAdRewardedListener(@Nullable INativeAd.IOnAdRewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    public void notifyRewardedAdRewarded(INativeAd nativeAd) {
        // Reads the field once into a local, so a concurrent clear between the null check and the
        // call cannot cause a NullPointerException; the completed, dismissed and quarter notifiers
        // do the same.
        INativeAd.IOnAdRewardedListener listener = this.rewardedListener;
        if(listener != null) {
            listener.onAdRewarded(nativeAd);
        }
    }

    @Override
    public void setOnAdCompletedListener(@Nullable INativeAd.IOnAdCompletedListener completedListener) {
        this.completedListener = completedListener;
    }

    public void notifyRewardedAdCompleted(INativeAd nativeAd) {
        INativeAd.IOnAdCompletedListener listener = this.completedListener;
        if(listener != null) {
            listener.onAdCompleted(nativeAd);
        }

    }

    @Override
    public void setOnAdDismissedListener(@Nullable INativeAd.IOnAdDismissedListener dismissedListener) {
        this.dismissedListener = dismissedListener;
    }

    public void notifyRewardedAdDismissed(INativeAd nativeAd) {
        INativeAd.IOnAdDismissedListener listener = this.dismissedListener;
        if(listener != null) {
            listener.onAdDismissed(nativeAd);
        }

    }

    /**
     * Not declared in INativeAd, so registering for quarter events needs a BaseNativeAd reference
     * rather than the interface.
     */
    public void setOnQuarterListener(@Nullable INativeAd.IOnQuarterListener quarterListener) {
        this.quarterListener = quarterListener;
    }

    /**
     * The message string is passed to the listener unchanged.
     */
    public void notifyQuarterReached(String msg){
        INativeAd.IOnQuarterListener listener = this.quarterListener;
        if(listener != null) {
            listener.onQuartered(msg);
        }
    }

    @Override
    public String getAdTitle() {
        return title;
    }

    @Override
    public String getAdPackageName() {
        return packageName;
    }

    @Override
    public String getAdCoverImageUrl() {
        return coverImageUrl;
    }

    @Override
    public String getAdIconUrl() {
        return iconUrl;
    }

    @Override
    public String getAdSocialContext() {
        return socialContext;
    }

    @Override
    public String getAdCallToAction() {
        return callToAction;
    }

    @Override
    public boolean isDownLoadApp() {
        return downloadApp;
    }

    @Override
    public boolean isTestAd() {
        return testAd;
    }

    /**
     * Backs isDownLoadApp; the flag stays false until set here.
     */
    public void setIsDownloadApp(boolean isDownalondApp) {
        this.downloadApp = isDownalondApp;
    }

    public void setIsNativeBannerAd(boolean isNativeBannerAd) {
        this.nativeBannerAd = isNativeBannerAd;
    }

    @Override
    public boolean isNativeBannerAd(){
        return this.nativeBannerAd;
    }

    public void setIsTestAd(boolean isTestAd) {
        this.testAd = isTestAd;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    public void setAdCoverImageUrl(@NonNull String imageUrl) {
        this.coverImageUrl = imageUrl;
    }

    public void setAdIconUrl(@NonNull String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAdCallToAction(@Nullable String action) {
        this.callToAction = action;
    }

    public void setAdSocialContext(@Nullable String socialContext) {
        this.socialContext = socialContext;
    }

    public void setAdBody(@Nullable String body) {
        this.body = body;
    }

    @Override
    public String getAdBody() {
        return body;
    }

    public void setBannerAd(boolean isBannerAd) {
        this.bannerAd = isBannerAd;
    }

    @Override
    public boolean isBannerAd() {
        return bannerAd;
    }

    @Override
    public double getAdStarRating() {
        return starRating;
    }

    /**
     * Backs getAdStarRating; the value is stored without range checks.
     */
    public void setAdStarRate(double starRate) {
        starRating = starRate;
    }

    /**
     * Stores the list reference itself, so getExtPics returns the same list and any change by the
     * caller is visible through it.
     */
    public void setExtPics(List<String> pics) {
        extPics = pics;
    }

    public List<String> getExtPics() {
        return extPics;
    }

    /**
     * Compared in hasExpired with the milliseconds elapsed since createTime.
     */
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setExtraReportParams(Map<String, String> params) {
        mExtraReportParams = params;
    }

    public Map<String, String> getExtraReportParams() {
        return mExtraReportParams;
    }

    @Override
    public int getAdWeight() {
        return adWeight;
    }

    public void setAdWeight(int weight) {
        adWeight = weight;
    }

    @Override
    public Map<String, Integer> getDspWeight() {
        return dspWeight;
    }

    public void setDspWeight(Map<String, Integer> dspWeight) {
        this.dspWeight = dspWeight;
    }

    @Override
    public boolean hasExpired() {
        // Example: createTime 1000 and cacheTime 500 give false at 1499 and true at 1500, since
        // the comparison is >=.
        return System.currentTimeMillis() - createTime >= cacheTime;
    }

    /**
     * The stored index is returned by getAdPriorityIndex without validation.
     */
    public void setAdPriorityIndex(int order) {
        priorityIndex = order;
    }

    @Override
    public int getAdPriorityIndex() {
        return priorityIndex;
    }

    public String getRawString(int keyID) {
        return "";
    }

    /**
     * This base class reports every ad as native unless a subclass overrides it.
     */
    @Override
    public boolean isNativeAd() {
        return true;
    }

    @Override
    public boolean registerViewForInteraction(View view, List<View> list) {
        return false;
    }

    @Override
    public boolean registerViewForInteraction(View view, List<View> list, View... specView) {
        return false;
    }

    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View view, List<View> list,
                                                                    Map<String, String> params) {
        return false;
    }

    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View view, List<View> list,
                                                                    Map<String, String> params, View... specViews) {
        return false;
    }

    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View view, Map<String, String> params) {
        return false;
    }

    /**
     * Both dislike variants do nothing by default.
     */
    @Override
    public void dislikeAndReport(Context mContext) {
    }

    @Override
    public void dislikeAndReport(Context context, int type) {
    }

    /**
     * The dislike listener is ignored here, so setting it has no effect unless a subclass
     * overrides this method.
     */
    @Override
    public void setOnAdDislikedListener(@Nullable INativeAd.IOnAdDislikedListener dislikeListener) {
    }

    @Override
    public void setBannerClosedListener(INativeAd.IOnBannerClosedListener bannerClosedListener) {

    }
}
