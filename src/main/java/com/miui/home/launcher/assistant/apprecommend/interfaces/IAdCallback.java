package com.miui.home.launcher.assistant.apprecommend.interfaces;

/**
 * be used to get callback after loading ad.
 */
public interface IAdCallback {
    /**
     * Receives the stamp passed to loadData, so a handler can drop results from an older load.
     */
    void callback(long stamp);
}
