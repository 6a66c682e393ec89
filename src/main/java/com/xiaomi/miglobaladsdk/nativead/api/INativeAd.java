/*
 * Contract every native ad exposes to the SDK and host app: display data getters, ranking and
 * expiry queries, type flags, view registration, dislike reporting, and setters for the event
 * listener interfaces declared inside. BaseNativeAd implements most of it and fires the listeners
 * through its notify methods.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface INativeAd {
    String getAdTitle();
    String getAdPackageName();
    String getAdCoverImageUrl();
    String getAdIconUrl();

    /**
     * Returns the underlying ad object; its type is not fixed by this interface, so callers must
     * cast it themselves.
     */
    Object getAdObject();
    String getAdSocialContext();
    String getAdCallToAction();
    String getAdBody();
    double getAdStarRating();
    int getAdWeight();
    Map<String, Integer> getDspWeight();

    /**
     * The current cache time is compared with the time when ad object is generated
     * to determine the cache state.
     * @return true means timeout, false on the contrary.
     */
    boolean hasExpired();
    /**
     * BaseNativeAd does not define getAdTypeName, getAdObject, registerViewForInteraction(View) or
     * unregisterView.
     */
    String getAdTypeName();
    boolean isDownLoadApp();
    boolean isTestAd();
    boolean isNativeAd();
    boolean isNativeBannerAd();
    boolean isBannerAd();

    /**
     * Each registration variant returns a boolean success flag; the list and varargs forms add
     * further views, and the params forms carry report entries.
     */
    boolean registerViewForInteraction(View view);
    boolean registerViewForInteraction(View view, List<View> list);
    boolean registerViewForInteraction(View view, List<View> list, View... specView);
    boolean registerViewForInteraction_withExtraReportParams(View view, List<View> list, Map<String, String> extraReportParams);
    boolean registerViewForInteraction_withExtraReportParams(View view, List<View> list, Map<String, String> extraReportParams, View... specViews);
    boolean registerViewForInteraction_withExtraReportParams(View view, Map<String, String> extraReportParams);
    void unregisterView();
    void dislikeAndReport(Context context);
    void dislikeAndReport(Context context,int FeedbackCode);
    void setImpressionListener(ImpressionListener impressionListener);
    void setAdOnClickListener(IAdOnClickListener clickListener);
    void setOnAdRewardedListener(IOnAdRewardedListener rewardedListener);
    void setOnAdCompletedListener(IOnAdCompletedListener CompletedListener);
    void setOnAdDismissedListener(IOnAdDismissedListener dismissedListener);
    void setOnAdDislikedListener(IOnAdDislikedListener dislikedListener);
    void setBannerClosedListener(IOnBannerClosedListener bannerClosedListener);

    /**
     * One-method callbacks; BaseNativeAd passes the firing ad itself to each of the first five
     * through its notify methods.
     */
    public interface ImpressionListener {
        void onLoggingImpression(INativeAd nativeAd);
    }

    public interface IAdOnClickListener {
        void onAdClick(INativeAd nativeAd);
    }

    public interface IOnAdRewardedListener {
        void onAdRewarded(INativeAd nativeAd);
    }

    public interface IOnAdCompletedListener {
        void onAdCompleted(INativeAd nativeAd);
    }

    public interface IOnAdDismissedListener {
        void onAdDismissed(INativeAd nativeAd);
    }

    public interface IOnAdDislikedListener {
        void onAdDisliked(INativeAd nativeAd, int feedbackCode);
    }

    public interface IOnBannerClosedListener {
        //Closed ad callback
        void onBannerClosed();
    }

    /**
     * Receives only a message string, not the ad, and has no setter in this interface.
     */
    public interface IOnQuarterListener{
        void onQuartered(String msg);
    }
}
