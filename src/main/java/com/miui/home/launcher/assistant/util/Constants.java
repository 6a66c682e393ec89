/*
 * Holds shared constant values for the assistant: intent action strings, package and class names,
 * storage and extra keys, card type names, content provider URIs, and time spans in milliseconds.
 * Every field of an interface is implicitly public static final. Fields set from constant
 * expressions are inlined by javac into each class that reads them, so changing one means
 * recompiling its readers. The two scan actions are chosen from the running SDK level when the
 * interface is initialized. Three nested holder classes have private constructors, so they serve
 * only as namespaces for related keys.
 */
package com.miui.home.launcher.assistant.util;

import android.os.Build;

/**
 * Members need no modifiers because interface fields are always public static final. A value from
 * a plain literal or a literal concatenation is a compile-time constant; a value that reads
 * runtime state or is a boxed type is not.
 */
public interface Constants {

    String ACTION_RECEIVER_QUICKSTARTRECEIVER = "com.mi.android.globalpersonalassistant.LAUNCH_WX";
    String ACTION_PROVIDER_PERSONAL_ASSISTANT = "com.mi.android.globalpersonalassistant.personal_assistant";
    String FACEBOOK_PACKAGE = "com.facebook.katana";
    String WHATSAPP_PACKAGE = "com.whatsapp";
    String UC_BROWSER_MINI_PKG= "com.uc.browser.en";
    String UC_BROWSER_UC_PKG = "com.UCMobile.intl";
    String XIAOMI_BROWSER_PKG= "com.android.browser";
    String ACTION_REFRESH_APP_RECOMMEND_INVALID = "com.mi.android.globalpersonalassistant.refresh_app_recommend_invalid";
    String SHOP_PLUS_PKG = "com.xiaomi.oversea.ecom";
    /**
     * A format template whose single %s placeholder takes a package name. For example,
     * String.format(MARKET_DETAIL, WHATSAPP_PACKAGE) puts that package name after id=.
     */
    String MARKET_DETAIL = "market://details?id=%s";
    String GOOGLE_SEARCH = "com.google.android.googlequicksearchbox";
    String XIAOMI_BROWSER_APPLICATION_ID = "com.android.browser.application_id";
    String XIAOMI_BROWER_ACTION = "com.android.browser.browser_search";
    /**
     * Holds the same text as AUTHORITY further down. The two are separate literals, so editing one
     * does not change the other.
     */
    String ACTION_PROVIDER_MIUI_PERSONALASSISTANT_V2 = "miui_personalassistant_v2";
    String GOOGLE_PLAY_MARKET = "com.android.vending";

    String ACTION_UTILITIES = "com.mi.android.globalpersonalassistant.utilities_update";

    /**
     * The field name is used as written. It is the package that the security center action, extra
     * and class names below belong with.
     */
    String SECURITY_SENTER_PKG = "com.miui.securitycenter";
    String ACTION_SECURITY_CENTER_EXTRA = "enter_homepage_way";
    String ACTION_SECURITY_CENTER_DATA = "com.mi.android.globalpersonalassistant.security_center_data";
    String ACTION_SECURITY_CENTER_ANTI_VIRUS = "miui.intent.action.ANTI_VIRUS";
    String ACTION_SECURITY_CENTER_GARBAGE_CLEAN = "miui.intent.action.GARBAGE_CLEANUP";

    String ACTION_WHATSAPP_CLEAN_UP = "miui.intent.action.GARBAGE_DEEPCLEAN_WHATSAPP";
    String ACTION_FACEBOOK_CLEAN_UP = "miui.intent.action.GARBAGE_DEEPCLEAN_FACEBOOK";
    String ACTION_CLEAR_NORESUTE_PAGE = "clear_no_result_page";

    String ACTION_NORESUTE_WHEN_DONE = "notify_no_result_when_done";
    String ACTION_NEW_SHOPPING_ITEM = "com.mi.android.globalpersonalassistant.app_new_shopping_item";
    String ACTION_NEW_SHOPPING_CONFIG = "com.mi.android.globalpersonalassistant.app_new_shopping_config";

