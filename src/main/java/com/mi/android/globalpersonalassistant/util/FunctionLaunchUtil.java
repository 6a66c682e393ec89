/*
 * Keeps two sets of data for a quick-start function picker: a catalog of function groups with
 * default ids, and the user's chosen functions. getData reads the catalog from encrypted storage,
 * or from a bundled raw resource when storage gives nothing. parseQuickStartFunctionList then
 * rebuilds launchList and defaultList from that JSON. The user's selection is a JSON array stored
 * under a key that changes with Util.isNeedShowOlaInFunctionCard. Public readers run under mLock
 * and return new lists, and reLoadFunctionSource checks the stored selection against a freshly
 * loaded catalog and saves the result.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.model.QuickStartFunctionGroup;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionLaunchUtil {
    private static final String TAG = "FunctionLaunchUtil";
    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
     * fully built object.
     */
    private static volatile FunctionLaunchUtil mInstance;
    private final int DEFAULT_FUNCTION_NUM = 6;
    private final String FUNCTION_USER = "function.user";
    private final String FUNCTION_SOURCE = "function.source";
    private final String CONTENT_FUNCTION_USER = "content.function.user";
    private final String CONTEN_FUNCTION_SOURCE = "content.function.source";
    private final String DB_UNIQUEID = "0";

    /**
     * Both catalog lists are cleared and rebuilt by every parse, which happens only on paths that
     * hold mLock.
     */
    private ArrayList<String> defaultList = new ArrayList<>();
    private volatile ArrayList<QuickStartFunctionGroup> launchList = new ArrayList<>();

    private volatile Object mLock = new Object();

    private FunctionLaunchUtil() {
    }

    public static FunctionLaunchUtil getInstance() {
        if (mInstance == null) {
            synchronized (FunctionLaunchUtil.class) {
                if (mInstance == null) {
                    mInstance = new FunctionLaunchUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads the stored selection afresh on each call; the result is never null and is empty when
     * nothing is stored or the decrypted text is not a JSON array.
     */
    public ArrayList<FunctionLaunch> getUsrFunctionList(Context context) {
        synchronized (mLock) {
            ArrayList<FunctionLaunch> arrayList = new ArrayList<>();
            arrayList.addAll(getFunctionList(context));
            return arrayList;
        }
    }

    /**
     * Reloads the catalog on every call, then returns a new list holding the same group objects,
     * so callers can reorder or trim it without changing launchList.
     */
    public ArrayList<QuickStartFunctionGroup> getLaunchList(Context context) {
        synchronized (mLock) {
            ArrayList<QuickStartFunctionGroup> arrayList = new ArrayList<>();
            getData(context);
            arrayList.addAll(launchList);
            return arrayList;
        }
    }

    /**
     * Entries without an id are kept as stored, entries with an id are replaced by the installed
     * catalog entry with that id, and all others are dropped. For example, a stored selection of
     * a, b and an empty-id item, where only a is installed in the catalog, is saved back as the
     * catalog's a followed by the empty-id item.
     */
    public void reLoadFunctionSource(Context context) {
        synchronized (mLock) {
            getData(context);
            ArrayList<FunctionLaunch> userList = getFunctionList(context);

            // An empty selection is left as it is and nothing is saved.
            if (userList != null && userList.size() > 0) {
                ArrayList<FunctionLaunch> entries = new ArrayList<>();
                for (FunctionLaunch f : userList) {
                    if (TextUtils.isEmpty(f.getId())) {
                        entries.add(f);
                        continue;
                    }

                    FunctionLaunch fl = findFunctionById(f.getId(), launchList);
                    if (fl != null) {
                        entries.add(fl);
                    } else {
                        PALog.d(TAG, "userList " + f.getId() + " " + f.getName() + " removed");
                    }
                }

                saveFunctionListToDB(context, entries);
            }
        }
    }

    /**
     * Both lists are cleared first, so a parse failure leaves only the entries read before the
     * exception, and defaultList stays empty when "default" is absent.
     */
    private void parseQuickStartFunctionList(String data) {
        launchList.clear();
        defaultList.clear();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("data")) {
                // optString yields the JSON text of the value, so "data" may hold an array or a
                // string containing one; each element goes to JsonUtil as a string and null groups
                // are skipped.
                JSONArray dataArray = new JSONArray(jsonObject.optString("data"));
                for (int index = 0; index < dataArray.length();
                     index++) {
                    QuickStartFunctionGroup launchGroup =
                            JsonUtil.parseQuickStartFunction(dataArray.getString(index));
                    if (launchGroup != null) {
                        launchList.add(launchGroup);
                    }
                }
            }

            if (jsonObject.has("default")) {
                JSONArray dataArray = new JSONArray(jsonObject.optString("default"));

                for (int index = 0; index < dataArray.length();
                     index++) {
                    defaultList.add(dataArray.getString(index));
                }
            }
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
    }

    /**
     * A null context returns before any parsing, so the lists from the last load stay in place.
     */
    private void getData(Context context) {
        if (context == null) {
            return;
        }
        String mQuickStartFunctionList = null;

        Cursor cursor = null;
        try {
            String key = FUNCTION_SOURCE;
            // The same flag also picks the user-list key in getFunctionListDataFromDb and
            // saveFunctionListToDB, so reads and writes use matching keys.
            if (Util.isNeedShowOlaInFunctionCard()) {
                key = CONTEN_FUNCTION_SOURCE;
            }
            cursor = AssistantContentStorage.getInstance(context).query(key, "");
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(value)) {
                    String suffix = key.substring(key.length() - 3);
                    long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    // The decryption key is the row timestamp followed by the last three characters of the storage key
                    mQuickStartFunctionList = CryptUtil.decrypt(value, String.valueOf(timestamp) + suffix);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A missing row, an empty column, a decryption exception caught above or an empty result
        // all fall back to the bundled quick_start_picker resource.
        if (TextUtils.isEmpty(mQuickStartFunctionList)) {
            InputStream inputStream =
                    context.getResources().openRawResource(R.raw.quick_start_picker);
            mQuickStartFunctionList = Util.inputStream2String(inputStream);
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                PALog.e(TAG, "IOException", e);
            }
        }

        parseQuickStartFunctionList(mQuickStartFunctionList);
    }

    /**
     * Absent keys become empty strings or false through the opt getters, and each drawable id is
     * looked up by name from the application context. A JSONException stops the loop but keeps the
     * entries already built.
     */
    private ArrayList<FunctionLaunch> getFunctionList(Context context) {
        ArrayList<FunctionLaunch> mEntries = new ArrayList<>();
        try {
            JSONArray array = getFunctionListDataFromDb(context);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    FunctionLaunch launch = new FunctionLaunch();
                    launch.setId(jsonObject.optString("id"));
                    launch.setName(jsonObject.optString("name"));
                    launch.setUri(jsonObject.optString("uri"));
                    launch.setParentName(jsonObject.optString("parentName"));
                    launch.setPackageName(jsonObject.optString("packageName"));
                    launch.setClassName(jsonObject.optString("className"));
                    launch.setActionName(jsonObject.optString("actionName"));
                    launch.setXspace(jsonObject.optBoolean("isXspace"));
                    String drawableName = jsonObject.optString("drawableName");
                    launch.setDrawableName(drawableName);

                    launch.setDrawableId(ImageUtil.getResource(
                            Application.getAppContext(), drawableName));
                    mEntries.add(launch);
                }
            }
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }

        PALog.d(TAG, "getFunctionList mEntries=" + mEntries);
        return mEntries;
    }

    /**
     * Returns null when there is no row, the data column is empty, or the decrypted text is not a
     * JSON array; the finally block closes the cursor on every path.
     */
    private JSONArray getFunctionListDataFromDb(Context context) {
        String key = FUNCTION_USER;
        if (Util.isNeedShowOlaInFunctionCard()) {
            key = CONTENT_FUNCTION_USER;
        }
        Cursor cursor = AssistantContentStorage.getInstance(context).query(key, "");
        String mDecryptData;
        String json = null;

        try {
            if (cursor != null && cursor.moveToFirst()) {
                json = cursor.getString(cursor.getColumnIndex("data"));
            }
            if (!TextUtils.isEmpty(json)) {
                // Builds the decryption key the same way getData does, from the row's timestamp
                // and the storage key's last three characters.
                String suffix = key.substring(key.length() - 3);
                long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                mDecryptData = CryptUtil.decrypt(json, String.valueOf(timestamp) + suffix);
                try {
                    PALog.d(TAG, "getFunctionListDataFromDb result=" + mDecryptData);
                    return new JSONArray(mDecryptData);
                } catch (Exception e) {
                    PALog.e(TAG, "return null Exception", e);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Stores the list's toString text with the current time under DB_UNIQUEID. For getFunctionList
     * to read it back, each element's text must be a JSON object, so that the whole string parses
     * as a JSON array. A null context or list writes nothing.
     */
    public void saveFunctionListToDB(Context context, ArrayList<FunctionLaunch> entries) {
        PALog.d(TAG, "saveFunctionListToDB entries=" + entries);
        if (context != null && entries != null) {
            String data = entries.toString();
            String key = FUNCTION_USER;
            if (Util.isNeedShowOlaInFunctionCard()) {
                key = CONTENT_FUNCTION_USER;
            }
            AssistantContentStorage.getInstance(context).insert(key, DB_UNIQUEID, "", System.currentTimeMillis(), data);
        }
    }

    /**
     * Scans groups in catalog order and returns the first installed entry with a matching id. An
     * uninstalled match is passed over so a later group can still supply an installed one, and an
     * empty id or catalog yields null.
     */
    private static FunctionLaunch findFunctionById(String id,
                                                   ArrayList<QuickStartFunctionGroup> launchList) {
        if (!TextUtils.isEmpty(id) && launchList != null && !launchList.isEmpty()) {
            for (QuickStartFunctionGroup group : launchList) {
                for (FunctionLaunch launch : group.getArray()) {
                    if (launch != null && TextUtils.equals(id, launch.getId()) &&
                            launch.isInstalled()) {
                        return launch;
                    }
                }
            }
        }
        return null;
    }

    public boolean isFunctionCardRecentAppStyle() {
        return false;
    }
}
