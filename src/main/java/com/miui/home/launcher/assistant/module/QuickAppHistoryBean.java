/*
 * Holds one quick-app history entry: icon uri, name, package, launch uri, and a flag for the
 * "more" button item. Equality and hashing use the four data fields, so two entries that differ
 * only in isMoreBtn count as the same.
 */
package com.miui.home.launcher.assistant.module;

public class QuickAppHistoryBean {
    private String iconUri;
    private String appName;
    private String appPackageName;
    private String launchUri;
    /**
     * Not part of equals, hashCode or toString.
     */
    private boolean isMoreBtn = false;

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getLaunchUri() {
        return launchUri;
    }

    public void setLaunchUri(String launchUri) {
        this.launchUri = launchUri;
    }

    public boolean isMoreBtn() {
        return isMoreBtn;
    }

    public void setMoreBtn(boolean moreBtn) {
        isMoreBtn = moreBtn;
    }

    @Override
    public String toString() {
        return "QuickAppHistoryBean{" +
                "iconUri='" + iconUri + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", launchUri='" + launchUri + '\'' +
                '}';
    }

    /**
     * Null-safe comparison of iconUri, appName, launchUri and appPackageName. The getClass check
     * means a subclass instance never equals a plain instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        QuickAppHistoryBean that = (QuickAppHistoryBean) obj;

        if (iconUri != null ? !iconUri.equals(that.iconUri) : that.iconUri != null) return false;
        if (appName != null ? !appName.equals(that.appName) : that.appName != null) return false;
        if (launchUri != null ? !launchUri.equals(that.launchUri) : that.launchUri != null)
            return false;
        return appPackageName != null ? appPackageName.equals(that.appPackageName) : that.appPackageName == null;
    }

    /**
     * Uses the same four fields as equals, combined with the usual multiplier 31, so equal objects
     * get equal hashes. A null field contributes 0.
     */
    @Override
    public int hashCode() {
        int result = iconUri != null ? iconUri.hashCode() : 0;
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (appPackageName != null ? appPackageName.hashCode() : 0);
        result = 31 * result + (launchUri != null ? launchUri.hashCode() : 0);
        return result;
    }
}
