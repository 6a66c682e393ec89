/*
 * Reads calendar instances for an inclusive range of Julian days from the calendar provider and
 * turns each row into an Event. load computes the last day and queries the by-day instances search
 * URI, limited to visible calendars and sorted by begin, end and title. It closes the cursor once
 * buildEventsFromCursor has copied every row. Rows are mapped through fixed column positions, and
 * rows whose day span lies wholly outside the range are dropped. The type-specific loaders in this
 * package all start from this list.
 */
package com.miui.calendar.event.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.miui.calendar.event.schema.Event;
import com.miui.calendar.event.schema.HasEP;
import com.miui.calendar.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventLoader {

    private static final String TAG = "CalThd:D:EventLoader";
    public static final String AUTHORITY = "com.miui.calendar";

    /**
     * Each index is the position of its column in EVENT_PROJECTION. Reordering or inserting into
     * that array requires changing these in step, or cursor reads will pick the wrong column.
     */
    private static final int PROJECTION_EVENT_ID_INDEX = 3;
    private static final int PROJECTION_TITLE_INDEX = 0;
    private static final int PROJECTION_LOCATION_INDEX = 1;
    private static final int PROJECTION_ALL_DAY_INDEX = 2;
    private static final int PROJECTION_BEGIN_INDEX = 4;
    private static final int PROJECTION_END_INDEX = 5;
    private static final int PROJECTION_START_DAY_INDEX = 7;
    private static final int PROJECTION_END_DAY_INDEX = 8;
    private static final int PROJECTION_START_MINUTE_INDEX = 9;
    private static final int PROJECTION_END_MINUTE_INDEX = 10;
    private static final int PROJECTION_HAS_ALARM_INDEX = 11;
    private static final int PROJECTION_RRULE_INDEX = 12;
    private static final int PROJECTION_SELF_ATTENDEE_STATUS_INDEX = 13;
    private static final int PROJECTION_ORGANIZER_INDEX = 14;
    private static final int PROJECTION_GUESTS_CAN_INVITE_OTHERS_INDEX = 15;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 16;
    private static final int PROJECTION_ACCOUNT_TYPE_INDEX = 17;
    private static final int PROJECTION_CALENDAR_DISPLAY_NAME_INDEX = 18;
    private static final int PROJECTION_CUSTOM_APP_PACKAGE_INDEX = 19;
    private static final int PROJECTION_HAS_EXTENDED_PROPERTIES_INDEX = 20;
    private static final int PROJECTION_DESCRIPTION_INDEX = 21;
    private static final int PROJECTION_CALENDAR_ID_INDEX = 22;

    private static final String[] EVENT_PROJECTION = new String[]{
            "title",
            "eventLocation",
            "allDay",
            "event_id",
            "begin",
            "end",
            "_id",
            "startDay",
            "endDay",
            "startMinute",
            "endMinute",
            "hasAlarm",
            "rrule",
            "selfAttendeeStatus",
            "organizer",
            "guestsCanModify",
            "account_name",
            "account_type",
            "calendar_displayName",
            "customAppPackage",
            "hasExtendedProperties",
            "description",
            "calendar_id"
    };

    /**
     * Earlier instances come first. For equal begin, the one ending later comes first, then titles
     * in alphabetical order.
     */
    private static final String SORT_EVENTS_BY = "begin ASC, end DESC, title ASC";

    /**
     * dayCount counts days including start. Returns null when the cursor is null or has no rows,
     * otherwise the events overlapping the range.
     */
    public static List<Event> load(Context context, int start, int dayCount) {

        // The last day is inclusive: start 2460000 with dayCount 7 gives end 2460006.
        int end = start + dayCount - 1;
        Cursor cursor = null;
        try {
            cursor = instancesQuery(context.getContentResolver(), EVENT_PROJECTION, start, end,
                    null, null, SORT_EVENTS_BY);

            return buildEventsFromCursor(context, cursor, start, end);

        } finally {
            // The cursor is closed only after every row has been copied into Event objects, so the
            // returned list does not depend on it.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Always restricts rows to visible=1. A non-empty caller selection is wrapped in parentheses
     * and ANDed in front, and its arguments get "1" appended so the visible placeholder stays
     * last. With a selection but no arguments, args stays just {"1"}. A null orderBy falls back to
     * begin ASC.
     */
    private static Cursor instancesQuery(ContentResolver cr, String[] projection, int startDay, int endDay,
                                         String selection, String[] selectionArgs, String orderBy) {
        String WHERE_CALENDARS_SELECTED = "visible=?";
        String[] WHERE_CALENDARS_ARGS = { "1" };

        String DEFAULT_SORT_ORDER = "begin ASC";

        Uri.Builder builder = CalendarContract.Instances.CONTENT_SEARCH_BY_DAY_URI.buildUpon();
        ContentUris.appendId(builder, startDay);
        ContentUris.appendId(builder, endDay);
        // The by-day search URI expects a search term after the start and end day segments; a
        // single space is passed as that term.
        builder.appendPath(" ");
        String where = WHERE_CALENDARS_SELECTED;
        String[] args = WHERE_CALENDARS_ARGS;

        if (!TextUtils.isEmpty(selection)) {
            where = "(" + selection + ") AND " + where;
            if (selectionArgs != null && selectionArgs.length > 0) {
                args = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                args[args.length - 1] = WHERE_CALENDARS_ARGS[0];
            }
        }

        if (orderBy == null) {
            orderBy = DEFAULT_SORT_ORDER;
        }

        return cr.query(builder.build(), projection, where, args, orderBy);
    }

    /**
     * Returns null rather than an empty list for a null or empty cursor.
     */
    private static List<Event> buildEventsFromCursor(Context context, Cursor cursor, int startDay, int endDay) {
        if (cursor == null) {
            Logger.w(TAG, "buildEventsFromCursor() cursor is null, return");
            return null;
        }

        if (cursor.getCount() == 0) {
            return null;
        }

        List<Event> events = new ArrayList<>();
        // Rewinds to before the first row so the loop visits every row from the start.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Event event = generateEventFromCursor(context, cursor);
            // Keeps instances overlapping startDay..endDay. With range 100..106, an instance on
            // days 98..100 stays, while one on 107..108 is dropped.
            if (event.startJulianDay > endDay || event.endJulianDay < startDay) {
                continue;
            }
            events.add(event);
        }

        return events;
    }

    /**
     * Copies one cursor row into a new Event. Integer flag columns become booleans by testing for
     * non-zero.
     */
    private static Event generateEventFromCursor(Context context, Cursor cursor) {
        Event event = new Event();
        event.mId = cursor.getLong(PROJECTION_EVENT_ID_INDEX);
        event.mTitle = cursor.getString(PROJECTION_TITLE_INDEX);
        event.mLocation = cursor.getString(PROJECTION_LOCATION_INDEX);
        event.mAllDay = cursor.getInt(PROJECTION_ALL_DAY_INDEX) != 0;
        event.organizer = cursor.getString(PROJECTION_ORGANIZER_INDEX);
        event.guestsCanModify = cursor.getInt(PROJECTION_GUESTS_CAN_INVITE_OTHERS_INDEX) != 0;
        event.mCalendarId = cursor.getLong(PROJECTION_CALENDAR_ID_INDEX);

        // A null or empty title becomes an empty string, so later code sees a non-null title.
        if (event.mTitle == null || event.mTitle.length() == 0) {
            event.mTitle = "";
        }

        long begin = cursor.getLong(PROJECTION_BEGIN_INDEX);
        long end = cursor.getLong(PROJECTION_END_INDEX);
        event.startMillis = begin;
        event.startMinute = cursor.getInt(PROJECTION_START_MINUTE_INDEX);
        event.startJulianDay = cursor.getInt(PROJECTION_START_DAY_INDEX);
        event.endMillis = end;
        event.endMinute = cursor.getInt(PROJECTION_END_MINUTE_INDEX);
        event.endJulianDay = cursor.getInt(PROJECTION_END_DAY_INDEX);
        event.mHasAlarm = cursor.getInt(PROJECTION_HAS_ALARM_INDEX) != 0;

        // Any non-empty recurrence rule marks the event as repeating; the rule text itself is not
        // kept.
        String rrule = cursor.getString(PROJECTION_RRULE_INDEX);
        if (!TextUtils.isEmpty(rrule)) {
            event.isSolarRepeating = true;
        } else {
            event.isSolarRepeating = false;
        }

        event.selfAttendeeStatus = cursor.getInt(PROJECTION_SELF_ATTENDEE_STATUS_INDEX);
        event.mAccountName = cursor.getString(PROJECTION_ACCOUNT_NAME_INDEX);
        event.mAccountType = cursor.getString(PROJECTION_ACCOUNT_TYPE_INDEX);
        event.mCalendarDisplayName = cursor.getString(PROJECTION_CALENDAR_DISPLAY_NAME_INDEX);
        event.mCustomAppPackage = cursor.getString(PROJECTION_CUSTOM_APP_PACKAGE_INDEX);

        // The raw hasExtendedProperties integer is wrapped in HasEP, whose getEventType the
        // type-specific loaders use to pick their events.
        event.mHasEP = new HasEP(cursor.getInt(PROJECTION_HAS_EXTENDED_PROPERTIES_INDEX));

        event.mDescription = cursor.getString(PROJECTION_DESCRIPTION_INDEX);

        return event;
    }

}
