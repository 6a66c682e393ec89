/*
 * Holds the app's shared constants in one interface: intent action strings, content-provider
 * names, preference and bundle keys, package and class names, server paths, time spans, and
 * integer field codes for parsed SMS data. Fields declared directly in the interface are
 * implicitly public, static and final, and its nested classes and interfaces are implicitly public
 * and static, so nested groups such as SmsService or Action are reached as Constants.SmsService.X.
 * There is no state and no call order: any class can read a value directly, or implement the
 * interface and use the names unqualified. Literal String and int fields are compile-time
 * constants that the compiler copies into each class that reads them, so a changed value reaches
 * those classes only after they are recompiled.
 */
package com.mi.android.globalpersonalassistant.util;

import android.os.Build;

/* common constants */
public interface Constants {

    String KEY = "key";
    String TYPE = "type";
    String TITLE = "title";

    /* time spans in milliseconds */
    long TIME_24_HOUR = 24 * 3600 * 1000L;
    /**
     * Evaluated left to right: 2 * 24 * 3600 is the int 172,800, and the final * 1000L widens to
     * long, giving 172,800,000 ms. TIME_24_HOUR above works the same way and gives 86,400,000 ms.
     */
    long TIME_48_HOUR = 2 * 24 * 3600 * 1000L;
    /**
     * 10 * 60 * 1000L is 600,000 ms, which is ten minutes.
     */
    long TIME_LIIMT = 10 * 60 * 1000L;

    long GARBAGE_SIZE_LIMIT = 100L;

    /**
     * The base has no trailing slash and each path below starts with '/', so joining them by plain
     * concatenation yields exactly one separator, for example HTTP_BALL_URL +
     * URL_FOOTBALL_GET_CONFIG.
     */
    String HTTP_BALL_URL  = "http://api.competition.intl.example";
    /* 调用世界杯获取赛程接口时，需要的 uri*/
    String URL_FOOTBALL_GET_CONFIG = "/competition/worldcup/v1/pref";
    /**
     * Template with one %s: String.format(URL_FOOTBALL_GET_LEAGUES, "12") gives
     * "/competition/worldcup/v1/event/12", while formatting it with no argument throws
     * MissingFormatArgumentException.
     */
    String URL_FOOTBALL_GET_LEAGUES = "/competition/worldcup/v1/event/%s";
    /**
     * Same single-%s template form, filling the path segment after /team/.
     */
    String URL_FOOTBALL_GET_RNAK = "/competition/worldcup/v1/team/%s";

    /**
     * Broadcast action strings are matched by exact value, so a receiver sees one only when its
     * filter lists the identical string; sender and receiver should both read these fields rather
     * than copy the text.
     */
    String ACTION_HEAD_ICON = "com.mi.android.globalpersonalassistant.head_icon_config_update";
    String ACTION_IPL_UPDATE_CLOUD_CONFIG = "com.mi.android.globalpersonalassistant.action_ipl_update_cloud_config";
    String ACTION_IPL_BEFORE_CLOSE_SECOND_SCREEN = "com.mi.android.globalpersonalassistant.action_ipl_before_close_second_screen";
    /**
     * Holds the same string as Action.MINUS_SCREEN_PLAY_ANIMATION, so either field can be used to
     * send or to filter.
     */
    String ACTION_MINUS_SCREEN_PLAY_ANIMATION = "miui.intent.action.MINUS_SCREEN_PLAY_ANIMATION";
    /**
     * Holds the same string as Action.MINUS_SCREEN_UPDATE_BALL_HIDE.
     */
    String ACTION_MINUS_SCREEN_UPDATE_BALL_HIDE = "miui.intent.action.MINUS_SCREEN_UPDATE_BALL_HIDE";
    String ACTION_MINUS_SCREEN_UPDATE_CARD_MAP = "miui.intent.action.MINUS_SCREEN_UPDATE_CARD_MAP";
    String ACTION_MINUS_SCREEN_UPDATE_CARD_STATUS = "miui.intent.action.MINUS_SCREEN_UPDATE_CARD_STATUS";
    String ACTION_UPDATE_SUBSCREEN_DATA = "com.mi.android.globalpersonalassistant.utilities_update_sub_screen_data";
    String ACTION_TWITTER_AD_CONFIG = "com.mi.android.globalpersonalassistant.twitter_ad_config";
    String ACTION_UTILITIES = "com.mi.android.globalpersonalassistant.utilities_update";
    String UTILITIES_CONFIG = "utilities_config";
    String ACTION_GET_FOOT_BALL_RANK = "get_rank";
    String ACTION_GET_FOOT_BALL_CONFIG = "get_config";

    String AUTHORIZATION_REVOKE_ACTION = "com.mi.android.globalpersonalassistant.gdpr.AUTHORIZATION_REVOCATION";
    String ACTION_GET_FOOTBALL_LEAGUES = "get_football_leagues";
    /**
     * ACTION_GET_TEAMS through ACTION_GET_GAME_OVER use their own field names as values, unlike
     * the lower-case tokens just above them.
     */
    String ACTION_GET_TEAMS = "ACTION_GET_TEAMS";
    String ACTION_GET_LEAGUES = "ACTION_GET_LEAGUES";
    String ACTION_GET_FOOTBALL_ALL_TEAMS = "get_all_teams";
    String ACTION_GET_GAME_PREPARE = "ACTION_GET_GAME_PREPARE";
    String ACTION_GET_GAME_DOING = "ACTION_GET_GAME_DOING";
    String ACTION_GET_GAME_OVER = "ACTION_GET_GAME_OVER";

