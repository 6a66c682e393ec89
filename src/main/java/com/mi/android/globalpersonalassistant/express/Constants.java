/*
 * Holds the string keys, intent actions, content URIs, request codes and numeric states shared by
 * the express-tracking code, grouped into nested classes and interfaces by where each value is
 * used. Several groups reuse the same string under different names, while some similar names hold
 * different strings, so a key must be taken from the matching group rather than chosen by
 * spelling. Interface fields are implicitly public static final, and the Uri fields are parsed
 * once, when their interface is initialized.
 */
package com.mi.android.globalpersonalassistant.express;

import android.net.Uri;

/**
 * Final with a private constructor, so it serves only as a namespace for constants.
 */
public final class Constants {
    public static final String ACTION_SHOW_CTA_DIALOG = "com.miui.personalassistant.action.CTADIALOG";
    public static final String INTENT_EXPRESS_MAIN = "com.miui.personalassistant.action.EXPRESS_MAIN";
    public static final String INTENT_EXPRESS_COMPANY_SELECT = "com.miui.personalassistant.action.COMPANY_SELECT";
    public static final String INTENT_EXPRESS_DETAIL = "com.miui.personalassistant.action.EXPRESS_DETAIL";
    public static final String INTENT_EXPRESS_QUERY = "com.miui.personalassistant.action.EXPRESS_QUERY";
    public static final String INTENT_EXPRESS_CARD_UPDATE = "com.miui.personalassistant.action.EXPRESS_UPDATE";

    public static final String AUTHORITY = "miui.personalassistant.express";
    /**
     * Prefix for content URIs under the source authority rather than AUTHORITY; Database and Cache
     * build their cache URIs from it.
     */
    protected static final String BASE_URI_STRING = "content://" + "miui.yellowpage" + "/";

    public static final String SOURCE_YELLOW_PAGE = "yellowpage";
    public static final String SOURCE_AUTHORITY = "miui.yellowpage";
    /**
     * The authority here is SOURCE_AUTHORITY plus an .invocation suffix, so it names a different
     * provider from SOURCE_AUTHORITY itself.
     */
    public static final String SOURCE_INVOCATION = "content://" + SOURCE_AUTHORITY + ".invocation/";
    public static final String SOURCE_MANUAL_QUERY = "manual query";
    public static final String SOURCE_EXPRESS_LIST = "express list";
    public static final String SOURCE_MMS = "mms";
    /**
     * Unlike BASE_URI_STRING, this prefix uses this app's own AUTHORITY.
     */
    public static final String AUTHORITY_EXPRESS = "content://" + AUTHORITY + "/";
    public static final String URL_DEFAULT_IMAGE_BASE = "http://file.market.example";
    /**
     * Format pattern whose %d takes an integer width, so String.format with 120 yields
     * /thumbnail/png/w120/.
     */
    public static final String DIRECTORY_IMAGE_PNG = "/thumbnail/png/w%d/";

    public static final int LOADER_COMPANY_INFO = 0;

    /**
     * The request codes 1, 3, 4 and 6 are distinct from one another, so a returned code matches at
     * most one of them.
     */
    public static final int REQUEST_EXPRESS_PROGRESS = 1;

    public static final int REQUEST_ORDER_REMARK = 3;

    public static final int REQUEST_PICK_EXPRESS = 4;

    public static final int REQUEST_COMPANY_LIST = 6;

    /**
     * Zero-based tab positions, with the query tab first and the send tab second.
     */
    public static final int INDEX_TAB_QUERY = 0;
    public static final int INDEX_TAB_SEND = 1;

    public static final int LOADED_QUERY_HISTORY = 1;

    public static final String JD_EXPRESS = "京东快递";
    public static final String SHUNFENG_EXPRESS = "顺丰快递";
    /**
     * Page indices run from 0 to 3: logistics detail, goods detail, open locker, then schedule
     * delivery.
     */
    public static final int PAGE_LOGISTIC_DETAIL = 0;
    public static final int PAGE_GOODS_DETAIL = 1 ;
    public static final int PAGE_OPEN_LOCKER = 2 ;
    public static final int PAGE_SCHEDULE_DELIVERY = 3 ;

