package com.xiaomi.miglobaladsdk.nativead.api;

/**
 * An ad that an app's own adapter loads, seen by the SDK as any native ad.
 */
public abstract class ICustomAd implements INativeAd {

    /**
     * The ad's place among the ads of its load, by the priority of its network.
     */
    public abstract int getAdPriorityIndex();
}
