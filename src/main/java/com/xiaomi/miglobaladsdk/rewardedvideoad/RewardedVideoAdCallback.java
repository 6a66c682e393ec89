package com.xiaomi.miglobaladsdk.rewardedvideoad;

import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

/**
 * What the app hears of its ads: loaded, failed with a code, shown, clicked, disliked.
 */
public interface RewardedVideoAdCallback extends NativeAdManager.NativeAdManagerListener {
}