    String ACTION_HEAD_ICON = "com.mi.android.globalpersonalassistant.head_icon_config_update";

    String ACTION_APP_RECOMMEND_REFRESH_CONFIG = "com.mi.android.globalpersonalassistant.app_recommend_config_update";
    String ACTION_APP_RECOMMEND_SWITCH = "com.mi.android.globalpersonalassistant.app_recommend_switch";
    String ACTION_TWITTER_LAUNCH_BROWSER_CONFIG = "com.mi.android.globalpersonalassistant.twitter_launch_browser_config";
    String ACTION_TWITTER_AD_CONFIG = "com.mi.android.globalpersonalassistant.twitter_ad_config";
    String ACTION_CRICKET_CARD = "com.mi.android.globalpersonalassistant.cricket_config_update";
    String ACTION_APP_SHORTCUTS = "com.mi.android.globalpersonalassistant.app_shortcuts_config_update";

    String APP_RECOMMEND_REFRESH_INTERVAL = "head_icon_refresh_interval";
    String APP_RECOMMEND_CONFIG = "app_recommend_config";
    String APP_RECOMMEND_STRATEGY_CONFIG = "app_recommend_strategy_config";
    String APP_VAULT = "app_vault";

    String TWITTER_AD_CONFIG = "twitter_ad_config";
    String APP_SHORTCUTS_STYLE = "app_shortcuts_style";
    String HEAD_ICON_CONFIG = "head_icon_config";
    String HEAD_ICON_POSITION = "head_icon_position";
    String NEW_SHOPPING_CONFIG = "new_shopping_config";
    String ACTION_TOOLKIT_EXTRA = "enter_way";

    String HEAD_CONFIG_CLICK_TRACK_URL = "head_config_click_track_url";
    String HEAD_CONFIG_DEEPLINK = "head_config_deeplink";
    String HEAD_CONFIG_DEVICE_FILTER = "head_config_device_filter";
    String HEAD_CONFIG_ENABLE = "head_config_enable";
    String HEAD_CONFIG_HIDE_STRATEGY = "head_config_hide_strategy";
    String HEAD_CONFIG_IMAGE = "head_config_image";
    String HEAD_CONFIG_IMP_TRACK_URL = "head_config_imp_track_url";
    String HEAD_CONFIG_POSITION = "head_config_position";
    String HEAD_CONFIG_URL = "head_config_url";

    String BALL_REQUEST = "miui.home.launcher.assistant.ball.REQUEST";
    String ACTION_IPL_BEFORE_CLOSE_SECOND_SCREEN = "com.mi.android.globalpersonalassistant.action_ipl_before_close_second_screen";
    String ACTION_IPL_UPDATE_CLOUD_CONFIG = "com.mi.android.globalpersonalassistant.action_ipl_update_cloud_config";
    String ACTION_VIEW_HYBRID = "com.mi.android.globalpersonalassistant.stock.WEB";

    String SHOP_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.shop.REQUEST";

    String STOCK_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.stock.REQUEST";


    String NEWS_FLOW_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.newsflow.REQUEST";

    String NEWS_FLOW_CONFIG_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.newsflow.config.REQUEST";

    String RECOMMED_GAMES_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.recommend.games.REQUEST";

    String ACTION_APP_RECOMMEND_LAYOUT_CONFIG = "com.mi.android.globalpersonalassistant.recommend.config.REQUEST";

