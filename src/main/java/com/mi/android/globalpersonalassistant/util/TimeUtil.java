/*
 * Static helpers that convert between date-time strings and epoch milliseconds, compute day, hour
 * and minute gaps, and build display text for times. Parsing and formatting use a fresh
 * SimpleDateFormat on each call, in the default time zone and locale. A failed parse gives 0, or
 * returns the input unchanged, instead of throwing. formatTime(Context, long) chains most of the
 * rest: it formats the timestamp, cuts the hour back out with getHourFromTimeString and maps it to
 * a period label through get12HourPrefix and TIME_SPACE. It shows text only for a time on today's
 * date, in 12- or 24-hour form as is24Hour reports.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeUtil {

    /**
     * Map keys for the date string and the time string that formatTimeContent returns.
     */
    public static final String KEY_DATE = "key_date";
    public static final String KEY_TIME = "key_time";

    private static final String TAG = "TimeUtil";

    /**
     * One day in milliseconds (86,400,000); getDaysBetween divides midnight-to-midnight gaps by
     * it.
     */
    private static final long UNIT_DAY = 24 * 60 * 60 * 1000;

    /**
     * Same 24-hour span as UNIT_DAY; formatTimeContent uses it to decide whether a parsed date has
     * already passed.
     */
    private static final long MILLS_24H = 24 * 60 * 60 * 1000L;

    /**
     * 日期转换为毫秒时间戳
     *
     * @param date 格式  yyyy-MM-dd
     * @return 以ms为单位的毫秒
     */
    public static long getMillsFromDate(String date) {
        // Parses in the default time zone, so the result is local midnight of that date; an
        // unparseable string logs the error and yields 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date toData;
        long millis;
        try {
            toData = sdf.parse(date);
            millis = toData.getTime();
        } catch (ParseException e) {
            millis = 0;
            PALog.e(TAG, e.getMessage());
        }
        return millis;
    }

    /**
     * 获取时间戳
     *
     * @param date 格式  yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static long getMillsTimeFromTime(String date) {
        // Keeps the clock time down to seconds, read in the local time zone; a parse failure
        // yields 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date toData;
        long l;
        try {
            toData = sdf.parse(date);
            l = toData.getTime();
        } catch (ParseException e) {
            l = 0;
            PALog.e(TAG, e.getMessage());
        }
        return l;
    }

    /**
     * 获取天气时间戳  格式 yyyy-MM-dd'T'HH:mm:ssz
     *
     * @param date
     * @return
     */
    public static long getMillsTimeFromWeatherTime(String date) {
        // The trailing z field reads a zone after the seconds, so the instant follows that zone
        // rather than the device default; a failure yields 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        Date toData;
        long l;
        try {
            toData = sdf.parse(date);
            l = toData.getTime();
        } catch (ParseException e) {
            l = 0;
            PALog.e(TAG, e.getMessage());
        }
        return l;
    }

    /**
     * 一天中的时间段划分（小时）
     */
    private static final int[][] TIME_SPACE = new int[][]{
            {0, 1},
            {1, 6},
            {6, 12},
            {12, 13},
            {13, 18},
            {18, 19},
            {19, 24}
    };

    /**
     * 从字符串中提取日期和时间
     * 格式可有：
     * 2月11日 00:01  下午6:00，
     * 4月1日 20:45，9月5日，21:00
     *
     * @param content
     * @return
     */
    public static Map<String, String> formatTimeContent(String content) {
        // Returns null only when 月 is missing; otherwise the text is expected to hold 日 and a time
        // written h:mm or hh:mm.
        int index = content.indexOf("月");
        if (index == -1) {
            return null;
        }

        String mouth;
        // Takes two characters before 月 when the first of them is a digit, else one. For "4月1日
        // 20:45", 月 sits at index 1 and index-2 is negative, so the month is "4", with no zero
        // padding.
        if (index - 2 >= 0 && String.valueOf(content.charAt(index - 2)).matches("[0-9]+")) {
            mouth = content.substring(index - 2, index);
        } else {
            mouth = content.substring(index - 1, index);
        }

        index = content.indexOf("日");
        String day;
        // Same one-or-two digit rule for the day; in the example the character two before 日 is 月,
        // so the day is "1".
        if (String.valueOf(content.charAt(index - 2)).matches("[0-9]+")) {
            day = content.substring(index - 2, index);
        } else {
            day = content.substring(index - 1, index);
        }

        index = content.indexOf(":");
        String time;
        // Keeps one or two hour digits, the colon and two minute digits: ":" at index 7 gives
        // substring(5, 10) = "20:45". A 下午 prefix is not kept, so 下午6:00 becomes "6:00".
        if (String.valueOf(content.charAt(index - 2)).matches("[0-9]+")) {
            time = content.substring(index - 2, index + 3);
        } else {
            time = content.substring(index - 1, index + 3);
        }

        int year;
        // An explicit year must be the four characters right before 年; otherwise the current
        // calendar year is used.
        index = content.indexOf("年");
        if (index == -1) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
        } else {
            String yearStr = content.substring(index - 4, index);
            year = Integer.parseInt(yearStr);
        }

        String toDate = year + "-" + mouth + "-" + day;
        // The date string may lack zero padding, as in year-4-1. If it fails to parse, toMills is
        // 0, and the check below then always moves the date to the next year.
        long toMills = getMillsFromDate(toDate);
        long currentMills = System.currentTimeMillis();
        // The year moves on by one once now is later than local midnight of the day after the
        // date. So a date of yesterday or earlier rolls forward, while today or a later date keeps
        // its year; an explicit year rolls forward the same way.
        if (currentMills > toMills + MILLS_24H) {
            year++;
            toDate = year + "-" + mouth + "-" + day;
        }

        Map<String, String> dateTimeMap = new HashMap<>();
        dateTimeMap.put(KEY_DATE, toDate);
        dateTimeMap.put(KEY_TIME, time);
        return dateTimeMap;
    }

    /**
     * 判断当前时间是否为24小时制
     *
     * @param context
     * @return
     */
    public static boolean is24Hour(Context context) {
        String strTimeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // An absent or empty TIME_12_24 setting counts as 24-hour; any value other than "24" means
        // 12-hour.
        boolean is24 = true;
        if (!TextUtils.isEmpty(strTimeFormat)) {
            is24 = strTimeFormat.equals("24");
        }
        return is24;
    }

    /**
     * 12小时制状态下，根据小时数来确定早上中午、晚上
     *
     * @param context
     * @param hourOfDay
     * @return
     */
    public static String get12HourPrefix(Context context, int hourOfDay) {

        // The array must line up with TIME_SPACE. Each range includes its start hour and excludes
        // its end hour, so an hour outside 0-23 matches no range and returns "".
        String[] twelveHour = context.getResources().getStringArray(R.array.day_time_space);

        int length = TIME_SPACE.length;
        // The label comes from the matching index: hour 12 falls in {12, 13}, the fourth range,
        // and so gives the fourth array entry.
        for (int i = 0; i < length; i++) {
            if (hourOfDay >= TIME_SPACE[i][0] && hourOfDay < TIME_SPACE[i][1]) {
                return twelveHour[i];
            }
        }
        return "";
    }

    /**
     * 从createtime字符串中获取小时
     *
     * @param createtime
     * @return
     */
    public static int getHourFromTimeString(String createtime) {
        // 25 is the result for an empty string; it lies outside every TIME_SPACE range, so
        // get12HourPrefix turns it into "".
        int hour = 25;

        if (TextUtils.isEmpty(createtime)) {
            return hour;
        }

        // Reads the two characters eight to six from the end, which is HH in text ending HH:mm:ss:
        // "...13:21:11" gives "13". Shorter text throws, and non-digits throw
        // NumberFormatException.
        String timeString = createtime.substring(createtime.length() - 8, createtime.length() - 6);
        hour = Integer.parseInt(timeString);

        return hour;
    }

    public static String getFormatDate(String pattern, long milliseconds) {
        // Uses the default locale; format(Object) takes the boxed long as epoch milliseconds.
        SimpleDateFormat formatDate = new SimpleDateFormat();
        formatDate.applyPattern(pattern);
        return formatDate.format(milliseconds);
    }

    private static final long UNIT_HOUR = 60 * 60 * 1000;
    private static final long UNIT_MINUTE = 60 * 1000;

    /**
     * Both ends are moved to local midnight first, so the result counts calendar-date boundaries:
     * 23:00 to 01:00 the next day gives 1, and 01:00 to 23:00 the same day gives 0. The sign
     * follows end minus start.
     */
    public static long getDaysBetween(long startMills, long endMills) {
        Calendar tempStart = Calendar.getInstance();
        tempStart.setTimeInMillis(startMills);
        tempStart.set(Calendar.HOUR_OF_DAY, 0);
        tempStart.set(Calendar.MINUTE, 0);
        tempStart.set(Calendar.SECOND, 0);
        tempStart.set(Calendar.MILLISECOND, 0);

        Calendar tempEnd = Calendar.getInstance();
        tempEnd.setTimeInMillis(endMills);
        tempEnd.set(Calendar.HOUR_OF_DAY, 0);
        tempEnd.set(Calendar.MINUTE, 0);
        tempEnd.set(Calendar.SECOND, 0);
        tempEnd.set(Calendar.MILLISECOND, 0);

        return (tempEnd.getTimeInMillis() - tempStart.getTimeInMillis()) / UNIT_DAY;
    }

    public static long getHoursBetween(long startMills, long endMills) {
        // Counts whole hours, truncated toward zero: a 90-minute gap gives 1, and minus 90 minutes
        // gives -1.
        return (endMills - startMills) / UNIT_HOUR;
    }

    /**
     * 格式化时间
     *
     * @param context
     * @param currentTime
     * @return 若当天的，返回时间点为 12小时为（上午、下午加实际时间点）  如： 上午 6：22  下午 7：20  24小时 显示 13：20
     */
    public static String formatTime(Context context, long currentTime) {
        // 0 is treated as no time and shows nothing.
        if (0 == currentTime) {
            return "";
        }
        long currentTemp = System.currentTimeMillis();

        // The hour comes from formatting with year_month_day_all_format_en and cutting it back
        // out, so that pattern must end in HH:mm:ss; the number then picks a period label.
        String hourPrefix = getHourFromTimeString(getFormatDate(context.getString(R.string.year_month_day_all_format_en), currentTime)) + "";
        hourPrefix = get12HourPrefix(context, Integer.parseInt(hourPrefix));

        String twentyFourHours = getFormatDate(context.getString(R.string.hour24_format_en), currentTime);
        String twentyHours = getFormatDate(context.getString(R.string.hour12_format_en), currentTime);

        // Days from the given time to now. Any value other than 0, past or future, leaves the
        // result empty.
        int currentDay = (int) getDaysBetween(currentTime, currentTemp);

        String formatName = "";
        if (currentDay == 0) {
            // 12-hour mode joins the period label and the 12-hour text with a space, or shows the
            // bare 12-hour text when no label matches.
            if (!is24Hour(context)) {
                if (!TextUtils.isEmpty(hourPrefix)) {
                    formatName = StringUtil.stringConnect(hourPrefix, " ", twentyHours);
                } else {
                    formatName = twentyHours;
                }
            } else {
                formatName = twentyFourHours;
            }
        }
        return formatName;
    }

    /**
     * 获取具体小时的时间戳
     *
     * @param hour 24小时中现在的小时
     * @return
     */
    public static long getTodayTimes(int hour) {
        // Today at the given hour, with minutes, seconds and milliseconds zeroed, in the local
        // zone; Calendar is lenient by default, so hour 24 rolls over to the next midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayTime = calendar.getTimeInMillis();
        return todayTime;
    }

    /**
     * Starts from now and moves daysOfFewDay calendar days (a negative value goes back), then sets
     * the clock fields. For example, (1, 8, 0, 0, 0) gives tomorrow at 08:00:00.000 local time.
     */
    public static long getAppointedTimes(int daysOfFewDay, int hour, int minute, int second, int millis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR, daysOfFewDay);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTimeInMillis();
    }

    /**
     * 儒略日
     *
     * @param calendar
     * @return
     */
    public static int getJulianDay(Calendar calendar) {
        // Converts a Gregorian date to an integer Julian Day Number. a is 1 for January and
        // February, which count as months 10 and 11 of the year before so that the leap day ends
        // the shifted year; for month 1, y = year + 4799 and m = 10. For March, a = 0 and m = 0,
        // and (153 * m + 2) / 5 sums the days of the shifted months before m.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 儒略日
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        int jd = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;

        return jd;
    }

    /**
     * 时间戳转换时间
     */
    public static String getFormatTimeString(long timestamp) {
        return getFormatTimeString(timestamp, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getFormatTimeString(long timestamp, String pattern) {
        // A fresh formatter on each call, in the local zone and locale; getTimeIntervalString
        // passes the month and year patterns from resources here.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        String texTime = formatter.format(new Date(timestamp));

        return texTime;
    }

    /**
     * 获取当前时间戳
     *
     * @return 时间戳
     */
    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 时间戳距现在的间隔描述
     *
     * @param timestamp 毫秒时间戳
     * @return 刚刚、xx分钟前、xx小时前，或按月份/年份格式化的日期
     */
    public static String getTimeIntervalString(long timestamp) {
        // Elapsed whole seconds; a future timestamp gives a negative value and so takes the
        // just-now branch. For example, 150 s gives 2 minutes and 5400 s gives 1 hour.
        long timeOfBefore = (new Date().getTime() - timestamp) / 1000;

        //秒钟
        if (timeOfBefore < 60) {
            return Application.getAppContext().getResources().getString(R.string.time_just_now);
        }

        //分钟
        if (timeOfBefore < 3600) {
            int minute = (int) (timeOfBefore / 60);
            return Application.getAppContext().getResources().getQuantityString(R.plurals.time_minute_ago, minute, minute);
        }

        //小时
        if (timeOfBefore < (60 * 60 * 24)) {
            int hour = (int) (timeOfBefore / 60 / 60);
            return Application.getAppContext().getResources().getQuantityString(R.plurals.time_hour_ago, hour, hour);
        }

        // Past 24 hours, the month-style pattern is used when the timestamp's year matches the
        // current year, else the year-style pattern.
        String timeStr = getFormatDate("yyyy", timestamp);
        if (getFormatDate("yyyy", System.currentTimeMillis()).equals(timeStr)) {
            //本年的展示月份
            return getFormatTimeString(timestamp, Application.getAppContext().getResources().getString(R.string.time_month));
        }
        //非本年，展示年
        return getFormatTimeString(timestamp, Application.getAppContext().getResources().getString(R.string.time_year));
    }

    /**
     * yyyy-MM-dd 转化为 yyyy年MM月dd日
     *
     * @param date 2019-07-31
     * @return 2019年07月31日
     */
    public static String formatDate(String date) {
        // Empty input, or text that does not parse as yyyy-MM-dd, is returned unchanged.
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date extractDate = format.parse(date);
                SimpleDateFormat toFormat = new SimpleDateFormat("yyyy年MM月dd日");
                return toFormat.format(extractDate);
            } catch (ParseException e) {
                PALog.e(TAG, e.getMessage());
            }
        }
        return date;
    }

    /**
     * 13:21:11 转化为13:21
     *
     * @param time
     * @return
     */
    public static String formatTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            // Keeps the first five characters, HH:mm of HH:mm:ss; a non-empty string shorter than
            // five characters throws.
            return time.substring(0, 5);
        }
        return time;
    }

    //时间差不少于1小时返回小时数，否则返回分钟数，不足1分钟返回空串
    public static String getHoursOrMinBetween(Context context, long start, long end) {
        String result = "";

        // Minutes are the remainder after whole hours: a 5,400,000 ms gap gives hours 1 and
        // minutes 90 - 60 = 30, but only the hour text is returned. A gap under a minute, or a
        // negative one, gives "".
        long currentGap = end - start;
        long hours = currentGap / UNIT_HOUR;
        long minutes = currentGap / UNIT_MINUTE - hours * 60;

        if (hours > 0) {
            result = context.getResources().getQuantityString(R.plurals.sms_title_hours, (int) hours, hours);
        } else if (minutes > 0) {
            result = context.getResources().getQuantityString(R.plurals.sms_title_minutes, (int) minutes, minutes);
        }
        return result;
    }

    /**
     * @param context
     * @param start
     * @param end
     * @return 包括文字描述   如：1  minute
     */
    public static String getHoursOrMinBetweenFormat(Context context, long start, long end) {
        // Same hour-or-minute split as getHoursOrMinBetween, with the suffix plural resources; the
        // count is both the plural selector and the format argument.
        String result = "";

        long currentGap = end - start;
        long hours = currentGap / UNIT_HOUR;
        long minutes = currentGap / UNIT_MINUTE - hours * 60;

        if (hours > 0) {
            result = context.getResources().getQuantityString(R.plurals.sms_hour_suffix, (int) hours, hours);
        } else if (minutes > 0) {
            result = context.getResources().getQuantityString(R.plurals.sms_minute_suffix, (int) minutes, minutes);
        }
        return result;
    }

}
