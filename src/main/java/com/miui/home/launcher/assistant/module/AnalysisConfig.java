/*
 * Collects the string and int constants shared across the assistant module: event key names, card
 * ids, category and method names, bundle and intent keys, broadcast action strings and small type
 * codes. They are grouped in nested classes and interfaces, and none of them holds state or runs
 * logic. Every value is a compile-time constant, so it is inlined into the code that reads it, and
 * a changed value only takes effect once that code is rebuilt. Some keys are built by joining
 * PREFIX to a suffix, and several end in an underscore, which leaves room for a suffix appended
 * elsewhere. Values repeat across separate groups, so a value only has meaning together with the
 * group it comes from.
 */
package com.miui.home.launcher.assistant.module;

/**
 * Serves only as a namespace: the private constructor below blocks instances, and callers reach
 * the nested types as AnalysisConfig.Key.APPS and the like.
 */
public class AnalysisConfig {

    private AnalysisConfig() {}

    /**
     * Fields of an interface are implicitly public static final, so these three words are
     * constants just like the class fields further down.
     */
    public interface Common_Key {
        String SHOW = "show";
        String CLICK = "click";
        String CLOSE="close";
    }
    /**
     * Ids are numeric strings, not ints, so compare them with equals. They are not listed in
     * numeric order (12 follows 13, and 22 comes last), and 8 does not appear, so no id can be
     * worked out from a field's position.
     */
    public static class CardId {
        public static final String CARD_ID_APPS = "1";
        public static final String CARD_ID_EXPRESS = "2";
        public static final String CARD_ID_RECHARGE = "3";
        public static final String CARD_ID_MAP = "4";
        public static final String CARD_ID_AGENDA = "5";
        public static final String CARD_ID_MUSIC = "6";
        public static final String CARD_ID_RIDE = "7";
        public static final String CARD_ID_SPORT = "9";
        public static final String CARD_ID_SMS = "10";
        public static final String CARD_ID_FAVORITE = "13";
        public static final String CARD_ID_PATMENT = "12";
        public static final String CARD_ID_UNUSUALWEATHER = "11";
        public static final String CARD_ID_STOCK = "14";
        public static final String CARD_ID_CRICKET = "15";
        public static final String CARD_ID_UBER = "16";
        public static final String CARD_ID_NOTE = "17";
        public static final String CARD_ID_BOOK = "18";
        public static final String CARD_ID_OLA = "19";
        public static final String CARD_ID_SHOP = "20";
        public static final String CARD_ID_TRAIN_PNR = "21";
        public static final String CARD_ID_NEWS_FLOW = "23";
        public static final String CARD_ID_RECOMMENDED_DEALS = "25";
        public static final String CARD_ID_NEW_SHOPPING = "24";
        public static final String CARD_ID_UTILITIES = "22";
    }


    /**
     * Event key names. Most are fixed words; those joined to PREFIX form longer keys, and those
     * ending in an underscore are stems that need a suffix.
     */
    public static class Key {

        public static final String APP_OPEN = "app_open";
        /**
         * Joined at compile time: APPS becomes "card_view_apps" and SMS_MOVIE becomes
         * "card_view_sms_movie". Only four keys carry it (APPS, EXPRESS, MUSIC and SMS_MOVIE);
         * every other key in this class is used bare.
         */
        public static final String PREFIX = "card_view_";
        public static final String COMMON_DATA = "common_data";
        public static final String WIDGET = "widget";
        public static final String DYNAMIC = "dynamic";
        public static final String SUGGESTION = "suggestion";
        public static final String GUIDE1 = "guide1";
        public static final String RIDE = "ride";
        public static final String COMMUTE = "commute";
        public static final String TAXIUBER = "taxiuber";
        public static final String APPS = PREFIX + "apps";
        public static final String EXPRESS = PREFIX + "express";
        public static final String STEPS = "steps";
        public static final String GUIDE = "guide";
        public static final String RECHARGE = "recharge";
        public static final String DATAUSAGE = "data_usage";
        public static final String CUSTOM = "custom";

