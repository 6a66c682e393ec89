/*
 * Listener contract for audio ads: native ad events plus a completion callback.
 */
package com.xiaomi.miglobaladsdk.audio;

import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

public interface AudioAdCallback extends NativeAdManager.NativeAdManagerListener {

    void adComplete();//音频类返回完成

}
