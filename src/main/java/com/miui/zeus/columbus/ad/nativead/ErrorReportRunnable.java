/*
 * Delivers a load error to the ad's listener; NativeAd.postAdErrorOnMainThread posts it to the UI
 * handler.
 */
package com.miui.zeus.columbus.ad.nativead;

import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;

class ErrorReportRunnable extends ThrowableCaughtRunnable {
    final NativeAd nativeAd;
    final NativeAdError error;

    ErrorReportRunnable(NativeAd nativeAd, String tag, String name, NativeAdError error) {
        super(tag, name);
        this.nativeAd = nativeAd;
        this.error = error;
    }

    @Override
    protected void execute() {
        // The listener is read when the task runs, so an ad destroyed before then reports nothing.
        if (nativeAd.mAdListener != null) {
            nativeAd.mAdListener.onAdError(error);
        }
    }
}
