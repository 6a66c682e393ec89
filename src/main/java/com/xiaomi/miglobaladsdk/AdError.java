package com.xiaomi.miglobaladsdk;

/**
 * Why an ad request failed: a code and its message.
 */
public class AdError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError{" + mErrorCode + ", " + mErrorMessage + "}";
    }
}
