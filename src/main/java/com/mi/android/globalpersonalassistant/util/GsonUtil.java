/*
 * Static helpers around one shared Gson instance that turn objects into JSON text and parse text
 * back into beans, lists and string-keyed maps. GsonString, both GsonToBean overloads and
 * GsonToList catch errors, log or print them, and return null. jsonToList uses its own Gson and
 * lets errors reach the caller. GsonToListMaps and GsonToMaps have no catch, so a parse error also
 * reaches the caller.
 */
package com.mi.android.globalpersonalassistant.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.miui.home.launcher.assistant.config.PALog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {

    private static final String TAG = "GsonUtil";
    /**
     * Assigned once in the static block below and shared by every helper except jsonToList.
     */
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private GsonUtil() {
    }

    /**
     * 转成json
     */
    public static String GsonString(Object object) {
        // Stays null when serialization throws; a null object serializes to the text "null".
        String gsonString = null;
        if (gson != null) {

            try {
                gsonString = gson.toJson(object);
            } catch (Exception e) {
                PALog.e(TAG, "GsonString error", e);
            }
        }
        return gsonString;
    }

    /**
     * 转成bean
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {

            try {
                // Gson returns null for a null string, and JSON that does not fit cls is logged
                // and also yields null.
                t = gson.fromJson(gsonString, cls);
            } catch (Exception e) {
                PALog.e(TAG, "GsonToBean error", e);
            }
        }
        return t;
    }

    /**
     * For generic targets, where type comes from a TypeToken's getType(), for example a list of
     * beans.
     */
    public static <T> T GsonToBean(String json, Type type) {
        T t = null;
        if (gson != null) {
            try {
                t = gson.fromJson(json, type);
            } catch (Exception e) {
                PALog.e(TAG, "GsonToBean error", e);
            }
        }
        return t;
    }

    /**
     * 转成list
     * 每个元素按 cls 解析
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            try {
                // Each element is parsed with cls on its own, so elements come back as cls rather
                // than as Gson's generic maps. Non-array input or any parse error leaves list
                // null.
                JsonArray array = new JsonParser().parse(gsonString).getAsJsonArray();
                List<T> items = new ArrayList<T>();
                for (JsonElement elem : array) {
                    items.add(gson.fromJson(elem, cls));
                }
                list = items;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        // Unlike GsonToList, a parse error or non-array input throws to the caller, and "[]" gives
        // an empty list.
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }

    /**
     * 转成list中有map的
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            // T is erased inside the TypeToken, so values come back as Gson's default types
            // (numbers as Double, objects as maps) whatever T the caller names.
            list = gson.fromJson(gsonString,
                    new TypeToken<List<Map<String, T>>>() {
                    }.getType());
        }
        return list;
    }

    /**
     * 转成map的
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            // Same erasure as above: the values are Gson's default types, and malformed JSON
            // throws to the caller.
            map = gson.fromJson(gsonString,
                    new TypeToken<Map<String, T>>() {
                    }.getType());
        }
        return map;
    }
}
