/*
 * A mutable bean for one utility entry: its display text, icon, launch settings and target, plus
 * links to other entries through similar_category and fallback_item, so entries can nest.
 * RecentUtilities stores these objects and reads and writes them as JSON with Gson. Gson maps
 * fields by their own names, so the underscored field names are the JSON keys.
 */
package com.mi.android.globalpersonalassistant.utilitycard.pojo;

import java.util.List;

public class Category {

    /**
     * Booleans absent from parsed JSON keep the Java default of false.
     */
    private boolean hybrid_launch;
    private boolean chrome_launch;

    private boolean quick_app;

    /**
     * Each similar entry is a full Category, so Gson reads and writes this list recursively, along
     * with every nested field.
     */
    private List<Category> similar_category;

    /**
     * A single nested Category whose own fallback_item may hold another, giving a chain of any
     * depth.
     */
    private Category fallback_item;

    private String id;

    /**
     * RecentUtilities treats two entries as the same when their titles are equal, so a Category
     * passed to its addCategory must have a non-null title; id is not consulted there.
     */
    private String title;

    private String desc;

    private String url_action;

    private String url_icon;

    private String className;

    private boolean launchWithAction;

    private boolean openInBrowser;

    private String action;

    private String launchMode;

    private String packageName;

    /**
     * Extra items are serialized with the rest of the entry, and a null list stays null after a
     * round trip through JSON.
     */
    private List<Extra> extra;

    private String deepLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl_action() {
        return url_action;
    }

    public void setUrl_action(String url_action) {
        this.url_action = url_action;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<Extra> getExtra() {
        return extra;
    }

    public void setExtra(List<Extra> extra) {
        this.extra = extra;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    public void setOpenInBrowser(boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isLaunchWithAction() {
        return launchWithAction;
    }

    public void setLaunchWithAction(boolean launchWithAction) {
        this.launchWithAction = launchWithAction;
    }

    public boolean isQuick_app() {
        return quick_app;
    }

    public void setQuick_app(boolean quick_app) {
        this.quick_app = quick_app;
    }

    public List<Category> getSimilar_category() {
        return similar_category;
    }

    public void setSimilar_category(List<Category> similar_category) {
        this.similar_category = similar_category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public Category getFallback_item() {
        return fallback_item;
    }

    public void setFallback_item(Category fallback_item) {
        this.fallback_item = fallback_item;
    }

    public boolean isHybrid_launch() {
        return hybrid_launch;
    }

    public void setHybrid_launch(boolean hybrid_launch) {
        this.hybrid_launch = hybrid_launch;
    }

    public boolean isChrome_launch() {
        return chrome_launch;
    }

    public void setChrome_launch(boolean chrome_launch) {
        this.chrome_launch = chrome_launch;
    }
}
