/*
 * Stores app settings in two backends: the typed setters and getters use one private
 * SharedPreferences file named PREF_FILE_NAME, while the encrypted-string and report-time helpers
 * go through Preference, which keeps values in the system's global settings table instead. An
 * encrypted pair must use the same password, because getDecryptString passes the stored ciphertext
 * and that password back to CryptUtil.decrypt. Every method takes a Context and opens the
 * preferences or resolver anew on each call, so the class holds no cached state of its own.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefUtil {
    public static final String PREF_FILE_NAME = "com.mi.android.globalpersonalassistant";
    private static final String TAG = "PrefUtil";

    private PrefUtil() {
    }

    /**
     * Returns without writing when context is null or key or password is empty, so a bad call
     * leaves any earlier value untouched; value itself is not checked and goes to
     * CryptUtil.encrypt as given.
     */
    public static void setEncryptString(Context context, String key, String value, String password) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(password))
            return;

        String enValue = CryptUtil.encrypt(value, password);
        Preference.setString(context, key, enValue);
    }

    /**
     * Invalid arguments return null rather than defaultValue. Otherwise the stored string is read
     * with defaultValue as fallback, and if that read yields null or exactly defaultValue,
     * decryption is skipped and defaultValue is returned. Example: with nothing stored and
     * defaultValue "none", Preference.getString returns "none", which equals the default, so
     * "none" comes back and CryptUtil is never called.
     */
    public static String getDecryptString(Context context, String key, String defaultValue, String password) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(password))
            return null;

        String enValue = Preference.getString(context, key, defaultValue);
        if (enValue != null && !enValue.equals(defaultValue))
            return CryptUtil.decrypt(enValue, password);
        else
            return defaultValue;
    }

    /**
     * Kept in the global settings table through Preference, not in the SharedPreferences file, and
     * read as 0 when never set.
     */
    public static long getLastReportTime(Context context) {
        return Preference.getLong(context, "key_report_last_time", 0L);
    }

    public static void setLastReportTime(Context context, long time) {
        Preference.setLong(context, "key_report_last_time", time);
    }

    public static long getLastFirebaseReportTime(Context context) {
        return Preference.getLong(context, "key_report_last_time", 0L);
    }

    public static void setLastFirebaseReportTime(Context context, long time) {
        Preference.setLong(context, "key_report_last_time", time);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply() updates the in-memory copy at once and writes the file in the background, so a
        // getter called right after sees the new value even though the disk write has not been
        // awaited.
        editor.apply();
    }

    /**
     * Returns def when the key is absent; a key written earlier with another type makes
     * SharedPreferences throw ClassCastException, so each key must keep one type across these
     * setters and getters.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, def);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences preference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.apply();

    }

    public static String getString(Context context, String key, String def) {
        SharedPreferences preference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preference.getString(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences preference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key, int def) {
        SharedPreferences preference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preference.getInt(key, def);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences preference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key, long def) {
        SharedPreferences preference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preference.getLong(key, def);
    }

    public static void setFloat(Context context, String key, float value) {
        SharedPreferences preference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(Context context, String key, float def) {
        SharedPreferences preference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preference.getFloat(key, def);
    }
}
