/*
 * Groups fixed string and int constants under nested holders: intent extra names, request
 * parameter keys, response field keys and result codes, a preferences name format, and location
 * list field names. The holders contain only constants, so nothing here is instantiated for its
 * behaviour.
 */
package com.mi.android.globalpersonalassistant.util;

public class Tag {

    /**
     * These names are used as extra keys; the picker entries carry a title and a city name and
     * code.
     */
    public interface Intent {
        String EXTRA_SOURCE = "source";
        String EXTRA_WEB_URL = "web_url";
        String EXTRA_RESULT_PRESENTATION = "result_presentation";
        String EXTRA_RESULT_BACKEND_DATA = "result_backend_data";
        String EXTRA_WEB_TITLE = "web_title";
        String EXTRA_SOURCE_MODULE_ID = "mid";

        String EXTRA_PICKER_TARGET = "picker_target";
        String EXTRA_PICKER_TITLE = "picker_title";
        String EXTRA_PICKER_CITY_NAME = "city_name";
        String EXTRA_PICKER_CITY_CODE = "city_code";
    }

    public static final class TagYellowPage {
        public static final String KEY = "yp";
    }

    /**
     * These are keys for fields of a common response object, alongside the numeric codes below.
     */
    public static final class TagCommonResult {
        public static final String KEY_CODE = "code";
        public static final String KEY_DESCRIPTION = "description";
        public static final String KEY_DATA = "data";
        public static final String KEY_VER = "ver";

        public static final String KEY_RESULT = "result";

        /**
         * Only VALUE_CODE_OK is zero; the other codes sit in the 1000 range.
         */
        public static final int VALUE_CODE_OK = 0;
        public static final int VALUE_CODE_REQUIRE_UPGRADE = 1003;
        public static final int VALUE_CODE_UUID_ERROR = 1004;
        public static final int VALUE_CODE_TOO_MANY_REQUEST = 1005;
        public static final int VALUE_CODE_UNKNOWN_ERROR = 1999;
    }

    /**
     * These are the parameter names sent with requests; several are short keys rather than their
     * full meanings.
     */
    public static class TagCommonRequest {
        public static final String KEY_MIID = "miid";
        public static final String KEY_IMEI = "hid";
        public static final String KEY_LOC_ID = "locid";
        public static final String KEY_LATITUDE = "latitude";
        public static final String KEY_LONGITUDE = "longitude";
        public static final String KEY_PHONE = "phone";
        public static final String KEY_SUP = "sup";
        public static final String KEY_VERSION = "version";
        public static final String KEY_LANGUAGE = "lg";
        public static final String KEY_PAGE_SIZE = "sz";
    }

    public interface TagPreference {
        /**
         * The format has a single %s placeholder that must be filled to form a preferences name.
         */
        String PREF_FORMAT = "com.miui.yellowpage_preferences.%s";
    }

    public static final class TagSearch {
        public interface LocationList {
            String FULL_LIST = "cityList";
            String LOCATION_ID = "locId";
            String LOCATION_NAME = "locName";
            String LOCATION_SHORT_NAME = "locShortName";
            String LOCATION_ENGLISH_NAME = "locEngName";
        }
    }
}