    /**
     * Implicit-intent actions for activities; each resolves only if a manifest intent-filter
     * declares the same string.
     */
    String ACTION_ACTIVITY_QUICKSTARTDOWNLOADDIALOGACTIVITY = "com.mi.android.globalpersonalassistant.QUICKSTART_DIALOG";
    String ACTION_ACTIVITY_REQUESTPERMISSIONDIALOGACTIVITY = "com.mi.android.globalpersonalassistant.REQUEST_PERMISSION_DIALOG";
    String ACTION_ACTIVITY_COMMONSETTINGACTIVITY = "com.mi.android.globalpersonalassistant.CommonSettingActivity";
    String ACTION_ACTIVITY_COMMONSETTINGDETAILACTIVITY = "com.mi.android.globalpersonalassistant.CommonSettingDetailActivity";
    /**
     * Same string as CAB_ACTION further down.
     */
    String ACTION_ACTIVITY_CABACTIVITY = "com.mi.android.globalpersonalassistant.CAB";
    String ACTION_ACTIVITY_TEAMSSELECTACTIVITY = "com.mi.android.globalpersonalassistant.SELECT_TEAM";
    String ACTION_ACTIVITY_LAUNCHACTIVITY = "com.mi.android.globalpersonalassistant.ShortCutsSettingActivity";
    String ACTION_ACTIVITY_CARDSETTINGSACTIVITY = "com.mi.android.globalpersonalassistant.CARDSET";
    String ACTION_ACTIVITY_DIALOGCTAACTIVITY = "com.mi.android.globalpersonalassistant.CTADIALOG";
    String ACTION_ACTIVITY_LOCATIONSETTINGACTIVITY = "com.mi.android.globalpersonalassistant.LOCATION_SETTING";
    String ACTION_ACTIVITY_SEARCHADDRESSACTIVITY = "com.mi.android.globalpersonalassistant.SEARCH";


    /**
     * CARD_KEY and KEY_CARD differ in value ("card_key" versus "cardKey"), so a value stored under
     * one is not found under the other.
     */
    String CARD_KEY = "card_key";
    String KEY_CARD = "cardKey";

    String KEY_GAMES_CARD_GUIDE_SHOWED = "key_games_card_guide_showed";
    String KEY_HAS_CUSTOMIZED_CARD_ORDER = "key_has_customized_card_order";
    String KEY_HAS_CUSTOMIZED_CARD_ORDER_RECOMMEND_GAMES = "key_recommend_games_has_customized_card_order";

    //Facebook attributes
    String FB_PKG = "com.facebook.katana";

    //Instagram attributes
    String IG_PKG = "com.instagram.android";

    String CARD_STEPS_VIP = "com.xiaomi.vip";
    String CARD_STEPS_MISPORT = "com.xiaomi.hm.health";

    String GOOGLEMAP_PKGNAME = "com.google.android.apps.maps";

    String GET_UPPERCASE = "GET";

    /**
     * Equals ContentCatcher.CATCHER_JOB_TAG_EXPRESS and CatcherAuthorization.CATEGORY_EXPRESS, so
     * equals() treats all three as the same string.
     */
    String CARD_TYPE_EXPRESS = "express";

    /*setting layout show*/
    String SETTING_ICON_SHOW = "apps";

    String MIUIHOME_PACKAGENAME = "com.miui.home";
    /**
     * Same string as ContentCatcher.CATCHER_TARGET.
     */
    String SERVICE_PACKAGENAME = "com.mi.android.globalpersonalassistant";
    String BERYLIUM_MIUIHOME_PACKAGENAME = "com.mi.android.globallauncher";

    String MORE_APPS_ACTION = "com.mi.android.globalpersonalassistant.UTILITY_CATEGORY";
    String INTENT_KEY_AGENDA = "key_agenda";
    String INTENT_UBER_KEY = "intent_uber_key";
    String SECURITY_CENTER_PROVIDER = "content://com.miui.securitycenter.remoteprovider";
    String SECURITY_CENTER_PROVIDER_METHOD_CALLPREFERENCE = "callPreference";
    String SECURITY_CENTER_PROVIDER_SAFETY_STATUS = "key_pay_safety_status";
    String SECURITY_SENTER_PKG = "com.miui.securitycenter";
    /**
     * Paired with SECURITY_SENTER_PKG this names one activity: package com.miui.securitycenter and
     * class com.miui.securityscan.MainActivity. Android lets a class name lie outside its
     * package's prefix, so both parts are needed.
     */
    String PHONE_CHECK_CLASS = "com.miui.securityscan.MainActivity";
    String AUTO_CHECK_PARMS = "extra_auto_optimize";

    String ACTION_SECURITY_CENTER_DATA = "com.mi.android.globalpersonalassistant.security_center_data";
    String ACTION_SECURITY_CENTER_ANTI_VIRUS = "miui.intent.action.ANTI_VIRUS";
    String ACTION_SECURITY_CENTER_EXTRA = "enter_homepage_way";
    String ACTION_SECURITY_CENTER_GARBAGE_CLEAN = "miui.intent.action.GARBAGE_CLEANUP";

