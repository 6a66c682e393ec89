/*
 * Background task that records a VIEW event for the loaded ad, with no touch area;
 * NativeAd.tryImpression starts it when it logs the impression.
 */
package com.miui.zeus.columbus.ad.nativead;

import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;
import com.miui.zeus.columbus.util.LogUtil;

class ViewTrackRunnable extends ThrowableCaughtRunnable {  
    final NativeAd nativeAd;

    ViewTrackRunnable(final NativeAd nativeAd, final String tag, final String name) {
        super(tag, name);
        this.nativeAd = nativeAd;
    }

    @Override
    protected void execute() {
        try {
            // Exceptions from tracking are logged here and not passed on.
            nativeAd.doTrack(nativeAd.event(AdEvent.TYPE_VIEW), null);
        } catch (Exception e) {
            LogUtil.e("NativeAd", "Track VIEW exception", e);
        }
    }
}
