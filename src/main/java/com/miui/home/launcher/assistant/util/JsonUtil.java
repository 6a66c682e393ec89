/*
 * Turns JSON strings into a QuickStartFunctionGroup and its FunctionLaunch entries.
 * parseQuickStartFunction reads the group fields, then reads each element of "array" as a string
 * and hands it to parseFunction. After that, each entry inherits a missing package name, has its
 * install state set and gets a relative class name expanded. Parse errors are printed and
 * swallowed, so callers always get an object back, possibly only partly filled.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.miui.home.launcher.assistant.module.FunctionLaunch;
import com.miui.home.launcher.assistant.module.QuickStartFunctionGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    private JsonUtil() {
    }

    public static QuickStartFunctionGroup parseQuickStartFunction(
            Context context, String param) {
        // The group is created before parsing, so a JSONException still returns a group holding
        // whatever fields were set before the failure.
        QuickStartFunctionGroup quickStartFunctionGroup = new QuickStartFunctionGroup(
                context);
        try {
            JSONObject functionGroupObject = new JSONObject(param);
            String packageName = functionGroupObject.optString("packageName");
            quickStartFunctionGroup.setPackageName(packageName);
            quickStartFunctionGroup.setTitle(functionGroupObject
                    .optString("title"));
            quickStartFunctionGroup.setLevel(functionGroupObject
                    .optInt("level"));
            ArrayList<FunctionLaunch> functionLaunchSets = new ArrayList<FunctionLaunch>();
            JSONArray jArry = functionGroupObject.optJSONArray("array");
            // A missing or non-array "array" makes optJSONArray return null, so the loop is
            // skipped and the group gets an empty list.
            for (int i = 0; jArry != null && i < jArry.length(); i++) {
                // Each element is read as a string and reparsed by parseFunction; a JSONException
                // here leaves the loop and skips setArray, so entries parsed so far are dropped.
                String functionJson = (String) jArry.getString(i);
                FunctionLaunch functionLaunch = parseFunction(context,
                        functionJson);
                functionLaunch.setParentName(quickStartFunctionGroup
                        .getTitle());
                // Entries without their own package inherit the group's packageName; this runs
                // before the class-name expansion below, which reads the package name.
                if (TextUtils.isEmpty(functionLaunch.getPackageName())) {
                    functionLaunch.setPackageName(packageName);
                }
                functionLaunch.setInstalled(context);
                // A class name starting with a dot is relative to the package, e.g. package
                // com.example.app with ".Main" becomes "com.example.app.Main".
                if (!TextUtils.isEmpty(functionLaunch.getClassName())
                        && functionLaunch.getClassName().startsWith(".")) {
                    String realClassName = functionLaunch.getPackageName()
                            + functionLaunch.getClassName();
                    functionLaunch.setClassName(realClassName);
                }
                functionLaunchSets.add(functionLaunch);
            }
            quickStartFunctionGroup.setArray(functionLaunchSets);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return quickStartFunctionGroup;
    }

    /**
     * The opt getters turn missing keys into empty strings or false; only malformed JSON throws,
     * which leaves a FunctionLaunch with its default fields.
     */
    public static FunctionLaunch parseFunction(Context context, String param) {
        FunctionLaunch function = new FunctionLaunch();
        try {
            JSONObject jobject = new JSONObject(param);
            function.setName(jobject.optString("name"));
            function.setPackageName(jobject.optString("packageName"));
            function.setClassName(jobject.optString("className"));
            function.setActionName(jobject.optString("actionName"));
            function.setUri(jobject.optString("uri"));
            function.setId(jobject.optString("id"));
            function.setDrawableName(jobject.optString("drawableName"));
            // Resolves the drawable name to a resource id through ImageUtil.
            function.setDrawableId(ImageUtil.getResource(jobject
                    .optString("drawableName")));
            function.setXspace(jobject.optBoolean("isXspace"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return function;
    }

}