        public static final String MUSIC = PREFIX + "music";
        public static final String SPORT = "sport";
        public static final String NOVEL = "novel";
        public static final String DUOKAN = "duokan";
        public static final String FAVORITE = "favorite";
        public static final String MAP = "map";
        /**
         * The SMS keys from here down to SMS_COUPON are bare, while SMS_MOVIE carries the
         * card_view_ prefix, so the five SMS keys do not share one pattern.
         */
        public static final String SMS_GROUP = "sms_group";
        public static final String SMS_TICKET = "sms_ticket";
        public static final String SMS_TRAIN = "sms_train";
        public static final String SMS_FLIGHT = "sms_flight";
        public static final String SMS_COUPON = "sms_coupon";
        public static final String SMS_MOVIE = PREFIX + "sms_movie";
        public static final String STOCK_TO_WEB_OR_APP = "stock_to_web_or_app";
        public static final String STOCK_TO_SEARCH = "stock_to_search";
        public static final String STOCK_TO_HOME = "stock_to_home";
        public static final String SESSION_START = "session_start";
        public static final String ITEM_CLICK = "item_click";
        public static final String CARD_BUTTON_CLICK_RECHARGE = "card_button_click_data_usage";
        public static final String CARD_BUTTON_CLICK_PAYMENT = "card_button_click_payment";
        public static final String CARD_BUTTON_CLICK_EXPRESS = "card_button_click_express";
        public static final String CARD_BUTTON_CLICK_MAP = "card_button_click_map";
        public static final String CARD_BUTTON_CLICK_AGENDA = "card_button_click_agenda";
        public static final String CARD_BUTTON_CLICK_RIDE = "card_button_click_ride";
        public static final String CARD_BUTTON_CLICK_SPORT = "card_button_click_sport";
        public static final String CARD_BUTTON_CLICK_STOCK = "card_button_click_stock";
        public static final String CARD_BUTTON_CLICK_SMS_FLIGHT = "card_button_click_sms_flight";
        public static final String CARD_BUTTON_CLICK_SMS_TRAIN = "card_button_click_sms_train";
        public static final String CARD_BUTTON_CLICK_SMS_COUPON = "card_button_click_sms_coupon";
        public static final String CARD_BUTTON_CLICK_SMS_MOVIE = "card_button_click_sms_movie";
        public static final String CARD_BUTTON_CLICK_FAVORITE = "card_button_click_favorite";
        /**
         * The value is just the stem that the button keys above share. On its own it matches the
         * start of each of them: for example, a startsWith test with it accepts
         * card_button_click_map.
         */
        public static final String CARD_BUTTON_CLICK_BASEBALL = "card_button_click_";
        public static final String CARD_BUTTON_CLICK_CRICKET = "card_button_click_cricket";
        public static final String CARD_BUTTON_CLICK_BOOK = "card_button_click_book";

        public static final String CARD_BUTTON_CLICK_GUIDE1 = "card_button_click_guide1";

        public static final String CARD_ITEM_CLICK_PAYMENT = "card_item_click_payment";
        public static final String CARD_ITEM_CLICK_AGENDA = "card_item_click_agenda";
        public static final String CARD_ITEM_CLICK_DAILY_SCHEDULE = "card_item_click_schedule";
        public static final String CARD_ITEM_CLICK_COMMUTE = "card_item_click_commute";
        public static final String CARD_ITEM_CLICK_OLA= "card_item_click_ola";
        public static final String CARD_ITEM_CLICK_UBER= "card_item_click_uber";
        public static final String CARD_ITEM_CLICK_NOTE = "card_item_click_note";
        public static final String CARD_ITEM_CLICK_BOOK = "card_item_click_book";
        public static final String CARD_ITEM_CLICK_SPORT = "card_item_click_sport";
        public static final String CARD_ITEM_CLICK_MUSIC = "card_item_click_music";
        public static final String CARD_ITEM_CLICK_SMS = "card_item_click_sms";
        public static final String CARD_ITEM_CLICK_SMS_TRAIN = "card_item_click_sms_train";
        public static final String CARD_ITEM_CLICK_SMS_FLIGHT = "card_item_click_sms_flight";
        public static final String CARD_ITEM_CLICK_SMS_COUPON = "card_item_click_sms_coupon";
        public static final String CARD_ITEM_CLICK_SMS_MOVIE = "card_item_click_sms_movie";
        public static final String CARD_ITEM_CLICK_STOCK = "card_item_click_stock";
        public static final String CARD_ITEM_CLICK_MAP = "card_item_click_map";
        public static final String CARD_ITEM_CLICK_FAVORITE = "card_item_click_favorite";
        /**
         * Like the baseball button key, this holds only the shared stem of the item click keys, so
         * it is a prefix of every card_item_click_ value above.
         */
        public static final String CARD_ITEM_CLICK_BASEBALL = "card_item_click_";

