/*
 * Stand-in for the Xiaomi statistics SDK's MiStatInterface (outside code, not served): an
 * anonymous id made once on this device and kept; nothing is reported.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.content.SharedPreferences;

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
}
