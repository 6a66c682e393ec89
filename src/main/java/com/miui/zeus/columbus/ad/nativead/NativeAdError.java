package com.miui.zeus.columbus.ad.nativead;

/**
 * Why a native ad did not load or track: a code and its message. The server's own failures carry
 * its status code.
 */
public class NativeAdError {
    public static final NativeAdError NETWORK_ERROR = new NativeAdError(1000, "Network Error");
    public static final NativeAdError NO_FILL = new NativeAdError(1001, "No Fill");
    public static final NativeAdError SERVER_ERROR = new NativeAdError(2000, "Server Error");
    public static final NativeAdError INTERNAL_ERROR = new NativeAdError(2001, "Internal Error");
    public static final NativeAdError ANALYTICS_ERROR = new NativeAdError(2002, "Analytics Error");
    public static final NativeAdError USERS_CLOSE = new NativeAdError(2003, "Ad switch closed by the user");

    private final int errorCode;
    private final String errorMessage;

    public NativeAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
