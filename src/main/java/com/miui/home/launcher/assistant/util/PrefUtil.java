/*
 * Blanks the stored location entries and reads encrypted preference values back through CryptUtil.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PrefUtil {

    private PrefUtil() {
    }

    /**
     * Overwrites each of the twelve location keys with an empty string rather than removing it; a
     * null context does nothing.
     */
    public static void clearEncryptString(Context context) {
        if (context == null) {
            return;
        }
        List<String> list = new ArrayList<String>();
        list.add(Pref.KEY_PICKED_WORD_HOME);
        list.add(Pref.KEY_LATITUDE_HOME);
        list.add(Pref.KEY_LONGITUDE_HOME);
        list.add(Pref.KEY_ADDRESS_HOME);
        list.add(Pref.KEY_PICKED_WORD_SCHOOL);
        list.add(Pref.KEY_LATITUDE_SCHOOL);
        list.add(Pref.KEY_LONGITUDE_SCHOOL);
        list.add(Pref.KEY_ADDRESS_SCHOOL);
        list.add(Pref.KEY_CITY_HOME);
        list.add(Pref.KEY_CITY_SCHOOL);
        list.add(Pref.LAST_LATITUDE);
        list.add(Pref.LAST_LONGITUDE);
        for (String key :list) {
            Preference.setString(context, key, "");
        }
    }
    /**
     * Returns null for a null context or an empty key or password. A stored value that is null or
     * equals defaultValue comes back as defaultValue without decryption, so blanked keys read as
     * empty when the default is also empty; any other value goes through CryptUtil.decrypt.
     */
    public static String getDecryptString(Context context, String key, String defaultValue, String cryptPassword) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(cryptPassword)) {
            return null;
        }
        String ciperText = Preference.getString(context, key, defaultValue);
        if (ciperText != null && !ciperText.equals(defaultValue)) {
            return CryptUtil.decrypt(ciperText, cryptPassword);
        }
        return defaultValue;
    }
}