        /**
         * These two values begin with an upper-case S. String keys are case-sensitive, so they
         * never match lower-case keys such as security_card_op below.
         */
        public static final String SECURITY_CARD_SHOW = "Security_card_show";
        public static final String SECURITY_CARD_CLICK = "Security_card_click";

        //upgrade
        public static final String UPGRADE_SHOW_DIALOG = "upgrade_show_dialog";
        public static final String UPGRADE_CLICK = "upgrade_click";
        public static final String UPGRADE_DISMISS_DIALOG = "upgrade_dismiss_dialog";

        /**
         * 新闻流卡片数据埋点
         */
        public static final String NEWS_CARD_OP_MORE = "news_card_op_more";
        /**
         * The three news card keys differ only in their last word, so a key seen in data can be
         * mapped back by that word alone.
         */
        public static final String NEWS_CARD_OP_CLICK = "news_card_op_click";
        public static final String NEWS_CARD_OP_EXPOSE = "news_card_op_expose";

        /**
         * 搜索框埋点
         */
        public static final String SEARCH_CLICK = "search_click";

        /**
         * This value drops the click_ part that the other item keys have, so it is
         * card_item_utilities and not card_item_click_utilities.
         */
        public static final String CARD_ITEM_CLICK_UTILITIES ="card_item_utilities";
        public static final String UTILITIES_CATEGORIES_SHORTCUT ="utility_shortcut_click";
        /**
         * These two end in an underscore, so they are stems: appending a name gives a full key
         * that begins with utility_click_ or utility_loads_.
         */
        public static final String UTILITIES_INTERACTION = "utility_click_";
        public static final String UTILITIES_LOADING = "utility_loads_";
        //Security
        public static final String SECURITY_CENTER_UPDATE_DATA = "security_center_update_data";
        public static final String SECURITY_CENTER_UPDATE_TIME = "security_center_update_time";
        public static final String SECURITY_CARD_OP = "security_card_op";

        public static final String CARD_ITEM_CLICK_FUNCTION_LAUNCH = "card_item_click_function_launch";

        /**
         * Both are stems ending in an underscore, so the final key is formed by appending text
         * after train_pnr_code_ or train_card_.
         */
        public static final String TRAIN_PNR_CODE_STATUS = "train_pnr_code_";
        public static final String TRAIN_CARD_INTERACTION = "train_card_";

        //cta
        public static final String CTA = "cta";


        public static final String CARD_ITEM_CLICK_EXPRESS = "card_item_click_express";
        public static final String CARD_ITEM_CLICK_TRAIN_PNR = "card_item_click_pnr";
        public static final String MEDIATION_LOAD_AD = "mediation_load_ad";
        public static final String NEWSFLOW_AD_DIFF = "newsflow_ad_diff";


        public static final String COLUMBUS_LOAD_ADS = "columbus_load_ads";
        public static final String NEWSFLOW_AD_PLACE_IMP = "newsflow_ad_place_imp";
        public static final String NEWSFLOW_AD_IMP = "newsflow_ad_imp";



        /**
         * The four refresh keys share the stem refresh_content_ and differ only in their last
         * part.
         */
        public static final String   REFRESH_CONTENT_REFRESH_VIEW ="refresh_content_refresh_view";

        public static final String   REFRESH_CONTENT_NETWORK_CHANGE ="refresh_content_network_change";


