/*
 * Date helpers that turn a Calendar's date into a Julian day number, format a Calendar as a
 * date-time string, and test whether a timestamp lies within the current day in the default time
 * zone.
 */
package com.miui.calendar.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static int getJulianDay(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        // a is 1 for January and February, so the year counts from March; 2000-01-01 gives a=1,
        // y=6799, m=10 and the result 2451545.
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (m * 153 + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    public static String getTimeString(Calendar calendar) {
        Date dateTemp = new Date(calendar.getTimeInMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(dateTemp);
    }

    public static boolean isToday(long timestamp) {
        long[] tuple = getTodayTimeMillis();
        return timestamp >= tuple[0] && timestamp <= tuple[1];
    }

    public static long[] getTodayTimeMillis() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.HOUR_OF_DAY, 0);
        long startOfDay = today.getTimeInMillis();
        // The end bound is the last millisecond of the day, because isToday compares both bounds
        // inclusively.
        return new long[]{startOfDay, startOfDay + TimeUnit.DAYS.toMillis(1) - 1};
    }
}
