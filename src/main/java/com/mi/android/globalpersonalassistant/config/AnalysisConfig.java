/*
 * Gathers the string and int constants that other parts of the assistant share as map keys,
 * request names, event categories, parameter names and array positions, so every user spells a key
 * the same way. Top-level fields hold generic keys, action and permission strings, intent extra
 * names and one callback id. Nested classes group the rest by role, and several values are
 * prefixes that end in an underscore so a suffix can be appended. Every field is a static final
 * String or int, so nothing here keeps state, and reading fields needs no setup or call order.
 */
package com.mi.android.globalpersonalassistant.config;

/**
 * Only static final constants live here, and the constructor below is private, so the class is a
 * namespace and never carries per-instance data.
 */
public class AnalysisConfig {
    /**
     * Generic key names with short lowercase values; Param below holds separate prefixed names, so
     * CONTENT here and Param.CONTENT are different strings and never address the same entry.
     */
    public static final String ACTION = "action";
    public static final String REQ_STATUS = "status";
    public static final String CONTENT = "content";
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String LOCATION_DETAIL = "location_detail";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String KEY_AUTO_UPGRADE = "auto_upgrade";
    public static final String UPDATE_STOCK = "update_stock";
    /**
     * GET_ETA_INFO and GET_CURRENT_LOCATION are short camelCase names, while the _ACTION constants
     * are dotted strings under the package name; keys differing only in case or dots are distinct
     * strings.
     */
    public static final String GET_ETA_INFO = "getEtaInfo";
    public static final String ETA_INFO = "etaInfo";
    public static final String GET_ETA_INFO_ACTION = "com.mi.android.globalpersonalassistant.getetalineinfo";
    public static final String GET_CURRENT_LOCATION = "getCurrentLocation";
    /**
     * CamelCase like the two neighbouring request names, unlike the snake_case keys elsewhere in
     * this class, so it must be matched exactly as written.
     */
    public static final String SET_YELLOW_PAGE_NETWORK_ALLOWED = "setYellowPageNetworkAllowed";
    public static final String GET_CURRENT_LOCATION_ACTION = "com.mi.android.globalpersonalassistant.getcurrentlocation";
    public static final String CATEGORY = "category";
    /**
     * Holds the same value as TYPE above, so a map keyed by either constant reads and writes one
     * and the same entry; changing one value without the other would split them apart.
     */
    public static final String UNUSUALWEATHER_TYPE = "type";
    /**
     * Together with UNUSUALWEATHER_TYPE and UNUSUALWEATHER_ICON_URL these name the fields of one
     * weather record; only the icon URL key carries a compound value.
     */
    public static final String UNUSUALWEATHER_SEEN = "seen";
    public static final String UNUSUALWEATHER_ICON_URL = "icon_url";
    public static final String REQUEST_BALL_INFO = "request_ball_info";
    public static final String FUNCTION_ALIPAY_SDK = "functin_alipay_sdk";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**call back id for agenda request*/
    public static final int AHENDA_REQUEST_CALLBACK_ID = 0;
    /**
     * Dotted action strings scoped under the package name, like GET_ETA_INFO_ACTION; the
     * permission string below uses a different dotted namespace, so the two are never
     * interchangeable.
     */
    public static final String ACTION_BROADCAST_AGENDA = "com.mi.android.globalpersonalassistant.QUERY_AGENDA";
    public static final String PERMISSION_RECEIVE_TRANS_DATA = "miui.personalassistant.permission.RECEIVE_TRANSPROXY_DATA";
    public static final String CARDNAME = "cardName";
    public static final String ACTION_BROADCAST_REQUEST_PERMISSION = "com.mi.android.globalpersonalassistant.REQUEST_PERMISSION";

    /**
     * A private constructor stops code outside the class from creating instances; the nested
     * classes Method, Category, Key, Param, Index and OLA have no such constructor and are still
     * instantiable.
     */
    private AnalysisConfig() {}

