/*
 * Opens the local SQLite file through one process-wide helper and creates the single data table on
 * first use. getInstance builds the helper lazily from the application context. SQLiteOpenHelper
 * then calls onCreate when the file has no schema yet. The upgrade and downgrade hooks only log
 * the version numbers and leave the schema unchanged.
 */
package com.mi.android.globalpersonalassistant.provider.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miui.home.launcher.assistant.config.PALog;

public class DatabaseHelper extends SQLiteOpenHelper {

  private static final String TAG = "DatabaseHelper";

  private static final String DB_NAME = "assistant.db";
  private static final int DB_VERSION = 1;

  /**
   * Declared volatile so that the double-checked lock in getInstance publishes a fully built
   * helper to other threads.
   */
  private static volatile DatabaseHelper mInstance;
  private Context mContext;

  /**
   * Keeps the application context rather than the caller's, so an Activity passed in is not held
   * by this long-lived singleton.
   */
  private DatabaseHelper(Context context) {
    super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    mContext = context.getApplicationContext();
  }

  public static DatabaseHelper getInstance(Context context) {
    if (mInstance == null) {
      synchronized (DatabaseHelper.class) {
        if (mInstance == null) {
          mInstance = new DatabaseHelper(context);
        }
      }
    }
    return mInstance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createDataTable(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    PALog.i(TAG, "onUpgrade Database up grade from "+oldVersion+" to "
        +newVersion);
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    PALog.d(TAG, "onDowngrade Database down grade from " + oldVersion + " to "
        + newVersion);
  }

  private void createDataTable(SQLiteDatabase db) {
    PALog.d(TAG, "createDataTable..." + db);
    // IF NOT EXISTS makes a repeated call harmless, and COLLATE LOCALIZED orders package values by
    // the device locale.
    String sql = "CREATE TABLE IF NOT EXISTS " + AppIndex.DATA_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + DataColumns.PACKAGE + " TEXT COLLATE LOCALIZED, " // Data file package name
        + DataColumns.UNIQUE_ID + " TEXT, "
        + DataColumns.GROUP_ID + " TEXT, "
        + DataColumns.TIMESTAMP + " BIGINT, "
        + DataColumns.DATA + " TEXT);";
    db.execSQL(sql);
  }

  private static void closeCursor(Cursor cursor) {
    if (cursor != null) {
      cursor.close();
    }
  }
}
