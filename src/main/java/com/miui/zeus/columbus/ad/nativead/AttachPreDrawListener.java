/*
 * Before each draw of the ad view, retries the impression until one is logged.
 */
package com.miui.zeus.columbus.ad.nativead;

import android.view.View;
import android.view.ViewTreeObserver;

class AttachPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AttachListener attachListener;
    final View view;

    AttachPreDrawListener(AttachListener attachListener, View v) {
        this.attachListener = attachListener;
        this.view = v;
    }

    @Override
    public boolean onPreDraw() {
        if (!attachListener.nativeAd.mImpressioned) {
            attachListener.nativeAd.tryImpression(view);
        }
        // Returning true lets the draw go ahead; this listener only observes.
        return true;
    }
}
