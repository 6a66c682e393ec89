package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The DSP config: for each ad position (its tag id), the ad networks (DSP placements) that may fill
 * it, highest priority first. It comes as the "app" text of the cloud config entry whose "ct" is
 * "1":
 * {"adPositions":[{"tagId":..., "extraInfo":..., "bid":..., "dsps":[{"dsp":"mi", "placeId":...,
 * "priority":..., "timeout":..., "retryCount":..., "expireTime":..., "enabled":..., "bidToken":...,
 * "pdCode":..., "order":..., "logEnabled":..., "extraInfo":...}]}]}
 */
class DspConfig {
    private static final String TAG = "DspConfig";
    private static final String DSP_CONFIG_TYPE = "1";

    private final Map<String, AdPos> adPositions = new HashMap<>();

    Map<String, AdPos> getAdPositions() {
        return adPositions;
    }

    /**
     * The DSP part of the whole cloud config; "" when it has none.
     */
    static String getConfigString(String configStr) {
        try {
            JSONArray jsonArray = new JSONArray(configStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (DSP_CONFIG_TYPE.equals(jsonObject.getString("ct"))) {
                    return jsonObject.getString("app");
                }
            }
        } catch (Exception ignored) {
            // Not a config array: no DSP part.
        }
        return "";
    }

    /**
     * Valid when it parses and names at least one ad position.
     */
    static boolean isValid(String dspConfig) {
        DspConfig config = fromJson(dspConfig);
        return config != null && !config.adPositions.isEmpty();
    }

    static DspConfig fromJson(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            DspConfig config = new DspConfig();
            JSONArray positions = new JSONObject(result).getJSONArray("adPositions");
            for (int i = 0; i < positions.length(); i++) {
                JSONObject position = positions.getJSONObject(i);
                AdPos adPos = new AdPos(position.optString("extraInfo"), position.optBoolean("bid"));
                JSONArray dsps = position.optJSONArray("dsps");
                for (int j = 0; dsps != null && j < dsps.length(); j++) {
                    JSONObject dsp = dsps.getJSONObject(j);
                    adPos.placements.add(new DspPlacement.Builder()
                            .setDspName(dsp.getString("dsp"))
                            .setPlaceId(dsp.optString("placeId"))
                            .setPriority(dsp.optInt("priority", 1))
                            .setTimeout(dsp.optInt("timeout", 8000))
                            .setRetryCount(dsp.optInt("retryCount", -1))
                            .setExpireTime(dsp.optInt("expireTime", 1440))
                            .setEnabled(dsp.optBoolean("enabled", true))
                            .setBidToken(dsp.optString("bidToken"))
                            .setPdCode(dsp.optString("pdCode"))
                            .setOrder(dsp.optInt("order", j))
                            .setLogEnabled(dsp.optBoolean("logEnabled"))
                            .setExtraInfo(dsp.optString("extraInfo"))
                            .build());
                }
                Collections.sort(adPos.placements);
                config.adPositions.put(position.getString("tagId"), adPos);
            }
            return config;
        } catch (Exception e) {
            MLog.e(TAG, "DspConfig create error", e);
            return null;
        }
    }

    /**
     * One ad position: its DSP placements, extra info and whether its DSPs bid.
     */
    static class AdPos {
        final List<DspPlacement> placements = new ArrayList<>();
        final String extraInfo;
        final boolean bid;

        AdPos(String extraInfo, boolean bid) {
            this.extraInfo = extraInfo;
            this.bid = bid;
        }

        @Override
        public String toString() {
            return "AdPos{" + placements.size() + " placements, bid=" + bid + "}";
        }
    }
}
