/*
 * Holds only string constants: the nested Key class names 27 configuration entries and has no
 * lookup or parsing logic, so what each entry controls is decided wherever those strings are read.
 */
package com.mi.android.globalpersonalassistant.util;

public class RemoteConfig {

    /**
     * Most keys come in ig_ and fb_ pairs with the same suffix (count limit, don't-ask flag, two
     * intervals, enable flag, URL list, and the dialog's title, message, go, cancel and don't-ask
     * texts), so each setting on one side has a counterpart string on the other.
     */
    public static class Key {
        public static final String KEY_UTILITY_CARD_DATA = "utility_card_improved";
        public static final String KEY_UTILITY_SUBSCREEN_DATA = "utility_card_subscreen";
        public static final String KEY_IG_COUNT_LIMIT = "ig_like_count_limit";
        public static final String KEY_FB_COUNT_LIMIT = "fb_like_count_limit";
        public static final String KEY_IG_DONNOT_ASK = "ig_donnot_ask";
        public static final String KEY_FB_DONNOT_ASK = "fb_donnot_ask";
        /**
         * The plural likes_interval and singular like_interval keys are separate entries with
         * different string values, not aliases.
         */
        public static final String KEY_IG_LIKES_INTERVAL = "ig_likes_interval";
        public static final String KEY_FB_LIKES_INTERVAL = "fb_likes_interval";
        public static final String KEY_IG_LIKE_INTERVAL = "ig_like_interval";
        public static final String KEY_FB_LIKE_INTERVAL = "fb_like_interval";
        public static final String KEY_FB_LIKE_ENABLE = "fb_like_enable";
        public static final String KEY_FB_LIKE_URLS = "fb_like_urls";
        public static final String KEY_FB_LIKE_DIALOG_TITLE = "fb_like_dialog_title";
        public static final String KEY_FB_LIKE_DIALOG_MESSAGE = "fb_like_dialog_message";
        public static final String KEY_FB_LIKE_GO = "fb_like_dialog_go";
        public static final String KEY_FB_LIKE_CANCEL = "fb_like_dialog_cancel";
        public static final String KEY_FB_LIKE_DONNOT_ASK = "fb_like_dialog_donnot_ask";
        /**
         * Its value has no fb_ prefix, unlike the other FB keys, so it is matched by the exact
         * string to_app_page.
         */
        public static final String KEY_FB_TO_APP_PAGE = "to_app_page";
        public static final String KEY_IG_LIKE_ENABLE = "ig_like_enable";
        public static final String KEY_IG_LIKE_URLS = "ig_like_urls";
        public static final String KEY_IG_LIKE_DIALOG_TITLE = "ig_like_dialog_title";
        public static final String KEY_IG_LIKE_DIALOG_MESSAGE = "ig_like_dialog_message";
        public static final String KEY_IG_LIKE_GO = "ig_like_dialog_go";
        public static final String KEY_IG_LIKE_CANCEL = "ig_like_dialog_cancel";
        public static final String KEY_IG_LIKE_DONNOT_ASK = "ig_like_dialog_donnot_ask";
        public static final String KEY_EVERY_DISPLAY_INTERVAL = "every_display_interval";
        public static final String KEY_CRICKET_CARD_CONFIG = "cricket_card_config";
    }
}
