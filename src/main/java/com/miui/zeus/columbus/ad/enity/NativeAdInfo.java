package com.miui.zeus.columbus.ad.enity;

import android.text.TextUtils;

import com.miui.zeus.columbus.common.DspWeightConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One native ad as the ad server describes it: its texts and images, where a click leads (landing
 * page, target type and jump control), the URLs to call when it is shown and clicked, its weights
 * for the mediation's bidding, and how long it stays valid.
 */
public class NativeAdInfo implements IAdInfoEntity {
    private final long receivedTime = System.currentTimeMillis();
    private long id;
    private String title;
    private String summary;
    private String brand;
    private String buttonName;
    private String iconUrl;
    private String coverUrl;
    private double rating;
    private String sponsored;
    private String adPassBack;
    private int weight;
    private final List<DspWeightConfig> dspWeight = new ArrayList<>();
    private String dspBrand;
    private String dspName;
    private String landingPageUrl;
    private String customActionUrl;
    private String packageName;
    private List<String> viewMonitorUrls;
    private List<String> clickMonitorUrls;
    private int targetType;
    private JSONObject adJumpControl;
    private long expireTime;

    /**
     * The ad, or null when its JSON is not an ad.
     */
    public static NativeAdInfo deserialize(JSONObject json) {
        NativeAdInfo info = new NativeAdInfo();
        return info.fill(json) ? info : null;
    }

    protected boolean fill(JSONObject json) {
        if (json == null) {
            return false;
        }
        id = json.optLong("id");
        title = text(json, "title");
        summary = text(json, "summary");
        brand = text(json, "brand");
        buttonName = text(json, "buttonName");
        iconUrl = text(json, "iconUrl");
        List<String> images = strings(json, "imgUrls");
        coverUrl = images.isEmpty() ? null : images.get(0);
        rating = json.optDouble("rating", 0);
        sponsored = text(json, "sponsored");
        adPassBack = text(json, "adPassBack");
        weight = json.optInt("weight");
        JSONArray weights = json.optJSONArray("dspWeight");
        for (int i = 0; weights != null && i < weights.length(); i++) {
            JSONObject entry = weights.optJSONObject(i);
            if (entry != null) {
                dspWeight.add(new DspWeightConfig(entry.optString("dsp"), entry.optInt("weight")));
            }
        }
        dspBrand = text(json, "dspBrand");
        dspName = text(json, "dspName");
        landingPageUrl = text(json, "landingPageUrl");
        customActionUrl = text(json, "customActionUrl");
        packageName = text(json, "packageName");
        viewMonitorUrls = strings(json, "viewMonitorUrls");
        clickMonitorUrls = strings(json, "clickMonitorUrls");
        targetType = json.optInt("targetType");
        adJumpControl = json.optJSONObject("adJumpControl");
        expireTime = json.optLong("expireTime");
        return true;
    }

    protected static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private static List<String> strings(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public long getId() {
        return id;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return summary;
    }

    public String getAdBrand() {
        return brand;
    }

    public String getAdCallToAction() {
        return buttonName;
    }

    public String getAdIconUrl() {
        return iconUrl;
    }

    public String getAdCoverImageUrl() {
        return coverUrl;
    }

    public double getAdStarRating() {
        return rating;
    }

    public String getSponsored() {
        return sponsored;
    }

    public String getAdPassBack() {
        return adPassBack;
    }

    public int getWeight() {
        return weight;
    }

    public List<DspWeightConfig> getDspWeight() {
        return dspWeight;
    }

    public String getDspBrand() {
        return dspBrand;
    }

    public String getDspName() {
        return dspName;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    /**
     * Where a click on the native ad leads: its custom action, else its landing page.
     */
    public String getCustomActionUrl() {
        return TextUtils.isEmpty(customActionUrl) ? landingPageUrl : customActionUrl;
    }

    public String getDownloadPackageName() {
        return packageName;
    }

    public boolean isDownLoadApp() {
        return !TextUtils.isEmpty(packageName);
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public int getTargetType() {
        return targetType;
    }

    public JSONObject getAdJumpControl() {
        return adJumpControl;
    }

    /**
     * An ad with an expiry time (milliseconds) is stale that long after it arrived.
     */
    public boolean hasExpired() {
        return expireTime > 0 && System.currentTimeMillis() - receivedTime > expireTime;
    }
}
