package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.model.SettingCardManager;
import com.mi.android.globalpersonalassistant.model.SettingItem;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card order, kept in the app's provider under SETTINGS_ORDER_V9 as a JSON array of
 * {"prefKey": key} entries.
 */
public class OrderUtil {
    private static final String TAG = "OrderUtil";
    public static final String ORDER_KEY = "com.mi.android.globalpersonalassistant.SETTINGS_ORDER_V9";

    private OrderUtil() {
    }

    /**
     * The default order: every card of the catalogue, by card id.
     */
    public static String createOrderData(Context context) {
        if (SettingCardManager.CARD_LIST.isEmpty()) {
            SettingCardManager.addCardSource();
        }
        ArrayList<SettingItem> items = new ArrayList<>(SettingCardManager.CARD_LIST);
        java.util.Collections.sort(items, (o1, o2) -> o1.getId() - o2.getId());
        return toJson(items);
    }

    /**
     * The saved order; an empty list when none is saved or it does not parse.
     */
    public static ArrayList<String> getCardOrder(Context context) {
        ArrayList<String> keys = new ArrayList<>();
        String data = AssistantContentStorage.getInstance(context).queryDecyptedData(ORDER_KEY, "");
        if (TextUtils.isEmpty(data)) {
            return keys;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                String key = array.getJSONObject(i).optString(SettingItem.FIELD_PREFKEY);
                if (!TextUtils.isEmpty(key)) {
                    keys.add(key);
                }
            }
        } catch (JSONException e) {
            PALog.e(TAG, "getCardOrder", e);
        }
        return keys;
    }

    public static void saveCardOrder(Context context, List<SettingItem> items) {
        AssistantContentStorage.getInstance(context).insert(ORDER_KEY, "0", "",
                System.currentTimeMillis(), toJson(items));
    }

    private static String toJson(List<SettingItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (SettingItem item : items) {
                array.put(new JSONObject().put(SettingItem.FIELD_PREFKEY, item.getPrefKey()));
            }
        } catch (JSONException e) {
            PALog.e(TAG, "toJson", e);
        }
        return array.toString();
    }
}
