package com.miui.zeus.columbus.ad.nativead;

import android.text.TextUtils;

import com.miui.zeus.columbus.ad.enity.IResponseEntity;
import com.miui.zeus.columbus.ad.enity.NativeAdInfo;
import com.miui.zeus.columbus.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The native ad server's answer: {"status": 0, "adInfos": [...]} on success, else a status and a
 * "message". Ads without a click target are dropped.
 */
public class NativeAdResponse implements IResponseEntity {
    private static final String TAG = "NativeAdResponse";

    private int status = -1;
    private JSONObject json;
    private List<NativeAdInfo> adInfos;
    private String errorMessage;

    private NativeAdResponse(String content) {
        try {
            json = new JSONObject(content);
            status = json.optInt("status", -1);
            if (status == 0) {
                JSONArray infos = json.getJSONArray("adInfos");
                adInfos = new ArrayList<>(infos.length());
                for (int i = 0; i < infos.length(); i++) {
                    NativeAdInfo info = NativeAdInfo.deserialize(infos.getJSONObject(i));
                    if (info != null && !TextUtils.isEmpty(info.getCustomActionUrl())) {
                        adInfos.add(info);
                    } else {
                        LogUtil.w(TAG, "invalid or empty ad !");
                    }
                }
            } else {
                json = null;
                adInfos = Collections.emptyList();
                errorMessage = new JSONObject(content).optString("message", null);
                LogUtil.w(TAG, "Fetch ad failure: " + errorMessage);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "NativeAdResponse e : ", e);
        }
    }

    public static NativeAdResponse deserialize(String content) {
        return new NativeAdResponse(content);
    }

    public List<NativeAdInfo> getAdData() {
        return adInfos;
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
        return String.valueOf(json);
    }

    @Override
    public String toString() {
        return serialize();
    }
}
