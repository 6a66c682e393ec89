/*
 * Wraps one named SharedPreferences file with typed getters and setters for string, boolean and
 * long values. The file is opened in private mode through the ad SDK's application context. Each
 * call opens the preferences again. When the name is empty, the context is null or opening throws,
 * writes are dropped without notice and reads return the caller's default.
 */
package com.xiaomi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.MiAdManager;

public class PreferenceHelper {
    private String preferenceName;
    /**
     * Computed once when the class loads, from the SDK's app id; with an app id of "123" it would
     * be "miadsdk_123".
     */
    public static final String sdkPrefix = String.format("%s_%s", "miadsdk", MiAdManager.getAppId());

    public PreferenceHelper(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    /**
     * Returns null instead of throwing. An empty or null name, or a null SDK context, is logged
     * and skipped, and any Throwable from the lookup is caught and logged.
     */
    private SharedPreferences openPreferences() {
        SharedPreferences preferences = null;
        try {
            if (!TextUtils.isEmpty(preferenceName) && MiAdManager.getContext() != null) {
                preferences = MiAdManager.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            } else {
                MLog.e("PreferenceHelper", "PreferenceName or context is null");
            }
        } catch (Throwable ex) {
            MLog.e("PreferenceHelper", "Get gaid error", ex);
        }
        return preferences;
    }

    private SharedPreferences.Editor openEditor() {
        SharedPreferences preferences = openPreferences();
        // The null is passed on so each put method can skip its write.
        return preferences != null ? preferences.edit() : null;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = openEditor();
        if (editor != null) {
            editor.putString(key, value);
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a read right afterwards sees the new value.
            editor.apply();
        }
    }

    public String getString(String key, String defValue) {
        SharedPreferences preferences = openPreferences();
        // Falls back to defValue both when the key is absent and when the preferences cannot be
        // opened.
        return preferences != null ? preferences.getString(key, defValue) : defValue;
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = openEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences preferences = openPreferences();
        return preferences != null ? preferences.getBoolean(key, defValue) : defValue;
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = openEditor();
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public long getLong(String key, long defValue) {
        SharedPreferences preferences = openPreferences();
        return preferences != null ? preferences.getLong(key, defValue) : defValue;
    }
}
