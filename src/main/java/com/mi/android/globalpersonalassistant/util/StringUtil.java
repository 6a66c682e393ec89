package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to change string
 */
public class StringUtil {

    private static final String TAG = "StringUtil";

    private StringUtil() {
    }

    /**
     * get the resource id of resource with the specified type and name
     *
     * @param context context used to get resource
     * @param keyName resource name
     * @return resource id
     */
    public static int getResourceId(Context context, String keyName) {
        // Returns -1 for a null context or an empty name. getIdentifier returns 0 when the app
        // package has no string with that name.
        if (context == null || TextUtils.isEmpty(keyName)) {
            return -1;
        }
        Context appContext = context.getApplicationContext();
        ApplicationInfo appInfo = context.getApplicationInfo();
        return appContext.getResources().getIdentifier(keyName, "string", appInfo.packageName);
    }

    /**
     * get the resource string of current local
     *
     * @param context context used to get resource
     * @param keyName resource name
     * @return string resource
     */
    public static String getStringResource(Context context, String keyName) {
        if (context == null || TextUtils.isEmpty(keyName)) {
            return null;
        }
        int resId = getResourceId(context, keyName);
        // Both 0 (not found) and -1 (bad input) end in null.
        if (resId > 0) {
            return context.getResources().getString(resId);
        }
        return null;
    }

    /**
     * Connect String with value
     *
     * @param strings Fragment to be connected
     * @return Connected String
     */
    public static String stringConnect(String... strings) {
        if (strings == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // A null element is appended as "null". An empty argument list gives "".
        for (String s : strings) {
            stringBuilder.append(s);
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Convert array list to string
     * <p>
     * param arrays The array which will be converted
     * param delimiter delimiter each part of string
     *
     * @(nullable) return string which converted
     */
    public static String arrayToString(ArrayList<String> arrays, String delimiter) {
        // An empty delimiter gives null, not an undelimited string.
        if (arrays == null || TextUtils.isEmpty(delimiter)) {
            return null;
        }
        return stringArrayToString(arrays.toArray(new String[arrays.size()]), delimiter);
    }

    /**
     * Convert string to array
     * <p>
     * param string The string will be split
     * param regex regex
     *
     * @param: return string list
     */
    public static List<String> stringToArray(String string, String regex) {
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(regex)) {
            return null;
        }
        // split drops trailing empty strings, so "a,b,," split on "," gives [a, b]. The returned
        // list has a fixed size, so add and remove throw.
        String[] strings = string.split(regex);
        return Arrays.asList(strings);
    }

    /**
     * Convert list to string array
     * <p>
     * param lists the string list
     *
     * @return string array
     */
    public static String[] listToStringArray(List<String> lists) {
        if (lists == null) {
            return null;
        }
        return lists.toArray(new String[lists.size()]);
    }

    /**
     * Convert string array to string list
     * <p>
     * param strings string arrays
     *
     * @return string list
     */
    public static List<String> stringArrayToList(String[] strings) {
        if (strings == null) {
            return null;
        }
        // The list is a fixed-size view of the array, and writes through it change the array.
        return Arrays.asList(strings);
    }

    /**
     * Convert string array to string
     * <p>
     * param strings The string array
     * param delimiter delimiter
     *
     * @return string
     */
    public static String stringArrayToString(String[] strings, String delimiter) {
        if (strings == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : strings) {
            try {
                // Every element is URL-encoded and followed by the delimiter, so the result ends
                // with a delimiter: ["a b", "c"] with "," gives "a+b,c,". An empty array gives "".
                stringBuilder.append(URLEncoder.encode(s, "UTF-8"))
                        .append(delimiter);
            } catch (UnsupportedEncodingException e) {
                PALog.e(TAG, "UnsupportedEncodingException", e);
            }
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Match regular
     *
     * @param regEx The regular expression
     * @param value the string will be checked by regular expression
     * @return true if the string matches regular
     */
    public static boolean matchRegular(String regEx, String value) {
        // The whole value must match, not a substring. The pattern is compiled again on every
        // call.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return true if and only if {@code str} contains {@code ignoreCase} irrespective of case
     *
     * @param str        the source
     * @param ignoreCase the target which may be contained by {@code str}
     * @return whether {@code str} contains {@code ignoreCase}
     */
    public static boolean containIgnore(String str, String ignoreCase) {
        // An empty value on either side returns false, even though an empty string is contained in
        // every string.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(ignoreCase)) {
            return false;
        }
        // Both sides are upper-cased before the search, so "Hello" contains "eLL".
        str = str.toUpperCase();
        ignoreCase = ignoreCase.toUpperCase();

        return str.contains(ignoreCase);
    }
}