    public static final class CompanyCode {
        /**
         * 京东快递
         */
        public static final String JD = "JDKD";
        /**
         * 顺丰
         */
        public static final String SF = "SF";
    }

    public static final class Assets {
        /**
         * json文件，保存的是寄件公司列表信息
         */
        public static final String FILE_NAME_SEND_PROVIDERS = "express_send_providers.json";

        public static final String FILE_NAME_CATCHER_CONFIG_FILE = "express_pattern_config.json";
    }

    /**
     * Key names looked up in a verification reply: the success flag and the error message.
     */
    public interface Response {
        String RESPONSE_VERIFY_RESULT = "success";
        String RESPONSE_VERIFY_ERROR_MSG = "errorMsg";
    }

    public interface Setting {
        /**
         * The phone limit is a plain constant of four, and the two phone types 0 and 1 separate
         * numbers already bound from numbers still to bind.
         */
        int MAX_BINDED_PHONE_COUNT = 4;
        int PHONE_TYPE_BINDED = 0;
        int PHONE_TYPE_TO_BIND = 1;

        int REQUEST_PHONE_ADD = 0;
    }

    public interface Request {
        String KEY_PHONE = "phone";
        String KEY_SUBSCRIBE_TYPE = "subType";
        /**
         * Values for KEY_SUBSCRIBE_TYPE are strings, not ints: "1" subscribes and "3"
         * unsubscribes.
         */
        String TYPE_SUBSCRIBE = "1";
        String TYPE_UNSUBSCRIBE = "3";
        String KEY_SYSTEM_IEMI_MD5 = "sImeiMd5";
        String KEY_SOURCE = "source";
        String KEY_STATE_LIST = "stateList";
        String KEY_COMPANY_CODE = "cpCode";
        String KEY_COMPANY_NAME = "name";
        String KEY_MAIL_NO = "mailNo";
        String KEY_MAIL_NOS = "mailNos";
        String KEY_VERIFY_CODE = "verifyCode";
        String KEY_MAIL_LIST = "mailList";
        String KEY_PHONES = "phones";
        String KEY_IMEI_MD5 = "imeiMd5";
        String KEY_IMEI_SHA1 = "imeiSha1";
    }

    public interface ContentProvider {

        String REQUEST_BINDED_PHONE = "requestBindedPhone";
        String KEY_PHONE = "phone";
        /**
         * REQUEST_AUTHORIZATION and KEY_IS_AUTH hold the same string, one used as a request name
         * and the other as a key.
         */
        String REQUEST_AUTHORIZATION = "isAuth";
        String KEY_IS_AUTH = "isAuth";
        String REQUEST_EXPRESS = "requestExpress";
        String REQUEST_PICKUP_CODE = "express_pickup_code";
        String REQUEST_ALL_EXPRESS = "requestAllExpress";

        /**
         * 给桌面发送的快递卡片更新广播
         */
        String ACTION_UPDATE_SCREEN = "miui.intent.action.MINUS_SCREEN_UPDATE";
    }

    public interface State {
        /**
         * UNKNOWN is -1, outside the contiguous range 101 to 111 that every other state uses, so a
         * check for 101 to 111 excludes it.
         */
        int UNKNOWN = -1;
        int CREATE = 101;
        int SHIPPED = 102;
        int ACCEPT = 103;
        int TRANSPORT = 104;
        int DELIVERING = 105;
        int AGENT_SIGN = 106;
        int SIGN = 107;
        int REJECT = 108;
        int FAILED = 109;
        int ABANDONED = 110;
        int CANCELED = 111;
    }

