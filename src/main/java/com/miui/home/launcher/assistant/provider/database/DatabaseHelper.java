/*
 * Opens the minus screen's own SQLite file and, when an older file is upgraded, copies selected
 * rows of its data table into AssistantContentStorage. A single instance is shared through
 * getInstance, and triggerUpdate opens the database so that SQLiteOpenHelper can run onUpgrade.
 * During that upgrade, checkMemoryState reports free memory on a background thread while copyData
 * runs. copyData then queries rows by package through generateSql, filters them with
 * verifyValidKey and bulk inserts the rows that pass. Each stage reports an analytics event, and
 * failures are logged instead of being thrown, so the upgrade itself goes on.
 */
package com.miui.home.launcher.assistant.provider.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "module." + DatabaseHelper.class.getSimpleName();

    /**
     * Database name. The minus screen's own database; in this package the app's provider already
     * uses assistant.db, so this one has its own file.
     */
    private static final String DB_NAME = "launcher_assistant.db";

    /**
     * The latest version of the database.
     */
    public static final int DB_VERSION = 14;

    /**
     * These four labels are the values sent as the copydata_memory_state analytics event.
     */
    private static final String MEMORY_ERROR = "error";

    private static final String MEMORY_LOW = "low";

    private static final String MEMORY_NOMAL = "nomal";

    private static final String MEMORY_HIGH = "high";

    /**
     * Handle the db write/read from different threads.
     */
    private static volatile DatabaseHelper mInstance;

    /**
     * Holds the application context from getInstance, which is used for analytics, process memory
     * lookups and the target storage.
     */
    private Context mContext;

    /**
     * Lists the package values whose rows are copied on upgrade; each entry becomes one
     * package='...' clause in the query that generateSql builds.
     */
    private static final String[] NEED_COPY_DATA = {
            "function.source", "function.user", "content.function.source", "content.function.user",
            "noteboard",
            "com.mi.android.globalpersonalassistant.SETTINGS_ORDER_V9",
            "com.mi.android.globalpersonalassistant.TeamsSelectActivityBallLeagues",
            "com.mi.android.globalpersonalassistant.key_cricket_match",
            "com.mi.android.globalpersonalassistant.ola_access_token",
            "com.mi.android.globalpersonalassistant.latitude_home",
            "com.mi.android.globalpersonalassistant.latitude_school",
            "com.mi.android.globalpersonalassistant.longitude_home",
            "com.mi.android.globalpersonalassistant.longitude_school",
            "com.mi.android.globalpersonalassistant.pick_word_home",
            "com.mi.android.globalpersonalassistant.pick_word_school",
            "com.mi.android.globalpersonalassistant.address_home",
            "com.mi.android.globalpersonalassistant.address_school",
            "com.mi.android.globalpersonalassistant.ola_biz_key",
            "com.mi.android.globalpersonalassistant.ola_access_token"
    };

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * Gets the default instance of the database
     *
     * @param context Application context.
     * @return The default instance of the database
     */
    public static DatabaseHelper getInstance(Context context) {
        // Uses double-checked locking on the volatile field, so concurrent callers build exactly
        // one helper and later calls skip the lock.
        if (mInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (mInstance == null) {
                    // Keeps only the application context, so the long-lived singleton holds no
                    // reference to the caller's activity or service.
                    mInstance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates no tables, so a newly created file starts empty and onUpgrade, and with it copyData,
     * does not run for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Deprecated
    private void createDataTable(SQLiteDatabase db) {
        PALog.d(TAG, "createDataTable..." + db);
        // Describes the schema this code reads: an autoincrement _id, a package column with
        // LOCALIZED collation, text id, group and data columns, and a BIGINT timestamp.
        String createTable = "CREATE TABLE IF NOT EXISTS " + AppIndex.DATA_TABLE + " (" + DataColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + DataColumns.PACKAGE + " TEXT COLLATE LOCALIZED, "
                + DataColumns.UNIQUE_ID + " TEXT, " + DataColumns.GROUP_ID + " TEXT, " + DataColumns.TIMESTAMP
                + " BIGINT, " + DataColumns.DATA + " TEXT);";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PALog.d(TAG, "onUpgrade Database up grade from " + oldVersion + " to " + newVersion);
        // The copy runs on any upgrade from version 13 or lower to the current version 14; the
        // start and end events bracket copyData so that a copy that never finishes can be seen.
        if (oldVersion <= 13) {
            // Only schedules the memory check in the background, so it may report before or after
            // copyData finishes.
            checkMemoryState();
            Analysis.trackNomalEvent(mContext, "copydata_triggerupdate_start", "_");
            copyData(db);
            Analysis.trackNomalEvent(mContext, "copydata_triggerupdate_end", "_");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PALog.d(TAG, "onDowngrade Database down grade from " + oldVersion + " to " + newVersion);
    }

    public void triggerUpdate() {
        try {
            // Opening the database makes SQLiteOpenHelper compare the stored version with
            // DB_VERSION and call onUpgrade when the stored one is lower; any failure here is
            // printed and ignored.
            getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyData(SQLiteDatabase db) {
        Log.i(TAG, "copyData");
        Cursor cursor = null;
        try {
            // May return null when the query throws IllegalArgumentException; the loop below
            // checks for null, so no rows are copied in that case.
            cursor = queryModuleDb(db, NEED_COPY_DATA);
            List<ContentValues> valueList = new ArrayList<ContentValues>();
            String pkgName;
            String uniqueId;
            String groupId;
            long timestamp;
            String value;
            while (cursor != null && cursor.moveToNext()) {
                pkgName = cursor.getString(cursor.getColumnIndex(DataColumns.PACKAGE));
                // Rows whose package fails verifyValidKey are skipped and reported with their
                // package name, for example a function.user row while the Ola function card is
                // shown.
                if (!verifyValidKey(pkgName)) {
                    Log.w(TAG, "verifyValidKey:" + pkgName);
                    Analysis.trackNomalEvent(mContext, "copydata_invalid_pkgname", pkgName);
                    continue;
                }
                uniqueId = cursor.getString(cursor.getColumnIndex(DataColumns.UNIQUE_ID));
                groupId = cursor.getString(cursor.getColumnIndex(DataColumns.GROUP_ID));
                timestamp = cursor.getLong(cursor.getColumnIndex(DataColumns.TIMESTAMP));
                value = cursor.getString(cursor.getColumnIndex(DataColumns.DATA));
                // Copies five columns per row but not _id.
                ContentValues contentValues = new ContentValues();
                contentValues.put(DataColumns.PACKAGE, pkgName);
                contentValues.put(DataColumns.UNIQUE_ID, uniqueId);
                contentValues.put(DataColumns.GROUP_ID, groupId);
                contentValues.put(DataColumns.TIMESTAMP, timestamp);
                contentValues.put(DataColumns.DATA, value);
                valueList.add(contentValues);
            }
            Analysis.trackNomalEvent(mContext, "copydata_valid_data_size",
                    String.valueOf(valueList.size()));
            // Makes at most one bulkInsert call for the whole batch, and none when no row passed.
            if (valueList.size() > 0) {
                setDbData(valueList.toArray(new ContentValues[0]));
            }
        } catch (Exception e) {
            PALog.e(TAG, e.getMessage());
        } finally {
            // Runs on success and on failure, so the cursor is closed even when reading a column
            // throws.
            closeCursor(cursor);
        }
    }

    private void checkMemoryState() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Both values are divided by 1024 twice to get megabytes, matching the "M" in the
                // log.
                long maxMemory = Util.getMaxMemoryInfo();
                long usedMemory = Util.getHomeProcessInfo(mContext, AppIndex.MIUI_HOME);
                Log.i(TAG, "maxMemory:" + maxMemory / 1024 / 1024);
                Log.i(TAG, "usedMemory:" + usedMemory / 1024 / 1024);
                // For example, a max of 256 MB with 230 MB used leaves 26 MB, which falls in the
                // 10 to 49 band and reports "nomal".
                long leftMemory = (maxMemory - usedMemory) / 1024 / 1024;
                String memoryStatus = MEMORY_NOMAL;
                // Below 10 MB is "low", 10 to 49 MB is "nomal", and 50 MB or more is "high".
                if (leftMemory < 10) {
                    memoryStatus = MEMORY_LOW;
                    Log.w(TAG, "low memory:" + leftMemory + "M");
                } else if (leftMemory < 50) {
                    memoryStatus = MEMORY_NOMAL;
                } else {
                    memoryStatus = MEMORY_HIGH;
                }
                Analysis.trackNomalEvent(mContext, "copydata_memory_state", memoryStatus);
            }
        });
    }

    private boolean verifyValidKey(String key) {
        // Null or empty package values are rejected first, which also keeps the startsWith calls
        // below from seeing null.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Keys that start with the assistant package and noteboard are always accepted; only one
        // of the two function key pairs is accepted, chosen by whether the Ola function card is
        // shown.
        if (Util.isNeedShowOlaInFunctionCard()) {
            return key.startsWith(AppIndex.PERSIONAL_ASSIST) || "content.function.source".equals(key)
                    || "content.function.user".equals(key) || "noteboard".equals(key);
        }
        return key.startsWith(AppIndex.PERSIONAL_ASSIST) || "function.source".equals(key)
                || "function.user".equals(key) || "noteboard".equals(key);
    }

    private Cursor queryModuleDb(SQLiteDatabase db, String[] keys) {
        Cursor cursor = null;
        try {
            // Passes no selection arguments, because the key values are already part of the SQL
            // text.
            cursor = db.rawQuery(generateSql(keys), null);
        } catch (IllegalArgumentException e) {
            PALog.e(TAG, "IllegalArgumentException " + e);
        }
        return cursor;
    }

    private String generateSql(String[] keys) {
        // Returns null for a null or empty key array instead of building a query with an empty
        // where clause.
        if (keys == null || keys.length == 0) {
            return null;
        }
        StringBuffer sql = new StringBuffer();
        sql.append("select * from ");
        sql.append(AppIndex.DATA_TABLE);
        sql.append(" where ");
        int length = keys.length;
        // Puts " or " between clauses and ";" after the last one; for example, keys {"a","b"} give
        // "select * from data where package='a' or package='b';".
        for (int i = 0; i < length; i++) {
            sql.append("package='");
            sql.append(keys[i]);
            sql.append("'");
            if (i != length - 1) {
                sql.append(" or ");
            } else {
                sql.append(";");
            }
        }
        return sql.toString();
    }

    private void setDbData(ContentValues[] values) {
        try {
            // Any exception from the bulk insert is logged here and not passed on, so copyData
            // still reaches its analytics event and onUpgrade still completes.
            AssistantContentStorage.getInstance(mContext).bulkInsert(values);
        } catch (Exception ex) {
            PALog.e(TAG, "Exception", ex);
        }
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
