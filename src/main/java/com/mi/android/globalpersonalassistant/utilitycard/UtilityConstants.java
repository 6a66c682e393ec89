/*
 * Shared-preferences file name and keys the utility card code uses for its last fetch time, cached
 * sub-screen data and card data.
 */
package com.mi.android.globalpersonalassistant.utilitycard;

public class UtilityConstants {

    private UtilityConstants() {}

    public static String PREF_NAME = "utility_card_pref";
    public static String KEY_PREF_LAST_FETCH = "utility_last_fetch";
    public static String KEY_UTILITY_CARD_SUBSCREEN = "utility_card_subscreen";
    public static String KEY_UTILITY_CARD_DATA = "utility_card_data";
}