    /*****广播传递启动Intent 的Key *****/
    // 启动日历传入Key
    public static final String INTENT_KEY_AGENDA = "key_agenda";
    /**
     * Extra names in this block all start with key_, so they cannot collide with the unprefixed
     * generic keys at the top of the class, such as TYPE, whose value is just type.
     */
    public static final String INTENT_KEY_TYPE = "key_type";
    // 启动日历回调的Key
    public static final String INTENT_KEY_AGENDA_EVENT = "key_agenda_event";
    public static final String INTENT_KEY_BIRTHDAY_EVENT = "key_birthday_event";
    public static final String INTENT_KEY_HOLIDAY_EVENT = "key_holiday_event";
    /**
     * AHENDA_REQUEST_CALLBACK_ID above is the callback id constant defined in this class, with
     * value 0; any other id put under this key comes from elsewhere.
     */
    public static final String INTENT_KEY_CALLBACK_ID = "key_callback_id";
    /**
     * Permission extras come as a group: whether permission is held, which permissions are needed,
     * which were denied, whether all were granted, and the request code name further down.
     */
    public static final String INTENT_KEY_HAS_PERMISSION = "key_has_permission";
    public static final String INTENT_KEY_NEED_PERMISSIONS = "key_need_permissions";
    public static final String INTENT_KEY_PERMISSION_DENIED = "key_permission_denied";
    public static final String INTENT_KEY_PERMISSION_ALLGRANTED = "key_permission_allgranted";

    public static final String INTENT_KEY_PERMISSION_REQUEST_CODE = "key_permission_request_code";

    /**
     * Names of requested operations; values are snake_case except TRACK_ONCLICK_SEARCH_EVENT,
     * whose camelCase value must be matched exactly as written.
     */
    public static class Method {

        // Report an event which is independent of specific page.
        public static final String TRACK_NOMAL_EVENT = "track_nomal_event";
        public static final String TRACK_PAGE_START = "track_page_start";
        public static final String TRACK_PAGE_END = "track_page_end";
        public static final String TRACK_EVENT = "track_event";
        public static final String TRACK_SCREEN_CARDS_EVENT = "track_screen_cards_event";
        public static final String TRACK_SCREEN_SCROLL_MOVE_DOWN = "track_screen_scroll_move_down";
        public static final String TRACK_CUSTOM_ITEM = "track_custom_item";
        public static final String TRACK_ONCLICK_ITEM_EVENT = "track_onclick_item_event";
        public static final String TRACK_ONCLICK_BUTTON_EVENT = "track_onclick_button_event";
        public static final String TRACK_COMMON_SETTING = "track_common_setting";
        /**
         * Looked up by value, and the value reads track_onclick_, so code comparing against the
         * spelling in the constant name would not match.
         */
        public static final String TRACK_ONCLOCK_SETTING_MENU = "track_onclick_setting_menu";
        public static final String TRACK_ONCLOCK_SETTING_BUTTON = "track_onclick_setting_button";
        public static final String TRACK_ONCLOCK_CUSTOM = "track_onclick_custom";
        public static final String TRACKING_URL = "tracking_url";
        public static final String UPDATE_GAMES_TYPE = "update_games_type";
        public static final String LOCATION_CHANGED = "location_changed"; // Report event which indicates
                                                                        // a new location.
        public static final String GET_RECOMMEND_GAMES = "get_recommend_games";
        public static final String UTILITIES_CARD = "utilities_card";
        public static final String UTILITIES_CARD_IMPROVED = "utilities_card_improved";
        public static final String IPL_CONFIG = "ipl_config";
        public static final String CRICKET_CARD_CONFIG = "cricket_card_config";
        public static final String UPDATE_STYLE = "update_style";
        public static final String SHORTCUTS_CARD_CONFIG = "shortcuts_card_config";
        public static final String GET_APP_RECOMMEND_CONFIG = "get_app_recommend_config";
        public static final String AIDL_AGENDA_METHOD = "agenda_method";
        public static final String RECOMMENDED_DEALS = "recommended_deals";//Recommended deals
        public static final String CHECK_RECOMMEND_AD_SWITCH = "check_recommend_ad_switch";//return adSwitch bool
        public static final String GET_DIVERSION_CONFIG = "get_diversion_config";
        public static final String GET_HEAD_ICON_CONFIG = "get_head_icon_config";
        public static final String GET_STOCK_INFOS = "get_stock_infos";
        public static final String GET_NEWS_FLOW = "get_news_flow";
        public static final String GET_SHOP_INFOS = "get_shop_infos";
        public static final String GET_STOCK_NEWS = "get_stock_news";
        public static final String TRACK_ONCLICK_SEARCH_EVENT = "trackOnClickSearchEvent";
        public static final String GET_STOCK_COMMAND = "get_stock_command";