    /**
     * Same string as Action.MINUS_SCREEN_NOTIFY.
     */
    String ACTION_MINUS_SCREEN_NOTIFY = "miui.intent.action.MINUS_SCREEN_UPDATE";
    String KEY_BALL_CONFIG_UPDATE_TIME = "key_ball_config_update_time";

    /**
     * Same string as UpdateReceiverKey.LIGHT_BG_CLOCK_BOOL.
     */
    String HAS_LIGHT_BGFORCLOCK = "hasLightBgForClock";

    String DEFAULT = "default";

    String ACTION_NORESUTE_WHEN_DONE = "notify_no_result_when_done";
    String ACTION_CLEAR_NORESUTE_PAGE = "clear_no_result_page";

    String ACTION_SERVICE_TRANSMISSIONSERVICE = "com.mi.android.globalpersonalassistant.TRANSMISSION_PROVIDER";
    /**
     * Flattened component-name form: ComponentName.unflattenFromString expands the leading dot
     * after '/' with the package, giving class
     * com.mi.android.globalpersonalassistant.services.AppBoosterService in package
     * com.mi.android.globalpersonalassistant.
     */
    String COMPONET_APPBOOTSERVICE = "com.mi.android.globalpersonalassistant/.services.AppBoosterService";
    String ACTION_RECEIVER_QUICKSTARTRECEIVER = "com.mi.android.globalpersonalassistant.LAUNCH_WX";
    String ACTION_RECEIVER_GET_CURRENT_LOCATION_ACTION = "com.mi.android.globalpersonalassistant.getcurrentlocation";
    String ACTION_RECEIVER_GET_ETA_INFO_ACTION = "com.mi.android.globalpersonalassistant.getetalineinfo";
    String ACTION_RECEIVER_REQUEST_PERMISSION = "com.mi.android.globalpersonalassistant.REQUEST_PERMISSION";
    String ACTION_RECEIVER_QUERY_AGENDA = "com.mi.android.globalpersonalassistant.QUERY_AGENDA";

    String ACTION_PROVIDER_PERSONAL_ASSISTANT = "com.mi.android.globalpersonalassistant.personal_assistant";
    String ACTION_PROVIDER_MIUI_PERSONALASSISTANT_V2 = "miui_personalassistant_v2";
    String CAB_ACTION = "com.mi.android.globalpersonalassistant.CAB";
    /**
     * System property name; Android treats properties starting with "ro." as read-only once set,
     * so code can read this one but cannot change it at run time.
     */
    String MIUI_PRODUCT_HOME = "ro.miui.product.home";

    String PERMISSION_LOCATION = "permission_location";
    /**
     * Same string as ACTION_PROVIDER_MIUI_PERSONALASSISTANT_V2.
     */
    String AUTHORITY = "miui_personalassistant_v2";

    String KEY_DEVICE = "device";
    String OPTION = "option";
    String QUERY_LIMIT = "limit";
    String CACHE_FOOTBALL_CONFIG_KEY = "_football_config_key";
    String CACHE_FOOTBALL_SORT_DATA_KEY = "_football_sort_data_key";
    String CACHE_FOOTBALL_ALL_DATA_KEY = "_football_all_data_key";

    String CONTENT_EXPRESS_QUERY = "express_query";
    String CONTENT_APPS_QUERY = "apps_query";
    String CONTENT_RECHARGE_QUERY = "recharge_query";

    String FLAG_APP_LISTENER_MACHINE = "flag_app_listener_machine";
    String GUIDE_PRIVACY = "https://api.assistant.example/guide/privacy";

    /* calendar events */
    String CLICK_EVENT_CALENDAR = "Calendar_Holiday";
    String CLICK_EVENT_CALENDAR_ADD_EVENT = "Add event";
    String CLICK_EVENT_CALENDAR_ALL_EVENTS = "All events";
    String COMMON_EVENT_CALENDAR_ADD_EVENT = "AgendaAssistantCard_Add_Event";
    String COMMON_EVENT_CALENDAR_ALL_EVENTS = "AgendaAssistantCard_All_Events";
    String COMMON_EVENT_CALENDAR_EVENT = "AgendaAssistantCard_Calendar_Event";
    String COMMON_EVENT_CALENDAR_HOLIDAY = "AgendaAssistantCard_Holiday";


    /*NEW SHOPPING*/
    String NEW_SHOPPING_BASE_URL = "new_shopping_base_url";
    String NEW_SHOPPING_SWITCH = "new_shopping_switch";
    String NEW_SHOPPING_CONFIG = "new_shopping_config";
    String NEW_SHOPPING_ITEMS_SEARCH_WORDS = "new_shopping_items_search_words";

    String MIDROP_PKG_NAME = "com.xiaomi.midrop";
    String MINUS_SCREEN = "com.mi.android.globalminusscreen";