        public static final String   REFRESH_CONTENT_REFRESH_INVALID ="refresh_content_refresh_invalid";
        public static final String   REFRESH_CONTENT_CLICK_REFRESH ="refresh_content_click_refresh";


        /**
         * The shop keys mix two word orders, card_click_shop and card_shop_, so no single prefix
         * covers all five.
         */
        public static final String   CARD_CLICK_SHOP =   "card_click_shop";
        public static final String   CARD_SHOP_ITEM_SHOW =   "card_shop_item_show";
        public static final String   CARD_CLICK_SHOP_POSITION =   "card_click_shop_position";
        public static final String   CARD_SHOP_MOVE_LEFT =   "card_shop_move_left";
        public static final String   CARD_CLICK_SHOP_DIVERSION =   "card_click_shop_diversion";

        public static final String CARD_ITEM_SHORTCUTS_IMP_GETAPPS= "card_item_shortcuts_imp_getapps";

        public static final String   CARD_BUTTON_CLICK_RECOMMENDED_DEALS =   "card_click_recommended_deals";
        /**
         * The value spells worldCup with an upper-case C, and matching must keep that case. The
         * three keys that follow end in an underscore and are stems.
         */
        public static final String   CARD_WORDCUP_SHOW =   "card_worldCup_show";
        public static final String   CARD_WORDCUP_SWITCH =   "card_worldCup_switch_";
        public static final String  CARD_WORDCUP_CLICK_TEAM = "card_worldCup_click_team_";
        public static final String  CARD_WORDCUP_CLICK_ITEM = "card_worldCup_click_item_";
    }

    /**
     * Both values start with a capital letter, unlike the lower-case keys above.
     */
    public static class Category {
        public static final String CATEGORY_AUDIENCE = "Audience";
        public static final String CATEGORY_CARDS = "Cards";
    }

    /**
     * Small ints grouped by prefix. Each group counts from its own zero, so the same number recurs
     * (four fields hold 0) and only has meaning within its group.
     */
    public static class Index {
        public static final int NOMAL_EVENT_KEY = 0;
        public static final int NOMAL_EVENT_VALUE = 1;

        public static final int TRACK_ONCLICK_ITEM_CATEGORY = 0;
        public static final int TRACK_ONCLICK_ITEM_KEY = 1;

        /**
         * In order, the onclick values run 0, 1, 2, 3, 4, 4, 5. BUTTON_NAME and ITEM_NAME both
         * hold 4, and CARD_ID holds 2 even though it is written after 3 and 4.
         */
        public static final int TRACK_ONCLICK_CARD_NAME = 3;
        public static final int TRACK_ONCLICK_BUTTON_NAME = 4;
        public static final int TRACK_ONCLICK_CARD_ID = 2;

        public static final int TRACK_ONCLICK_ITEM_NAME = 4;
        public static final int TRACK_ONCLICK_ITEM_LOCATION = 5;

        /**
         * The screen cards group is the only one that runs without gaps or repeats, from 0 to 6.
         */
        public static final int TRACK_SCREEN_CARDS_TYPE = 0;
        public static final int TRACK_SCREEN_CARDS_KEY = 1;
        public static final int TRACK_SCREEN_CARDS_LOCATION = 2;
        public static final int TRACK_SCREEN_CARDS_ITEM_QUANTITY = 3;
        public static final int TRACK_SCREEN_CARDS_ITEM_SOURCE = 4;
        public static final int TRACK_SCREEN_CARDS_ITEM_SEQUENCE = 5;
        public static final int TRACK_SCREEN_CARDS_ITEM_CONTENT = 6;

        public static final int TRACKAPP_OPEN = 0;
    }

