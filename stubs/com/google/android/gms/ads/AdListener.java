/*
 * Stand-in for Google Mobile Ads (outside code, not served): a network that never fills.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }
}
