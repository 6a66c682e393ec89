/*
 * Extracts the log events part from the combined cloud result and parses it into a list of event
 * names. parseAppName finds the entry whose ct is 4 and returns its app string; fromJson reads the
 * logEvents array from that string.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LogEventsConfig {
    private static final String CT = "ct";
    private static final String APP_ID = "app";
    private static final int LOG_EVENTS_CONFIG_TYPE = 4;

    private final List<String> events = new ArrayList<>();

    List<String> getEvents() {
        return events;
    }

    /**
     * Any exception, such as input that is not a JSON array or an entry before the match lacking
     * ct, ends the scan and yields an empty string, which the caller treats as no fetched value.
     */
    static String parseAppName(String configStr) {
        try {
            JSONArray jsonArray = new JSONArray(configStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String configType = jsonObject.getString(CT);
                // ct is compared as the string "4".
                if (String.valueOf(LOG_EVENTS_CONFIG_TYPE).equals(configType)) {
                    return jsonObject.getString(APP_ID);
                }
            }
        } catch (Exception e) {
            MLog.e("LogEventsConfigResponse", "LogEventsConfigResponse getConfigString error", e);
        }
        return "";
    }
    static LogEventsConfig fromJson(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        LogEventsConfig logEventsConfig = null;
        try {
            // Created before parsing, so non-empty input always returns a config; if logEvents is
            // missing or the text is not an object, its event list stays empty.
            logEventsConfig = new LogEventsConfig();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray logEvents = jsonObject.getJSONArray("logEvents");
            // 保存埋点事件
            fillList(logEventsConfig.events, logEvents);
        } catch (Exception e) {
            MLog.e("LogEventsConfigResponse", "LogEventsConfigResponse createFromConfigJson error", e);
        }
        return logEventsConfig;
    }

    private static void fillList(List<String> logEvent, JSONArray jsonArray) {
        if (logEvent == null) {
            MLog.i("LogEventsConfigResponse", "logEvent is null");
            return;
        }

        if (jsonArray == null) {
            MLog.i("LogEventsConfigResponse", "jsonArray is null");
            return;
        }

        // Clears the target first, then keeps only non-empty entries: for ["a", "", "b"] the list
        // becomes [a, b].
        logEvent.clear();
        String event;

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                event = jsonArray.optString(i);
                if (!TextUtils.isEmpty(event)) {
                    MLog.d("LogEventsConfigResponse", "logEvent: " + event);
                    logEvent.add(event);
                }
            }
        } catch (Exception e) {
            MLog.e("LogEventsConfigResponse", "LogEventsConfigResponse saveToList error", e);
        }
    }
}
