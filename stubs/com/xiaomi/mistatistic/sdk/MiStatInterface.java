/*
 * Stand-in for the Xiaomi statistics SDK's MiStatInterface (outside code, not served): an
 * anonymous id made once on this device and kept; count events are logged under the tag "MiStat",
 * nothing is reported.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class MiStatInterface {
    private static final String PREFS = "mistat";
    private static final String KEY_ANONYMOUS_ID = "anonymous_id";

    public static synchronized String getAnonymousID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ANONYMOUS_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ANONYMOUS_ID, id).apply();
        }
        return id;
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        Log.i("MiStat", category + " " + key + " " + params);
    }
}