    /*app_recommend*/
    String APP_RECOMMEND_CONFIG = "app_recommend_config";
    String APP_RECOMMEND_REFRESH_INTERVAL = "app_recommend_refresh_interval";
    String APP_RECOMMEND_MORE_DEEP_LINK = "app_recommend_more_deep_link";
    String APP_RECOMMEND_STYLE = "app_recommend_style";
    String APP_RECOMMEND_STRATEGY_CONFIG = "app_recommend_strategy_config";
    String APP_SHORTCUTS_STYLE = "app_shortcuts_style";
    String APP_SHORTCUTS_RECENT_APP_STYLE = "app_shortcuts_recent_app_style";

    String TWITTER_AD_CONFIG = "twitter_ad_config";
    String ACTION_APP_SHORTCUTS = "com.mi.android.globalpersonalassistant.app_shortcuts_config_update";
    String ACTION_APP_RECOMMEND_REFRESH_CONFIG = "com.mi.android.globalpersonalassistant.app_recommend_config_update";
    String ACTION_APP_RECOMMEND_SWITCH = "com.mi.android.globalpersonalassistant.app_recommend_switch";

    String ACTION_CRICKET_CARD = "com.mi.android.globalpersonalassistant.cricket_config_update";
    String ACTION_NEW_SHOPPING_CONFIG = "com.mi.android.globalpersonalassistant.app_new_shopping_config";

    String KEY_CLEAR_MARKET_UPDATE_SWITCH = "key_clear_market_update_switch";
    String MARKET_UPDATE_SWITCH_DATA = "market_update_switch_data";
    String APP_VAULT = "app_vault";

    String WEBULL_DEFAULT_TICKER = "webull_defalut_ticker";

    String ACTION_TWITTER_LAUNCH_BROWSER_CONFIG = "com.mi.android.globalpersonalassistant.twitter_launch_browser_config";
    String TWITTER_LAUNCH_BROWSER_CONFIG = "twitter_launch_browser_config";
    String IPL_CONFIG = "ipl_config";

    String HEAD_ICON_CONFIG = "head_icon_config";
    String HEAD_CONFIG_ENABLE = "head_config_enable";
    String HEAD_CONFIG_HIDE_STRATEGY = "head_config_hide_strategy";
    String HEAD_CONFIG_DEVICE_FILTER = "head_config_device_filter";
    String HEAD_CONFIG_IMAGE = "head_config_image";
    String HEAD_CONFIG_URL = "head_config_url";
    String HEAD_CONFIG_CLICK_TRACK_URL = "head_config_click_track_url";
    String HEAD_CONFIG_IMP_TRACK_URL = "head_config_imp_track_url";
    String HEAD_CONFIG_DEEPLINK = "head_config_deeplink";
    String HEAD_CONFIG_POSITION = "head_config_position";

    String FIELD_CONTENT_URI = "CONTENT_URI";
    String FIELD_IS_PERSIST = "IS_PERSIST";
    String FIELD_SERVICE_NAME = "SERVICE_NAME";

    /**
     * Fully qualified class names, each with the method names that go with it; every register
     * method name has a matching unregister name.
     */
    String CLASS_WHETSTONE_MANAGER_NAME = "com.miui.whetstone.WhetstoneManager";
    String CLASS_WHETSTONE_IAPPOBSERVER = "com.miui.whetstone.IAppObserver";
    String METHOD_REGISTER_APP_OBSERVER = "registerAppObserver";
    String METHOD_UNREGISTER_APP_OBSERVER = "unregisterAppObserver";

    String CLASS_PROCESS_MANAGER_NAME = "miui.process.ProcessManager";
    String CLASS_PROCESS_IFOREGROUND_INFO_LISTENER = "miui.process.IForegroundInfoListener";
    /**
     * The $ marks ServiceManager as a nested class of WhetstoneProviderContract, the binary-name
     * form Class.forName requires; a dot in its place would not resolve.
     */
    String CLASS_WHETSTONE_SERVICE_MANAGER = "com.miui.whetstone.provider.WhetstoneProviderContract$ServiceManager";
    String METHOD_REGISTER_FOREGROUND_INFO_LISTENER = "registerForegroundInfoListener";
    String METHOD_UNREGISTER_FOREGROUND_INFO_LISTENER = "unregisterForegroundInfoListener";
    String METHOD_PROTECT_CURRENT_PROCESS = "protectCurrentProcess";

    String METHOD_EXPRESS_PICKUP_CODE = "express_pickup_code";

    /**
     * Three distinct int codes, 0, 1 and 2. As compile-time constants they can serve as switch
     * case labels, and any value outside 0 to 2 matches none of them.
     */
    class machine {
        public static final int PROCESSMANAGER = 0;
        public static final int WHETSTONE = 1;
        public static final int NO_MACHINE = 2;
    }

    /**
     * CATCHER_TARGET equals SERVICE_PACKAGENAME, and the three job tags equal
     * CatcherAuthorization's three category strings, so a tag can be compared directly with a
     * category.
     */
    interface ContentCatcher {
        String CATCHER_TARGET = "com.mi.android.globalpersonalassistant";

        String CATCHER_JOB_TAG_EXPRESS = "express";
        String CATCHER_JOB_TAG_FAVORITE = "favorite";
        String CATCHER_JOB_TAG_PAYMENT = "payment";

        String CATCHER_ACTIVITY_IDENTITY = "activityidentity";
    }

