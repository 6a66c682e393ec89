package com.miui.calendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.miui.calendar.util.TimeUtils;

import org.robolectric.Robolectric;

import java.util.Calendar;

/**
 * The phone's calendar for a run: instances (with their calendar's visibility) and extended
 * properties in one in-memory database, served at the platform's and MIUI's calendar authorities.
 */
public class FakeCalendarProvider extends ContentProvider {
    static SQLiteDatabase db;

    /**
     * An event today starting in a minute and lasting an hour; extendedType is the kind of event
     * (0 agenda, 7 birthday).
     */
    public static void addTodaysEvent(SQLiteDatabase calendar, int id, String title, int extendedType) {
        long now = System.currentTimeMillis();
        int today = TimeUtils.getJulianDay(Calendar.getInstance());
        ContentValues event = new ContentValues();
        event.put("event_id", id);
        event.put("title", title);
        event.put("allDay", 0);
        event.put("begin", now + 60000);
        event.put("end", now + 3600000);
        event.put("startDay", today);
        event.put("endDay", today);
        event.put("hasExtendedProperties", extendedType);
        event.put("visible", 1);
        calendar.insert("instances", null, event);
    }

    /** Registers the calendar and empties it; returns the database a test fills. */
    public static SQLiteDatabase install() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE instances (_id INTEGER PRIMARY KEY, event_id INTEGER, title TEXT,"
                + " eventLocation TEXT, allDay INTEGER, begin INTEGER, end INTEGER, startDay INTEGER,"
                + " endDay INTEGER, startMinute INTEGER, endMinute INTEGER, hasAlarm INTEGER, rrule TEXT,"
                + " selfAttendeeStatus INTEGER, organizer TEXT, guestsCanModify INTEGER, account_name TEXT,"
                + " account_type TEXT, calendar_displayName TEXT, customAppPackage TEXT, displayColor INTEGER,"
                + " hasExtendedProperties INTEGER, description TEXT, calendar_id INTEGER, visible INTEGER)");
        db.execSQL("CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY, event_id INTEGER, name TEXT, value TEXT)");
        Robolectric.setupContentProvider(FakeCalendarProvider.class, "com.android.calendar");
        Robolectric.setupContentProvider(FakeCalendarProvider.class, "com.miui.calendar");
        return db;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0).startsWith("instances") ? "instances" : "extendedproperties";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, "event_id=? AND name=?",
                new String[]{uri.getLastPathSegment(), values.getAsString("name")});
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
