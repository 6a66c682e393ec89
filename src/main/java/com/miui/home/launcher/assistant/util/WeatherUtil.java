/*
 * Maps an air-quality index given as text to a level constant from AQILEVEL_GOOD (0) to
 * AQILEVEL_HAZARDOUS (5). The build flag IS_INTERNATIONAL_BUILD chooses which of two band tables
 * is used. Text that fails to parse, and negative numbers, give -1.
 */
package com.miui.home.launcher.assistant.util;

import com.miui.home.launcher.assistant.config.PALog;

import miui.os.Build;

public class WeatherUtil {
    private static final String TAG = "WeatherUtil";
    public static final String WEATHER_DESC_SPLIT = "&&";
    public static final int AQILEVEL_GOOD = 0;
    public static final int AQILEVEL_MODERATE = 1;
    public static final int AQILEVEL_LIGHT_POLLUTION = 2;
    public static final int AQILEVEL_UNHEALTHY = 3;
    public static final int AQILEVEL_DANGEROUS = 4;
    public static final int AQILEVEL_HAZARDOUS = 5;

    private static int getAQINumber(String aqiNumberString) {
        int aqiNumber = -1;

        // Null or non-numeric text throws inside valueOf. The exception is logged and the -1 is
        // kept, and both level tables map that -1 to -1.
        try {
            aqiNumber = Integer.valueOf(aqiNumberString);
        } catch (Exception e) {
            PALog.e(TAG, "NumberFormatException", e);
        }

        return aqiNumber;
    }

    private static int getAQILevel(String aqiNumberString) {
        int aqiNumber = getAQINumber(aqiNumberString);

        return Build.IS_INTERNATIONAL_BUILD ? getInternationalAQILevel(aqiNumber) : getAQILevel(aqiNumber);
    }

    /**
     * Domestic bands, each with an inclusive upper bound: 50, 100, 150, 200, 300, then anything
     * above. For example, 160 maps to AQILEVEL_UNHEALTHY (3).
     */
    private static int getAQILevel(int aqiNumber) {
        if (aqiNumber < 0) {
            return -1;
        } else if (aqiNumber <= 50) {
            return AQILEVEL_GOOD;
        } else if (aqiNumber > 50 && aqiNumber <= 100) {
            return AQILEVEL_MODERATE;
        } else if (aqiNumber > 100 && aqiNumber <= 150) {
            return AQILEVEL_LIGHT_POLLUTION;
        } else if (aqiNumber > 150 && aqiNumber <= 200) {
            return AQILEVEL_UNHEALTHY;
        } else if (aqiNumber > 200 && aqiNumber <= 300) {
            return AQILEVEL_DANGEROUS;
        } else if (aqiNumber > 300) {
            return AQILEVEL_HAZARDOUS;
        }

        return -1;
    }

    /**
     * International bands are wider: 50, 100, 200, 300, 400, then above. The same 160 maps to
     * AQILEVEL_LIGHT_POLLUTION (2) here.
     */
    private static int getInternationalAQILevel(int aqiNumber) {
        if (aqiNumber < 0) {
            return -1;
        } else if (aqiNumber <= 50) {
            return AQILEVEL_GOOD;
        } else if (aqiNumber > 50 && aqiNumber <= 100) {
            return AQILEVEL_MODERATE;
        } else if (aqiNumber > 100 && aqiNumber <= 200) {
            return AQILEVEL_LIGHT_POLLUTION;
        } else if (aqiNumber > 200 && aqiNumber <= 300) {
            return AQILEVEL_UNHEALTHY;
        } else if (aqiNumber > 300 && aqiNumber <= 400) {
            return AQILEVEL_DANGEROUS;
        } else if (aqiNumber > 400) {
            return AQILEVEL_HAZARDOUS;
        }

        return -1;
    }
}