    /**
     * The int fields here are compile-time constants usable as switch case labels. The Integer
     * fields are not, because only primitive and String fields can be constant variables.
     */
    interface SmsService {
        /**
         * Category codes 8, 9 and 10 are distinct from AIRPLANE_TICKET_VALUE 2 and
         * TRAIN_TICKET_VALUE 1.
         */
        int CATEGORY_EXPRESS = 8;
        int GROUP_BUYING = 9;
        int MOVIE_TICKET = 10;
        int AIRPLANE_TICKET_VALUE = 2;
        int TRAIN_TICKET_VALUE = 1;
        /**
         * Integer fields are boxed objects, and values such as 1011 lie outside the -128 to 127
         * range that autoboxing must cache, so compare them with equals() or intValue() rather
         * than ==.
         */
        Integer FIELD_DEPARTURE_DATE = 1011;
        Integer FIELD_DEPARTURE_TIME = 1012;
        Integer FIELD_DEPARTURE_STATION = 702;
        Integer FIELD_ARRIVE_STATION = 704;
        Integer FIELD_TRAIN_NUMBER = 705;
        Integer FIELD_TICKET_NUM = 712;
        Integer FIELD_STATION_COUNT = 708;
        Integer FIELD_MESSAGE_TIME = 1021;
        Integer FIELD_PASSENGER1 = 703;
        Integer FIELD_CARRIAGE_NUMBER1 = 710;
        Integer FIELD_SEAT_NUMBER1 = 711;
        Integer FIELD_SEAT_TYPE1 = 707;
        Integer FIELD_BUNK1 = 706;
        /**
         * Slot-2 codes are the slot-1 code with a 0 appended (703 becomes 7030), and slot-3 codes
         * have a 1 appended (703 becomes 7031); the carriage, seat number, seat type and bunk
         * codes follow the same rule.
         */
        Integer FIELD_PASSENGER2 = 7030;
        Integer FIELD_CARRIAGE_NUMBER2 = 7100;
        Integer FIELD_SEAT_NUMBER2 = 7110;
        Integer FIELD_SEAT_TYPE2 = 7070;
        Integer FIELD_BUNK2 = 7060;
        Integer FIELD_PASSENGER3 = 7031;
        Integer FIELD_CARRIAGE_NUMBER3 = 7101;
        Integer FIELD_SEAT_TYPE3 = 7071;
        Integer FIELD_SEAT_NUMBER3 = 7111;
        Integer FIELD_BUNK3 = 7061;
        /**
         * These alias the same Integer objects as FIELD_DEPARTURE_DATE and FIELD_DEPARTURE_TIME,
         * so takeoff and departure lookups both use code 1011 or 1012.
         */
        Integer FIELD_TAKEOFF_DATE = FIELD_DEPARTURE_DATE;
        Integer FIELD_TAKEOFF_TIME = FIELD_DEPARTURE_TIME;
        Integer FIELD_TAKEOFF_AIRPORT = 112;
        Integer FIELD_TAKEOFF_CITY = 111;
        Integer FIELD_ARRIVE_AIRPORT = 114;
        Integer FIELD_ARRIVE_CITY = 113;
        /**
         * Arrival date and time codes are the departure codes with a 0 appended: 1011 becomes
         * 10110 and 1012 becomes 10120.
         */
        Integer FIELD_ARRIVE_DATE = 10110;
        Integer FIELD_ARRIVE_TIME = 10120;
        Integer FIELD_FLIGHT_NUMBER = 110;
        Integer FIELD_AIRLINE_COMPANY = 116;
        /**
         * These reuse the passenger codes 703, 7030 and 7031 as the very same objects.
         */
        Integer FIELD_AIRLINE_PASSENGER1 = FIELD_PASSENGER1;
        Integer FIELD_AIRLINE_PASSENGER2 = FIELD_PASSENGER2;
        Integer FIELD_AIRLINE_PASSENGER3 = FIELD_PASSENGER3;
        /**
         * Along with the five category and ticket values above, these three are the only int
         * members of SmsService.
         */
        int FIELD_EXPRESS_ORDER_NUMBER = 206;
        int FIELD_EXPRESS_PICKUP_CODE = 203;
        int FIELD_EXPRESS_FETCH_CODE = 201;
        Integer PLATFORM = 901;
        Integer CODE_NAME = 902;
        /**
         * CODE_NUMBER1 to 3 run 9030, 9031 and 9032. OTHER_NAME 9020 and OTHER_NUMBER 90300 append
         * a 0 to CODE_NAME 902 and CODE_NUMBER1 9030.
         */
        Integer CODE_NUMBER1 = 9030;
        Integer CODE_NUMBER2 = 9031;
        Integer CODE_NUMBER3 = 9032;
        Integer OTHER_NAME = 9020;
        Integer OTHER_NUMBER = 90300;
        Integer GOODS_NAME = 904;
        Integer VALIDITY = 905;
        Integer GROUP_PHONE_NUMBER = 1876;
        /**
         * MOVIE_NAME and MOVIE_TIME alias GOODS_NAME 904 and VALIDITY 905, so each of those two
         * codes serves both names of its pair.
         */
        Integer MOVIE_NAME = GOODS_NAME;
        Integer MOVIE_TIME = VALIDITY;
        Integer CINEMA = 906;
        Integer TICKETS_INFO = 907;
    }