        public static final String GET_TWITTER_AD_CONFIG = "get_twitter_ad_config";

        public static final String CLEAR_CARD_ENABLED_CACHE = "clear_card_enabled_cache";
    }

    /**
     * Category values are capitalised words, unlike the lowercase keys, so Settings and settings
     * would be separate categories.
     */
    public static class Category {
        public static final String CATEGORY_SETTINGS = "Settings";//Category value for settings events.
        public static final String CATEGORY_AUDIENCE = "Audience";//Category value for audience events.
        public static final String CATEGORY_CARDS = "Cards";//Category value for cards events.
        public static final String CATEGORY_PAYMENT = "Payment";//Category value for payment events.
        public static final String CATEGORY_FAVORITE = "Favorite";//Category value for favorite events.
    }

    /**
     * Event keys; a few values end with an underscore and act as prefixes, so a suffix appended by
     * a caller follows the separator directly.
     */
    public static class Key {

        /**
         * With a suffix of 2 appended, CARD_WORDCUP_TEAM_COUNT gives card_worldCup_team_count_2;
         * the mixed case inside the value is part of the key.
         */
        public static final String CARD_WORDCUP_TEAM_COUNT = "card_worldCup_team_count_";
        public static final String CARD_WORDCUP_ADD_REGION = "card_worldCup_add_region_";
        public static final String CARD_WORDCUP_SWITCH = "card_worldCup_switch_";
        public static final String STOCK_COLOR_SCHEMA_FOMR_HOME = "stock_color_schema_from_home";
        public static final String STOCK_TITLE_SCHEMA_FOMR_HOME = "stock_title_schema_from_home";
        public static final String STOCK_SHOW_ITEM_FOMR_HOME = "stock_show_item_from_home";
        public static final String STOCK_DELETE_ITEM_FOMR_HOME = "stock_delete_item_from_home";
        public static final String STOCK_OPEN_APP_FOMR_HOME = "stock_open_app_from_home";
        public static final String STOCK_SORT_ITEM_FOMR_HOME = "stock_sort_item_from_home";
        public static final String STOCK_TO_SEARCH = "stock_to_search";
        public static final String STOCK_TO_HOME = "stock_to_home";
        public static final String STOCK_NUMBER_ATTENTATION = "stock_number_attentation";
        public static final String STOCK_ITEM_DISPLAY = "stock_item_display";
        public static final String STOCK_ADD_ITEM_FROM_SEARCH = "stock_add_item_from_search";
        public static final String STOCK_ADD_LIMIT_NOTIFY = "stock_add_limit_notify";
        /**
         * Values use the notif_ spelling, not the notify_ of the constant names, so only the
         * constants themselves give the right key.
         */
        public static final String NOTIFY_UPDATER_EXPOSURE = "notif_updater_exposure";
        public static final String NOTIFY_UPDATER_CLICK = "notif_updater_click";

        public static final String TEAM_NAME = "team_name";
        public static final String TEAM_ID = "team_id";

        public static final String CRICKET_TEAM = "cricket_team";// launch match cricket team list
        public static final String CRICKET_TEAM_ITEM = "cricket_team_item";// click team item
        public static final String CRICKET_TEAM_CARD = "cricket_team_card";// click card from card view

        public static final String APP_OPEN = "app_open";// 启动应用
        public static final String WELCOME_CARD = "welcome_card";// 点击welcome页Get Started按钮
        public static final String CARD_QUANTITY = "card_quantity";// 卡片总量

        public static final String BUTTON_CLICK = "button_click";

