package com.miui.home.launcher.assistant.util;

/**
 * The minus screen's side of the row encryption: the same algorithm as the app's, so both read
 * and write the same rows.
 */
public class CryptUtil {
    private CryptUtil() {
    }

    public static String encrypt(String content, String key) {
        return com.mi.android.globalpersonalassistant.util.CryptUtil.encrypt(content, key);
    }

    public static String decrypt(String content, String key) {
        return com.mi.android.globalpersonalassistant.util.CryptUtil.decrypt(content, key);
    }
}
