/*
 * Key-value string cache stored through AssistantContentStorage. Each key is prefixed with the
 * app's package name. get decrypts the first stored row with a key built from that row's
 * timestamp, and put records the value with the current time as its timestamp.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;

public class Cache {
    private static final String DB_UNIQUEID = "0";
    private static final String TAG = "PA.Cache";

    public static String getString(Context context, String str, String str2) {
        String str3 = get(context, str);
        // get returns null on a missing row, empty data or any exception, so each of those yields
        // the default.
        return str3 == null ? str2 : str3;
    }

    public static String get(Context context, String str) {
        String str3 = null;
        Cursor cursor = null;
        try {
            String dbPackageName = getDbPackageName(str);
            cursor = AssistantContentStorage.getInstance(context).query(dbPackageName, "");
            // Only the first row is read, even if the query returns several.
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                String str2 = cursor.getString(cursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(str2)) {
                    // The decryption key is the stored timestamp followed by the last three characters of the key name
                    String substring = dbPackageName.substring(dbPackageName.length() - 3);
                    str3 = CryptUtil.decrypt(str2, String.valueOf(cursor.getLong(cursor.getColumnIndex("timestamp"))) + substring);
                }
            }
        } catch (Exception e) {
            // Query, column and decryption failures all end here, and get returns null.
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return str3;
    }

    public static void put(Context context, String str, String str2) {
        PALog.d(TAG, "put   cacheKey=" + str + "\tvalue=" + str2);
        // Stores under id "0" (the same as DB_UNIQUEID) with the current time. get later reads
        // that timestamp back as part of the decryption key.
        AssistantContentStorage.getInstance(context).insert(getDbPackageName(str), "0", "", System.currentTimeMillis(), str2);
    }

    private static String getDbPackageName(String str) {
        // For example, "weather" becomes "com.mi.android.globalpersonalassistant.weather", whose
        // last three characters "her" end the decryption key in get.
        return "com.mi.android.globalpersonalassistant." + str;
    }
}