        public static final String ITEM_CLICK = "item_click";// 条目点击事件
        public static final String ITEM_CONTENT = "item_content";
        public static final String COMMON_DATA = "common_data";// 通用数据
        public static final String COMMON_SETTING = "common_setting";
        /**
         * From here the values are upper case and match their constant names, so APP_VERSION and a
         * lowercase app_version would be two separate keys.
         */
        public static final String APP_VERSION = "APP_VERSION"; // 应用版本
        public static final String MIUI_VERSION = "MIUI_VERSION"; // MIUI版本
        public static final String CARD_APP_SOURCE = "CARD_APP_SOURCE";
        public static final String DEVICE_MODEL = "DEVICE_MODEL";
        /**
         * The value reads CARD_SWITCH_STATUS, which differs from the constant name's spelling;
         * lookups go by value.
         */
        public static final String CARD_SWITCH_STASTUS = "CARD_SWITCH_STATUS";
        public static final String ITEM_LOCATION_ID = "ITEM_LOCATION_ID";
        public static final String CARD_LOCATION_ID = "CARD_LOCATION_ID";
        public static final String CARD_ITEM_QUANTITY = "CARD_ITEM_QUANTITY";
        public static final String CARD_ITEM_SEQUENCE = "CARD_ITEM_SEQUENCE";
        public static final String CARD_ITEM_CONTENT = "CARD_ITEM_CONTENT";
        public static final String SEQUENCE = "sequence";

        public static final String HOME_ADDRESS = "home_address";
        public static final String WORK_ADDRESS = "work_address";
        public static final String KEY_SET_HOME_ADDRESS = "key_set_home_address";
        public static final String KEY_SET_HOME_ADDRESS_SUCCESS = "key_set_home_address_success";
        public static final String KEY_SET_WORK_ADDRESS = "key_set_work_address";
        public static final String KEY_SET_WORK_ADDRESS_SUCCESS = "key_set_work_address_success";

        public static final String QUICK_SHORT_ITEM = "quick_short_item";

        public static final String CUSTOM = "custom";
        public static final String CUSTOM_OPERATOR = "custom_operator";
        public static final String SETTINGS_CLICK = "settings_click";
        public static final String SETTINGS_MENU_CLICK = "settings_menu_click";// app首页设置菜单按钮
        public static final String SETTINGS_BUTTON_CLICK = "settings_button_click";// app首页设置菜单按钮
        public static final String SET_OFFICE_BEGIN = "settings_set_office_begin";// 显示修改公司地址
        public static final String SET_OFFICE_COMPLETE = "settings_set_office_complete";// 确认修改公司地址
        public static final String SET_HOME_BEGIN = "settings_set_home_begin";
        public static final String SET_HOME_COMPLETE = "settings_set_home_complete";
        public static final String SET_PREF_BEGIN = "settings_set_commute_pref_begin";
        public static final String SET_PREF_COMPLETE = "settings_set_commute_pref_complete";
        public static final String SET_CARD = "settings_set_card_status";
        /**
         * Prefix of many keys in this class: appending office_begin gives
         * settings_set_office_begin, the same string as SET_OFFICE_BEGIN, and appending
         * card_status gives SET_CARD's value.
         */
        public static final String SETTINGS_SET = "settings_set_";

