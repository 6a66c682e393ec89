package com.miui.home.launcher.assistant.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.ContentStorage;
import com.miui.home.launcher.assistant.util.CryptUtil;

public class AssistantContentStorage implements ContentStorage {
    private final static String TAG = "module.AssistantContentStorage";
    public final static String PACKAGE = "package";
    public final static String DATA_TABLE_NAME = "data";
    public final static String DATA_COLUMN_PACKAGE = PACKAGE;
    public final static String DATA_COLUMN_UNIQUE_ID = "unique_id";
    public final static String DATA_COLUMN_GROUP_ID = "group_id";
    public final static String DATA_COLUMN_TIMESTAMP = "timestamp";
    public final static String DATA_COLUMN_DATA = "data";

    /**
     * Match code that buildUriMatcher assigns to every pattern it registers.
     */
    public final static int DATA = 102;

    public final static String STORAGE_SCHEME = "content";
    public final static String STORAGE_AUTHORITY = "miui_personalassistant_v2";
    public final static Uri CONTENT_URI = Uri.parse(STORAGE_SCHEME + "://" + STORAGE_AUTHORITY);
    public final static Uri DATA_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI, DATA_TABLE_NAME);

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static AssistantContentStorage sInstance;
    private final UriMatcher sURIMatcher = buildUriMatcher();
    private Context mContext;
    /**
     * Held around each resolver call so calls from different threads through this instance run one
     * at a time.
     */
    private volatile Object mLock = new Object();

    public static long mTime = 0L;

    private AssistantContentStorage(Context context) {
        // Keeps only the application context, so an Activity passed in is not retained by the
        // singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context decides mContext; contexts passed on later calls are ignored.
     */
    public static AssistantContentStorage getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AssistantContentStorage.class) {
                if (sInstance == null) {
                    sInstance = new AssistantContentStorage(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the data, unique_id and timestamp columns for one package, ordered by sortOrder;
     * null leaves the order to the provider. Returns null for an empty package name or when the
     * resolver throws. A non-null cursor is left open for the caller to close.
     */
    @Override
    public Cursor query(String packageName, String sortOrder) {
        PALog.d(TAG, "query() called with: packageName = [" + packageName + "], sortOrder = [" + sortOrder + "]");
        Cursor cursor = null;
        if (TextUtils.isEmpty(packageName) || mContext == null) {
            return null;
        }
        final String[] dataProjection = new String[]{
                DATA_COLUMN_DATA,
                DATA_COLUMN_UNIQUE_ID,
                DATA_COLUMN_TIMESTAMP
        };
        // The package name is a bound argument, not concatenated into the SQL, so quotes in it
        // need no escaping.
        String selection = PACKAGE + "=?";
        String[] selectionArgs = {packageName};

        synchronized (mLock) {
            try {
                cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI, dataProjection, selection, selectionArgs, sortOrder);
            } catch (Exception e) {
                PALog.e(TAG, "IllegalArgumentException " + e);
            }
        }
        return cursor;
    }

    /**
     * Succeeds only when the inserted count equals cvs.length. A thrown exception leaves the count
     * at 0, so the result is false unless cvs is empty, where 0 == 0 gives true.
     */
    public boolean bulkInsert(ContentValues[] cvs) {
        PALog.d(TAG, "bulkInsert() called with: cvs = [" + cvs + "]");

        if (mContext == null)
            return false;

        int resultCount = 0;
        synchronized (mLock) {
            try {
                resultCount = mContext.getContentResolver().bulkInsert(DATA_TABLE_CONTENTURI, cvs);
            } catch (Exception e) {
                PALog.e(TAG, "IllegalArgumentException " + e);
            }
        }
        return resultCount == cvs.length;
    }

    /**
     * Requires a non-empty package and unique id and non-null data, else returns false. A row that
     * already matches package and unique id goes through update, which leaves its group id
     * unchanged. Otherwise a new row with all five columns is inserted. Returns true only when the
     * resolver returns a row URI.
     */
    @Override
    public boolean insert(String packageName, String uniqueId, String groupId, long timestamp, Object data) {
        PALog.d(TAG, "insert() called with: packageName = [" + packageName + "], uniqueId = [" + uniqueId + "], groupId = [" + groupId + "], stamp = [" + timestamp + "], content = [" + data + "]");


        if (!TextUtils.isEmpty(packageName) && !(TextUtils.isEmpty(uniqueId)) && (data != null) && (mContext != null)) {

            String selection = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
            String[] selectionArgs = {packageName, uniqueId};

            Cursor cursor = null;
            String[] dataProjection = new String[]{

                    DATA_COLUMN_DATA
            };
            synchronized (mLock) {
                try {
                    // Only the row count matters, so one column is projected. If this query
                    // throws, cursor stays null and the code goes on to insert a new row.
                    cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI, dataProjection, selection, selectionArgs, null);
                } catch (Exception e) {
                    PALog.e(TAG, "Exception " + e);
                }
            }
            if (cursor != null) {
                int count = cursor.getCount();
                // Closed before branching so the cursor is released on both the update path and
                // the insert path.
                cursor.close();
                if (count != 0) {
                    return update(packageName, uniqueId, timestamp, data);
                }


            }

            // data must be a String, or this cast throws ClassCastException.
            String content = (String) data;
            // key: timestamp followed by the last three characters of the package name
            String password = packageName.substring(packageName.length() - 3);
            password = String.valueOf(timestamp) + password;
            content = CryptUtil.encrypt(content, password);

            ContentValues cv = new ContentValues();
            cv.put(DATA_COLUMN_PACKAGE, packageName);
            cv.put(DATA_COLUMN_UNIQUE_ID, uniqueId);
            cv.put(DATA_COLUMN_GROUP_ID, groupId);
            cv.put(DATA_COLUMN_TIMESTAMP, timestamp);
            cv.put(DATA_COLUMN_DATA, content);
            Uri ret = null;

            synchronized (mLock) {
                try {
                    ret = mContext.getContentResolver().insert(DATA_TABLE_CONTENTURI, cv);
                } catch (Exception e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                }
            }
            // A null URI, whether returned by the provider or left by a caught exception, means
            // the insert failed.
            if (ret != null)
                return true;
        }
        return false;
    }

    /**
     * Replaces data and timestamp for rows matching package and unique id. The payload is
     * encrypted again with a key derived from the new timestamp, the same way insert derives it,
     * so the stored payload and timestamp stay paired. Returns false only for invalid arguments or
     * a resolver exception; an update that matches no rows still returns true.
     */
    @Override
    public boolean update(String packageName, String uniqueId, long timestamp, Object data) {
        PALog.d(TAG, "update() called with: packageName = [" + packageName + "], uniqueId = [" + uniqueId + "], stamp = [" + timestamp + "], content = [" + data + "]");

        if (!TextUtils.isEmpty(packageName) && !(TextUtils.isEmpty(uniqueId)) && (data != null) && mContext != null) {

            String content = (String) data;
            //尽量保证不同app的密码不同
            String password = packageName.substring(packageName.length() - 3);
            password = String.valueOf(timestamp) + password;
            content = CryptUtil.encrypt(content, password);

            ContentValues cv = new ContentValues();
            cv.put(DATA_COLUMN_DATA, content);
            cv.put(DATA_COLUMN_TIMESTAMP, timestamp);
            String selection = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
            String[] selectionArgs = {packageName, uniqueId};

            int result = 0;
            synchronized (mLock) {
                try {
                    result = mContext.getContentResolver().update(DATA_TABLE_CONTENTURI, cv, selection, selectionArgs);
                } catch (Exception e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                    // -1 marks failure, which keeps it distinct from 0 rows updated.
                    result = -1;
                }
            }
            if (result != -1)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Returns true even when no row matched. Returns false only for empty arguments or a resolver
     * exception.
     */
    @Override
    public boolean del(String packageName, String uniqueId) {
        if (!(TextUtils.isEmpty(packageName)) && !(TextUtils.isEmpty(uniqueId)) && mContext != null) {

            String selection = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
            String[] selectionArgs = {packageName, uniqueId};

            int result = 0;
            synchronized (mLock) {
                try {
                    result = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, selection, selectionArgs);
                } catch (Exception e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                    result = -1;
                }
            }
            if (result != -1)
                return true;
        }
        return false;
    }

    /**
     * Removes every row of one package, with the same return rule as del.
     */
    @Override
    public boolean delAll(String packageName) {
        if (!TextUtils.isEmpty(packageName) && (mContext != null)) {
            String selection = DATA_COLUMN_PACKAGE + " = ?";
            String[] selectionArgs = {packageName};
            int result = 0;
            synchronized (mLock) {
                try {
                    result = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, selection, selectionArgs);
                } catch (Exception e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                    result = -1;
                }
            }
            if (result != -1)
                return true;
        }
        return false;


    }

    /**
     * Removes all rows with this group id within one package. Both catch branches set -1 and
     * differ only in how they log.
     */
    @Override
    public boolean delGroup(String packageName, String groupId) {
        PALog.d(TAG, "delGroup..." + packageName);
        if (!TextUtils.isEmpty(packageName) && !(TextUtils.isEmpty(groupId)) && (mContext != null)) {
            String selection = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_GROUP_ID + " = ?";
            String[] selectionArgs = {packageName, groupId};
            int result = 0;
            synchronized (mLock) {
                try {
                    result = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, selection, selectionArgs);
                } catch (IllegalArgumentException e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                    result = -1;
                } catch (Exception e) {
                    PALog.e(TAG, "Exception", e);
                    result = -1;
                }
            }
            if (result != -1)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Maps data, data/<one segment> and data/package/<one segment> under the authority to the
     * single code DATA. Any other path yields NO_MATCH (-1).
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(STORAGE_AUTHORITY, "data" + "/" + "package" + "/" + "*", DATA);
        matcher.addURI(STORAGE_AUTHORITY, "data" + "/" + "*", DATA);
        matcher.addURI(STORAGE_AUTHORITY, "data", DATA);
        return matcher;
    }


}
