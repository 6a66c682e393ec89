package com.miui.msa.internal.adjump;

import android.net.Uri;

import java.io.Serializable;

/**
 * The clicked ad as the jump needs it: where it leads (the landing page and its target type: web
 * page, market, Google Play or hybrid app), the app it offers and the ad's id and network. A market
 * landing page carries the download's ref, client id, signature and nonce as query parameters.
 */
public class AdInfoBean implements Serializable {
    private String landingPageUrl;
    private String downloadPackageName;
    private String dspName;
    private long adId;
    private int targetType;

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public String getDspName() {
        return dspName;
    }

    public long getAdId() {
        return adId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getAppRef() {
        return query("ref");
    }

    public String getAppClientId() {
        return query("appClientId");
    }

    public String getAppSignature() {
        return query("appSignature");
    }

    public String getNonce() {
        return query("nonce");
    }

    private String query(String key) {
        try {
            return landingPageUrl == null ? null : Uri.parse(landingPageUrl).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            // Not a hierarchical URI: no parameters.
            return null;
        }
    }

    @Override
    public String toString() {
        return "AdInfoBean{" + adId + ", " + dspName + ", " + targetType + ", " + landingPageUrl + "}";
    }

    public static class Builder {
        private final AdInfoBean bean = new AdInfoBean();

        public Builder setLandingPageUrl(String landingPageUrl) {
            bean.landingPageUrl = landingPageUrl;
            return this;
        }

        public Builder setDownloadPackageName(String downloadPackageName) {
            bean.downloadPackageName = downloadPackageName;
            return this;
        }

        public Builder setDspName(String dspName) {
            bean.dspName = dspName;
            return this;
        }

        public Builder setAdId(long adId) {
            bean.adId = adId;
            return this;
        }

        public Builder setTargetType(int targetType) {
            bean.targetType = targetType;
            return this;
        }

        public AdInfoBean build() {
            return bean;
        }
    }
}
