/*
 * Turns epoch-millisecond timestamps and date strings into display text, and does the calendar
 * arithmetic behind that text. The main format method picks a relative phrase or a date-plus-time
 * string from how far the timestamp lies from the current clock. It uses getDaysBetween and
 * isInSameYear to choose the branch and is24Hour to choose the clock style. In 12-hour mode it
 * adds a day-period word through getHourFromTimeString and get12HourPrefix. Other helpers parse
 * "yyyy-MM-dd" strings, measure durations in hours and minutes, and describe time left before a
 * future moment. Calendar and SimpleDateFormat work in the default time zone and locale.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.internal.R;
import com.mi.android.globalpersonalassistant.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    private static final String TAG = "TimeUtils";
    /**
     * Milliseconds per day, hour and minute. getDaysBetween rounds its quotient by UNIT_DAY, so a
     * local day of 23 or 25 hours still counts as one day.
     */
    private static final long UNIT_DAY = 86400000;
    private static final long UNIT_HOUR = 3600000;
    private static final long UNIT_MINUTE = 60000;
    /**
     * Half-open hour ranges [start, end) that cover 0 to 24. Index i selects entry i of the
     * day_time_space string array. For example, hour 14 falls in {13, 18}, which is index 4. An
     * hour outside 0–23 matches no range.
     */
    private static final int[][] TIME_SPACE = {
            {0, 1},
            {1, 6},
            {6, 12},
            {12, 13},
            {13, 18},
            {18, 19},
            {19, 24}
    };

    public static boolean is24Hour(Context context){
        // An empty or missing setting counts as 24-hour, so only a stored value other than "24"
        // selects 12-hour display.
        String s = Settings.System.getString(context.getContentResolver(), "time_12_24");
        if(TextUtils.isEmpty(s)){
            return true;
        }
        return s.equals("24");
    }

    public static String get12HourPrefix(Context context, int hour){
        String[] array = context.getResources().getStringArray(R.array.day_time_space);
        int count = TIME_SPACE.length;
        // Scans for the range that contains hour. The string array must have at least as many
        // entries as TIME_SPACE.
        for(int i = 0; i < count; i ++){
            if(hour >= TIME_SPACE[i][0] && hour < TIME_SPACE[i][1]){
                return array[i];
            }
        }
        // Returned for hours that match no range, such as the 25 from getHourFromTimeString.
        // Callers check for this empty string before adding a prefix.
        return "";
    }

    /**
     * @param str format。2017-01-06 17:28:59
     */
    public static int getHourFromTimeString(String str){
        if(TextUtils.isEmpty(str)){
            // 25 lies outside every TIME_SPACE range, so an empty input ends up with no prefix.
            return 25;
        }
        // Reads the two characters that end six from the end. For "2017-01-06 17:28:59" (length
        // 19) this is substring(11, 13), giving "17". The input must end in HH:mm:ss, or the call
        // throws.
        return Integer.parseInt(str.substring(str.length() - 8, str.length() - 6));
    }

    public static String format(Context context, long date){
        // A zero timestamp is treated as unset and yields an empty string.
        if(0 == date){
            return "";
        }
        long curtimes = System.currentTimeMillis();
        long lefttimes = curtimes - date;

        // The hour for the prefix is cut from the end of this string, so the
        // year_month_day_all_format_en pattern has to end with the hour, minutes and seconds in
        // those positions.
        String ym = getFormatDate(context.getString(R.string.year_month_day_all_format_en), date);
        String prefix = get12HourPrefix(context, getHourFromTimeString(ym));
        String format4Month = getFormatDate(context.getString(R.string.month_format_en), date);
        String timeformat24 = getFormatDate(context.getString(R.string.hour24_format_en), date);
        String timeformat12 = getFormatDate(context.getString(R.string.hour12_format_en), date);

        // A negative difference means the timestamp is later than now. It gets the full date and
        // time instead of a relative phrase.
        if(lefttimes < 0){
            String formatString = getFormatDate(context.getString(R.string.year_month_day_format),date);
            if(!is24Hour(context)){
                return StringUtil.stringConnect(formatString,"",prefix," ",timeformat12);
            }else {
                return StringUtil.stringConnect(formatString," ",timeformat24);
            }
        }else if(lefttimes < UNIT_MINUTE){
            return context.getString(R.string.just_now);
        }else if(lefttimes < UNIT_HOUR){
            // Integer division truncates. For example, 150000 ms elapsed gives cnt 2, which picks
            // the plural form for two minutes.
            int cnt = (int)(lefttimes / UNIT_MINUTE);
            return context.getResources().getQuantityString(R.plurals.time_minute_ago, cnt, cnt);
        }else if(isInSameYear(date, curtimes)){
            // Counts calendar days between local midnights, not 24-hour spans. For example, 22:00
            // yesterday against 08:00 today is 10 hours but gives cnt 1, so it is shown as
            // yesterday.
            int cnt = (int)getDaysBetween(date, curtimes);
            if(cnt == 0){
                // In 12-hour mode the 12-hour time is used only when a prefix exists. Otherwise
                // the 24-hour text is shown.
                if(!is24Hour(context) && !TextUtils.isEmpty(prefix)){//same day, remove prefix for 24 hour
                    return StringUtil.stringConnect(prefix,
                            " ",
                            timeformat12);
                }else {
                    return timeformat24;
                }
            }else if(cnt == 1){
                String yesterdayStr = context.getString(R.string.yesterday);
                if(!is24Hour(context)){
                    if(!TextUtils.isEmpty(prefix)){
                        return StringUtil.stringConnect(yesterdayStr,
                                " ",
                                prefix,
                                "",
                                timeformat12);
                    }else {
                        return StringUtil.stringConnect(yesterdayStr,
                                " ",
                                timeformat24);
                    }
                }else {
                    return StringUtil.stringConnect(yesterdayStr,
                            " ",
                            timeformat24);
                }
            }else {
                // Two or more days ago within the same year: month-style date plus time.
                if(!is24Hour(context)){
                    if(!TextUtils.isEmpty(prefix)){
                        return StringUtil.stringConnect(format4Month,
                                " ",
                                prefix,
                                " ",
                                timeformat12);
                    }else {
                        return StringUtil.stringConnect(format4Month,
                                " ",
                                timeformat24);
                    }
                }else {
                    return StringUtil.stringConnect(format4Month,
                            " ",
                            timeformat24);
                }
            }
        }else {
            // Older than an hour and in an earlier calendar year, so the full year-month-day date
            // is used.
            String str = getFormatDate(context.getString(R.string.year_month_day_format),date);
            if(!is24Hour(context)){
                return StringUtil.stringConnect(str,
                        " ",
                        prefix,
                        " ",
                        timeformat12);
            }else {
                return StringUtil.stringConnect(str,
                        " ",
                        timeformat24);
            }
        }
    }

    public static String getFormatDate(String template, long date){
        // A new formatter is built on each call. Format.format accepts the boxed long as a Number
        // and reads it as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(template);
        return format.format(date);
    }

    public static String formatMonthDay(Context context,long date){
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(context.getString(R.string.month_day_format));
        return format.format(date);
    }

    public static boolean isInSameYear(long time1, long time2){
        // Compares the YEAR fields in the default time zone. Dec 31 and Jan 1 count as different
        // years even though they are hours apart.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time2);
        return calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR);
    }

    public static long getDaysBetween(long time1, long time2){
        // Both instants are truncated to local midnight before subtracting. The result is positive
        // when time2 falls on a later day. For example, Monday 23:00 against Tuesday 01:00 gives
        // 1.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time2);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);

        return Math.round((calendar1.getTimeInMillis() - calendar.getTimeInMillis()) / (double) UNIT_DAY);
    }

    public static long getHoursBetween(long time1, long time2){
        // Truncates toward zero: 90 minutes gives 1, and -90 minutes gives -1.
        return (time2 - time1) / UNIT_HOUR;
    }

    public static String getHoursAndMinBetween(Context context, long begin, long end){
        StringBuilder sStringBuilder = new StringBuilder();
        // Splits the span into whole hours and leftover minutes, and leaves out a part that is
        // zero. For example, 125 minutes gives "2", the hours text, "5", the minutes text. A span
        // under one minute gives "".
        long timeUnit = (end - begin);
        long hours = timeUnit / UNIT_HOUR;
        long mins = timeUnit/UNIT_MINUTE - hours*60;

        if (hours != 0) {
            sStringBuilder.append(hours);
            sStringBuilder.append(context.getResources().getString(R.string.map_title_hours));
        }

        if (mins != 0) {
            sStringBuilder.append(mins);
            sStringBuilder.append(context.getResources().getString(R.string.map_title_minutes));
        }
        return sStringBuilder.toString();
    }

    public static String getHoursOrMinBetween(Context context, long begin, long end){
        StringBuilder sStringBuilder = new StringBuilder();
        // Returns only the larger non-zero unit. 125 minutes gives the hours text with 2, and 45
        // minutes gives the minutes text. A span under a minute or a negative span gives "".
        long timeUnit = (end - begin);
        long hours = timeUnit / UNIT_HOUR;
        long mins = timeUnit/UNIT_MINUTE - hours*60;

        if (hours > 0) {
            return sStringBuilder.append(hours + context.getResources().getString(R.string.map_title_hours)).toString();
        }

        if (mins > 0) {
            return sStringBuilder.append(mins + context.getResources().getString(R.string.map_title_minutes)).toString();
        }
        return "";
    }

    public static String getHoursOrMinBetweenFormat(Context context, long begin , long end){
        // Same choice as getHoursOrMinBetween, but uses plural resources. For example, 3 hours
        // picks sms_hour_suffix with quantity 3.
        long timeUnit = (end - begin);
        long hours = timeUnit / UNIT_HOUR;
        long mins = timeUnit/UNIT_MINUTE - hours*60;

        if (hours > 0) {
            return context.getResources().getQuantityString(R.plurals.sms_hour_suffix,
                    (int) hours,
                    hours);
        }

        if (mins > 0) {
            return context.getResources().getQuantityString(R.plurals.sms_minute_suffix,
                    (int) mins,
                    mins);
        }
        return "";
    }

    /**
     *
     * @param date format yyyy-mm-dd
     */
    public static String formatDate(String date, String format_same_year, String format_other_year){
        if(!TextUtils.isEmpty(date)){
            // An unparseable string comes back from getMillsFromDate as 0 and is then formatted as
            // the epoch instant.
            return formatMillis(getMillsFromDate(date), format_same_year, format_other_year);
        }
        return "";
    }

    public static String formatMillis(long time, String format_same_year, String format_other_year){
        // The pattern depends on whether time falls in the current calendar year.
        if(isInSameYear(System.currentTimeMillis(),time)){
            return getFormatDate(format_same_year, time);
        }else {
            return getFormatDate(format_other_year, time);
        }
    }

    public static String formatTime(String time){
        if (!TextUtils.isEmpty(time)){
            // Keeps the first five characters, so "17:28:59" becomes "17:28". A non-empty string
            // shorter than five characters throws. Null or empty input is returned unchanged.
            return time.substring(0, 5);
        } else {
            return time;
        }
    }

    public static long getMillsFromDate(String date){
        // Parses to local midnight of the given date. On a parse failure it logs the error and
        // returns 0.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return dataFormat.parse(date).getTime();
        } catch (ParseException e) {
            PALog.e(TAG, e.getMessage());
        }
        return 0;
    }

    public static long getMillsTimeFromTime(String time){
        // Parses a full local date-time and returns 0 on failure.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return dataFormat.parse(time).getTime();
        } catch (ParseException e) {
            PALog.e(TAG, e.getMessage());
        }
        return 0;
    }

    public static String getHappenedTime(Context context, long date){
        if(0 == date){
            return "";
        }
        // A positive value is the time still to wait. Now or earlier counts as already happened.
        long leftTime = date - System.currentTimeMillis();
        if(leftTime <= 0){
            Resources res = context.getResources();
            return res.getString(R.string.sms_happened);
        }else {
            if(leftTime < UNIT_HOUR){
                int cnt = (int)(leftTime/UNIT_MINUTE);
                Resources res = context.getResources();
                // Uses truncated minutes plus one, so the count never reaches zero. 30 seconds
                // left gives 1, and 90 seconds gives 2.
                return res.getQuantityString(R.plurals.sms_minute_suffix,cnt + 1,cnt + 1);
            }else {
                // Hours are truncated, so 150 minutes left gives 2.
                int cnt = (int)(leftTime/UNIT_HOUR);
                return context.getResources().getQuantityString(R.plurals.sms_hour_suffix,cnt,cnt);
            }
        }
    }

    public static String formatTime(Context context, long date){
        if(0 == date){
            return "";
        }
        long curtimes = System.currentTimeMillis();

        String ym = getFormatDate(context.getString(R.string.year_month_day_all_format_en), date);
        String prefix = get12HourPrefix(context, getHourFromTimeString(ym));
        String timeformat24 = getFormatDate(context.getString(R.string.hour24_format_en), date);
        String timeformat12 = getFormatDate(context.getString(R.string.hour12_format_en), date);

        // 0 means the same local day as now. Earlier days give a positive count and later days a
        // negative one, and both produce "".
        int cnt = (int)getDaysBetween(date, curtimes);
        if(cnt == 0){
            // Unlike format, 12-hour mode with no prefix still shows the 12-hour text.
            if(!is24Hour(context)){
                if(!TextUtils.isEmpty(prefix)){
                    return StringUtil.stringConnect(prefix,
                            " ",
                            timeformat12);
                }else {
                    return timeformat12;
                }
            }else {
                return timeformat24;
            }
        }else {
            return "";
        }
    }

    /**
     * Gives the time of day like formatTime, but skips the same-day check. Any non-zero date
     * yields a time string.
     */
    public static String formatTimeNoDays(Context context, long date){
        if(0 == date){
            return "";
        }

        String ym = getFormatDate(context.getString(R.string.year_month_day_all_format_en), date);
        String prefix = get12HourPrefix(context, getHourFromTimeString(ym));
        String timeformat24 = getFormatDate(context.getString(R.string.hour24_format_en), date);

            if(!is24Hour(context)){
                // The 12-hour text is built only in 12-hour mode.
                String timeformat12 = getFormatDate(context.getString(R.string.hour12_format_en), date);
                if(!TextUtils.isEmpty(prefix)){
                    return StringUtil.stringConnect(prefix,
                            " ",
                            timeformat12);
                }else {
                    return timeformat12;
                }
            }else {
                return timeformat24;
            }

    }

    public static long getTodayTimes(int hourOfDay){
        // Today's local date at hourOfDay, with smaller fields zeroed. A lenient Calendar rolls an
        // hour of 24 over to the next midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getMillsFromMills(String format,long time){
        SimpleDateFormat formatMills = new SimpleDateFormat(format);
        // Formatting and then parsing back drops any field the pattern omits. For example,
        // "yyyy-MM-dd" yields local midnight of that day. A parse failure returns 0.
        String dateString = formatMills.format(time);
        try {
            return formatMills.parse(dateString).getTime();
        } catch (ParseException e) {
            PALog.e(TAG,"ParseException",e);
        }
        return 0;
    }

    public static String getTimeIntervalStr(Context context, long releaseMillis) {
        String result;
        Resources res = context.getResources();

        long now = new Date().getTime();
        // The interval is in seconds and is compared with 60, 3600 and 86400. For example, 7300
        // seconds gives 2 hours. A future releaseMillis makes the interval negative and falls into
        // the "just now" case.
        long interval = (now - releaseMillis) / 1000;

        if (interval < 60) {
            result = res.getString(R.string.time_just_now);
        } else if (interval < 60 * 60) {
            int minuteInterval = (int) (interval / 60);
            result = res.getQuantityString(R.plurals.time_minute_ago, minuteInterval, minuteInterval);
        } else if (interval < 60 * 60 * 24) {
            int hourInterval = (int) (interval / 60 / 60);
            result = res.getQuantityString(R.plurals.time_hour_ago, hourInterval, hourInterval);
        } else {
            long currentMills = System.currentTimeMillis();
            // Past a day, a date pattern is used: a month pattern within the current year, a year
            // pattern otherwise.
            if (isInSameYear(currentMills, releaseMillis)) {
                result = getFormatDate(res.getString(R.string.time_month), releaseMillis);
            } else {
                result = getFormatDate(res.getString(R.string.time_year), releaseMillis);
            }
        }
        return result;
    }

}