    String ACTION_ACTIVITY_REQUESTPERMISSIONDIALOGACTIVITY = "com.mi.android.globalpersonalassistant.REQUEST_PERMISSION_DIALOG";
    String ACTION_ACTIVITY_SEARCHADDRESSACTIVITY = "com.mi.android.globalpersonalassistant.SEARCH";
    String ACTION_ACTIVITY_LAUNCHACTIVITY = "com.mi.android.globalpersonalassistant.ShortCutsSettingActivity";
    String ACTION_ACTIVITY_LOCATIONSETTINGACTIVITY = "com.mi.android.globalpersonalassistant.LOCATION_SETTING";
    String ACTION_ACTIVITY_COMMONSETTINGACTIVITY = "com.mi.android.globalpersonalassistant.CommonSettingActivity";
    String ACTION_ACTIVITY_COMMONSETTINGDETAILACTIVITY = "com.mi.android.globalpersonalassistant.CommonSettingDetailActivity";
    String ACTION_ACTIVITY_CARDSETTINGSACTIVITY = "com.mi.android.globalpersonalassistant.CARDSET";
    /**
     * Same value as CAB_ACTION further down. Both resolve to one action string.
     */
    String ACTION_ACTIVITY_CABACTIVITY = "com.mi.android.globalpersonalassistant.CAB";
    String ACTION_ACTIVITY_QUICKSTARTDOWNLOADDIALOGACTIVITY = "com.mi.android.globalpersonalassistant.QUICKSTART_DIALOG";
    String ACTION_ACTIVITY_DIALOGCTAACTIVITY = "com.mi.android.globalpersonalassistant.CTADIALOG";
    String ACTION_ACTIVITY_FOOTBALL_SELECT_TEAM = "com.mi.android.globalpersonalassistant.football_teams_select";
    /**
     * These four football request names are short, un-namespaced strings, unlike the dotted action
     * names around them.
     */
    String ACTION_GET_FOOTBALL_ALL_TEAMS = "get_all_teams";
    String ACTION_GET_FOOTBALL_LEAGUES = "get_football_leagues";
    String ACTION_GET_FOOT_BALL_RANK = "get_rank";
    String ACTION_GET_FOOT_BALL_CONFIG = "get_config";

    String ACTION_ACTIVITY_TEAMSSELECTACTIVITY = "com.mi.android.globalpersonalassistant.SELECT_TEAM";
    /**
     * Cache keys all begin with an underscore. The three GET_APPS position keys also end with one,
     * while the Yandex and Mi Pay position keys do not, so the two groups are not built the same
     * way.
     */
    String CACHE_FOOTBALL_ALL_DATA_KEY = "_football_all_data_key";
    String CACHE_FOOTBALL_RECENT_KEY = "_football_recent_key";
    String CACHE_FOOTBALL_SORT_DATA_KEY = "_football_sort_data_key";
    String CACHE_FOOTBALL_CONFIG_KEY = "_football_config_key";
    String CACHE_GET_APPS_ADD_KEY = "_get_apps_open_key";
    String CACHE_GET_APPS_POSITION_KEY = "_get_apps_position_key_";
    String CACHE_GET_APPS_SEARCH_ADD_KEY = "_get_apps_search_open_key";
    String CACHE_GET_APPS_SEARCH_POSITION_KEY = "_get_apps_search_position_key_";
    String CACHE_GET_APPS_MUST_HAVE_ADD_KEY = "_get_apps_must_have_open_key";
    String CACHE_GET_APPS_MUST_HAVE_POSITION_KEY = "_get_apps_must_have_position_key_";
    String CACHE_YANDEX_TAXI_ADD_KEY = "_yandex_taxi_open_key";
    String CACHE_YANDEX_TAXI_POSITION_KEY = "_yandex_taxi_position_key";
    String CACHE_MI_PAY_SEND_ADD_KEY = "_mi_pay_send_key";
    String CACHE_MI_PAY_SEND_POSITION_KEY = "_mi_pay_send_position_key";
    String CACHE_MI_PAY_BALANCE_ADD_KEY = "_mi_pay_balance_key";
    String CACHE_MI_PAY_BALANCE_POSITION_KEY = "_mi_pay_balance_position_key";

