package com.miui.calendar.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miui.calendar.event.loader.EventLoader;

import org.json.JSONObject;

/**
 * An event's extended properties, kept by the calendar under its own authority: one row per name,
 * with the JSON of its details as the value.
 */
public class EPUtils {
    private static final String TAG = "CalThd:D:EPUtils";

    public static final Uri URI_EXTENDED_PROPERTIES_WITH_MIUI =
            Uri.parse("content://" + EventLoader.AUTHORITY + "/extendedproperties");

    /**
     * The named property of the event as {"name": ..., "value": ...}; null when it has none or the
     * calendar cannot be read.
     */
    public static JSONObject getEPJson(Context context, long eventId, String name) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(URI_EXTENDED_PROPERTIES_WITH_MIUI,
                    new String[]{"name", "value"}, "event_id=? AND name=?",
                    new String[]{String.valueOf(eventId), name}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            JSONObject json = new JSONObject();
            json.put("name", cursor.getString(0));
            json.put("value", cursor.getString(1));
            return json;
        } catch (Exception e) {
            Logger.e(TAG, "getEPJson()", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