    interface AssistantInfoTags {
        String ID = "id";
        String NAME = "name";
        String LABEL = "label";
        String INFO = "info";
        String PATH = "path";
        /**
         * Unqualified AUTHORITY inside this interface means this "authority" string. Outside it,
         * Constants.AUTHORITY is the different value "miui_personalassistant_v2".
         */
        String AUTHORITY = "authority";
        String WEIGHT = "weight";
        String PACKAGE_NAME = "package_name";
        String STYLE_NAME = "style_name";
    }

    interface ExpressCatcher {

        String KEY_EXPRESS_CATCHER_SUPPORT = "key_express_catcher_support";
        String BUNDLE_EXPRESS_ORDER_NUMBER = "orderNumber";
        String BUNDLE_EXPRESS_COMPANY_NAME = "companyName";
        String BUNDLE_EXPRESS_SOURCE_PACKAGE = "sourcePkg";
        int NOTIFICATION_REQUEST_CODE_EXPRESS = 0x00000000;
    }

    class Settings {

        /**
         * Same key as the Android platform's Settings.Secure.LOCATION_MODE; the value 3 below
         * likewise matches Settings.Secure.LOCATION_MODE_HIGH_ACCURACY.
         */
        public static final String LOCATION_MODE = "location_mode";

        // 设置中定位模式值
        public static final int LOCATION_MODE_HIGH_ACCURACY = 3;
    }

    class CardConfig {

        public static final String KEY_NEXT_TRIGGER = "card_config_next_trigger";
        public static final String KEY_CARD_ORDER = "key_card_order";
        public static final String KEY_CONFIG_VERSION = "card_config_version";

        public static final String DB_PACKAGE_DISPLAY = "card_config_display";
        public static final String DB_PACKAGE_CARD_LIST = "card_config_card_list";

        /**
         * The private constructor keeps CardConfig from being instantiated from outside, and
         * Shopping, Action, UpdateReceiverKey and Method do the same. Template has no such
         * constructor.
         */
        private CardConfig() {
        }

        public static class Template {
            public static final String QUICKAPP = "quickapp";
            public static final String NATIVE = "native";
        }

        public static class Shopping {
            public static final int DISPLAY_RECOMMEND_TAB = 1;
            /**
             * Flag and mask are both 1, so they cover only the lowest bit: masking 3 gives 1 (set)
             * and masking 2 gives 0 (not set).
             */
            public static final int DISPLAY_RECOMMEND_TAB_MASK = 1;

            private Shopping() {
            }
        }
    }

    interface CatcherAuthorization {

        String ACTION = "com.mi.android.globalpersonalassistant.CATCHER_AUTHORIZATION";
        String KEY_CATEGORY = "category";
        String CATEGORY_EXPRESS = "express";
        String CATEGORY_FAVORITE = "favorite";
        String CATEGORY_PAYMENT = "payment";
    }

    interface WatchedComponents {

        String ACTION_UPDATE_APPLIST = "com.mi.android.globalpersonalassistant.UPDATE_APPLIST";

        String PERMISSION_RECEIVE_CLOUD_SYNC_DATA = "miui.personalassistant.RECEIVE_CLOUD_SYNC_DATA";

        /**
         * Package-name prefixes. "com.google" is also a prefix of GOOGLEMAP_PKGNAME, so a
         * startsWith test with it matches that package too.
         */
        String APP_IGNORE_PREFIX_ANDROID = "com.android";

        String APP_IGNORE_PREFIX_GOOGLE = "com.google";

        String APP_IGNORE_PREFIX_MIUI = "com.miui";

        String APP_IGNORE_PREFIX_QUALCOMM = "com.qualcomm";

        String APP_IGNORE_PREFIX_WECHAT = "com.tencent.mm";
    }

    class Action {
        /**
         * MINUS_SCREEN_NOTIFY, MINUS_SCREEN_PLAY_ANIMATION and MINUS_SCREEN_UPDATE_BALL_HIDE
         * repeat top-level values, while MINUS_SCREEN_RESUME has no top-level twin.
         */
        public static final String MINUS_SCREEN_NOTIFY = "miui.intent.action.MINUS_SCREEN_UPDATE";
        public static final String MINUS_SCREEN_PLAY_ANIMATION = "miui.intent.action.MINUS_SCREEN_PLAY_ANIMATION";
        public static final String MINUS_SCREEN_RESUME = "miui.intent.action.MINUS_SCREEN_ONRESUME";
        public static final String MINUS_SCREEN_UPDATE_BALL_HIDE = "miui.intent.action.MINUS_SCREEN_UPDATE_BALL_HIDE";
        public static final String ACTION_QUICK_APP_GUIDING = "com.miui.personalassistant.action.QUICK_APP_GUIDING";

        /**
         * These use the com.miui.personalassistant prefix, while the top-level
         * ACTION_RECEIVER_GET_CURRENT_LOCATION_ACTION and its related actions use
         * com.mi.android.globalpersonalassistant. The strings differ, so a filter for one does not
         * match the other.
         */
        public static final String GET_CURRENT_LOCATION = "com.miui.personalassistant.getcurrentlocation";
        public static final String GET_ETA_INFO = "com.miui.personalassistant.getetalineinfo";
        public static final String ACTION_SEARCH_ADDRESS = "com.miui.personalassistant.SEARCH";
        public static final String ACTION_SHOW_LOCATION_DIALOG = "com.miui.personalassistant.LOCATION_SETTING";
        public static final String BROADCAST_AGENDA = "com.miui.personalassistant.QUERY_AGENDA";
        public static final String BROADCAST_CATCHER_ADD_OPERATION = "com.miui.personalassistant.catcher_add_operation";