    String ACTION_MINUS_SCREEN_NOTIFY = "miui.intent.action.MINUS_SCREEN_UPDATE";
    String ACTION_MINUS_SCREEN_ONRESUME = "miui.intent.action.MINUS_SCREEN_ONRESUME";
    String ACTION_MINUS_SCREEN_ON_LAYOUT_CHANGED = "miui.intent.action.MINUS_SCREEN_ONLAYOUT_CHANGED";
    String ACTION_MINUS_SCREEN_UPDATE_BALL_HIDE = "miui.intent.action.MINUS_SCREEN_UPDATE_BALL_HIDE";
    String ACTION_MINUS_SCREEN_UPDATE_CARD_MAP = "miui.intent.action.MINUS_SCREEN_UPDATE_CARD_MAP";
    String ACTION_MINUS_SCREEN_PLAY_ANIMATION = "miui.intent.action.MINUS_SCREEN_PLAY_ANIMATION";

    String ACTION_RECEIVER_QUERY_AGENDA = "com.mi.android.globalpersonalassistant.QUERY_AGENDA";
    String ACTION_RECEIVER_REQUEST_PERMISSION = "com.mi.android.globalpersonalassistant.REQUEST_PERMISSION";
    String ACTION_SERVICE_TRANSMISSIONSERVICE = "com.mi.android.globalpersonalassistant.TRANSMISSION_PROVIDER";

    String AUTO_CHECK_PARMS = "extra_auto_optimize";
    String ACTION_RECEIVER_GET_CURRENT_LOCATION_ACTION = "com.mi.android.globalpersonalassistant.getcurrentlocation";
    String ACTION_RECEIVER_GET_ETA_INFO_ACTION = "com.mi.android.globalpersonalassistant.getetalineinfo";
    String CAB_ACTION = "com.mi.android.globalpersonalassistant.CAB";
    String BERYLIUM_MIUIHOME_PACKAGENAME = "com.mi.android.globallauncher";
    String MIUIHOME_PACKAGENAME = "com.miui.home";
    String SERVICE_PACKAGENAME = "com.mi.android.globalpersonalassistant";
    /**
     * Uses the Android read-only system property prefix "ro.". Such properties are set by the
     * system image and cannot be changed by apps.
     */
    String MIUI_PRODUCT_HOME = "ro.miui.product.home";
    String PHONE_CHECK_CLASS = "com.miui.securityscan.MainActivity";
    String PHONE_SCAN_CLASS = "com.miui.antivirus.activity.MainActivity";
    String BROADCAST_ACTION_GDPR_REVOKE_AUTHORIZATION = "com.mi.android.globalpersonalassistant.gdpr_revoke_authorization";

    /**
     * Not a compile-time constant. It is evaluated once, when Constants is first initialized.
     * Devices above API 25 get the miui-prefixed action; at API 25 or below the android-prefixed
     * one is used. Because it is computed at runtime, it cannot serve as a switch case label, and
     * readers see the value chosen at runtime rather than an inlined literal.
     */
    String ACTION_SCAN_QR = Build.VERSION.SDK_INT > 25 ? "miui.intent.action.scanbarcode" : "android.intent.action.scanbarcode";
    /**
     * Same SDK test as ACTION_SCAN_QR. For example, SDK_INT 26 gives the miui-prefixed scanner
     * action and SDK_INT 24 gives the android-prefixed one.
     */
    String ACTION_SCANNER = Build.VERSION.SDK_INT > 25 ? "miui.intent.action.scanner" : "android.intent.action.scanner";

    String GET_APPS_PARENT = "get_apps_parent_title";
    String GET_APPS_NAME = "get_apps_name";
    String GET_APPS_SEARCH = "get_apps_search";
    String GET_APPS_MUST_HAVE = "get_apps_musthave";

    String mapGoogle = "com.google.android.apps.maps";
    /**
     * These two values equal UpdateReceiverKey.LIGHT_STATUS_BOOL and LIGHT_BG_CLOCK_BOOL. They are
     * duplicated literals, so keep each pair in step when editing.
     */
    String HAS_LIGHT_BG_FOR_STATUS = "hasLightBgForStatusBar";
    String HAS_LIGHT_BG_FOR_CLOCK = "hasLightBgForClock";
    String SETTING_ICON_SHOW = "apps" ;
    int SETTINGS_BUTTON_MARGIN = 34;

