/*
 * Carries the fields of one report event. A private constructor fills it from Builder, and
 * toString renders it as JSON. The constructor copies only the values the builder holds. Device
 * and app fields such as appId, region, installer and isPreInstall keep their defaults here, but
 * they are package-private and other classes in this package can assign them. Because toString
 * uses putOpt, null fields are omitted, while int fields are always written. adResourceData is
 * emitted only when ConfigManager allows the "ads" log key. extraData and extraInfo are copied
 * from the builder but have no JSON key in toString.
 */
package com.xiaomi.miglobaladsdk.report;

import org.json.JSONObject;

import com.xiaomi.miglobaladsdk.config.ConfigManager;

public class ReportEvent {
    String event;
    String positionId;
    String adType;
    String appId;
    String channelId;
    String operator;
    String clientVersion;
    String sdkVersion;
    String adTime;
    String model;
    String gaid;
    String language;
    String buildSdkVersion;
    String doNotTrack;
    String buildType;
    String miuiVersion;
    String region;
    String adResourceData;
    String triggerId;
    String isPreload;
    /**
     * Boxed Long fields let null mean unset, so putOpt leaves them out of the JSON.
     */
    Long loadLatency;
    String status;
    Long dspStatus;
    Long adsCount;
    String placementId;
    String dcId;
    String accType;
    String ex;
    String error;
    String errorInfo;
    String customKey;
    String customValue;
    String isSuccess;
    String extraData;
    String extraInfo;
    String installer;
    /**
     * Primitive int fields default to 0 and are always serialized, even when never set.
     */
    int isPreInstall;
    int elapsed;
    String adInfo;
    String reason;
    int isBid;
    Long cost;

    /**
     * Every value comes from the builder. A field without a builder counterpart keeps its Java
     * default.
     */
    private ReportEvent(Builder builder) {
        event = builder.event;
        positionId = builder.positionId;
        adType = builder.adType;
        error = builder.error;
        errorInfo = builder.errorInfo;
        adResourceData = builder.adResourceData;
        triggerId = builder.triggerId;
        isPreload = builder.isPreload;
        loadLatency = builder.loadLatency;
        status = builder.status;
        dspStatus = builder.dspStatus;
        adsCount = builder.adsCount;
        placementId = builder.placementId;
        dcId = builder.dcId;
        accType = builder.accType;
        customKey = builder.customKey;
        customValue = builder.customValue;
        isSuccess = builder.isSuccess;
        extraData = builder.extraData;
        extraInfo = builder.extraInfo;
        elapsed = builder.elapsed;
        adInfo = builder.adInfo;
        reason = builder.reason;
        isBid = builder.isBid;
        cost = builder.cost;
    }

    /**
     * Each field is written under its name with an "m" prefix and the first letter capitalized.
     * Null values are skipped by putOpt.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("mEvent", event);
            json.putOpt("mPositionId", positionId);
            json.putOpt("mAdType", adType);
            json.putOpt("mAppId", appId);
            json.putOpt("mChannelId", channelId);
            json.putOpt("mOperator", operator);
            json.putOpt("mClientVersion", clientVersion);
            json.putOpt("mSdkVersion", sdkVersion);
            json.putOpt("mAdTime", adTime);
            json.putOpt("mModel", model);
            json.putOpt("mGaid", gaid);
            json.putOpt("mLanguage", language);
            json.putOpt("mBuildSdkVersion", buildSdkVersion);
            json.putOpt("mDoNotTrack", doNotTrack);
            json.putOpt("mBuildType", buildType);
            json.putOpt("mMiuiVersion", miuiVersion);
            json.putOpt("mRegion", region);
            // The raw ad resource data is included only when ConfigManager.isReportLogKey("ads")
            // is true.
            if (ConfigManager.isReportLogKey("ads")) {
                json.putOpt("mAdResourceData", adResourceData);
            }
            json.putOpt("mTriggerId", triggerId);
            json.putOpt("mIsPreload", isPreload);
            json.putOpt("mLoadLatency", loadLatency);
            json.putOpt("mStatus", status);
            json.putOpt("mDspStatus", dspStatus);
            json.putOpt("mAdsCount", adsCount);
            json.putOpt("mPlacementId", placementId);
            json.putOpt("mDCId", dcId);
            json.putOpt("mAccType", accType);
            json.putOpt("mEx", ex);
            json.putOpt("mError", error);
            json.putOpt("mErrorInfo", errorInfo);
            json.putOpt("mCustomKey", customKey);
            json.putOpt("mCustomValue", customValue);
            json.putOpt("mIsSuccess", isSuccess);
            json.putOpt("mInstaller", installer);
            json.putOpt("mIsPreInstall", isPreInstall);
            json.putOpt("mElapsed", elapsed);
            json.putOpt("mAdInfo", adInfo);
            json.putOpt("mReason", reason);
            json.putOpt("mIsBid", isBid);
            json.putOpt("mCost", cost);
        } catch (Exception ignored) {

        }

        // Any exception above is swallowed, and whatever was added before it is still returned as
        // a string.
        return json.toString();
    }

    /**
     * Each setter returns the builder so calls can be chained. A field left unset stays null, or 0
     * for ints.
     */
    public static class Builder{
        private String event;
        private String positionId;
        private String adType;
        private String adResourceData;
        private String triggerId;
        private String isPreload;
        private Long loadLatency;
        private String status;
        private Long dspStatus;
        private Long adsCount;
        private String placementId;
        private String dcId;
        private String accType;
        private String error;
        private String errorInfo;
        private String isSuccess;
        private String extraData;
        String extraInfo;
        private String customKey;
        private String customValue;
        private int elapsed;
        private String adInfo;
        private String reason;
        private int isBid;
        private Long cost;

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public Builder setError(String error) {
            this.error = error;
            return this;
        }

        public Builder setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
            return this;
        }

        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAdResourceData(String adResourceData) {
            this.adResourceData = adResourceData;
            return this;
        }

        public Builder setExtraInfo(String value) {
            this.extraInfo = value;
            return this;
        }

        public Builder setTriggerId(String triggerId) {
            this.triggerId = triggerId;
            return this;
        }

        /**
         * The flag is stored as the string "true" or "false".
         */
        public Builder setPreload(boolean preload) {
            this.isPreload = String.valueOf(preload);
            return this;
        }

        /**
         * The primitive argument is autoboxed, so once this is called the field can never be null.
         */
        public Builder setLoadLatency(long loadLatency) {
            this.loadLatency = loadLatency;
            return this;
        }

        /**
         * Takes a boxed Long, so passing null leaves the count out of the JSON.
         */
        public Builder setAdsCount(Long adsCount) {
            this.adsCount = adsCount;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setDcId(String dcId) {
            this.dcId = dcId;
            return this;
        }

        public Builder setAccType(String accType) {
            this.accType = accType;
            return this;
        }

        public Builder setCustomKey(String key) {
            this.customKey = key;
            return this;
        }

        public Builder setCustomValue(String value) {
            this.customValue = value;
            return this;
        }

        public Builder setAdInfo(String adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder setElapsed(int elapsed) {
            this.elapsed = elapsed;
            return this;
        }

        /**
         * Boxed like setAdsCount. AdReportHelper passes a primitive long here, which is autoboxed
         * and so always present.
         */
        public Builder setCost(Long cost) {
            this.cost = cost;
            return this;
        }

        /**
         * Each call creates a new event from the builder's current values. Later setter calls do
         * not change events already built.
         */
        public ReportEvent build(){
            return new ReportEvent(this);
        }
    }
}
