/*
 * Single-method callback interface whose only hook reports an error.
 */
package com.miui.home.launcher.assistant.apprecommend.interfaces;

public interface OnLoadAllImageCallBack {
    void onError();
}