    /**
     * Class and method names are stored as plain strings rather than class literals. That lets
     * this interface compile without those classes on the classpath.
     */
    String CLASS_PROCESS_CONFIG = "miui.process.ProcessConfig";
    String CLASS_PROCESS_MANAGER_NAME = "miui.process.ProcessManager";
    String CLASS_WHETSTONE_MANAGER_NAME = "com.miui.whetstone.WhetstoneManager";
    String CLASS_WHETSTONE_config_NAME = "com.miui.whetstone.WhetstoneConfig";
    String METHOD_WHETSTONE_DEEPCLEAN = "deepClean";
    String METHOD_PROCESS_MANAGER_KILL = "kill";
    String DIVERSION_REQUEST_TIME = "diversion_request_time";

    String HEAD_SHOW_TIMES = "head_show_times";
    String HEAD_HAS_CLICK = "head_has_click";
    String HEAD_ICON_REQUEST_TIME = "head_icon_request_time";
    String HEAD_ICON_SHOW_TIMES = "head_icon_show_times";
    String HEAD_ICON_CLOSE_TIME = "head_icon_close_time";

    String TYPE = "type";
    String KEY = "key";
    /**
     * Equal in value to UpdateReceiverKey.FROM_SETTING_BOOL, so both names address the same extra.
     */
    String IS_FROMSETTING = "isFromSetting";
    String CLICK_CALENDAR_PERMISSION_BUTTON = "has_click_calendar_permission_button";

    String CONTENT_APPS_QUERY = "apps_query";
    String CONTENT_EXPRESS_QUERY = "express_query";
    String CONTENT_RECHARGE_QUERY = "recharge_query";
    /**
     * The authority inside this URI is written out again in AUTHORITY_BROSWER_URI. Changing the
     * authority means editing both literals.
     */
    String CONTENT_BROSWER_ICON_URL = "content://com.android.browser.searchengine/searchengine";
    String AUTHORITY_BROSWER_URI = "com.android.browser.searchengine";
    String AUTHORITY = "miui_personalassistant_v2";
    String QUERY_LIMIT = "limit";
    String GET_UPPERCASE = "GET";
    String emptyData = "0";
    String MARKET_UPDATE_SWITCH_DATA = "market_update_switch_data";
    String MARKET_UPDATE_SWITCH_CLEAR_COMMAND_VERSION = "market_update_switch_clear_command_version";
    String MARKET_UPGRADE_SWITCH_SHOW_TIME = "market_upgrade_switch_show_time";
    String MARKET_UPGRADE_SWITCH_SHOW_COUNT = "market_upgrade_switch_show_count";

    /**
     * A boxed Long, not a primitive, so it is not a compile-time constant. Arithmetic or
     * comparison with a primitive unboxes it.
     */
    Long GARBAGE_SIZE_LIMIT = 100L;
    /**
     * All spans are in milliseconds; this one is 10 × 60 × 1000 = 600,000. The first three are
     * multiplied in int and fit easily. The hour-based ones use an L suffix so the product is
     * computed as long. An int product overflows past 2,147,483,647 ms, about 24.8 days, so longer
     * spans need the suffix.
     */
    long TIME_LIIMT = 10 * 60 * 1000;
    long TIME_12_MIN = 12 * 60 * 1000;
    long TIME_30_MIN = 30 * 60 * 1000;
    long TIME_1_HOUR = 60 * 60 * 1000L;
    long TIME_6_HOUR = 6 * 60 * 60 * 1000L;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. TIME_48_HOUR below is twice that, 172,800,000 ms.
     */
    long TIME_24_HOUR = 24 * 60 * 60 * 1000L;
    long TIME_48_HOUR = 48 * 60 * 60 * 1000L;

    String DEFAULT = "default";

    String YANDEX_TAXI_PARENT = "yandex_taxi_parent";
    String YANDEX_TAXI_NAME = "yandex_taxi_name";

    String OLA_NAME = "call_a_cab_parent";

