/*
 * Stores the advertising id in the SDK's shared preferences, returning an empty string when none
 * is saved, and reads the user agent from the http.agent system property, which may be null.
 */
package com.xiaomi.miglobaladsdk.config;

import com.miui.zeus.logger.MLog;
import com.xiaomi.utils.PreferenceHelper;

public class DeviceInfo {
    private static PreferenceHelper prefs = new PreferenceHelper(PreferenceHelper.sdkPrefix);

    public static String getAdvertisingId() {
        return prefs.getString("advertising_id", "");
    }

    public static void setAdvertisingId(String gaid) {
        prefs.putString("advertising_id", gaid);
    }

    public static String getUserAgent() {
        String ua = System.getProperty("http.agent");
        MLog.d("ConfigRequestCommon", "UserAgent: " + ua);
        return ua;
    }
}
