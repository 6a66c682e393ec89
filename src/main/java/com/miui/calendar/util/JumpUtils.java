package com.miui.calendar.util;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.miui.calendar.event.schema.BaseEvent;

/**
 * Opens the calendar app's screens through the platform's calendar intents.
 */
public class JumpUtils {
    private static final String TAG = "CalThd:D:JumpUtils";

    public static void viewEventDetail(Context context, BaseEvent event, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id));
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startTimeMillis);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endTimeMillis);
        start(context, intent, flags);
    }

    public static void viewAccountSettingActivity(Context context, int flags) {
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        intent.putExtra(Settings.EXTRA_AUTHORITIES, new String[]{CalendarContract.AUTHORITY});
        start(context, intent, flags);
    }

    public static void viewAgendaActivity(Context context, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
                CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build(), System.currentTimeMillis()));
        start(context, intent, flags);
    }

    public static void viewEditEventActivity(Context context, int flags) {
        start(context, new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI), flags);
    }

    private static void start(Context context, Intent intent, int flags) {
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no calendar app", e);
        }
    }
}
