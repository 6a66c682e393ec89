/*
 * Minimal contract for an ad: load it, release it, and report its tag id.
 */
package com.miui.zeus.columbus.ad.nativead;

public interface INativeAd {

    void destroy();

    void loadAd();

    String getAdTagId();
}
