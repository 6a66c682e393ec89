/*
 * Reads step-count records from a content provider and turns each row into a Step object.
 * getStepsByTime builds an optional begin-time filter and hands it to getAllSteps. getAllSteps
 * queries CONTENT_URI with the fixed projection, sorted by id ascending, and reads the columns by
 * position. supportStepsProvider reads a feature flag that callers can check before querying.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miui.home.launcher.assistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

import miui.util.FeatureParser;

public class Steps {
    public static final String AUTHORITY = "com.miui.providers.steps";
    public static final String SUPPORT_FIELD = "support_steps_provider";
    private static final String TAG = "Steps";
    public static final Uri CONTENT_URI = Uri.parse("content://com.miui.providers.steps/item");
    public static final String ID = "_id";
    public static final String BEGIN_TIME = "_begin_time";
    public static final String END_TIME = "_end_time";
    public static final String MODE = "_mode";
    public static final String STEPS = "_steps";
    public static final String DEFAULT_SORT_ORDER = ID + " ASC";
    public static final int MODE_NOT_SUPPORT = 0;
    public static final int MODE_REST = 1;
    public static final int MODE_WALKING = 2;
    public static final int MODE_RUNNING = 3;
    /**
     * The column order here must match the indices 0 to 4 that getAllSteps reads, so reordering
     * this array would shift every field.
     */
    public static String[] projection = new String[]{ID, BEGIN_TIME, END_TIME, MODE, STEPS};
    private static final String SELECT_BEGIN = BEGIN_TIME + ">=?";

    public static class Step {
        public int id;
        public long beginTime;
        public long endTime;
        public int mode;
        public int steps;

        public Step(int id, long beginTime, long endTime, int mode, int steps) {
            this.id = id;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.mode = mode;
            this.steps = steps;
        }

        /**
         * The test is mode > 1, so only walking (2) and running (3) count as valid; rest (1) and
         * not-supported (0) fail.
         */
        public boolean isValid() {
            return mode > MODE_REST;
        }

        @Override
        public String toString() {
            return "Step{" +
                    "id=" + id +
                    ", beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    ", mode=" + mode +
                    ", steps=" + steps +
                    '}';
        }
    }

    private static List<Step> getAllSteps(Context context, String selection, String[] whereArgs) {
        List<Step> allInfoList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        // If the query throws, the failure is only logged and cursor stays null, so the caller
        // gets an empty list instead of an exception.
        try {
            cursor = resolver.query(CONTENT_URI, projection, selection, whereArgs, DEFAULT_SORT_ORDER);
        } catch (Exception e) {
            PALog.d(TAG, "failed to query steps %s", e);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The Step fields are filled from cursor positions rather than column names,
                    // relying on the projection order.
                    allInfoList.add(new Step(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2),
                            cursor.getInt(3), cursor.getInt(4)));

                } while (cursor.moveToNext());
            } else {
                PALog.d(TAG, "getAllSteps, cursor has no data");

            }
            cursor.close();
        } else {
            PALog.d(TAG, "getAllSteps, cursor has no null");
        }
        return allInfoList;
    }

    public static boolean supportStepsProvider() {
        // When the feature key is absent, this returns false.
        return FeatureParser.getBoolean(SUPPORT_FIELD, false);
    }

    public static List<Step> getStepsByTime(Context context, long beginTime) {
        // For example, beginTime 0 or a negative value gives null args and an empty selection, so
        // every row is returned. beginTime 1000 gives the selection "_begin_time>=?" with args
        // {"1000"}.
        int size = beginTime > 0 ? 1 : 0;
        String args[] = size > 0 ? new String[size] : null;
        String selection = "";
        if (beginTime > 0) {
            args[0] = String.valueOf(beginTime);
            selection = SELECT_BEGIN;
        }
        return getAllSteps(context, selection, args);
    }
}
