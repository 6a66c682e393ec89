package com.mi.android.globalpersonalassistant.util;

import android.content.Context;

import com.mi.android.globalpersonalassistant.interfaces.AnalyticInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The minus screen's events as Xiaomi statistics count events (MiStatUtil): the event name as the
 * key, the call's strings as parameters named as the Firebase events name them.
 */
public class MiStateAnalyticImpl implements AnalyticInterface {

    private static void record(String key, String[] names, String[] params) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; params != null && i < names.length && i < params.length; i++) {
            values.put(names[i], params[i]);
        }
        MiStatUtil.recordCountEvent(key, values);
    }

    @Override
    public void recordSearchClick() {
        MiStatUtil.recordCountEvent("search_click");
    }

    @Override
    public void recordClickItemCount(Context context, String[] params) {
        record("item_click", new String[]{"miui_type", "miui_key", "miui_card_id", "miui_card_name",
                "miui_item_name", "miui_location"}, params);
    }

    @Override
    public void recordClickButtonCount(Context context, String[] params) {
        record("button_click", new String[]{"miui_type", "miui_key", "miui_card_id", "miui_card_name",
                "miui_item_name"}, params);
    }

    @Override
    public void recordPageEnd(Context context, String[] params) {
        MiStatUtil.recordCountEvent("app_stay");
    }

    @Override
    public void recordPageStart(Context context, String[] params) {
        MiStatUtil.recordCountEvent("app_open");
    }

    @Override
    public void recordScreenCardCount(Context context, String[] params) {
        record("screen_card_count", new String[]{"miui_type", "miui_key", "miui_location", "miui_count",
                "miui_ext"}, params);
    }

    @Override
    public void recordAllDailyState(Context context, String[] params) {
        record("card_quantity", new String[]{"miui_count"}, params);
    }

    @Override
    public void recordClickSettingMenuEvent(Context context, String[] params) {
        record("settings_menu_click", new String[]{"miui_type", "miui_key", "miui_card_id", "miui_card_name"}, params);
    }

    @Override
    public void recordClickSettingButtonEvent(Context context, String[] params) {
        record("settings_button_click", new String[]{"miui_type", "miui_key", "miui_card_id", "miui_card_name"}, params);
    }

    @Override
    public void recordEvent(String type, String item) {
        record(type, new String[]{"miui_content"}, new String[]{item});
    }

    @Override
    public void recordClickCustom() {
        MiStatUtil.recordCountEvent("custom");
    }

    @Override
    public void recordCustomItemOperator(Context context, String[] params) {
        record("custom_operator", new String[]{"miui_card_name", "miui_ext"}, params);
    }

    @Override
    public void recordCommonSetting(String[] params) {
        record(params[0], new String[]{"miui_key", "miui_value"}, params);
    }

    @Override
    public void recordEvent(String[] params) {
        Map<String, String> values = new HashMap<>();
        for (int i = 1; i < params.length - 1; i += 2) {
            values.put(params[i], params[i + 1]);
        }
        MiStatUtil.recordCountEvent(params[0], values);
    }
}
