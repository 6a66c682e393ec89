/*
 * Reads today's calendar instances and picks which ones to show, and answers agenda, birthday and
 * holiday requests by broadcast. query asks the calendar provider for instances from the start of
 * the day up to an end bound and skips any that have ended. It keeps all-day events only between
 * the 8 and 20 hour marks and gates timed events on their start time. Static state (isShowed,
 * mTime24) carries across calls, so the early-morning lead-time rule applies only until the first
 * timed event has been shown in the current period. The three query*Event methods each send one
 * QUERY_AGENDA broadcast tagged with the caller's callback id and a key_type.
 */
package com.mi.android.globalpersonalassistant.provider;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.mi.android.globalpersonalassistant.calendarholidays.HolidayRequest;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.Agenda;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.RuntimePermissionsUtil;
import com.mi.android.globalpersonalassistant.util.TimeUtil;
import com.miui.calendar.api.CalendarAPI;
import com.miui.home.launcher.assistant.module.receiver.AgendaAssistantReceiver;

import java.util.List;

import org.json.JSONArray;

public class AgendaProvider {

    private static final String TAG = "AgendaProvider";
    public static final String ALL_DAY = "1";
    /**
     * Set once a timed event is added, and cleared only when a call finds the current time past
     * the mTime24 saved by the previous call; being static, it is shared by all callers.
     */
    private static boolean isShowed = false;
    /**
     * Upper bound of the instance query window, refreshed on each call; it starts at 0, so the
     * first call always takes the reset branch.
     */
    private static long mTime24;
    /**
     * Lead time of one hour (60 * 60 * 1000 = 3,600,000 ms) before a first timed event's begin,
     * used only in the early-morning check.
     */
    private static final long INIT_PRE_MILLS = 60 * 60 * 1000L;
    private static final String[] EVENT_PROJECTION = new String[]{
            "allDay",
            "begin",
            "end",
            "title",
            "eventLocation",
            "event_id",
            "startDay",
            "endDay",
            "displayColor",
            "selfAttendeeStatus",
            "calendar_displayName",
            "customAppPackage",
            "account_name",
            "account_type"
    };
    private static final int EVENT_MAX_COUNT = 100;

    /**
     * The LIMIT clause rides on the sort order string, so the provider returns at most 100 rows,
     * ordered by start and then by end.
     */
    private static final String EVENT_SORT_ORDER = "startDay ASC, startMinute ASC, endDay ASC, endMinute ASC LIMIT " + EVENT_MAX_COUNT;


    private AgendaProvider() {
    }

    public static JSONArray query(Context context) {

        Long now = System.currentTimeMillis();
        long preMills = INIT_PRE_MILLS;

        // Compares against the bound saved by the previous call before it is overwritten on the
        // next line.
        if (now > mTime24) {
            isShowed = false;
        }
        mTime24 = TimeUtil.getTodayTimes(24);

        Uri loaderUri = createLoaderUri(mTime24);
        Cursor cursor = context.getContentResolver().query(loaderUri, EVENT_PROJECTION, null, null, EVENT_SORT_ORDER);

        // A null cursor yields null rather than an empty array, so callers must handle both.
        if (cursor == null) {
            return null;
        }

        JSONArray array = new JSONArray();

        int displayCount = 0;

        while (cursor.moveToNext()) {
            String allDay = cursor.getString(cursor.getColumnIndex("allDay"));

            Long end = cursor.getLong(cursor.getColumnIndex("end"));

            Long todayEightAM = TimeUtil.getTodayTimes(8);
            Long todayEightPM = TimeUtil.getTodayTimes(20);

            // 跳过已过去的日程
            if (now > end) {
                continue;
            } else if (ALL_DAY.equals(allDay)) {
                if (now < end) {
                    if (now > todayEightAM && now < todayEightPM) {
                        array.put(Agenda.cursor2json(cursor));
                    }
                }
                continue;
            }

            Long begin = cursor.getLong(cursor.getColumnIndex("begin"));
            // Example: at 7:00 with nothing shown yet, a first event beginning at 7:30 passes
            // because 7:00 is not before 6:30, while one at 9:00 is skipped; displayCount stays 0,
            // so the next row faces the same test.
            if (displayCount == 0) {
                if (!isShowed && now < todayEightAM) { // 尚未显示且早于8点
                    if (now < begin - preMills)
                        continue;
                }
            } else {
                // Once one timed event is added, later ones are added only if they have already
                // begun.
                if (now < begin)
                    continue;
            }

            array.put(Agenda.cursor2json(cursor));
            displayCount++;
            isShowed = true;
        }
        cursor.close(); // close cursor

        return array;
    }

