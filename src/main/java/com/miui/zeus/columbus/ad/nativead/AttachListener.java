/*
 * Arms a pre-draw impression check when the ad view is attached and removes it on detach. At most
 * one pre-draw listener is kept, in NativeAd.mOnPreDrawListener, and none is armed once an
 * impression is logged.
 */
package com.miui.zeus.columbus.ad.nativead;

import android.view.View;

class AttachListener implements View.OnAttachStateChangeListener {
    final NativeAd nativeAd;

    AttachListener(NativeAd nativeAd, View view) {
        this.nativeAd = nativeAd;
        // Arms the check at once instead of waiting for the next attach event.
        onViewAttachedToWindow(view);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (!nativeAd.mImpressioned && nativeAd.mOnPreDrawListener == null) {
            nativeAd.mOnPreDrawListener = new AttachPreDrawListener(this, v);
            v.getViewTreeObserver().addOnPreDrawListener(nativeAd.mOnPreDrawListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v != null && nativeAd.mOnPreDrawListener != null) {
            v.getViewTreeObserver().removeOnPreDrawListener(nativeAd.mOnPreDrawListener);
            nativeAd.mOnPreDrawListener = null;
        }
        // Detaching also cancels the pending delayed impression runnable.
        nativeAd.unregisterView();
    }
}