        public static final String KEY_ADD_TYPE = "key_add_type";
        public static final String KEY_ADDED_OBJECT = "key_added_object";

        /**
         * <p>
         * KeyValueName:       key_add_type
         * Type:               int
         *
         *      ADD_TYPE_FAVORITE: 当前进行用户收藏行为
         */
        public static final int PARAM_ADD_TYPE_FAVORITE = 0x01;
        /**
         * 0x02 is a separate bit from FAVORITE's 0x01, so the two values never collide, and OR-ing
         * them gives 0x03.
         */
        public static final int PARAM_ADD_TYPE_SHOPPING = 0x02;

        private Action() {
        }
    }

    class UpdateReceiverKey {
        public static final String BG_COLOR_INT = "backgroundColor";
        public static final String FROM_APP_SUGGEST_SETTING_BOOL = "isFromAppSuggestSetting";
        public static final String FROM_BACKUP_BOOL = "isFromBackup";
        public static final String FROM_CARD_CONFIG = "isFromCardConfig";
        /**
         * FROM_HEADER_ keys start with an underscore and the others are camel case without one; a
         * reader must look up the exact string, underscore included.
         */
        public static final String FROM_HEADER_BUNDLE = "_sendHeaderSetting";
        public static final String FROM_HEADER_CHANGE_BOOL = "_changeBg";
        public static final String FROM_HEADER_CLEAN_BOOL = "_cleanBg";
        public static final String FROM_HEADER_SEARCH_BOOL = "_setSearchVisible";
        public static final String FROM_MIOT_DEVICE_SETTING_BOOL = "isFromMiotDeviceSetting";
        public static final String FROM_QUICK_APP_SETTING_BOOL = "isFromQuickAppSetting";
        public static final String FROM_SETTING_BOOL = "isFromSetting";
        public static final String FROM_SHORTCUT_CLOUD_CONTROL_BOOL = "isFromShortCutCloudControl";
        public static final String FROM_SHORTCUT_SETTING_BOOL = "isFromShortCutSetting";
        public static final String LIGHT_BG_CLOCK_BOOL = "hasLightBgForClock";
        public static final String LIGHT_STATUS_BOOL = "hasLightBgForStatusBar";

        private UpdateReceiverKey() {
        }
    }

    class Method {
        /**
         * The same field names appear in Action with different values (a method name here, an
         * intent action there), so the class qualifier decides which string is meant.
         */
        public static final String GET_CURRENT_LOCATION = "getCurrentLocation";
        public static final String GET_ETA_INFO = "getEtaInfo";
        public static final String START_GLOBAL_SEARCH = "start_global_search";
        public static final String SHOW_TOAST = "show_toast";
        /**
         * UPLOAD_INIT, UPLOAD_UPDATE and GET_NEW_CARD_CONFIG are upper case, unlike the other
         * method names, and matching is case-sensitive.
         */
        public static final String UPLOAD_INIT = "UPLOAD_INIT";
        public static final String UPLOAD_UPDATE = "UPLOAD_UPDATE";
        public static final String LEAVE_MINUS = "leave_minus";
        public static final String CATCHER_SWITCH = "catcher_switch";
        public static final String AIDL_AGENDA_METHOD = "agenda_method";
        public static final String AUTH_EXPRESS = "auth_express";
        public static final String INIT_CTA = "init_cta";
        public static final String FUNCTION_ALIPAY_SDK = "functin_alipay_sdk";
        public static final String TRACK_FAV_APP_OPEN = "fav_app_open";
        public static final String TRACK_SHOPPING_APP_OPEN = "shopping_app_open";
        public static final String TRACK_CUSTOM_EVENT = "trackCustomEvent";
        public static final String TRACK_QUICK_APP_CARD_EVENT = "trackQuickAppCardEvent";
        public static final String TRACK_ONCLICK_ITEM_EVENT = "trackOnClickItemEvent";
        public static final String TRACK_ONCLICK_BUTTON_EVENT = "trackOnClickButtonEvent";
        public static final String TRACK_SINGLE_EVENT = "trackSingleEvent";
        public static final String SHOPPING_UPDATE = "shoppingUpdate";
        public static final String UPLOAD_EXPRESS_STATE = "upload_express_state";
        public static final String FUNCTION_START_APP = "function_start_app";
        public static final String CARD_AUTH = "card_auth";
        public static final String COMMUTE_ACTION = "commute_action";
        public static final String DISCLAIMER_FIRST = "disclaimer_first";

        public static final String TRACK_SHARE = "assistant_share";
        public static final String GET_NEW_CARD_CONFIG = "GET_NEW_CARD_CONFIG";