    String INTENT_UBER_KEY = "intent_uber_key";

    /**
     * The string ends with an empty key= query parameter. Any text concatenated onto it becomes
     * that parameter's value.
     */
    String TRAIN_PNR_DIRECT_APP_URL = "com.miui.hybrid://hybrid-host.example/app/com.ixigo.mix?__DSP__=true&key=";

    String SECURITY_CENTER_PROVIDER = "content://com.miui.securitycenter.remoteprovider";
    String SECURITY_CENTER_PROVIDER_METHOD_CALLPREFERENCE = "callPreference";
    String SECURITY_CENTER_PROVIDER_SAFETY_STATUS = "key_pay_safety_status";
    String MI_PAY_NAME_SEND = "pay_send_money";
    String MI_PAY_NAME_BALANCE = "pay_check_balance";
    String KEY_GAMES_CARD_GUIDE_SHOWED = "key_games_card_guide_showed";
    String KEY_HAS_CUSTOMIZED_CARD_ORDER = "key_has_customized_card_order";

    String WORD_CUP_BASE_URL = "http://campaign-host.example/world-cup";
    /**
     * Each variant is built by compile-time concatenation onto WORD_CUP_BASE_URL, so all of them
     * remain constants. They differ only in path segment and in the aid and ntype values; source
     * is 24 in every one.
     */
    String WORD_CUP_URL_FIXTURES_OTHER = WORD_CUP_BASE_URL + "/other/index.html?aid=4&ntype=1&source=24";
    String WORD_CUP_URL_FIXTURES_ID = WORD_CUP_BASE_URL + "/id/index.html?aid=5&ntype=1&source=24";
    String WORD_CUP_URL_NEWS_ID = WORD_CUP_BASE_URL + "/id/index.html?aid=5&ntype=0&source=24";
    String WORD_CUP_URL_FIXTURES_IN = WORD_CUP_BASE_URL + "/in/index.html?aid=4&ntype=1&source=24";
    String WORD_CUP_URL_NEWS_IN = WORD_CUP_BASE_URL + "/in/index.html?aid=4&ntype=0&source=24";
    String WORD_CUP_URL_NEWS_OTHER = WORD_CUP_BASE_URL + "/other/index.html?aid=4&ntype=0&source=24";
    String WORD_CUP_URL_FIXTURES_RU = WORD_CUP_BASE_URL + "/ru/index.html?aid=3&ntype=1&source=24";
    String WORD_CUP_URL_NEWS_RU = WORD_CUP_BASE_URL + "/ru/index.html?aid=3&ntype=0&source=24";

    /**
     * CARDKEY and CARD_KEY are different strings ("cardKey" and "card_key"). They are distinct
     * keys, not spellings of one key.
     */
    String CARDKEY = "cardKey";
    String CARD_KEY = "card_key";

    String CARD_TYPE_MUSIC = "music";
    String CARD_TYPE_MAP = "map";
    String CARD_TYPE_WIDGET = "widget";
    String CARD_TYPE_SUGGESTION ="suggestion";
    String CARD_TYPE_EXPRESS = "express";
    String CARD_TYPE_SPORT = "sport";
    String CARD_TYPE_AGENDA = "agenda";
    String CARD_TYPE_SMS_TICKET = "sms_ticket";
    String CARD_TYPE_CTA = "cta";
    String CARD_TYPE_SMS_MOVIE = "sms_movie";
    String CARD_TYPE_UNUSUAL_WEATHER = "unusual_weather";
    String CARD_TYPE_GUIDE = "guide";
    /**
     * Has the same text as TYPE above, so a lookup under either name hits the same entry.
     */
    String CARD_TYPE_GROUPTYPE = "type";
    String CARD_TYPE_SMS_GROUP = "sms_group";
    String CARD_TYPE_TAXIUBER = "taxiuber";
    String CARD_TYPE_DUOKAN = "duokan";
    String CARD_TYPE_CUSTOM = "custom";
    String CARD_TYPE_GREETING = "daily_greeting";

