/*
 * Builds quick-start launch models from JSON text. parseQuickStartFunction reads a group object
 * whose "array" holds one JSON string per function and parses each one with parseFunction. It then
 * fills gaps from the group: the parent name, a default package and package-relative class names.
 * Both methods swallow JSONException and return whatever was filled before the failure, never
 * null.
 */
package com.mi.android.globalpersonalassistant.util;

import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.model.QuickStartFunctionGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static final String TAG = "JsonUtil";

    private JsonUtil() {
    }

    public static QuickStartFunctionGroup parseQuickStartFunction(String string) {
        QuickStartFunctionGroup Group = new QuickStartFunctionGroup();
        try {
            JSONObject jsonObject = new JSONObject(string);

            String mainPackageName = jsonObject.optString("packageName");
            Group.setPackageName(mainPackageName);
            Group.setTitle(jsonObject.optString("title"));
            Group.setLevel(jsonObject.optInt("level"));
            ArrayList<FunctionLaunch> array = new ArrayList<FunctionLaunch>();
            // getJSONArray throws when "array" is missing, so such a group comes back with its
            // package, title and level set but no array assigned.
            JSONArray array_str = jsonObject.getJSONArray("array");
            for (int i = 0; i < array_str.length(); i++) {
                FunctionLaunch functionLaunch = parseFunction(array_str.getString(i));
                functionLaunch.setParentName(Group.getTitle());
                if (TextUtils.isEmpty(functionLaunch.getPackageName())) {
                    functionLaunch.setPackageName(mainPackageName);
                }
                // A class name starting with "." is relative to the entry's package, after the
                // group default has been applied: package "a.b" with ".Main" gives "a.b.Main".
                if (!TextUtils.isEmpty(functionLaunch.getClassName()) &&
                        functionLaunch.getClassName().startsWith(".")) {
                    functionLaunch.setClassName(
                        functionLaunch.getPackageName() + functionLaunch.getClassName());
                }
                array.add(functionLaunch);
            }
            Group.setArray(array);
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }

        return Group;
    }

    /**
     * Missing string fields become empty strings through optString, and isXspace defaults to
     * false. The drawable id is resolved at parse time through ImageUtil using the application
     * context.
     */
    public static FunctionLaunch parseFunction(String string) {
        FunctionLaunch functionLaunch = new FunctionLaunch();
        try {
            JSONObject jsonObject = new JSONObject(string);
            functionLaunch.setName(jsonObject.optString("name")); // title
            functionLaunch.setPackageName(jsonObject.optString("packageName"));// intent-package
            functionLaunch.setClassName(jsonObject.optString("className")); // intent- componentName
            functionLaunch.setActionName(jsonObject.optString("actionName")); //action
            functionLaunch.setUri(jsonObject.optString("uri")); // uri
            functionLaunch.setId(jsonObject.optString("id")); // id
            functionLaunch.setDrawableName(jsonObject.optString("drawableName")); // icon
            functionLaunch.setDrawableId(ImageUtil.getResource(Application.getAppContext(),
                                                               jsonObject.optString("drawableName"))); // icon

            functionLaunch.setXspace(jsonObject.optBoolean("isXspace"));

        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
        return functionLaunch;
    }

}
