/*
 * Wraps one recent-task entry as a string-keyed map. The constructor and setter store the given
 * map reference itself, so later changes to that map show through the getter.
 */
package com.miui.home.launcher.assistant.shortcuts.module.model;

import java.util.HashMap;

public class RecentAppInfo {

    private HashMap<String, Object> singleAppInfo;

    public RecentAppInfo(HashMap<String, Object> info) {
        this.singleAppInfo = info;
    }

    public HashMap<String, Object> getSingleAppInfo() {
        return singleAppInfo;
    }

    public void setSingleAppInfo(HashMap<String, Object> singleAppInfo) {
        this.singleAppInfo = singleAppInfo;
    }
}
