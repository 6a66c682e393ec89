/*
 * Holds shared string constants: Android package names of launcher and assistant apps, plus the
 * content authority and the table name that DatabaseHelper creates.
 */
package com.mi.android.globalpersonalassistant.provider.database;

public class AppIndex {
    public static final String MIUI_HOME = "com.miui.home";
    public static final String BERYLIUM_MIUIHOME_PACKAGENAME = "com.mi.android.globallauncher";
    public static final String MINUS_SCREEN = "com.mi.android.globalminusscreen";
    public static final String PERSIONAL_ASSIST = "com.mi.android.globalpersonalassistant";

    public static final String AUTHORITY = "miui_personalassistant_v2";
    public static final String DATA_TABLE = "data";

}
