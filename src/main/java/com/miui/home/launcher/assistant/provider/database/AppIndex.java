/*
 * Holds the shared string constants: the content authority, two package names and the name of the
 * table that rows are copied from.
 */
package com.miui.home.launcher.assistant.provider.database;

public class AppIndex {
    public static final String AUTHORITY = "miui_personalassistant_v2";
    public static final String PERSIONAL_ASSIST = "com.mi.android.globalpersonalassistant";
    public static final String DATA_TABLE = "data";
    public static final String MIUI_HOME = "com.miui.home";

}
