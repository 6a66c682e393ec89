/*
 * No-op base for ad items: each getter returns null and each view or listener hook does nothing,
 * so subclasses override only what they wrap and inherit state handling from IAdItem.
 */
package com.miui.home.launcher.assistant.apprecommend.model;

import android.view.View;

public class BaseAdItem<T> extends IAdItem<T> {

    @Override
    public void setNativeAd(T nativeAd) {
    }

    @Override
    public T getNativeAd() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public void registerViewForInteraction(View view) {
    }

    @Override
    public void setAdEventListener() {
    }

    @Override
    public void unRegisterView() {
    }

    @Override
    public void destroy() {
    }
}
