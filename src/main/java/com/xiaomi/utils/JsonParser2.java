/*
 * Turns JSON text into String collections. It returns null on empty input, on parse errors and
 * when the result would be empty.
 */
package com.xiaomi.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser2 {
    /**
     * Values go through optString, so numbers and nested objects come back in string form. Pairs
     * with an empty key or value are dropped. For example, {"a":"1","b":""} gives {a=1}.
     */
    public static Map<String, String> parseJsonToMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map<String, String> hashMap;
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.length() == 0) {
                return null;
            }
            hashMap = new HashMap<>();
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String str2 = keys.next();
                str = jSONObject.optString(str2);
                if (!(TextUtils.isEmpty(str2) || TextUtils.isEmpty(str))) {
                    hashMap.put(str2, str);
                }
            }
            if (hashMap.isEmpty()) {
                return null;
            }
            return hashMap;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Keeps the array order and any empty strings. Any exception gives null.
     */
    public static List<String> parseJsonToList(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONArray jSONArray = new JSONArray(str);
            if (jSONArray.length() == 0) {
                return null;
            }
            List<String> linkedList = new LinkedList<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                linkedList.add(jSONArray.optString(i));
            }
            return linkedList;
        } catch (Exception e) {
            return null;
        }
    }
}
