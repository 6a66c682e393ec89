/*
 * Contract for loading a batch of ads with a callback and stamp, then exposing the parsed items as
 * a list.
 */
package com.miui.home.launcher.assistant.apprecommend.model;

import android.content.Context;

import com.miui.home.launcher.assistant.apprecommend.interfaces.IAdCallback;

import java.util.List;

public interface IAdManager<T> {
    void loadData(Context context, IAdCallback callback, long stamp);

    T getNativeAd();

    List<T> getNativeAds();

    void parseNativeAdsData();
}
