/*
 * Persists the Google advertising ID through a static preferences wrapper; the setter and getter
 * share one store and one key, both named "google_advertising_id".
 */
package com.xiaomi.ad.mediationconfig.internal.utils.gaid;

import com.xiaomi.ad.mediationconfig.internal.utils.SharedPreferencesWrapper;

/**
 * 保存Google Advertising Id的类
 */
public class AdvertisingIdHolder {

    private static SharedPreferencesWrapper preferences = new SharedPreferencesWrapper("google_advertising_id");

    /**
     * 获取Advertising Id
     */
    public static String getAdvertisingId() {
        // Yields the empty-string default when no value is found under the key.
        return preferences.getString("google_advertising_id", "");
    }

    /**
     * 设置Advertising Id
     *
     * @param advertisingId
     */
    public static void setAdvertisingId(String advertisingId) {
        preferences.putString("google_advertising_id", advertisingId);
    }
}