        public static final String FB_TITLE = "fb_title"; // fb title
        public static final String FB_COUNT = "fb_count"; // fb count
        public static final String FB_TITLE_COUNT = "fb_title_count"; // fb title+count
        public static final String FB_LIKE_SHOW = "fb_like_show";
        public static final String FB_LIKE_CANCEL = "fb_like_cancel";
        /**
         * The value ends in width_checked, not the with_checked of the name, and
         * IG_LIKE_CANCEL_WITH_CHECKED follows the same pattern; lookups go by value.
         */
        public static final String FB_LIKE_CANCEL_WITH_CHECKED = "fb_like_cancel_width_checked";
        public static final String FB_LIKE_GO = "fb_like_go";
        public static final String FB_CANCEL_CAUSE = "fb_cancel_cause";
        public static final String FB_NO_LONGGER_NOTIFY_ACCOUNT = "fb_no_longger_notify_account";
        public static final String FB_LIKE_TARGET = "fb_like_target";
        public static final String FB_LIKE_ID = "fb_like_id";
        public static final String IG_LIKE_SHOW = "ig_like_show"; // Ig cards
        public static final String IG_LIKE_TARGET = "ig_like_target";
        public static final String IG_LIKE_CANCEL = "ig_like_cancel";
        public static final String IG_LIKE_CANCEL_WITH_CHECKED = "ig_like_cancel_width_checked";
        public static final String IG_LIKE_GO = "ig_like_go";
        public static final String IG_NO_LONGGER_NOTIFY_ACCOUNT = "ig_no_longger_notify_account";
        public static final String YANDEX_TAXI_OP = "yandex_taxi_op"; // Yandex taxi user operation
        public static final String OLA_DEFAULT_TYPE = "ola_default_type"; //default type
        public static final String OLA_ACTIVITY_PRESENT = "ola_click_open_app";
        public static final String OLA_ACTIVITY_NOT_PRESENT = "ola_click_open_browser";
        public static final String FAVORITE_ADDRESS_COUNT = "favorite_address_count";
        public static final String REQUEST_FAVORITE_ADDRESS = "request_favorite_address";//请求用户常去地址
        public static final String REQUEST_ESTIMATE_PRICE = "request_estimate_price";//请求预定价格
        public static final String REQUEST_ESTIMATE_PRICE_FAILED = "request_estimate_price_failed";//请求预定价格失败
        public static final String GET_ADDRESS_FAILED = "get_address_failed";//获取用户地址失败
        /**
         * The values of this key and REQUEST_ADDRESS_SUCCESSFULLY are spelled suceessfully, while
         * REQUEST_PRICE_SUCCESSFULLY uses successfully, so none of these can be derived from a
         * single spelling.
         */
        public static final String ADD_ADDRESS_IN_OLA_SUCCESSFULLY = "add_address_in_ola_suceessfully";
        public static final String REQUEST_ADDRESS_SUCCESSFULLY = "request_address_suceessfully";//获取用户首页地址成功
        public static final String REQUEST_PRICE_SUCCESSFULLY = "request_price_successfully";//获取地址后请求价格成功
        public static final String NO_ADDRESS_PAGE = "no_address_page";//地址为空页面
        public static final String CLICK_ADD_ADDRESS_IN_OLA_BUTTON = "click_add_address_in_ola_button";//点击添加地址按钮
        public static final String CLICK_ADDRESS_LIST_ITEM = "click_address_list_item";//点击地址列表item
        public static final String OLA_SETTING = "ola_setting";//偏好设置界面
        public static final String KEY_ELECBILL_REMIND = "key_elecbill_remind";
        public static final String KEY_CREDIT_REMIND = "key_credit_remind";
        public static final String KEY_LOAN_REMIND = "key_loan_remind";
        public static final String KEY_BIRTHDAY_REMIND = "key_birthday_remind";
        public static final String AGENDA_ACCOUNT = "agenda_account";
        public static final String AGENDA_REMIND = "agenda_remind";

        /**
         * Each value in this group starts with card_view_, the same prefix
         * ShortCuts.KEY_ALL_SHORTCUTS uses, so a match on that prefix covers both.
         */
        public static final String COMMMUTE = "card_view_commute";// 上下班卡view_card
        public static final String RIDE = "card_view_ride";// 叫车卡view_card
        public static final String EXPRESS = "card_view_express";// 快递卡view_card
        public static final String STEPS = "card_view_steps";// 运动卡view_card
        public static final String SMS_FLIGHT = "card_view_sms_flight";// 机票短信卡
                                                                       // view_card
        public static final String SMS_TRAIN = "card_view_sms_train";// 火车票卡 view_card
        public static final String SMS_MOVIE = "card_view_sms_movie";// 电影票卡 view_card
        public static final String SMS_COUPON = "card_view_sms_coupon";// 优惠券卡 view_card

        public static final String SESSION_START = "session_start";
        public static final String MOVE_DOWN = "move_down";
        public static final String SECURITY_CENTER_UPDATE_DATA = "security_center_update_data";
        public static final String SECURITY_CENTER_UPDATE_TIME = "security_center_update_time";

        public static final String RECORD_MAIN_PAGE = "main_page";

        public static final String APP_STAY = "app_stay";
        public static final String APP_CLOSE = "app_close";

