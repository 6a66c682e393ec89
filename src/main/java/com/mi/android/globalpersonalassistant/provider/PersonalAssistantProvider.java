/*
 * Exposes one SQLite table named "data" through a content provider whose URIs under the
 * "miui_personalassistant_v2" authority all match to the code DATA. Each query, insert,
 * bulkInsert, delete and update call first matches the URI and checks the calling package against
 * a fixed allow-list. It then works on the helper's database while holding one lock, so these
 * calls run one at a time across binder threads. Inserts take the table name from the first path
 * segment through SqlArguments, while query, update and delete name "data" directly. call answers
 * one method name with a constant bundle.
 */
package com.mi.android.globalpersonalassistant.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.database.DatabaseHelper;

import java.util.Arrays;

public class PersonalAssistantProvider extends ContentProvider {

    private static final String APPLICATION_SUB_TYPE = "vnd.android.application";
    public static final String APPLICATION_DIR_TYPE = "vnd.android.cursor.dir/" + APPLICATION_SUB_TYPE;
    public static final String PACKAGE = "package";
    /**
     * Match code that sURIMatcher returns for all three data URI patterns; any other URI yields
     * UriMatcher.NO_MATCH.
     */
    public static final int DATA = 102;
    private static final String TAG = "PersonalAssistantProvider";
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    /**
     * Lock shared by query, insert, bulkInsert, delete and update; call and getType run without
     * it.
     */
    private volatile Object mLock = new Object();

    @Override
    public boolean onCreate() {
        PALog.d(TAG, "onCreate");
        mOpenHelper = DatabaseHelper.getInstance(getContext());
        // Returning true reports a successful load; the helper is only obtained here, and each
        // operation asks it for a readable or writable database.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AssistantUriMatcher.getInstance().match(uri);
        synchronized (mLock) {
            // A URI that doesn't match, or a caller outside the allow-list, gets null here instead
            // of an exception.
            if (DATA == sURIMatcher.match(uri)) {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                if (isDMLAvaiable()) {
                    SQLiteDatabase database = mOpenHelper.getReadableDatabase();
                    qb.setTables("data");
                    // No grouping or having clause is applied; the returned cursor stays open and
                    // belongs to the caller.
                    Cursor cursor = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                    return cursor;
                }
            }
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (mLock) {
            int match = sURIMatcher.match(uri);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Built before the match check, so a URI with zero or more than three path segments
            // throws IllegalArgumentException from the constructor.
            final SqlArguments args = new SqlArguments(uri);
            long rowId = -1;
            if (match == DATA && isDMLAvaiable()) {
                rowId = db.insertWithOnConflict(args.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                uri = ContentUris.withAppendedId(uri, rowId);
            } else {
                // A null URI tells the caller the insert was rejected.
                uri = null;
            }
            return uri;
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        PALog.d(TAG, "bulkInsert");
        synchronized (mLock) {
            int match = sURIMatcher.match(uri);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            int count = 0;
            final SqlArguments args = new SqlArguments(uri);
            if (match == DATA && isDMLAvaiable()) {
                // Perform the inserts in a transaction
                db.beginTransaction();
                try {
                    // Any row that fails throws SQLException; endTransaction then runs without
                    // setTransactionSuccessful, so every row of the batch is rolled back and the
                    // exception reaches the caller.
                    for (ContentValues value : values) {
                        long rowId = db.insertWithOnConflict(args.table, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                        if (rowId <= 0) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    db.setTransactionSuccessful();
                    // Set only after all rows succeed, e.g. 3 values give 3; an empty array
                    // commits an empty transaction and returns 0.
                    count = values.length;
                } finally {
                    db.endTransaction();
                }
            }
            return count;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        PALog.d(TAG, "delete..." + uri);
        synchronized (mLock) {
            int match = sURIMatcher.match(uri);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            int count = 0;
            // Unlike update, which returns 0, a rejected delete throws IllegalArgumentException.
            if (match == DATA && isDMLAvaiable()) {
                // A null selection deletes every row of the table.
                count = db.delete("data", selection, selectionArgs);
                return count;
            }
            throw new IllegalArgumentException("URL " + uri + " doesn't support delete.");
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        PALog.d(TAG, "update..." + uri);
        synchronized (mLock) {
            int match = sURIMatcher.match(uri);
            if (match == DATA && isDMLAvaiable()) {
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                int count;
                // Returns the number of rows changed; a rejected caller or URI falls through to
                // return 0.
                count = db.update("data", values, selection, selectionArgs);
                return count;
            }
        }
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // Only this method name is recognized and it always reports true; any other name returns
        // null.
        if (TextUtils.equals(method, "isMinusScreenNewVersion")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNewVersion", true);
            return bundle;
        }
        return null;
    }

    private DatabaseHelper mOpenHelper;

    private boolean isDMLAvaiable() {
        // Constant-first equals keeps a null calling package from throwing; null simply matches
        // none of the four names.
        return "com.mi.android.globalpersonalassistant".equals(getCallingPackage())
                || "com.miui.home".equals(getCallingPackage())
                || "com.mi.android.globalminusscreen".equals(getCallingPackage())
                || "com.mi.android.globallauncher".equals(getCallingPackage());
    }

    /**
     * Splits a URI path into a table name and an optional package segment; the constructor leaves
     * where and args null.
     */
    static class SqlArguments {
        public String table = null;
        public String where = null;
        public String[] args = null;
        public String packageName = null;

        SqlArguments(Uri url) {
            // E.g. "data" gives table "data"; "data/pkg" gives packageName "pkg"; "data/package/x"
            // gives packageName "package" and the third segment is ignored.
            if (url.getPathSegments().size() == 1) {
                table = selectTable(url.getPathSegments().get(0));
            } else if (url.getPathSegments().size() == 2) {
                table = selectTable(url.getPathSegments().get(0));
                packageName = url.getPathSegments().get(1);
            } else if (url.getPathSegments().size() == 3) {
                table = selectTable(url.getPathSegments().get(0));
                packageName = url.getPathSegments().get(1);
            } else {
                throw new IllegalArgumentException("Invalid URI: " + url);
            }
        }

        @Override
        public String toString() {
            return "table=" + table + ",packageName=" + packageName + "," + "where=" + where + ",args=" + (args == null ? "null" : Arrays.toString(args));
        }

        /**
         * Identity mapping: the path segment is used as the table name unchanged.
         */
        private String selectTable(String name) {
            return name;
        }
    }

    @Override
    public String getType(Uri uri) {
        int match = sURIMatcher.match(uri);
        // Every matching URI reports the directory MIME type; other URIs throw.
        if (match == DATA) {
            return APPLICATION_DIR_TYPE;
        }
        throw new IllegalArgumentException("URL " + uri + " doesn't support querying.");
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("miui_personalassistant_v2", "data/package/*", DATA);
        matcher.addURI("miui_personalassistant_v2", "data/*", DATA);
        matcher.addURI("miui_personalassistant_v2", "data", DATA);
        return matcher;
    }
}
