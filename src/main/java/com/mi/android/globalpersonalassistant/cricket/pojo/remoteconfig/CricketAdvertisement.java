/*
 * Plain data holder for one advertisement entry in the cricket remote config: a position, action
 * and icon URLs, a target package and class, and two flags for launching an app or opening a
 * browser. It implements IMatch, so it can be handled through that type. The URL getters drop the
 * underscore while their setters keep it, for example getUrlAction paired with setUrl_action.
 */
package com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig;

import com.mi.android.globalpersonalassistant.cricket.pojo.IMatch;

public class CricketAdvertisement implements IMatch {
    /**
     * Defaults to 0 when it is never set.
     */
    private int position;
    private String url_action;
    private String url_icon;
    private String packageName;
    private String className;
    /**
     * Both flags default to false until they are set.
     */
    private boolean launchApp;
    private boolean openInBrowser;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrlAction() {
        return url_action;
    }

    public void setUrl_action(String url_action) {
        this.url_action = url_action;
    }

    public String getUrlIcon() {
        return url_icon;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isLaunchApp() {
        return launchApp;
    }

    public void setLaunchApp(boolean launchApp) {
        this.launchApp = launchApp;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    public void setOpenInBrowser(boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
    }

}
