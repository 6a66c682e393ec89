/*
 * Carries the ad being redirected plus the limits that a redirect resolver reads through
 * RetryPolicy: 15 s connect timeout, 20 s read timeout, a retry maximum of 1 and at most 15
 * redirects. Setters can override any of these before use. The retry counter lives in the
 * instance, so each redirect run needs its own request object.
 */
package com.miui.msa.internal.adjump;

public class Base302Request implements RetryPolicy {

    private static final int MAX_RETRY_COUNT = 1;
    private static final int CONNECT_TIME_OUT = 15 * 1000;
    private static final int READ_TIME_OUT = 20 * 1000;
    private AdInfoBean mAdInfo;
    private int mConnectTimeOut;
    private int mReadTimeOut;
    private int mMaxRetryTimes;
    private int mCurrentRetryCount;
    private int mMaxRedirectCount;
    private static final int MAX_REDIRECT_COUNT = 15;

    Base302Request(AdInfoBean adInfo) {
        this.mAdInfo = adInfo;
        this.mConnectTimeOut = CONNECT_TIME_OUT;
        this.mReadTimeOut = READ_TIME_OUT;
        this.mMaxRetryTimes = MAX_RETRY_COUNT;
        this.mMaxRedirectCount = MAX_REDIRECT_COUNT;
    }

    public AdInfoBean getAdInfo() {
        return mAdInfo;
    }

    @Override
    public int getConnectTimeOut() {
        return mConnectTimeOut;
    }

    @Override
    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    @Override
    public int getMaxRetryTimes() {
        return mMaxRetryTimes;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public int getMaxRedirectCount() {
        return mMaxRedirectCount;
    }

    /**
     * Increments the counter, then throws once it reaches the maximum. With the default maximum of
     * 1, the first call raises the count to 1, and because 1 >= 1 the error is thrown at once. A
     * maximum of 2 returns quietly once and throws on the second call, while 0 or less throws on
     * the first call.
     */
    @Override
    public void retry(FailError error) throws FailError {
        mCurrentRetryCount++;
        if (mCurrentRetryCount >= mMaxRetryTimes) {
            throw error;
        }
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.mConnectTimeOut = connectTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.mReadTimeOut = readTimeOut;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.mMaxRetryTimes = maxRetryTimes;

    }

    public void setMaxRedirectCount(int maxRedirectCount) {
        this.mMaxRedirectCount = maxRedirectCount;
    }
}