    /**
     * Method names are passed as strings. Most are snake_case, but TRACK_ONCLICK_SEARCH_EVENT and
     * SET_YELLOW_PAGE_NETWORK_ALLOWED hold camelCase values, so a value cannot be inferred from
     * its field name.
     */
    public static class Method {
        public static final String TRACK_NOMAL_EVENT = "track_nomal_event";
        public static final String TRACK_ONCLICK_BUTTON_EVENT = "track_onclick_button_event";
        public static final String TRACK_ONCLICK_ITEM_EVENT = "track_onclick_item_event";
        public static final String TRACK_SCREEN_CARDS_EVENT = "track_screen_cards_event";
        public static final String TRACK_SCREEN_SCROLL_MOVE_DOWN = "track_screen_scroll_move_down";
        public static final String TRACK_PAGE_START = "track_page_start";
        public static final String TRACK_PAGE_END = "track_page_end";
        public static final String TRACK_COMMON_SETTING = "track_common_setting";
        public static final String TRACK_ONCLOCK_SETTING_MENU = "track_onclick_setting_menu";
        public static final String TRACK_ONCLOCK_SETTING_BUTTON = "track_onclick_setting_button";
        public static final String TRACK_CUSTOM_ITEM = "track_custom_item";
        public static final String CRICKET_CARD_CONFIG = "cricket_card_config";
        public static final String IPL_CONFIG = "ipl_config";
        public static final String TRACK_ONCLOCK_CUSTOM = "track_onclick_custom";
        public static final String TRACK_EVENT = "track_event";
        public static final String UPDATE_STYLE = "update_style";
        public static final String LOCATION_CHANGED = "location_changed";
        public static final String CLEAR_CARD_ENABLED_CACHE = "clear_card_enabled_cache";

        public static final String SHORTCUTS_CARD_CONFIG = "shortcuts_card_config";
        public static final String BROWSER_LAUNCH_CONFIG = "browser_launch_config";
        public static final String TRACK_ONCLICK_SEARCH_EVENT = "trackOnClickSearchEvent";
        public static final String AIDL_AGENDA_METHOD = "agenda_method";
        public static final String UTILITIES_CARD = "utilities_card";
        public static final String UTILITIES_CARD_IMPROVED = "utilities_card_improved";
        public static final String   CHECK_RECOMMEND_AD_SWITCH   = "check_recommend_ad_switch";
        public static final String  TRACKING_URL = "tracking_url";

        public static final String FUNCTION_ALIPAY_SDK = "functin_alipay_sdk";
        public static final String UPDATE_GAMES_TYPE = "update_games_type";
        public static final String RECOMMENDED_DEALS= "recommended_deals";
        public static final String SET_YELLOW_PAGE_NETWORK_ALLOWED="setYellowPageNetworkAllowed";

        public static final String   GET_RECOMMEND_GAMES = "get_recommend_games";
        public static final String   GET_SHOP_INFOS   ="get_shop_infos";
        public static final String   GET_STOCK_COMMAND   ="get_stock_command";
        public static final String   GET_STOCK_INFOS ="get_stock_infos";

        public static final String   GET_STOCK_NEWS = "get_stock_news";
        public static final String   GET_APP_RECOMMEND_CONFIG = "get_app_recommend_config";
        public static final String   GET_DIVERSION_CONFIG = "get_diversion_config";

        public static final String   GET_HEAD_ICON_CONFIG = "get_head_icon_config";
        public static final String   GET_NEWS_FLOW = "get_news_flow";

    }


    /**
     * HEAD_ICON_PREFIX and HEAD_ICON_SUFFIX are parts for joining, while the show, click and close
     * keys already spell out the head_icon_ prefix in full.
     */
    public interface SearchCard {
        String HEAD_ICON_PREFIX = "head_icon_";
        String HEAD_ICON_SHOW  = "head_icon_show";
        String HEAD_ICON_CLICK  = "head_icon_click";
        String HEAD_ICON_CLOSE  = "head_icon_close";
        String HEAD_ICON_SUFFIX = "_";

    }

