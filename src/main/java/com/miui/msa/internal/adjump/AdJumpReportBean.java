/*
 * Holds the measured outcome of one ad redirect run (hop count, elapsed cost, ad id, hop chain
 * text, final URL, error text, result string, retry count and HTTP status) so that AdJumpTracker
 * can copy its values into a report event. An instance starts empty from build() and is filled by
 * chained setters, each of which returns the same object. Fields that are never set keep Java
 * defaults: 0 for numbers and null for strings. Those defaults are what gets reported.
 */
package com.miui.msa.internal.adjump;

public class AdJumpReportBean {

    private int mJumpCount;
    private long mJumpCost;
    private long mAdId;
    private String mJumpDetail;
    private String mFinalUrl;
    private String mErrorDescription;
    private String mRet;
    private int mRetryCount;
    private int mStatusCode;

    /**
     * Returns a fresh instance with every field at its default, ready for chaining, as in the
     * activity's timeout path:
     * build().setJumpCount(0).setJumpCost(10000).setErrorDescription("timeOut").
     */
    public static AdJumpReportBean build() {
        return new AdJumpReportBean();
    }

    public AdJumpReportBean setJumpCount(int jumpCount) {
        mJumpCount = jumpCount;
        return this;
    }

    public AdJumpReportBean setJumpCost(long jumpCost) {
        mJumpCost = jumpCost;
        return this;
    }

    public AdJumpReportBean setAdId(long adId) {
        mAdId = adId;
        return this;
    }

    public AdJumpReportBean setJumpDetail(String jumpDetail) {
        mJumpDetail = jumpDetail;
        return this;
    }

    public AdJumpReportBean setFinalUrl(String finalUrl) {
        mFinalUrl = finalUrl;
        return this;
    }

    public AdJumpReportBean setErrorDescription(String errorDescription) {
        mErrorDescription = errorDescription;
        return this;
    }

    public AdJumpReportBean setRet(String ret) {
        mRet = ret;
        return this;
    }

    public AdJumpReportBean setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    public AdJumpReportBean setStatusCode(int statusCode) {
        mStatusCode = statusCode;
        return this;
    }

    public int getJumpCount() {
        return mJumpCount;
    }

    public long getJumpCost() {
        return mJumpCost;
    }

    public long getAdId() {
        return mAdId;
    }

    public String getRet() {
        return mRet;
    }

    public String getJumpDetail() {
        return mJumpDetail;
    }

    public String getFinalUrl() {
        return mFinalUrl;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