        public static final String STATUS_CODE = "status_code";
        public static final String ADD = "add";
        public static final String REMOVE = "remove";
        public static final String SEARCH_CLICK = "search_click";

        public static final String SCREEN_CARD_COUNT = "screen_card_count";

        public static final String THREE_CARDS = "three_cards";
        public static final String SETTINGS_OPEN = "settings_open";// 进入app首页设置界面

        /**
         * Short ui type values; Param.UI_TYPE below is the one Param name whose value lacks the
         * shared prefix.
         */
        public static final String UITYPE_NEWS = "news";
        public static final String UITYPE_FUNCTION = "func";

        /**
         * Every value in this group starts with settings_set_, the value of SETTINGS_SET, so
         * SETTINGS_SET plus map_settings equals SETTINGS_SET_MAP_SETTINGS.
         */
        public static final String SETTINGS_SET_ADDRESS_MODE = "settings_set_address_mode";
        public static final String SETTINGS_SET_DIDI_SETTINGS = "settings_set_didi_settings";
        public static final String SETTINGS_SET_FAVORITE_SETTINGS = "settings_set_favorite_settings";
        public static final String SETTINGS_SET_MAP_SETTINGS = "settings_set_map_settings";
        public static final String SETTINGS_SET_PAYMENT_SETTINGS = "settings_set_payment_settings";
        public static final String SETTINGS_SET_PAYMENT_CLEAN_CLICK = "settings_set_payment_clean_click";
        public static final String SETTINGS_SET_AGENDA_SETTINGS = "settings_set_agenda_settings";
        public static final String SETTINGS_SET_SPORT_SETTINGS = "settings_set_sport_settings";
        public static final String SETTINGS_SET_EXPRESS_SETTINGS = "settings_set_express_settings";
        public static final String SETTINGS_SET_STOCK_SETTINGS = "settings_set_stock_settings";
        /**
         * Ends with an underscore, so it serves as a prefix, for example with a source suffix
         * appended.
         */
        public static final String SETTINGS_SET_BALL_DATA_SOURCE_CLICK = "settings_set_ball_data_source_click_";
    }

    /**
     * Parameter names; all values except UI_TYPE share one prefix, which keeps them apart from the
     * bare type, value and content keys in the outer class.
     */
    public static class Param {
        public static final String CONTENT = "miui_content";
        public static final String TYPE = "miui_type";
        public static final String VALUE = "miui_value";
        public static final String CARD_ID = "miui_card_id";
        public static final String CARD_NAME = "miui_card_name";
        public static final String ITEM_ID = "miui_item_id";
        public static final String ITEM_NAME = "miui_item_name";
        public static final String LOCATION = "miui_location";
        public static final String KEY = "miui_key";
        public static final String COUNT = "miui_count";
        public static final String EXT = "miui_ext";
        public static final String UI_TYPE = "uitype";
    }

    /**
     * Positions within argument arrays; each group counts from 0 on its own, so equal numbers in
     * different groups refer to different arrays.
     */
    public static class Index {
        public static final int COMMON_SETTING_KEY = 0;
        public static final int COMMON_SETTING_VALUE = 1;

        public static final int STOCK_KEY = 0;
        public static final int STOCK_COMMAND = 1;

        public static final int TRACKAPP_OPEN = 0;

        /**
         * Seven slots, 0 to 6; an array read at TRACK_SCREEN_CARDS_ITEM_CONTENT needs a length of
         * at least 7, or indexing throws ArrayIndexOutOfBoundsException.
         */
        public static final int TRACK_SCREEN_CARDS_TYPE = 0;
        public static final int TRACK_SCREEN_CARDS_KEY = 1;
        public static final int TRACK_SCREEN_CARDS_LOCATION = 2;
        public static final int TRACK_SCREEN_CARDS_ITEM_QUANTITY = 3;
        public static final int TRACK_SCREEN_CARDS_ITEM_SOURCE = 4;
        public static final int TRACK_SCREEN_CARDS_ITEM_SEQUENCE = 5;
        public static final int TRACK_SCREEN_CARDS_ITEM_CONTENT = 6;

