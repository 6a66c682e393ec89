package com.miui.zeus.columbus.ad.enity;

import org.json.JSONObject;

/**
 * One banner ad: an ad with its template (17.x an image banner, 19.x an HTML banner), its size and,
 * once the creative asks for one, the link that a click should open instead of the landing page.
 */
public class BannerAdInfo extends NativeAdInfo {
    private String template;
    private int width;
    private int height;
    private String hiJackUrl;

    public static BannerAdInfo deserialize(JSONObject json) {
        BannerAdInfo info = new BannerAdInfo();
        return info.fill(json) ? info : null;
    }

    @Override
    protected boolean fill(JSONObject json) {
        if (!super.fill(json)) {
            return false;
        }
        template = text(json, "template");
        width = json.optInt("width");
        height = json.optInt("height");
        return true;
    }

    public String getTemplate() {
        return template;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getHiJackUrl() {
        return hiJackUrl == null ? getLandingPageUrl() : hiJackUrl;
    }

    public void setHiJackUrl(String hiJackUrl) {
        this.hiJackUrl = hiJackUrl;
    }
}
