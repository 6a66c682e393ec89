package com.miui.msa.internal.adjump;

/**
 * Limits for following a redirect chain: timeouts, retries and the number of hops.
 */
public interface RetryPolicy {
    int getConnectTimeOut();

    int getReadTimeOut();

    int getMaxRetryTimes();

    int getCurrentRetryCount();

    int getMaxRedirectCount();

    /**
     * Counts an attempt; throws the error when no attempt is left.
     */
    void retry(FailError error) throws FailError;
}
