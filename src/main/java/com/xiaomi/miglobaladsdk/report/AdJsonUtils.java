/*
 * Serializes a list of native ads into a JSON array string, with one object per ad. Text fields
 * are written only when non-empty, and the rating is always written. The cover image goes into an
 * imageUrl array that holds one URL or none. Null ads, and ads whose object fails to build, are
 * left out of the array.
 */
package com.xiaomi.miglobaladsdk.report;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonUtils {

    /**
     * A null or empty list yields the string "[]".
     */
    public static String toJsonArray(List<INativeAd> ads) {
        JSONArray arr = new JSONArray();
        if (ads != null && !ads.isEmpty()) {
            for (INativeAd ad : ads) {
                JSONObject json = AdJsonUtils.toJson(ad);
                if (json != null) {
                    arr.put(json);
                }
            }
        }
        return arr.toString();
    }

    /**
     * Returns null for a null ad, or when put throws JSONException for rating or imageUrl. The
     * caller then drops that ad.
     */
    private static JSONObject toJson(INativeAd ad) {

        if (ad == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            // With a null value, putLongIfPresent returns early, so neither id nor selected is
            // written by this method.
            putLongIfPresent(json, "id", null);// 服务端返回信息
            putLongIfPresent(json, "selected", null);// 广告状状态
            putStringIfPresent(json, "title", ad.getAdTitle());// 广告标题
            putStringIfPresent(json, "subtitle", ad.getAdSocialContext());// 广告副标题
            // This put is not guarded like the helpers. A JSONException here jumps to the catch,
            // and the whole ad is discarded.
            json.put("rating", ad.getAdStarRating()); // 广告评分
            // An empty string fails the isEmpty check, so advertiser is never written by this
            // call.
            putStringIfPresent(json, "advertiser", ""); // 广告商
            putStringIfPresent(json, "action", ad.getAdCallToAction());// 交互
            putStringIfPresent(json, "body", ad.getAdBody());// 描述
            putStringIfPresent(json, "iconImg", ad.getAdIconUrl());// icon
            // The key imageUrl is always present. For example, an ad without a cover URL gets
            // "imageUrl":[].
            JSONArray arr = new JSONArray();
            String adCoverImageUrl = ad.getAdCoverImageUrl();
            if (!TextUtils.isEmpty(adCoverImageUrl)) {
                arr.put(adCoverImageUrl);
            }
            json.put("imageUrl", arr); // 大图
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Skips the write when the object is null, the key is empty, or the value is null. Exceptions
     * are logged and swallowed, so one field cannot abort the ad.
     */
    private static void putLongIfPresent(JSONObject json, String key, Long value) {
        if (json == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as putLongIfPresent, except that an empty string value is also skipped.
     */
    private static void putStringIfPresent(JSONObject json, String key, String value) {
        if (json == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
