/*
 * Plain data holder for a top banner: an action URL, an icon URL and a list of Category entries
 * called more_banner. Its accessors keep the underscored field names, such as getUrl_action, and a
 * field that is never set stays null.
 */
package com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig;

import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;

import java.util.List;

public class SubScreenTopBanner {
    private String url_action;
    private String url_icon;
    private List<Category> more_banner;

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

    public List<Category> getMore_banner() {
        return more_banner;
    }

    public void setMore_banner(List<Category> more_banner) {
        this.more_banner = more_banner;
    }
}