    /**
     * The explicit modifiers change nothing, since interface fields are public static final
     * anyway. The id is a numeric string, like the CardId values.
     */
    public interface SHORTCUTS {
        public static final String ID_GETAPPS ="170";
        public static final String NAME_GETAPPS="getapps";
    }
    /**
     * Top-level map and bundle keys. Field names and values differ in places (REQ_STATUS holds
     * "status", CARDNAME holds "cardName"), so match keys seen in data by value, not by field
     * name.
     */
    public static final String ACTION = "action";
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String CATEGORY = "category";
    public static final String CONTENT = "content";
    public static final String NAME = "name";
    public static final String CARDNAME = "cardName";
    public static final String REQ_STATUS = "status";
    /**
     * Every intent extra key below shares the key_ stem, which sets them apart from the plain map
     * keys above.
     */
    public static final String INTENT_KEY_PERMISSION_REQUEST_CODE = "key_permission_request_code";
    public static final String INTENT_KEY_NEED_PERMISSIONS = "key_need_permissions";
    public static final String INTENT_KEY_PERMISSION_DENIED = "key_permission_denied";
    public static final String INTENT_KEY_CALLBACK_ID = "key_callback_id";
    public static final String INTENT_KEY_PERMISSION_ALLGRANTED = "key_permission_allgranted";
    public static final String INTENT_KEY_HAS_PERMISSION = "key_has_permission";

    public static final String INTENT_KEY_AGENDA = "key_agenda";
    public static final String INTENT_KEY_TYPE = "key_type";
    public static final String INTENT_KEY_AGENDA_EVENT = "key_agenda_event";
    public static final String INTENT_KEY_HOLIDAY_EVENT = "key_holiday_event";
    public static final String INTENT_KEY_BIRTHDAY_EVENT = "key_birthday_event";
    /**
     * The alarm codes and the event codes both run 0, 1, 2, so an int alone does not tell which of
     * the two sets it belongs to.
     */
    public static final int TYPE_NEXT_DAY_ALARM = 0;
    public static final int TYPE_NEXT_THREE_DAY_ALARM = 1;
    public static final int TYPE_NO_ALARM = 2;
    public static final int TYPE_TODAY_EVENT = 0;
    public static final int TYPE_NEXT_THREE_DAY_EVENT = 1;
    public static final int TYPE_NO_EVENT = 2;
    /**
     * Location keys mix snake_case and camelCase values, so each must be copied exactly rather
     * than typed from its field name.
     */
    public static final String LOCATION_DETAIL = "location_detail";
    public static final String LOCATION_CITY = "locationCity";
    public static final String ETA_INFO = "etaInfo";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String URL = "url";

    /**
     * These hold camelCase, method-style names, unlike the dotted action strings that follow.
     */
    public static final String GET_HOME_ADDRESS = "getHomeAddress";

    public static final String GET_OFFICE_ADDRESS = "getOfficeAddress";

    public static final String GET_CURRENT_LOCATION = "getCurrentLocation";
    public static final String GET_ETA_INFO = "getEtaInfo";
    public static final String GET_SET_ADDRESS = "getSetAddress";
    /**
     * These action strings share one dotted namespace. Android matches intent actions by exact
     * string, so a sender and its receiver must use these values unchanged.
     */
    public static final String GET_CURRENT_LOCATION_ACTION = "com.mi.android.globalpersonalassistant.getcurrentlocation";
    public static final String GET_ETA_INFO_ACTION = "com.mi.android.globalpersonalassistant.getetalineinfo";
    public static final String GET_SET_ADDRESS_ACTION = "com.mi.android.globalpersonalassistant.getsetaddress2";
    /**
     * These two end in upper-case words while the three above end in lower case. Action matching
     * is case-sensitive, so the case must be kept exactly.
     */
    public static final String ACTION_BROADCAST_AGENDA = "com.mi.android.globalpersonalassistant.QUERY_AGENDA";
    public static final String ACTION_BROADCAST_REQUEST_PERMISSION = "com.mi.android.globalpersonalassistant.REQUEST_PERMISSION";
    /**
     * Plain snake_case words, unlike the dotted actions on either side of them.
     */
    public static final String REQUEST_BALL_INFO = "request_ball_info";
    public static final String UPDATE_STOCK = "update_stock";
    /**
     * Uses the same dotted namespace as the action strings above.
     */
    public static final String QUERY_CARD_STATUS = "com.mi.android.globalpersonalassistant.querycardstatus";


    /**
     * Fields are implicitly public static final. The four values are camelCase names.
     */
    public interface Parms{
        String SETTINGS = "settings";
        String ADD_TEAMS = "addTeams";
        String FIXTURES = "fixtures";
        String ALL_NEWS = "allNews";
    }

}