        /**
         * Three slots, 0 to 2, so an array of length 3 holds action, team id and callback id.
         */
        public static final int BALL_GAMEINFO_ACTION = 0;
        public static final int BALL_GAMEINFO_TEAM_ID = 1;
        public static final int BALL_GAMEINFO_CALLBACK_ID = 2;

        public static final int NOMAL_EVENT_KEY = 0;
        public static final int NOMAL_EVENT_VALUE = 1;

        /**
         * TRACK_ONCLICK_ITEM_NAME and TRACK_ONCLICK_BUTTON_NAME both name slot 4, so item and
         * button events carry their name in the same position and read the location from slot 5.
         */
        public static final int TRACK_ONCLICK_ITEM_CATEGORY = 0;
        public static final int TRACK_ONCLICK_ITEM_KEY = 1;
        public static final int TRACK_ONCLICK_CARD_ID = 2;
        public static final int TRACK_ONCLICK_CARD_NAME = 3;
        public static final int TRACK_ONCLICK_ITEM_NAME = 4;
        public static final int TRACK_ONCLICK_ITEM_LOCATION = 5;
        public static final int TRACK_ONCLICK_BUTTON_NAME = 4;

        public static final int CUSTOM_CARD_NAME = 0;
        public static final int CUSTOM_CARD_OPERATOR = 1;
        /**
         * This group starts at 1 and ends at 4, so slot 0 gets no name here, and reading the click
         * id needs an array of length at least 5.
         */
        public static final int COMMAND_RECOMMENDED_DEALS = 1;
        //index of event type
        public static final int COMMAND_RECOMMENDED_EVENT_TYPE = 2;
        //index of p_id(placement id)
        public static final int COMMAND_RECOMMENDED_EVENT_PID = 3;
        //index of clickId(ad click id)
        public static final int COMMAND_RECOMMENDED_EVENT_CLICKID = 4;
    }

    /**
     * The constant names and their values differ: OLA_BIZ_MINI holds compact and OLA_BIZ_PRIME
     * holds luxury_sedan, so stored or compared data carries those values.
     */
    public static class OLA {
        public static final String OLA_BIZ_KEY = "ola_biz_key";
        public static final String OLA_BIZ_MICRO = "micro";
        public static final String OLA_BIZ_MINI = "compact";
        public static final String OLA_BIZ_PRIME = "luxury_sedan";
    }

    /**
     * Keys for the shortcut page; the item-click keys are the matching view keys with
     * card_item_click_ in front, for example card_item_click_ plus app_suggest gives
     * KEY_APP_SUGGEST_ITEM_CLICK.
     */
    public static class ShortCuts {
        public static final String KEY_CARD_MODE = "card_mode"; // 例：卡片展现方式（参数：方块，列表）
        public static final String KEY_IMP_SHORTCUT = "imp_shortcut"; // 例：方块中的item展现
        public static final String KEY_CLICK_SHORTCUT = "click_shortcut"; // 例：方块中的item点击
        public static final String KEY_IMP_SHORTCUT_SECOND = "imp_shortcut_second"; // 例：二楼item展现
        public static final String KEY_CLICK_SHORTCUT_SECOND = "click_shortcut_second"; // 例：二楼item点击

        /**
         * Ends with an underscore as a prefix; with edit appended it yields
         * enter_secondfloor_edit, the same string as KEY_ENTER_SECOND_FLOOR_EDIT.
         */
        public static final String KEY_ENTER_SECOND_FLOOR = "enter_secondfloor_";
        public static final String KEY_ENTER_SECOND_FLOOR_EDIT = "enter_secondfloor_edit";
        /**
         * Same value as the outer REQ_STATUS, and KEY_NAME below matches the outer NAME, so either
         * constant of a pair addresses the same entry.
         */
        public static final String KEY_ENTER_SECOND_FLOOR_STATUS = "status"; //进入二楼时的类型

        public static final String KEY_NAME = "name";

        public static final String KEY_SHORTCUTS = "key_shortcut_new"; // 例：置顶shortcut item展现
        public static final String KEY_SHORTCUTS_ITEM_CLICK = "card_item_click_key_shortcut_new"; // 例：置顶shortcut item点击