    /**
     * Builds an Instances search URI with the path begin/end/query, where begin is the day-start
     * value from TimeUtil, end is the given bound, and the search text is a single space.
     */
    private static Uri createLoaderUri(long eventCreateEnd) {
        long eventCreateStart = TimeUtil.getTodayTimes(0);

        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_SEARCH_URI,
                eventCreateStart + "/" + eventCreateEnd + "/ ");
    }

    /**
     * The permission flag is always sent; the Gson-serialized list is attached only when
     * READ_CALENDAR is granted and CalendarAPI returns a non-null list, otherwise the
     * key_agenda_event extra is absent.
     */
    public static void queryAgendaEvent(Context context, String callBackID) {
        PALog.d(TAG, "queryAgendaEvent");
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.QUERY_AGENDA");
        intent.putExtra("key_callback_id", callBackID);
        intent.putExtra("key_type", "key_agenda_event");

        if (!checkPermission(context)) {
            intent.putExtra("key_has_permission", false);
        } else {
            intent.putExtra("key_has_permission", true);

            List<?> agendaList = CalendarAPI.loadAgendaEvent(context);
            if (agendaList != null) {
                PALog.d(TAG, "agendaList: " + agendaList.toString());
                intent.putExtra("key_agenda_event", GsonUtil.GsonString(agendaList));
            }else {
                PALog.d(TAG, "agendaList: null");
            }
        }
        context.sendBroadcast(intent);

    }

    /**
     * Same flow as queryAgendaEvent, but the list comes from loadBirthdayEvent and goes under
     * key_birthday_event.
     */
    public static void queryBirthdayEvent(Context context, String callBackId) {
        PALog.d(TAG, "queryBirthdayEvent");
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.QUERY_AGENDA");
        intent.putExtra("key_callback_id", callBackId);
        intent.putExtra("key_type", "key_birthday_event");

        if (!checkPermission(context)) {
            intent.putExtra("key_has_permission", false);
        } else {
            intent.putExtra("key_has_permission", true);

            List<?> birthdayList = CalendarAPI.loadBirthdayEvent(context);
            if (birthdayList != null) {
                PALog.d(TAG, "birthdayList:" + birthdayList.toString());
                intent.putExtra("key_birthday_event", GsonUtil.GsonString(birthdayList));
            } else {
                PALog.d(TAG, "birthdayList: null");
            }
        }
        context.sendBroadcast(intent);
    }

    /**
     * The intent is built and sent only inside the callback, whenever HolidayRequest delivers a
     * result; permission is checked at that moment and a null result is sent as an empty string.
     */
    static void queryHolidayEvent(final Context context,final String callBackID){
        PALog.d(TAG,"queryHolidayEvent");
        HolidayRequest mHolidayRequest = new HolidayRequest(context);
        mHolidayRequest.getHolidaysForToday(new AgendaAssistantReceiver.IDataCallBack(){
            @Override
            public void onDataCallback(String result) {
                Intent intent = new Intent("com.mi.android.globalpersonalassistant.QUERY_AGENDA");
                intent.putExtra("key_callback_id", callBackID);
                intent.putExtra("key_type", "key_holiday_event");
                intent.putExtra("key_has_permission", checkPermission(context));
                intent.putExtra("key_holiday_event", result == null ? "" : result);
                context.sendBroadcast(intent);
            }
        });

    }

    /**
     * All three broadcast paths report this READ_CALENDAR check.
     */
    private static boolean checkPermission(Context context) {
        return RuntimePermissionsUtil.hasPermission(context, Manifest.permission.READ_CALENDAR);
    }

}
