package com.miui.home.launcher.assistant.util;

import java.util.Locale;

/**
 * The launcher side's helpers; where the app's util.Util holds the method, it is called.
 */
public class Util {
    private Util() {
    }

    public static String getLanguage(Locale locale) {
        return com.mi.android.globalpersonalassistant.util.Util.getLanguage(locale);
    }
}
