/*
 * Declares the title, package name, icon, view registration and listener hooks that ad items
 * implement.
 */
package com.miui.home.launcher.assistant.apprecommend.model;

import android.view.View;

public interface IAdItemInterface {
    String getTitle();

    String getPackageName();

    String getIcon();

    void registerViewForInteraction(View view);

    void setAdEventListener();

    void unRegisterView();
}
