/*
 * Extracts the report part of the combined cloud result, the entry whose ct is 3, and parses it
 * into two lists: log keys to report and DSP names to report, read from the selectLogKey and
 * selectDsp arrays.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ReportConfig {
    private static final String CT = "ct";
    private static final String APP_ID = "app";
    private static final int REPORT_CONFIG_TYPE = 3;

    private final List<String> logKeys = new ArrayList<>();
    private final List<String> dsps = new ArrayList<>();

    List<String> getLogKeys() {
        return logKeys;
    }

    List<String> getDsps() {
        return dsps;
    }

    /**
     * Returns the app string of the first entry whose ct is "3"; any parse exception, non-array
     * input included, returns an empty string.
     */
    static String parseAppName(String configStr) {
        try {
            JSONArray jsonArray = new JSONArray(configStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String configType = jsonObject.getString(CT);
                if (String.valueOf(REPORT_CONFIG_TYPE).equals(configType)) {
                    return jsonObject.getString(APP_ID);
                }
            }
        } catch (Exception ignored) {
            //exception occurs when configStr is not a JSONArray
            //just ignore
        }
        return "";
    }

    static ReportConfig fromJson(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        ReportConfig reportConfigResponse = null;
        try {
            // Created before parsing, so non-empty input always returns an object, with empty
            // lists if parsing fails.
            reportConfigResponse = new ReportConfig();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray logKeys = jsonObject.getJSONArray("selectLogKey");
            // Both arrays are read before either list is filled: if selectDsp is missing, the
            // exception skips both fills, so a valid selectLogKey is dropped too.
            JSONArray dsps = jsonObject.getJSONArray("selectDsp");

            // 保存logKey
            fillList(reportConfigResponse.logKeys, logKeys);

            // 保存Dsp
            fillList(reportConfigResponse.dsps, dsps);

        } catch (Exception e) {
            MLog.e("ConfigResponse", "ConfigResponse create error", e);
        }

        return reportConfigResponse;
    }

    private static void fillList(List<String> list, JSONArray jsonArray) {
        if (list == null) {
            return;
        }

        if (jsonArray == null) {
            return;
        }

        // Clears, then copies only non-empty entries: ["x", ""] ends as [x].
        list.clear();

        String value;

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                value = jsonArray.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        } catch (Exception ignored) {
            //just ignore
        }
    }

}
