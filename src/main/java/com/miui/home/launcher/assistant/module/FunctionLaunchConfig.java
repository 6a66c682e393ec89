/*
 * Builds the default list of quick-start functions from a JSON config. The config comes from the
 * caller or from a raw resource. parseQuickStartFunctionList turns the "data" array into groups
 * and stores the "default" id list in a static field. createInitData then uses that field to pick
 * installed functions in default order. Because defaultList is shared static state, createInitData
 * depends on parsing immediately before it reads the list.
 */
package com.miui.home.launcher.assistant.module;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.JsonUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionLaunchConfig {

    private boolean isOpen;
    private String functionType;

    private static final String TAG = "FunctionLaunchConfig";

    public static final String TSMCLIENT_PACKAGE_NAME = "com.miui.tsmclient";

    /**
     * Cap on default entries when the Ola layout check is false; CONTENT_DEFAULT_FUNCTION_NUM
     * applies when it is true.
     */
    private static final int DEFAULT_FUNCTION_NUM = 8;

    private static final int CONTENT_DEFAULT_FUNCTION_NUM = 7;

    /**
     * Cleared and refilled on every parse and read by createInitData, so its contents always
     * belong to the last parsed config.
     */
    private static ArrayList<String> defaultList = new ArrayList<>();

    /**
     * Picks between two raw JSON resources based on Util.isNeedShowOlaInFunctionCard.
     */
    public static String loadSource(Context context) {
        return Util.inputStream2String(Util.isNeedShowOlaInFunctionCard() ? context.getResources().openRawResource(R.raw.content_quick_start_picker)
                : context.getResources().openRawResource(R.raw.quick_start_picker));
    }


    /**
     * A JSONException stops parsing where it happened: groups parsed so far are returned, and
     * defaultList may hold only part of the ids. A string with no "data" or "default" key yields
     * an empty list and an empty defaultList.
     */
    public static ArrayList<QuickStartFunctionGroup> parseQuickStartFunctionList(Context context, String jsonString) {
        defaultList.clear();
        ArrayList<QuickStartFunctionGroup> quickStartFunctionGroupList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("data")) {
                JSONArray mDataArray = new JSONArray(jsonObject.optString("data"));
                for (int i = 0; i < mDataArray.length(); i++) {
                    QuickStartFunctionGroup object = JsonUtil.parseQuickStartFunction(context, mDataArray.getString(i));
                    quickStartFunctionGroupList.add(object);
                }
            }

            if (jsonObject.has("default")) {
                JSONArray mDataArray = new JSONArray(jsonObject.optString("default"));
                for (int i = 0; i < mDataArray.length(); i++) {
                    defaultList.add(mDataArray.getString(i));
                }
            }
        } catch (JSONException e) {
            PALog.e(TAG, "e " + e.getMessage());
        }
        return quickStartFunctionGroupList;
    }


    /**
     * An empty or null jsonString falls back to the bundled resource. Default ids are walked in
     * order, and any id with no installed match is skipped, so later ids fill its place. Example:
     * with 10 default ids, the third not installed, and the 8-entry cap, the result holds ids 1, 2
     * and 4 to 9.
     */
    public static JSONArray createInitData(Context mContext, String jsonString) {
        JSONArray array = new JSONArray();
        try {
            String data;
            if (TextUtils.isEmpty(jsonString)) {
                data = loadSource(mContext);
            } else {
                data = jsonString;
            }
            ArrayList<QuickStartFunctionGroup> functionArrayList = parseQuickStartFunctionList(mContext, data);

            for (int i = 0; i < defaultList.size(); i++) {
                FunctionLaunch launch = findFunctionById(mContext, defaultList.get(i), functionArrayList);
                if (null != launch) {
                    try {
                        JSONObject obj = new JSONObject(launch.toString());
                        array.put(obj);
                    } catch (JSONException e) {
                        PALog.e(TAG, e.getMessage());
                    }
                }
                // The array grows by at most one entry per pass, so checking for equality with the
                // cap is enough to stop at exactly 7 or 8 entries.
                if (Util.isNeedShowOlaInFunctionCard() ? array.length() == CONTENT_DEFAULT_FUNCTION_NUM : array.length() == DEFAULT_FUNCTION_NUM) {
                    return array;
                }
            }

        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
        return array;
    }

    /**
     * Returns the first entry with a matching id across all groups in list order that also reports
     * isInstalled. It returns null for an empty id, for an empty list, or when no match is
     * installed.
     */
    private static FunctionLaunch findFunctionById(Context context, String id, ArrayList<QuickStartFunctionGroup> mArrayList) {
        if (TextUtils.isEmpty(id) || mArrayList == null || mArrayList.isEmpty()) {
            return null;
        }

        Iterator<QuickStartFunctionGroup> it = mArrayList.iterator();
        while (it.hasNext()) {
            ArrayList<FunctionLaunch> array = it.next().getArray();
            for (FunctionLaunch ele : array) {
                if (ele != null && TextUtils.equals(id, ele.getId()) && ele.isInstalled()) {
                    return ele;
                }
            }
        }
        return null;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    /**
     * Emits JSON text; functionType is quoted even when null, giving the string "null".
     */
    @Override
    public String toString() {
        return "{" +
                "\"isOpen\":" + isOpen +
                ",\"functionType\":\"" + functionType + '\"' +
                '}';
    }
}
