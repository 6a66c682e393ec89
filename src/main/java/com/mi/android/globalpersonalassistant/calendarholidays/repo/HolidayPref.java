/*
 * Wraps one private SharedPreferences file that stores two strings for the holiday feature: the
 * date of the last fetch and the holiday list as JSON text. Each getter returns null when its key
 * has never been saved.
 */
package com.mi.android.globalpersonalassistant.calendarholidays.repo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * These read preference helper methods help abstract preference implementation from the user
 */
public class HolidayPref {
    private static final String PREF_NAME = "appvault_holiday_pref";
    private static final String KEY_LAST_FETCH_DATE = "last_fetch_date";
    private static final String KEY_HOLIDAY_LIST = "holiday_list";


    private SharedPreferences mSharedPref;

    public HolidayPref(Context context) {
        this.mSharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveLastFetchDate(String fetchDate) {
        SharedPreferences.Editor editor = getEdit();
        editor.putString(KEY_LAST_FETCH_DATE, fetchDate);
        // apply() returns before the write reaches disk, but reads through this same preferences
        // object already see the new value.
        editor.apply();
    }

    public String getKeyLastFetchDate() {
        return mSharedPref.getString(KEY_LAST_FETCH_DATE, null);
    }


    public void saveHolidayList(String objectJsonFomat) {
        SharedPreferences.Editor editor = getEdit();
        editor.putString(KEY_HOLIDAY_LIST, objectJsonFomat);
        editor.apply();
    }

    private SharedPreferences.Editor getEdit() {
        return mSharedPref.edit();
    }

    public String getHolidayList() {
        return mSharedPref.getString(KEY_HOLIDAY_LIST, null);
    }
}
