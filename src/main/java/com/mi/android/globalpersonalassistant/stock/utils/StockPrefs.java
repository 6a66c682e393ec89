/*
 * Stores settings for the stock module. Typed getters and setters work over a private
 * SharedPreferences file, while the color and title schemas are read and written through
 * Preference instead of that file. Changing either schema notifies a content URI so observers can
 * redraw. The color schema falls back to red-grow for a few regions and to green-grow elsewhere,
 * and the title schema falls back to showing titles.
 */
package com.mi.android.globalpersonalassistant.stock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mi.android.globalpersonalassistant.stock.provider.ProviderConstants;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.miui.home.launcher.assistant.config.PALog;

public class StockPrefs {
    private static final String TAG = "StockPrefs";

    private static final String KEY_FILE_NAME = "com.mi.android.global.stock";
    /**
     * Contains a %s placeholder, so it must be formatted with a value before it can serve as a
     * key.
     */
    public static final String KEY_USER_ID = "userid_%s";
    public static final String KEY_STOCK_COLOR_SCHEMA = "stock_color_schema";
    public static final String KEY_STOCK_TITLE_SCHEMA = "stock_title_schema";

    // 颜色模式：0为绿涨红跌；1为红涨蓝跌
    public static final int COLOR_SCHEMA_GREEN_GROW = 0;
    /**
     * StockChangeTextView treats every value other than 1 like the green-grow case and swaps its
     * red and blue colors.
     */
    public static final int COLOR_SCHEMA_RED_GROW = 1;

    public static final int TITLE_SCHEMA_TITLE = 0;
    public static final int TITLE_SCHEMA_CODE = 1;

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(KEY_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    //String处理
    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(key, value);
        // commit writes synchronously and returns only after the write finishes, unlike apply.
        editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    //Int处理
    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    //Long处理
    public static void setLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    //Boolean处理
    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setColorSchema(Context context, int colorSchema) {
        Preference.setInt(context, KEY_STOCK_COLOR_SCHEMA, colorSchema);
        // The notice goes out after the value is stored, so an observer that rereads the schema
        // sees the new value.
        context.getContentResolver().notifyChange(ProviderConstants.URI_STOCK_COLOR_SCHEMA_UPDATE, null);
    }

    public static int getColorSchema(Context context) {
        // The default is worked out on each read, so a region change alters the result until a
        // value has been stored.
        return Preference.getInt(context, KEY_STOCK_COLOR_SCHEMA, defaultRedColor() ? COLOR_SCHEMA_RED_GROW : COLOR_SCHEMA_GREEN_GROW);
    }

    private static boolean defaultRedColor() {
        String country = Device.getRegion();
        PALog.d("defaultRedColor", "country = " + country);
        // Region codes match without regard to case: "cn" or "KR" gives true and the red-grow
        // default, while "US" gives false.
        return country.equalsIgnoreCase("CN")
                ||country.equalsIgnoreCase("TW")
                ||country.equalsIgnoreCase("JP")
                ||country.equalsIgnoreCase("KR");
    }

    public static void setTitleSchema(Context context, int titleSchema) {
        // A failed write is only logged, and the change notice below still goes out, so observers
        // reread the old value.
        try {
            Preference.setInt(context, KEY_STOCK_TITLE_SCHEMA, titleSchema);
        } catch (Exception e) {
            PALog.e(TAG, "setTitleSchema fail;titleSchema:" + titleSchema);
        }
        context.getContentResolver().notifyChange(ProviderConstants.URI_STOCK_TITLE_SCHEMA_UPDATE, null);
    }

    public static int getTitleSchema(Context context) {
        return Preference.getInt(context, KEY_STOCK_TITLE_SCHEMA, TITLE_SCHEMA_TITLE);
    }

    /**
     * True only for schema 1, so any other stored value counts as not red-grow.
     */
    public static boolean isColorSchemaRedGrow(Context context) {
        return getColorSchema(context) == COLOR_SCHEMA_RED_GROW;
    }
}
