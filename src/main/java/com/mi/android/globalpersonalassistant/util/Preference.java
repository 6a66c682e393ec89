/*
 * Stores typed key-value pairs in Settings.Global through the content resolver, so values live in
 * the system settings table rather than in the app's own files. Every accessor first builds the
 * stored name with formatKey(Context, String), which wraps the key in PREF_FORMAT and, inside a
 * MIUI secure space, appends SECOND_FLAG so the two spaces keep separate values. Booleans are
 * stored as the ints 1 and 0. The public constants are key names and card status codes for
 * callers.
 */
package com.mi.android.globalpersonalassistant.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.text.TextUtils;

public class Preference {

    public static String PREF_GAMES_CARD_SHOW_COUNT = "key_games_card_show_count";
    public static String PREF_GAMES_CARD_CLICK_COUNT = "key_games_card_click_count";
    public static String PREF_GAMES_CARD_TYPE = "key_games_card_type_";
    private static final String PREFERENCES_NAME = "com.mi.android.globalpersonalassistant_preferences";
    public static final String PREF_SHOW_NEW_SHOPPING_CARD = "key_show_new_shopping_card_";
    public static final String PREF_CTA_CONFIRMED = "PREF_CTA_CONFIRMED";
    public static final String PREF_CARD_GUIDE_VERSION = "PREF_GUIDE_VERSION";
    public static final String PREF_CLOUD_CONTROL_VERSION = "PREF_CONTROL_VERSION";
    public static final String PREF_WEBCARD_VERSION = "PREF_WEBCARD_VERSION";
    public static final int CARD_STATUS_CLOSE = 3;
    public static final int CARD_STATUS_OPEN = 4;
    public static final int CARD_STATUS_CLOUD_CHANGE = 5;
    public static final int CARD_STATUS_DISABLE = 8;
    public static final int CARD_STATUS_DEFAULT_CLOSE = 1;
    public static final int CARD_STATUS_DEFAULT_OPEN = 2;
    public static final int CARD_STATUS_ENABLE = 9;
    public static final String PREF_CARD_SYNC_TIMESTAMP = "PREF_SYNC_CARD_TIMESTAMP";
    public static final String PREF_CLOUD_SYNC_TIMESTAMP = "PREF_SYNC_TIMESTAMP";
    public static final String PREF_STYLE = "key_style_";
    private static final String PREF_FORMAT = "com.mi.android.globalpersonalassistant.preferences.%s";
    private static final String SECOND_FLAG = "_second_space";

    private Preference() {
    }

    private static final String formatKey(String key) {
        return String.format(PREF_FORMAT, key);
    }

    /**
     * Example: key "style" becomes com.mi.android.globalpersonalassistant.preferences.style
     * normally and com.mi.android.globalpersonalassistant.preferences.style_second_space when
     * isSecureSpace returns true, so a setter and a getter called from different spaces never see
     * each other's value.
     */
    private static final String formatKey(Context context, String key) {
        return MiuiSettings.Secure.isSecureSpace(context.getContentResolver()) ? String.format(PREF_FORMAT, key + SECOND_FLAG) : String.format(PREF_FORMAT, key);
    }

    /**
     * The Long is unboxed for the call, so a null value throws NullPointerException before
     * anything is written.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setLong(Context context, String key, Long value) {
        Settings.Global.putLong(context.getContentResolver(), formatKey(context, key), value);
    }

    /**
     * Returns defValue when the name is absent from the table.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long getLong(Context context, String key, long defValue) {
        return Settings.Global.getLong(context.getContentResolver(), formatKey(context, key), defValue);
    }

    /**
     * Integer is unboxed here too, so a null value throws NullPointerException; the same holds for
     * a null defValue in getInt.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setInt(Context context, String key, Integer value) {
        Settings.Global.putInt(context.getContentResolver(), formatKey(context, key), value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getInt(Context context, String key, Integer defValue) {
        return Settings.Global.getInt(context.getContentResolver(), formatKey(context, key), defValue);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setString(Context context, String key, String value) {
        Settings.Global.putString(context.getContentResolver(), formatKey(context, key), value);
    }

    /**
     * An empty stored string counts as absent and yields defValue, so after setString with an
     * empty value the getter returns the default rather than the empty string.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String getString(Context context, String key, String defValue) {
        String result = Settings.Global.getString(context.getContentResolver(), formatKey(context, key));
        return TextUtils.isEmpty(result) ? defValue : result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setBoolean(Context context, String key, boolean value) {
        Settings.Global.putInt(context.getContentResolver(), formatKey(context, key), value ? 1 : 0);
    }

    /**
     * The default is mapped to 1 or 0 before lookup, and only a stored 1 reads as true: a stored 2
     * returns false even when defValue is true.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        int defValueInt = defValue ? 1 : 0;
        int result = Settings.Global.getInt(context.getContentResolver(), formatKey(context, key), defValueInt);
        return result == 1;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setFloat(Context context, String key, float value) {
        Settings.Global.putFloat(context.getContentResolver(), formatKey(context, key), value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static float getFloat(Context context, String key, float defValue) {
        return Settings.Global.getFloat(context.getContentResolver(), formatKey(context, key), defValue);
    }
}
