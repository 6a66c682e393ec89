/*
 * Plain data holder for one countdown banner: a slug ID, a banner title, a timer flag, a link and
 * a title for a web view. CricketRemoteConfig keeps a list of these.
 */
package com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig;

public class CricketCountDownBanner {
    private String slugID;
    private String bannerTitle;
    /**
     * Defaults to false until it is set.
     */
    private boolean showTimer;
    private String link;
    private String webViewTitle;

    public String getSlugID() {
        return slugID;
    }

    public void setSlugID(String slugID) {
        this.slugID = slugID;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public boolean isShowTimer() {
        return showTimer;
    }

    public void setShowTimer(boolean showTimer) {
        this.showTimer = showTimer;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getWebViewTitle() {
        return webViewTitle;
    }

    public void setWebViewTitle(String webViewTitle) {
        this.webViewTitle = webViewTitle;
    }
}
