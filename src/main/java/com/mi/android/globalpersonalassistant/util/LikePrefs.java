/*
 * Typed get and set helpers over one private preferences file, plus the key names shared by the
 * like prompts. Every setter commits synchronously before returning. Instagram and Facebook state
 * share the same file and stay apart only through their distinct key strings.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LikePrefs {

    public static final String PREF_CONFIG_LIKE = "pref_config_like";

    public static class Pref {
        public static final String KEY_IG_EVERY_LIKE_SHOW = "ig_every_like_show";
        public static final String KEY_IG_EVERY_LIKE_SHOW_COUNT = "ig_every_like_show_count";
        /**
         * This key has no "ig_" prefix, which keeps it distinct from the Instagram counter in the
         * shared file.
         */
        public static final String KEY_FB_EVERY_LIKE_SHOW_COUNT = "every_like_show_count";

        public static final String KEY_IG_START = "ig_start";
        public static final String KEY_FB_START = "facebook_start";

        public static final String KEY_IG_DONNOT_ASK = "ig_donnot_ask";
        public static final String KEY_FB_DONNOT_ASK = "facebook_donnot_ask";

        public static final String KEY_IG_LIKE_ENABLE = "ig_like_enable";
        public static final String KEY_FB_LIKE_ENABLE = "like_facebook_enable";

        public static final String KEY_EVERY_LIKE_SHOW = "every_like_show";
        /**
         * Alias of KEY_EVERY_LIKE_SHOW, so both names read and write the same entry.
         */
        public static final String KEY_FB_EVERY_LIKE_SHOW = KEY_EVERY_LIKE_SHOW;

        /**
         * The helpers below do not read this: inside LikePrefs the unqualified PREF_CONFIG_LIKE
         * resolves to the outer constant, so these helpers and InstagramUtil both use the outer
         * file name.
         */
        public static final String PREF_CONFIG_LIKE = "pref_config_like_facebook";
    }


    /**
     * Each call fetches the preferences object again instead of caching it.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }


    public static void setString(Context context, String key, String value) {
        final SharedPreferences.Editor prefsEditor = getSharedPreferencesEditor(context);
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        final SharedPreferences.Editor prefsEditor = getSharedPreferencesEditor(context);
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        final SharedPreferences.Editor prefsEditor = getSharedPreferencesEditor(context);
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        final SharedPreferences.Editor prefsEditor = getSharedPreferencesEditor(context);
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }


    public static void saveEveryLikeTime(Context context) {
        setLong(context, Pref.KEY_FB_EVERY_LIKE_SHOW, System.currentTimeMillis());
    }

    /**
     * Boxed Long; 0 when saveEveryLikeTime has never run.
     */
    public static Long getEveryLikeTime(Context context) {
        return getLong(context, Pref.KEY_FB_EVERY_LIKE_SHOW, 0L);
    }
}
