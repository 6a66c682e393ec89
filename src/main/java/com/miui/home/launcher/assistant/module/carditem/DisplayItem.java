/*
 * Provides a process-wide singleton that supplies the card's date line and current weather and
 * maps a weather type to an icon. It also launches the weather and calendar apps. getWeatherInfo
 * reads the first row of the weather provider, parses a latitude_longitude location, and caches
 * the result. The cached copy is returned whenever the provider is missing, empty or fails. Both
 * launchers share one click timestamp, so opening either app suppresses any launch within the next
 * second. filterDisplayLinakgeInfo keeps only displays whose category card status is on.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.CardConfig;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.IOUtils;
import com.mi.android.globalpersonalassistant.util.IntentUtil;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

import miui.assistant.index.BaseItem;
import miui.date.Calendar;
import miui.date.DateUtils;
import miui.maml.util.PreloadAppPolicyHelper;

public class DisplayItem extends BaseItem {
    private static final String TAG = "DisplayItem";

    public static final String CELSIUS = "\u2103";
    public static final String FAHRENHEIT = "\u2109";
    public static final int VALUE_UNIT_FAHRENHEIT = 0;
    public static final int VALUE_UNIT_CELSIUS = 1;
    private static final String WEATHER_INTENT = "miui.intent.action.weather";
    private static final Uri WEATHER_URI = Uri.parse("content://weather/actualWeatherData")
            .buildUpon().appendPath("1").build();
    private static final String COLUMN_PUBLISH_TIME = "publish_time";
    private static final String COLUMN_LOCATION = "city_id";
    private static final String COLUMN_TEMPERATURE = "temperature";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_LOCALE = "locale";
    private static final String COLUMN_TEMPERATURE_UNIT = "temperature_unit";
    private static final String COLUMN_WEATHER_TYPE = "weather_type";
    /**
     * Columns are read back by name through getColumnIndex, so this order does not affect parsing.
     */
    private static final String[] WEATHER_PROJECTION = new String[]{
            COLUMN_PUBLISH_TIME, COLUMN_LOCATION, COLUMN_TEMPERATURE, COLUMN_TEMPERATURE_UNIT, COLUMN_DESCRIPTION, COLUMN_LOCALE,
            COLUMN_WEATHER_TYPE
    };

    /**
     * Indexed directly by weather type; convertWeatherTypeToIconIndex sends any type outside 0..26
     * to the last entry.
     */
    private static final int[] WEATHER_ICON = new int[]{
            R.drawable.weather_0,
            R.drawable.weather_1,
            R.drawable.weather_2,
            R.drawable.weather_3,
            R.drawable.weather_4,
            R.drawable.weather_4,
            R.drawable.weather_4,
            R.drawable.weather_7,
            R.drawable.weather_4,
            R.drawable.weather_4,
            R.drawable.weather_12,
            R.drawable.weather_4,
            R.drawable.weather_12,
            R.drawable.weather_13,
            R.drawable.weather_13,
            R.drawable.weather_13,
            R.drawable.weather_13,
            R.drawable.weather_13,
            R.drawable.weather_18,
            R.drawable.weather_18,
            R.drawable.weather_18,
            R.drawable.weather_18,
            R.drawable.weather_22,
            R.drawable.weather_24,
            R.drawable.weather_24,
            R.drawable.weather_22,
            R.drawable.weather_0
    };

    private static final String DATE_TYPE = "1";

    private Context mContext;
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private static volatile DisplayItem sInstance;
    /**
     * Shared by startWeather and startCalendar; only accepted clicks update it.
     */
    private long mLastClickTime;
    private long mLastAlertTime;
    private double mLastLatitude;
    private double mLastLongtitude;
    /**
     * Reused across getDateInfo calls and emptied at the start of each one.
     */
    private StringBuilder mDateBuilder;
    /**
     * Last successfully parsed weather row; it stays null until one read succeeds.
     */
    private WeatherInfo mCachedWeatherInfo;

    private DisplayItem(Context context) {
        mContext = context;
        mDateBuilder = new StringBuilder();
    }

    /**
     * Only the first caller's context is kept, and later callers' contexts are ignored.
     */
    public static DisplayItem getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DisplayItem.class) {
                if (sInstance == null) sInstance = new DisplayItem(context);
            }
        }
        return sInstance;
    }

    /**
     * Joins two DateUtils formats of the same instant with a space. Any exception yields an empty
     * string rather than propagating.
     */
    public String getDateInfo() {
        try {
            Calendar cal = new Calendar();
            long currentMills = cal.getTimeInMillis();
            mDateBuilder.setLength(0);
            mDateBuilder.append(DateUtils.formatDateTime(currentMills, 384));
            mDateBuilder.append(" ");
            mDateBuilder.append(DateUtils.formatDateTime(currentMills, 9216));
            return mDateBuilder.toString();
        } catch (Exception e) {
            PALog.e(TAG, "getDateInfo", e);
            return "";
        }
    }

    public WeatherInfo getWeatherInfo() {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(WEATHER_URI);
            if (client == null) {
                PALog.i(TAG, "getWeatherInfo client is null, use cache!");
                return mCachedWeatherInfo;
            }
            cursor = client.query(WEATHER_URI, WEATHER_PROJECTION, null, null, null);
            // Only the first row is read; a null or empty cursor falls back to the cache.
            if (cursor == null || !cursor.moveToNext()) {
                PALog.i(TAG, "getWeatherInfo no data was retreived, use cache!");
                return mCachedWeatherInfo;
            }

            WeatherInfo info = new WeatherInfo();
            // The location is split on "_" into latitude and longitude, so "39.9_116.4" gives 39.9
            // and 116.4. Any other shape leaves both at 0.0. A non-numeric part throws into the
            // catch, which discards this row and returns the cache.
            String locationStr = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION));
            if (!TextUtils.isEmpty(locationStr)) {
                locationStr = locationStr.trim();
                String[] latAndLongStr = locationStr.split("_");
                if (latAndLongStr != null && latAndLongStr.length == 2) {
                    info.setLatitude(Double.parseDouble(latAndLongStr[0]));
                    info.setLongitude(Double.parseDouble(latAndLongStr[1]));
                }
            }

            info.setTemperature(cursor.getInt(cursor.getColumnIndex(COLUMN_TEMPERATURE)));
            info.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
            info.setLocale(cursor.getString(cursor.getColumnIndex(COLUMN_LOCALE)));
            info.setPublishTime(cursor.getLong(cursor.getColumnIndex(COLUMN_PUBLISH_TIME)));
            info.setTemperatureUnit(cursor.getInt(cursor.getColumnIndex(COLUMN_TEMPERATURE_UNIT)));
            info.setWeatherType(cursor.getInt(cursor.getColumnIndex(COLUMN_WEATHER_TYPE)));
            PALog.d(TAG, "getWeatherInfo " + new Gson().toJson(info));
            // The cache changes only after every column has been read without an exception.
            mCachedWeatherInfo = info;
            return info;
        } catch (Exception e) {
            PALog.e(TAG, "getWeatherInfo", e);
        } finally {
            // The finally block runs on every exit, including the early cache returns, so the
            // cursor and client are always closed when they were obtained.
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(client);
        }
        // Reached only after an exception, so the result is the previous cache or null.
        return mCachedWeatherInfo;
    }


    /**
     * Returns null for null input and an empty list when no display's category card is enabled.
     */
    private List<CardConfig.Display> filterDisplayLinakgeInfo(List<CardConfig.Display> displays) {
        if (displays != null) {
            List<CardConfig.Display> filtered = new ArrayList<>();
            String category;

            for (CardConfig.Display display : displays) {
                category = display.getCategoryKey();
                if (CardStatusUtil.getCardStatus(mContext, category)) {
                    filtered.add(display);
                }
            }
            PALog.d(TAG, "after filterDisplayLinakgeInfo size " + filtered.size());
            return filtered;
        }
        return null;
    }


    /**
     * Debounced like startCalendar. If no activity resolves the weather intent, it asks the
     * preload helper to install the weather package with that intent, and any failure is only
     * logged.
     */
    public void startWeather() {
        PALog.d(TAG, "starWeather");
        if (!checkClickInterval()) {
            return;
        }
        Intent intent = new Intent(WEATHER_INTENT);
        intent.putExtra("miref", "com.mi.android.globalpersonalassistant");
        if (IntentUtil.canResolveIntent(mContext, intent)) {
            Util.startActivityNewClearTask(mContext, intent);
        } else {
            try {
                PreloadAppPolicyHelper.installPreloadedDataApp(mContext, "com.miui.weather2", intent, null);
            } catch (Exception e) {
                PALog.e(TAG, "startWeather", e);
            }
        }
    }

    public void startCalendar() {
        PALog.d(TAG, "startCalendar");
        if (!checkClickInterval()) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage("com.android.calendar");
        intent.setAction("android.intent.action.MAIN");
        Util.startActivityNewClearTask(mContext, intent);
    }

    /**
     * Accepts a click only when more than 1000 ms separate it from the last accepted one. For
     * example, last 10000 and now 10800 gives a difference of 800, so the click is rejected and
     * the timestamp stays at 10000. At 11001 the click is accepted and stored. Math.abs also
     * rejects clicks within a second before the stored time when the clock moves backwards.
     */
    private boolean checkClickInterval() {
        long clickTime = System.currentTimeMillis();
        PALog.d(TAG, "checkClickInterval clickTime = " + clickTime + " lastClickTime = " + mLastClickTime);
        if (Math.abs(clickTime - mLastClickTime) <= 1000L) {
            PALog.i(TAG, "checkClickInterval interval time is less than 1000!");
            return false;
        }
        mLastClickTime = clickTime;
        return true;
    }

    /**
     * Type 5 returns entry 5, while -1 or 30 fall back to entry 26, the last of the 27 icons.
     */
    public static int getTransparentIconByWeatherType(int weatherType) {
        return WEATHER_ICON[convertWeatherTypeToIconIndex(weatherType)];
    }

    private static int convertWeatherTypeToIconIndex(int weatherType) {
        return (weatherType >= 0 && weatherType < WEATHER_ICON.length) ?
                weatherType : (WEATHER_ICON.length - 1);
    }

    /**
     * Plain holder filled by getWeatherInfo; latitude and longitude stay 0.0 when the location
     * column is empty or malformed.
     */
    public static class WeatherInfo {
        @Expose(serialize = false)
        private double latitude;
        @Expose(serialize = false)
        private double longitude;
        private int temperature;
        private String description;
        private long publishTime;
        private String locale;
        private int temperatureUnit;
        private int weatherType;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public int getTemperatureUnit() {
            return temperatureUnit;
        }

        public void setTemperatureUnit(int temperatureUnit) {
            this.temperatureUnit = temperatureUnit;
        }

        public int getWeatherType() {
            return weatherType;
        }

        public void setWeatherType(int weatherType) {
            this.weatherType = weatherType;
        }
    }
}
