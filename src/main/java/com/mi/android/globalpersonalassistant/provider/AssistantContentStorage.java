/*
 * Stores per-package entries in the data table of a content provider, addressed by package plus
 * unique id and optionally grouped by group id. Before each write the content string is encrypted
 * with a key made from the entry's timestamp and the last three characters of the package. The
 * timestamp is stored beside the data so reads can rebuild the same key. insert looks for an
 * existing row and hands over to update if one is found; the delete and query methods filter by
 * package. Each resolver call runs under one instance lock, and the class is a process-wide
 * singleton holding the application context.
 */
package com.mi.android.globalpersonalassistant.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.ContentStorage;
import com.mi.android.globalpersonalassistant.util.CryptUtil;

public class AssistantContentStorage implements ContentStorage {

    private static final String TAG = "AssistantContentStorage";

    // TableName
    private static final String DATA_TABLE_NAME = "data";

    // Scheme
    public static final String STORAGE_SCHEME = "content";
    // ContentAuthority
    private static final String STORAGE_AUTHORITY = "miui_personalassistant_v2";

    // ContentUri
    public static final Uri CONTENT_URI = Uri.parse(STORAGE_SCHEME
            + "://" + STORAGE_AUTHORITY);

    // ContentUri of Db Table
    public static final Uri DATA_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI, DATA_TABLE_NAME);

    public static final String DATA_COLUMN_PACKAGE = "package";
    public static final String DATA_COLUMN_UNIQUE_ID = "unique_id";
    public static final String DATA_COLUMN_GROUP_ID = "group_id";
    public static final String DATA_COLUMN_TIMESTAMP = "timestamp";
    public static final String DATA_COLUMN_DATA = "data";

    /**
     * Serializes resolver calls made through this instance; in insert the existence check and the
     * write take it separately, so another thread may act between them.
     */
    private volatile Object mLock = new Object();


    private static volatile AssistantContentStorage sInstance;
    private Context mContext;

    /**
     * Double-checked locking on the volatile sInstance; only the first call's context is used, and
     * later arguments are ignored.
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

    private AssistantContentStorage(Context context) {
        // Keeps the application context so a passed Activity is not held by the singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * 为了避免加密后的文本相同，以 时间戳 + package[-3] 作为加密Key
     */
    public String getCryptKey(String appId, long stamp) {
        // Example: stamp 1700 and appId "com.example.app" give key "1700app". appId needs at least
        // three characters, or substring throws StringIndexOutOfBoundsException.
        return stamp + appId.substring(appId.length() - 3);
    }

    /**
     * 插入内容，为确保插入成功，如果已存在则更新
     */
    @Override
    public boolean insert(String appId, String id, String groupId, long stamp, Object content) {
        PALog.d(TAG, "insert() called with: " +
                "packageName = [" + appId + "], uniqueId = [" + id + "], groupId = [" + groupId + "], stamp = [" + stamp + "], content = [" + content + "]");
        // Empty appId or id, null content or no context fail early with false; content must be a
        // String, since it is cast below.
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(id)
                || null == content
                || null == mContext) {
            return false;
        }

        Uri uri = null;

        String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
        String[] whereArgs = new String[]{appId, id};

        Cursor cursor = null;
        // If the query throws, cursor stays null and the code goes on to insert a new row.
        synchronized (mLock) {
            try {
                cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI,
                        new String[]{DATA_COLUMN_DATA}, where, whereArgs, null);
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e);
            }
        }
        if (null != cursor) {
            int count = cursor.getCount();
            cursor.close();
            // An existing row goes to update, which rewrites only data and timestamp, so the
            // groupId passed here is not applied to that row.
            if (0 != count) {
                return update(appId, id, stamp, content);
            }
        }
        String stringContent = (String) content;

        // 加密Key与package和stamp有关，为避免加密文本相同
        String key = stamp + appId.substring(appId.length() - 3);
        stringContent = CryptUtil.encrypt(stringContent, key);

        ContentValues values = new ContentValues();
        values.put(DATA_COLUMN_PACKAGE, appId);
        values.put(DATA_COLUMN_UNIQUE_ID, id);
        values.put(DATA_COLUMN_GROUP_ID, groupId);
        values.put(DATA_COLUMN_TIMESTAMP, stamp);
        values.put(DATA_COLUMN_DATA, stringContent);

        synchronized (mLock) {
            try {
                uri = mContext.getContentResolver().insert(DATA_TABLE_CONTENTURI, values);
                PALog.d(TAG, "insert " + appId + " " + id + " " + stamp + " " + uri);
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e);
            }
        }
        // True only when the provider returned a URI for the new row.
        return null != uri;
    }

    /**
     * 更新已存在的内容
     */
    @Override
    public boolean update(String appId, String id, long stamp, Object content) {
        PALog.d(TAG, "update() called with: packageName = [" + appId + "], uniqueId = [" + id + "], stamp = [" + stamp + "], content = [" + content + "]");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(id) ||
                null == content || null == mContext) {
            return false;
        }

        // Re-encrypting with the new stamp while also storing that stamp keeps the key and the
        // timestamp column in step for later decryption.
        String stringContent = (String) content;

        ContentValues values = new ContentValues();
        String key = appId.substring(appId.length() - 3);
        values.put(DATA_COLUMN_DATA, CryptUtil.encrypt(stringContent, stamp + key));
        values.put(DATA_COLUMN_TIMESTAMP, stamp);

        String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
        String[] whereArgs = new String[]{appId, id};
        // -1 marks a resolver call that threw; a call matching zero rows returns 0, so the method
        // still reports true.
        int update = -1;

        synchronized (mLock) {
            try {
                update = mContext.getContentResolver().update(DATA_TABLE_CONTENTURI, values, where, whereArgs);
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e);
            }
        }
        PALog.d(TAG, "update " + appId + " " + id + " " + stamp + " " + update);
        return -1 != update;
    }

    /**
     * 删除一项
     */
    @Override
    public boolean del(String appId, String id) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(id)
                || null == mContext) {
            return false;
        }

        String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
        String[] whereArgs = new String[]{appId, id};

        // As in update, false comes only from invalid input or a thrown call, not from zero rows
        // deleted.
        int delete = -1;
        synchronized (mLock) {
            try {
                delete = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, where, whereArgs);
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e);
            }
        }

        PALog.d(TAG, "del " + appId + " " + id + " " + delete);
        return -1 != delete;
    }

    /**
     * 删除该package的全部数据
     */
    @Override
    public boolean delAll(String appId) {
        if (TextUtils.isEmpty(appId) || null == mContext) {
            return false;
        }

        // Matches on package alone, so every row of that package is removed, across all ids and
        // groups.
        String where = DATA_COLUMN_PACKAGE + " = ?";
        String[] whereArgs = new String[]{appId};

        int del = -1;
        synchronized (mLock) {
            try {
                del = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, where, whereArgs);
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e);
            }
        }
        PALog.d(TAG, "delAll " + appId + " " + del);
        return -1 != del;
    }

    /**
     * 删除一组内容
     */
    @Override
    public boolean delGroup(String appId, String id) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(id) || null == mContext) {
            return false;
        }

        // Here id is matched against group_id, not unique_id.
        String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_GROUP_ID + " = ?";
        String[] whereArgs = new String[]{appId, id};

        int del = -1;

        synchronized (mLock) {
            try {
                del = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, where, whereArgs);
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e);
            }
        }

        return -1 != del;
    }

    /**
     * 查询全部内容，包括"DATA_COLUMN_DATA", "DATA_COLUMN_UNIQUE_ID", "DATA_COLUMN_TIMESTAMP"
     * @param sort 排序规则
     */
    @Override
    public Cursor query(String appId, String sort) {
        PALog.d(TAG, "query() called with: packageName = [" + appId + "], sortOrder = [" + sort + "]");

        // Returns an open cursor or null; the caller must close it. Only data, unique_id and
        // timestamp come back, filtered by package.
        if (TextUtils.isEmpty(appId) || null == mContext) {
            return null;
        }
        Cursor cursor = null;

        String[] columns = new String[]{DATA_COLUMN_DATA, DATA_COLUMN_UNIQUE_ID
                , DATA_COLUMN_TIMESTAMP};
        String[] args = new String[]{appId};
        String where = DATA_COLUMN_PACKAGE + "=?";


        synchronized (mLock) {
            try {
                cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI,
                        columns, where, args, sort);
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e);
            }
        }
        return cursor;
    }

    /**
     * 便捷查询方法，直接返回解密后的查询结果
     */
    public String queryDecyptedData(String appId, String sort) {

        String result = null;

        Cursor cursor = null;

        try {
            cursor = query(appId, sort);

            // Only the first row in the given sort order is read; no rows or an empty data column
            // leave result null.
            if (null != cursor && cursor.moveToFirst()) {

                String origin = cursor.getString(cursor.getColumnIndex(DATA_COLUMN_DATA));
                // The key is rebuilt from the row's own timestamp, matching the key insert and
                // update used when writing it.
                if (!TextUtils.isEmpty(origin)) {
                    // get stamp
                    long stamp = cursor.getLong(cursor.getColumnIndex(DATA_COLUMN_TIMESTAMP));

                    // get decode key
                    String decodeKey = getCryptKey(appId, stamp);

                    // decode the origin data
                    origin = CryptUtil.decrypt(origin, decodeKey);

                    result = origin;
                }
            }
        } catch (Exception e) {
            // Any exception, including one raised during decryption, is logged and the method
            // returns null.
            PALog.e(TAG, "queryDecyptedData packageName = " + appId, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }
}