    /**
     * Members of a nested interface are implicitly public static final, so the public modifier
     * here changes nothing. The four codes are distinct but not contiguous.
     */
    public interface SmsService {
        int TRAIN_TICKET_VALUE = 1;
        int AIRPLANE_TICKET_VALUE = 2;
        int GROUP_BUYING = 9;
        int MOVIE_TICKET = 10;
    }

    /**
     * A class nested in an interface is implicitly public and static. The private constructor
     * blocks instantiation from outside the body of Constants.
     */
    class Method {
        private Method() {
        }

        public static final String LEAVE_MINUS = "leave_minus";
    }

    /**
     * Extra-name keys gathered in one namespace. The FROM_HEADER_ keys begin with an underscore,
     * unlike the others. FROM_SETTING_BOOL duplicates IS_FROMSETTING in the outer interface.
     */
    class UpdateReceiverKey {
        private UpdateReceiverKey() {
        }

        public static final String FROM_SETTING_BOOL = "isFromSetting";
        public static final String FROM_QUICK_APP_SETTING_BOOL = "isFromQuickAppSetting";
        public static final String FROM_APP_SUGGEST_SETTING_BOOL = "isFromAppSuggestSetting";
        public static final String FROM_SHORTCUT_SETTING_BOOL = "isFromShortCutSetting";
        public static final String FROM_SHORTCUT_CLOUD_CONTROL_BOOL = "isFromShortCutCloudControl";
        public static final String FROM_MIOT_DEVICE_SETTING_BOOL = "isFromMiotDeviceSetting";
        public static final String FROM_CARD_CONFIG = "isFromCardConfig";
        public static final String LIGHT_STATUS_BOOL = "hasLightBgForStatusBar";
        public static final String LIGHT_BG_CLOCK_BOOL = "hasLightBgForClock";

        public static final String FROM_HEADER_BUNDLE = "_sendHeaderSetting";
        public static final String FROM_HEADER_CLEAN_BOOL="_cleanBg";
        public static final String FROM_HEADER_CHANGE_BOOL="_changeBg";
        public static final String FROM_HEADER_SEARCH_BOOL="_setSearchVisible";

        public static final String BG_COLOR_INT="backgroundColor";

        public static final String FROM_BACKUP_BOOL = "isFromBackup";

        public static final String IPL_STATUS_CHANGED = "isIPLStatusChanged";
    }

    /**
     * CURRENT_APP differs from the outer SERVICE_PACKAGENAME, so the two are not interchangeable.
     * XIAOMI_VIP and XIAOMI_SPORT repeat the outer stepPkgVip and stepPkgSport literals.
     */
    class Package {
        private Package() {
        }

        public static final String CURRENT_APP = "com.miui.personalassistant";
        public static final String XIAOMI_VIP = "com.xiaomi.vip";
        public static final String XIAOMI_VIP_ACCOUNT = "com.xiaomi.vipaccount";
        public static final String XIAOMI_HEALTH = "com.mi.health";
        public static final String XIAOMI_SPORT = "com.xiaomi.hm.health";
        public static final String AUTO_NAVI = "com.autonavi.minimap";
    }

    String KEY_MARKET_UPDATE_CONFIRM_NEED_BY_REGION = "com.xiaomi.discover.metered_update_confirm_needed_by_region";

    String KEY_MARKET_UPDATE_AUTO_UPDATE_STATE = "com.xiaomi.discover.auto_update_enabled";

    /**
     * Same strings as Package.XIAOMI_SPORT and Package.XIAOMI_VIP. Edit both places together.
     */
    String stepPkgSport = "com.xiaomi.hm.health";
    String stepPkgVip = "com.xiaomi.vip";

    String KEY_BALL_CONFIG_UPDATE_TIME = "key_ball_config_update_time";

    String GUIDE_PRIVACY = "https://privacy-host.example/guide/privacy";

    String KEY_GDPR_NEED_SHOW_PRIVACY = "key_gdpr_need_show_privacy";

}
