/*
 * A banner with its own action and icon, plus a list of further Category entries shown as more
 * banners; the fields are plain Gson-mapped values with no logic.
 */
package com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen;

import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;

import java.util.List;

public class TopBanner {

    private String url_action;

    private String url_icon;

    /**
     * Null when the source JSON lacks this key.
     */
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
