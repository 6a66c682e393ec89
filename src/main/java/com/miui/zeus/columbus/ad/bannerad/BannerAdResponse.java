/*
 * Turns the ad server's JSON reply into a response object, all inside the constructor that
 * deserialize calls. A status of 0 keeps the raw JSON and the ad infos that pass the landing-page
 * and template check. Any other status drops the JSON, leaves an empty list and keeps the server's
 * message. Parse failures are only logged, so callers read the outcome through getStatus,
 * isSuccessful and getAdData.
 */
package com.miui.zeus.columbus.ad.bannerad;

import android.text.TextUtils;

import com.miui.zeus.columbus.ad.enity.BannerAdInfo;
import com.miui.zeus.columbus.ad.enity.IResponseEntity;
import com.miui.zeus.columbus.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class serves as a response wrapper for BannerAdServer requests.
 */
public class BannerAdResponse implements IResponseEntity {
    private static final String TAG = "BannerAdResponse";
    private static final String KEY_ERR_MSG = "message";
    private static final double GSON_CONTENT_VERSION = 1;

    private static final String KEY_STATUS = "status";
    private static final String KEY_AD_INFOS = "adInfos";

    /**
     * Stays -1 when the content is not valid JSON or has no numeric status, so isSuccessful is
     * false in both cases.
     */
    private int status = -1;
    private JSONObject json;
    private List<BannerAdInfo> adInfos;
    private String errorMessage;

    private BannerAdResponse(String content) {
        try {
            final JSONObject nativeContent = new JSONObject(content);
            json = nativeContent;

            status = nativeContent.optInt(KEY_STATUS, -1);

            if (status == 0) {
                // Throws when the array is missing, which jumps to the catch below with adInfos
                // still null.
                final JSONArray infos = nativeContent.getJSONArray(KEY_AD_INFOS);
                adInfos = new ArrayList<>(infos.length());
                for (int i = 0; i < infos.length(); i++) {
                    BannerAdInfo info = BannerAdInfo.deserialize(infos.getJSONObject(i));
                    // An info is kept only if deserialize returned it and both its landing page
                    // URL and template are non-empty.
                    if (info != null && checkInfoInvalid(info)) {
                        adInfos.add(info);
                    } else {
                        LogUtil.w(TAG, "invalid or empty ad !");
                    }
                }
            } else {
                // empty ad infos will be filled if status does not match
                json = null;
                adInfos = Collections.emptyList();
                // With the null fallback, a missing message leaves errorMessage null rather than
                // an empty string.
                errorMessage = nativeContent.optString(KEY_ERR_MSG, null);
                if (!TextUtils.isEmpty(errorMessage)) {
                    LogUtil.w(TAG, "Fetch ad failure: " + errorMessage);
                } else {
                    LogUtil.w(TAG, "Fetch ad failure, no error message.");
                }
            }
        } catch (Exception e) {
            // Fields keep whatever they held when the exception hit; for unparseable content that
            // is status -1, json null and adInfos null.
            LogUtil.w(TAG, "BannerAdResponse e : ", e);
        }
    }

    /**
     * @return list of ad data
     */
    public List<BannerAdInfo> getAdData() {
        // Null after a parse failure, empty for a non-zero status, or the filtered list for status
        // 0.
        return adInfos;
    }

    /**
     * This is the only public way to get a BannerAdResponse object, in which
     * the specific deserialized logic is implemented.
     * @param content string received from AdServer
     * @return a BannerAdResponse object
     */
    public static final BannerAdResponse deserialize(String content) {
        return new BannerAdResponse(content);
    }

    private boolean checkInfoInvalid(BannerAdInfo info) {
        return !TextUtils.isEmpty(info.getLandingPageUrl()) && !TextUtils.isEmpty(info.getTemplate());
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean isSuccessful() {
        return status == 0;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    @Override
    public String serialize() {
        return json != null ? json.toString() : null;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null serialization into the text "null".
        return String.valueOf(serialize());
    }

    protected String getTag() {
        return TAG;
    }
}