        public static final String SLIDE_ACTION_CARDS_EVENT = "slide_action_cards_event";
        public static final String TRACK_CARD_ITEM_EVENT = "track_card_item_event";
        public static final String TRACK_SCREEN_CARDS_EVENT = "track_screen_cards_event";
        public static final String TRACK_AUTO_UPGRADE = "track_auto_upgrade";
        public static final String TRACK_VIEW_SETTING_BUTTON = "view_setting_button";
        public static final String TRACK_PAGE_START = "track_page_start";
        public static final String TRACK_PAGE_END = "track_page_end";
        public static final String GO_DIDI = "go_didi";

        public static final int UPDATE_TYPE_CardStatusChanged = 1;
        /**
         * Positions 0, 1 and 2 of one update record, so a record needs at least three slots; for
         * example, slot 0 holding 1 means UPDATE_TYPE_CardStatusChanged, with the card key in slot
         * 1 and the status in slot 2.
         */
        public static final int INDEX_UPDATE_TYPE = 0;
        public static final int INDEX_UPDATE_CardKey = 1;
        public static final int INDEX_UPDATE_CardStatus = 2;

        private Method() {
        }
    }

    class Cause {
        public static final String CLICK_OUTSIDE = "click_outside";
        public static final String CLICK_BACK = "click_back";
        public static final String CLICK_GO = "click_go";
        public static final String CLICK_CANCEL = "click_cancel";
    }

    class Preference {
        /**
         * Preference.C_USER_ID is "pref_c_user_id", unlike XiaomiAccount.C_USER_ID "cUserId", so
         * the two are separate keys.
         */
        public static final String C_USER_ID = "pref_c_user_id";
        public static final String OPEN_PERSONAL_ASSISTANT = "open_personal_assistant";  // 个人助理摇卡的总开关
        public static final String SHOW_USER_NOTICE_UPDATE_YP_ONLINE = "pref_show_user_notice_yp_detail";
        public static final String ALLOW_NETWORKING_TEMPORARILY = "pref_allow_networking_temporarily";
        public static final String EXPRESS_PICKUP_CODE = "pref_express_pickup_code";
        public static final String ALIGN_CATCHER_SWITCH = "pref_align_catcher_switch";

        public interface Location {
            String LAST_LOC_ID = "pref_last_loc_id";
            String LAST_NAVI_UPDATE_TIME = "pref_last_navi_location_update_time";
            String LAST_LOC_UPDATE_TIME = "pref_last_loc_update_time";
            String LAST_UPDATE_TIME = "pref_last_location_update_time";
            String LAST_LATITUDE = "pref_last_latitude";
            String LAST_LONGITUDE = "pref_last_longitude";
            String LAST_CITY_NAME = "pref_last_city_name";
            String LAST_AREA_CODE = "pref_last_area_code";
            /**
             * LAST_ACCURACY, LAST_PROVIDER_NAME and CITY_NAME_SELECTED lack the pref_ prefix that
             * the other location keys carry, so lookups need their exact strings.
             */
            String LAST_ACCURACY = "last_location_accuracy";
            String LAST_PROVIDER_NAME = "last_locaton_provider";
            String CITY_NAME_SELECTED = "city_name_selected";
        }
    }

    interface XiaomiAccount {
        String SERVICE_TOKEN = "serviceToken";
        String SERVICE_TOKEN_YELLOW_PAGE = "spbook";
        String SERVICE_TOKEN_OAUTH2 = "oauth2.0";
        String USER_ID = "userId";
        String C_USER_ID = "cUserId";
    }

    class Intent {
        /**
         * Not a compile-time constant: it is computed once, when Intent is first initialized, from
         * the device's SDK level. API 26 and above (SDK_INT > 25) gets the miui action, and API 25
         * or lower gets the android one.
         */
        public static final String ACTION_SCANNER = (Build.VERSION.SDK_INT > 25) ? "miui.intent.action.scanner" : "android.intent.action.scanner";
        public static final String EXTRA_FLOW_OF_PACKAGES_GROUP_TITLE = "com.miui.yellowpage.flow_of_packages_group_title";
        public static final String EXTRA_FLOW_OF_PACKAGES_ORDER_TIPS = "com.miui.yellowpage.flow_of_packages_order_tips";
        public static final String EXTRA_FLOW_OF_PACKAGES_PACKGE_TITLE = "com.miui.yellowpage.flow_of_packages_package_title";

        public static final String ACTION_NEW_SHOPPING_ITEM = "com.mi.android.globalpersonalassistant.app_new_shopping_item";
        public static final String NEWS_FLOW_CONFIG_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.newsflow.config.REQUEST";
        public static final String NEWS_FLOW_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.newsflow.REQUEST";
        public static final String SHOP_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.shop.REQUEST";

        public static final String STOCK_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.stock.REQUEST";
        public static final String ACTION_VIEW_HYBRID = "com.mi.android.globalpersonalassistant.stock.WEB";
        public static final String ACTION_APP_RECOMMEND_LAYOUT_CONFIG = "com.mi.android.globalpersonalassistant.recommend.config.REQUEST";

        public static final String RECOMMED_GAMES_RECEIVER_ACTION = "com.mi.android.globalpersonalassistant.recommend.games.REQUEST";

        public static final class Data {

            public static final String SCHEME = "yellowpage";
            public static final String AUTHORITY_EXPRESS_ORDER = "express_order";
            public static final String AUTHORITY_INQUIRY_HISTORY = "inquiry_history";
        }
    }
}
