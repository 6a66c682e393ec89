/*
 * Holds an app's package name and its last-used time, which stays 0 until set.
 */
package com.miui.home.launcher.assistant.module.model;

public class AppsModel {
    private long mLastTimeUsed = 0L;
    private String mPkgName;

    public void setPkgName(final String pkgName) {
        this.mPkgName = pkgName;
    }

    public String getPkgName() {
        return this.mPkgName;
    }

    public void setLastTimeUsed(final long mLastTimeUsed) {
        this.mLastTimeUsed = mLastTimeUsed;
    }

    public long getLastTimeUsed() {
        return this.mLastTimeUsed;
    }
}