    public interface Intent {
        String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";
        String ACTION_ORDER_REMARK = "com.miui.yellowpage.action.REMARK";
        String ACTION_SCAN_QR_OLD = "android.intent.action.scanbarcode";
        String ACTION_SCAN_QR = "miui.intent.action.scanbarcode";
        String EXTRA_SCAN_QR_BACK_TO_APP = "isBackToThirdApp";
        String EXTRA_RESULT = "result";
        /**
         * These EXTRA_KEY_ forms are snake_case and differ from the camelCase KEY_ forms below,
         * for example company_code versus companyCode, so the two sets are not interchangeable.
         */
        String EXTRA_KEY_COMPANY_CODE = "company_code";
        String EXTRA_KEY_ORDER_NUMBER = "number";
        String EXTRA_KEY_COMPANY_NAME = "company_name";
        /**
         * These camelCase keys equal the strings in Bundle, so a value stored under
         * Intent.KEY_COMPANY_CODE can be read back with Bundle.KEY_COMPANY_CODE.
         */
        String KEY_COMPANY_CODE = "companyCode";
        String KEY_ORDER_NUMBER = "orderNumber";
        String KEY_COMPANY_NAME = "companyName";
        String KEY_PACKAGE_NAME = "packageName";
        String KEY_REMARK = "remark";
        String KEY_SEND_PROVIDERS = "sendProviders";
        String KEY_FROM_QUERY = "fromQuery";
        String KEY_CACHE_KEY = "cacheKey";
        String KEY_TAB_INDEX = "tabIndex";
        String KEY_FROM = "from";
        String KEY_EXPRESS_ENTRY = "express";
        String KEY_DIALOG_TYPE = "dialogType";
        /**
         *key of selected express company  passed to EXPRESS_COMPANY_SELECT activity
         */
        String PICKER_COMPANY_LIST = "pickerCompanyList";

    }

    public interface Bundle {
        String KEY_EXPRESS_ENTRY = "express";
        String KEY_EXPRESS_ENTRY_LIST = "expressList";
        String KEY_FROM = "from";
        String KEY_ORDER_NUMBER = "orderNumber";
        String KEY_COMPANY_NAME = "companyName";
        String KEY_COMPANY_CODE = "companyCode";
        String KEY_PACKAGE_NAME = "packageName";
        String EXTRA_RESULT_BACKEND_DATA = "result_backend_data";
    }

    public interface Database {
        String COLUMN_CACHE_KEY = "cache_key";
        String COLUMN_REMARK = "remark";
        /**
         * Qualified as Constants.BASE_URI_STRING because the bare name here would refer to this
         * field itself, an illegal self-reference in its own initializer.
         */
        String BASE_URI_STRING = Constants.BASE_URI_STRING + "cache";
        Uri CONTENT_URI = Uri.parse(BASE_URI_STRING);
    }

    /**
     * CACHE_KEY and REMARK hold the same strings as Database.COLUMN_CACHE_KEY and
     * Database.COLUMN_REMARK.
     */
    public interface Cache {
        String DIRECTORY = "cache";
        String ACCOUNT_ID = "account_id";
        String CACHE_KEY = "cache_key";
        String CACHE_KEY_PREFIX = "inquiry_history_item";
        String CONTENT = "content";
        String ETAG = "etag";
        String REMARK = "remark";
        Uri SOURCE_CONTENT_URI = Uri.parse(Database.BASE_URI_STRING);
        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DIRECTORY);

        /**
         * The projection order fixes cursor column indices as 0 cache key, 1 content, 2 etag, 3
         * account id and 4 remark, so reordering it shifts every index after the change.
         */
        String[] ALL_COLUMNS = { CACHE_KEY, CONTENT, ETAG, ACCOUNT_ID, REMARK };
    }

    public interface Preference {
        String PREF_DETAIL_TO_QUICK_APP = "pref_detail_to_quick_app";
        String PREF_AUTHORIZED_NUMBER = "pref_authorized_number";
    }

    /**
     * Private, so no instance can be created.
     */
    private Constants() {

    }
}
