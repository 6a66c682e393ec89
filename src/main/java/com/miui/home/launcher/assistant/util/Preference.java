/*
 * Stores the assistant's small settings in the system-wide global settings table, reached through
 * the content resolver, rather than in a private preferences file. Each typed setter has a
 * matching getter, and both pass the key through formatKey with the context first. formatKey wraps
 * the key in PREF_FORMAT and appends SECOND_FLAG when running in the secure space, so the two
 * spaces read and write different keys. Booleans are kept as the ints 1 and 0, and reads fall back
 * to the caller's default when a key is absent.
 */
package com.miui.home.launcher.assistant.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.text.TextUtils;

public class Preference {
    private static final String PREFERENCES_NAME = "com.mi.android.globalpersonalassistant_preferences";
    public static final String PREF_CTA_CONFIRMED = "PREF_CTA_CONFIRMED";
    public static final int CARD_STATUS_DEFAULT_CLOSE = 1;
    public static final int CARD_STATUS_DEFAULT_OPEN = 2;
    public static final int CARD_STATUS_CLOSE = 3;
    public static final int CARD_STATUS_OPEN = 4;
    public static final int CARD_STATUS_CLOUD_CHANGE = 5;
    public static final int CARD_STATUS_DISABLE = 8;
    public static final int CARD_STATUS_ENABLE = 9;
    private static final String PREF_FORMAT = "com.mi.android.globalpersonalassistant.preferences.%s";
    private static final String SECOND_FLAG = "_second_space";
    public static final String PREF_SHOW_NEW_SHOPPING_CARD = "key_show_new_shopping_card_";
    public static final String PREF_SHOW_NEW_SHOPPING_ITEMS = "key_show_new_shopping_items_";
    public static final String PREF_SHOW_NEW_SHOPPING_CATEGORY = "key_show_new_shopping_category_";
    public static final String PREF_STYLE = "key_style_";
    public static String PREF_GAMES_CARD_SHOW_COUNT = "key_games_card_show_count";
    public static String PREF_GAMES_CARD_CLICK_COUNT = "key_games_card_click_count";
    public static String PREF_GAMES_CARD_TYPE = "key_games_card_type_";
    public static final String PREF_GUIDE_DATE = "key_guide_date";

    private static final String formatKey(String key) {
        return String.format(PREF_FORMAT, key);
    }

    // The secure (second) space keeps its own copy of every setting.
    private static final String formatKey(Context context, String key) {
        if (MiuiSettings.Secure.isSecureSpace(context.getContentResolver())) {
            // Example: key "key_style_" in the secure space becomes PREF_FORMAT filled with
            // "key_style__second_space"; outside it the suffix is left off, so each space reads
            // and writes a different global key.
            return String.format(PREF_FORMAT, key + SECOND_FLAG);
        }
        return String.format(PREF_FORMAT, key);
    }

    @TargetApi(17)
    public static void setLong(Context ctx, String key, Long value) {
        // The Long is unboxed here, so a null value throws NullPointerException before anything is
        // written.
        Settings.Global.putLong(ctx.getContentResolver(), formatKey(ctx, key), value.longValue());
    }

    @TargetApi(17)
    public static long getLong(Context ctx, String key, long defaultVal) {
        return Settings.Global.getLong(ctx.getContentResolver(), formatKey(ctx, key), defaultVal);
    }

    @TargetApi(17)
    public static void setInt(Context ctx, String key, Integer value) {
        // A null Integer fails the same way when it is unboxed.
        Settings.Global.putInt(ctx.getContentResolver(), formatKey(ctx, key), value.intValue());
    }

    @TargetApi(17)
    public static int getInt(Context ctx, String key, Integer defaultVal) {
        // defaultVal is unboxed as well, so a null default throws even when the key exists.
        return Settings.Global.getInt(ctx.getContentResolver(), formatKey(ctx, key), defaultVal.intValue());
    }

    @TargetApi(17)
    public static void setString(Context ctx, String key, String value) {
        Settings.Global.putString(ctx.getContentResolver(), formatKey(ctx, key), value);
    }

    @TargetApi(17)
    public static String getString(Context ctx, String key, String defaultVal) {
        String value = Settings.Global.getString(ctx.getContentResolver(), formatKey(ctx, key));
        // An empty stored string is treated like a missing one, so a value set to "" reads back as
        // defaultVal.
        return TextUtils.isEmpty(value) ? defaultVal : value;
    }

    @TargetApi(17)
    public static void setBoolean(Context ctx, String key, boolean value) {
        // true is stored as 1 and false as 0, which is the encoding getBoolean expects.
        Settings.Global.putInt(ctx.getContentResolver(), formatKey(ctx, key), value ? 1 : 0);
    }

    @TargetApi(17)
    public static boolean getBoolean(Context ctx, String key, boolean defaultVal) {
        // Only a stored 1 reads as true; any other int, such as 2, reads as false. When nothing is
        // stored, the default is first mapped to 1 or 0, so an absent key returns defaultVal
        // unchanged.
        return Settings.Global.getInt(ctx.getContentResolver(), formatKey(ctx, key), defaultVal ? 1 : 0) == 1;
    }

    @TargetApi(17)
    public static void setFloat(Context ctx, String key, float value) {
        Settings.Global.putFloat(ctx.getContentResolver(), formatKey(ctx, key), value);
    }

    @TargetApi(17)
    public static float getFloat(Context ctx, String key, float defaultVal) {
        return Settings.Global.getFloat(ctx.getContentResolver(), formatKey(ctx, key), defaultVal);
    }

    private Preference() {
    }
}