        public static final String KEY_APP_SUGGEST = "app_suggest"; // 例App suggest item展现
        public static final String KEY_APP_SUGGEST_ITEM_CLICK = "card_item_click_app_suggest"; // 例：App suggest item点击

        /**
         * The click key swaps the card_view_ prefix for card_item_click_ and keeps the rest,
         * shortcut_page_allshortcut, unchanged.
         */
        public static final String KEY_ALL_SHORTCUTS = "card_view_shortcut_page_allshortcut"; // 例：所有App item展现
        public static final String KEY_ALL_SHORTCUT_ITEM_CLICK = "card_item_click_shortcut_page_allshortcut"; // 例：所有App点击

        public static final String KEY_SCREEN_CARDS_SHORTCUT_PAGE_QUICKAPP = "shortcut_page_quickapp";
        public static final String KEY_SCREEN_CARDS_SHORTCUT_PAGE_SELECTED = "shortcut_page_selected";
        /**
         * Equals card_item_click_ followed by the value of
         * KEY_SCREEN_CARDS_SHORTCUT_PAGE_SELECTED.
         */
        public static final String KEY_SELECTED_ITEM_CLICK = "card_item_click_shortcut_page_selected";

        public static final String KEY_PAGE_VIEW_SHORTCUT_FLASH = "page_view_shortcut_flash";
        public static final String KEY_PAGE_VIEW_SHORTCUT_START = "page_view_shortcut_start";
        public static final String KEY_PAGE_VIEW_SHORTCUT_END = "page_view_shortcut_end";

        public static final String KEY_SETTINGS_SET_KEY_SHORTCUT_START = "settings_set_key_shortcut_start"; // 开始拖动
        public static final String KEY_SETTINGS_SET_KEY_SHORTCUT_END = "settings_set_key_shortcut_end"; // 停止拖动

        /**
         * Both prefixes end with an underscore, so an appended suffix follows it directly, for
         * example RecentInstalled_ plus a package name.
         */
        public static final String PREFIX_RECENT_INSTALL = "RecentInstalled_";
        public static final String PREFIX_DEFAULT_SYSTEM = "DefaultSystem_";

        /**
         * PARAMS_SHOW_SOURCE holds upper-case SHOW_SOURCE while PARAMS_SOURCE holds source; the
         * two are separate parameters, not case variants of one.
         */
        public static final String PARAMS_SOURCE = "source";
        public static final String PARAMS_STAY_MILLS = "stay_mills";
        public static final String PARAMS_SHOW_SOURCE = "SHOW_SOURCE";

        /**
         * Possible values for a source parameter, each a plain lowercase word or snake_case
         * phrase.
         */
        public static final String VALUE_SETTING_SOURCE_DIALOG = "download_dialog";
        public static final String VALUE_SETTING_SOURCE_EXPAND = "expand";
        public static final String VALUE_SETTING_SOURCE_APP_PICKER = "app_picker";
        public static final String VALUE_SETTING_SOURCE_SETTING = "setting";

        private ShortCuts() {}
    }

    /**
     * Same stay_mills parameter value as ShortCuts.PARAMS_STAY_MILLS, so both classes name one
     * parameter.
     */
    public static class Scroll {
        public static final String CARD_VIEW_SCROLL = "card_view_scroll";
        public static final String PARAMS_DIRECTION = "direction";
        public static final String PARAMS_STAY_MILLS = "stay_mills";
        public static final String PARAMS_START_POS = "position_start";
        public static final String PARAMS_END_POS = "position_end";

        /**
         * Direction values for PARAMS_DIRECTION; anything other than down or up is not defined
         * here.
         */
        public static final String VALUE_SCROLL_DOWN = "down";
        public static final String VALUE_SCROLL_UP = "up";

        private Scroll() {}
    }

    public static class BottomSearch {
        /**
         * Prefix ending in an underscore, so appending a suffix such as a package name gives
         * click_searchbox_ followed by that name.
         */
        public static final String CLICK_SEARCH_BOX = "click_searchbox_";
        private BottomSearch() {}
        public static final String CLICK_SEARCH_BOX_PACKAGE_NAME = "packname";
    }

}
