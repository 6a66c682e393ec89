/*
 * Wraps one private SharedPreferences file, named by the caller, for int values.
 */
package com.miui.zeus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private SharedPreferences prefs;

    public PrefsStore(String name) {
        // AppGlobals.init must run first, or getContext throws IllegalStateException.
        prefs = AppGlobals.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
}
