/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties
 * class through reflection, looking the class up by name on every call. Each wrapper passes the
 * method name, parameter types and return type to ReflectUtil. Each catches any exception, prints
 * its stack trace and falls back to an empty string or the caller's default instead of throwing.
 */
package com.miui.support.os;

import com.mi.android.globalpersonalassistant.util.ReflectUtil;

public class SystemPropertiesCompat {
    private static Class<?> getSystemClass() throws ClassNotFoundException {
        return Class.forName("android.os.SystemProperties");
    }

    public static String get(String key) {
        try {
            // A failed lookup or call yields an empty string, so callers cannot tell an unset
            // property from a reflection failure.
            return ReflectUtil.callStaticObjectMethod(getSystemClass(), String.class, "get", new Class[]{String.class}, key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String get(String key, String name) {
        try {
            // The second argument is passed as the second String parameter of the platform's
            // two-argument get.
            return ReflectUtil.callStaticObjectMethod(getSystemClass(), String.class, "get", new Class[]{String.class, String.class}, key, name);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getInt(String key, int def) {
        try {
            // The boxed result is unboxed before returning; any failure returns def unchanged, so
            // getInt(key, 5) gives 5.
            return (Integer) ReflectUtil.callStaticObjectMethod(getSystemClass(), int.class, "getInt", new Class[]{String.class, int.class}, key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static long getLong(String key, long def) {
        try {
            return (long) ReflectUtil.callStaticObjectMethod(getSystemClass(), long.class, "getLong", new Class[]{String.class, long.class}, key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            return (boolean) ReflectUtil.callStaticObjectMethod(getSystemClass(), boolean.class, "getBoolean", new Class[]{String.class, boolean.class}, key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static void set(String key, String value) {
        try {
            // Errors are only printed; the caller gets no signal that the write failed.
            ReflectUtil.callStaticObjectMethod(getSystemClass(), String.class,  "set", new Class[]{String.class, String.class}, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
