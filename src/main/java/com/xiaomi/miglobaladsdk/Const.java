/*
 * Collects the SDK's fixed values: the version number, log tags, JSON field names for the config
 * request and response, short keys for ad networks and their formats, default sentinels,
 * millisecond time units, config type codes and per-network cache durations. Everything is static
 * and final, so the values are read directly from the class and never instantiated.
 */
package com.xiaomi.miglobaladsdk;

public final class Const {

    /**
     * The underscore is a digit separator, so the value is 130100.
     */
    public static final int VERSION = 1301_00;

    public static final String TAG = "MIADSDK";

    public static final String CHANNEL = "overseaSdkAd";
    public static final String KEY_REQUEST_APPKEY = "appKey";
    public static final String KEY_REQUEST_CLIENTINFO = "clientInfo";
    /**
     * KEY_REQUEST_VERSION and KEY_VERSIONCODE both hold the string "version", so they name the
     * same field.
     */
    public static final String KEY_REQUEST_VERSION = "version";
    public static final String KEY_VERSIONCODE = "version";
    public static final String KEY_AB = "ab";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CACHETIME = "cacheTime";
    public static final String KEY_LASTMODIFIED = "lastmodified";
    public static final String KEY_APP = "app";
    public static final String KEY_FB = "fb";
    public static final String KEY_FB_B = "fb_b";
    public static final String KEY_FB_H = "fb_h";
    public static final String KEY_FB_L = "fb_l";
    public static final String KEY_GOOGLE_INSTREAM = "gis";
    public static final String KEY_MI = "mi";
    public static final String KEY_TT_AUDIO = "tta";
    public static final String KEY_AL_REWARDED_VIDEO = "alr";
    public static final String KEY_CB_REWARDED_VIDEO = "cbr";
    public static final String KEY_AL_BANNER = "alb";
    public static final String KEY_AL_INTERSTITIAL = "ali";
    public static final String KEY_CB_INTERSTITIAL = "cbi";
    /**
     * Despite sitting among the keys, this is the value sent for the appKey field, not a field
     * name.
     */
    public static final String VALUE_APP_KEY = "MiAdSdk_i18n";
    public static final String KEY_YD = "yd";
    public static final String KEY_MT = "mt";
    public static final String KEY_CT = "ct";
    public static final String KEY_FB_BANNER = "fbb";
    public static final String KEY_MI_BANNER = "mib";
    public static final String KEY_FB_INTERSTITIAL = "fbi";
    public static final String KEY_FB_REWARDED_VIDEO = "fbr";
    public static final String KEY_FB_INSTREAM = "fbis";
    public static final String KEY_UT_BANNER = "utb";
    public static final String KEY_UT_INTERSTITIAL = "uti";
    public static final String KEY_UT_REWARDED_VIDEO = "utr";
    public static final String KEY_AB_REWARDED_VIDEO = "abr";
    public static final String KEY_AB_BANNER = "abb";
    public static final String KEY_AB_INTERSTITIAL = "abi";
    public static final String DEFAULT_USERINFO = "alpha";
    public static final String KEY_IRS_BANNER = "irsb";
    public static final String KEY_IRS_REWARDED_VIDEO = "irsr";
    public static final String KEY_IRS_INTERSTITIAL = "irsi";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_KEYWORDS = "keywords";

    /**
     * The int, long and parallelism defaults all use -1.
     */
    public static final int DEFAULT_INT_VALUE = -1;
    public static final int DEFAULT_AD_SIZE = 1;
    public static final long DEFAULT_LONG_VALUE = -1;
    public static final int DEFAULT_DSP_PARALLELISM_DEGREE = -1;
    public static final String GDPR_WARNING = "Personalized ad is disabled in EU region";

    /**
     * Time units are in milliseconds; because ONE_SECOND is a long, ONE_HOUR is computed as 60 *
     * 60 * 1000 = 3,600,000 in long arithmetic.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * CONFIG_TYPE_ALL holds "1", "3" and "4", which match the DSP, report and log-event codes
     * below, but not the blacklist code "2".
     */
    public static final String[] CONFIG_TYPE_ALL = {"1", "3", "4"};
    public static final String[] CONFIG_TYPE_DSP = {"1"};
    public static final String[] CONFIG_TYPE_BLACKLIST = {"2"};
    public static final String[] CONFIG_TYPE_REPORT = {"3"};
    public static final String[] CONFIG_TYPE_LOGEVENTS = {"4"};

    /**
     * The log tag and the file name share the same string.
     */
    public static final String CONFIG_LOG_TAG = "MiAdBlacklistConfig";
    public static final String FILE_NAME ="MiAdBlacklistConfig";

    public static final String AD_CONFIG_URL_DESTINATION="http://globalapi.ad.example/filter/text";

    /**
     * Lists the four ad formats: native, banner, video and interstitial.
     */
    public enum AdType{
        NATIVE,
        BANNER,
        VIDEO,
        INTERSTITIAL
    }

    /**
     * Holds per-network cache durations in milliseconds, each written as a literal rather than
     * built from ONE_MINUTE.
     */
    public final static class cacheTime {

        public final static long mi = 2400000; //40min

        public final static long admob = 3600000;//60min

        public final static long google = 3600000;//60min

        public final static long facebook = 1800000;//30min

        public final static long facebook_rewarded_video = 3600000;//60min

        public final static long ironsource = 3600000;//60min

        public final static long TRITON = 3600000; // 60min

        /**
         * 3,600,000 ms is 60 minutes, the same as admob.
         */
        public final static long CHARTBOOST = 3600000;

        /**
         * 1,800,000 ms is 30 minutes, equal to the facebook value.
         */
        public final static long min_cache_time = 1800000;
    }

}
