/*
 * Delayed first impression attempt for a registered view, scheduled by
 * NativeAd.startImpressionMonitor. If no impression results, it falls back to an AttachListener
 * that retries before each draw.
 */
package com.miui.zeus.columbus.ad.nativead;

import android.view.View;

import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;

import java.lang.ref.WeakReference;

class ImpressionRunnable extends ThrowableCaughtRunnable {
    final NativeAd nativeAd;
    /**
     * Weak so that a pending runnable does not keep the ad view alive; if the view is gone,
     * tryImpression gets null and no fallback is added.
     */
    private WeakReference<View> mWeakAdView;

    ImpressionRunnable(final NativeAd nativeAd, final String tag, final String name, final View view) {
        super(tag, name);
        this.nativeAd = nativeAd;
        mWeakAdView = new WeakReference<View>(view);
    }

    @Override
    protected void execute() {
        View view = mWeakAdView.get();
        nativeAd.tryImpression(view);

        if (nativeAd.mImpressioned) {
            return;
        }
        // Retry the impression once the view is attached and about to be drawn.
        if (view != null) {
            view.addOnAttachStateChangeListener(new AttachListener(nativeAd, view));
        }
    }
}
