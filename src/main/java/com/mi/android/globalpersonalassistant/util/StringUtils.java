package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miui.text.ChinesePinyinConverter;

/**
 * Utility class to change string
 */
public class StringUtils {
    private static final String TAG = "StringUtils";

    /**
     * getPinyinFirstLetter returns this when no letter can be found.
     */
    public static final char INVALID_LETTER = '!';
    public static final int TYPE_HAN_ZI = 0;
    public static final int TYPE_ALPHABET = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_OTHER = 3;

    private StringUtils() {
    }

    /**
     * Looks up a field with this exact name in R.string by reflection. A missing field or any
     * other failure gives -1.
     */
    private static int getStringResId(String name) {
        try {
            return R.string.class.getField(name).getInt(name);
        } catch (Exception e) {
            PALog.e(TAG, "getStringIdFromRes", e);
        }
        return -1;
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
        try {
            int resId = getStringResId(keyName);
            if (resId > 0) {
                return context.getResources().getString(resId);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getStringResource", e);
        }
        return null;
    }

    /**
     * Convert array list to string
     *
     * <p>
     * param arrays The array which will be converted
     * param delimiter delimiter each part of string
     *
     * @(nullable)
     * return string which converted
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
     *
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
        String[] strings = string.split(regex);
        return Arrays.asList(strings);
    }

    /**
     * Convert list to string array
     *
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
     *
     * <p>
     * param strings string arrays
     *
     * @return string list
     */
    public static List<String> stringArrayToList(String[] strings) {
        if (strings == null) {
            return null;
        }
        return Arrays.asList(strings);
    }

    /**
     * Convert string array to string
     *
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
                // Each encoded element is followed by the delimiter, so ["a b", "c"] with ","
                // gives "a+b,c,".
                stringBuilder.append(URLEncoder.encode(s, "UTF-8") + delimiter);
            } catch (UnsupportedEncodingException e) {
                PALog.e(TAG, "UnsupportedEncodingException", e);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Match regular
     * @param regEx The regular expression
     * @param value the string will be checked by regular expression
     * @return true if the string matches regular
     */
    public static boolean matchRegular(String regEx, String value) {
        // The whole value must match, not a substring.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        return m.matches();
    }

    /**
     * Concat contents
     *
     * @param contents contents which will be concated
     * @return concated string
     */
    @NonNull
    public static String concat(String... contents) {
        // Never returns null: a null array gives "", and a null element is appended as "null".
        if (contents == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (String content : contents) {
            stringBuilder.append(content);
        }

        return stringBuilder.toString();
    }

    /**
     * The string length, one chinese character = 2
     *
     * @param value input string
     * @return length
     */
    public static int length(String value) {
        // This is a weighted length. Characters from U+4E00 to U+9FA5 count 2 and every other char
        // counts 1, so "ab中" gives 4. It counts per UTF-16 char, so a surrogate pair counts 2.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * The pinyin check runs first. Only ASCII letters and digits count as TYPE_ALPHABET and
     * TYPE_NUMBER, and everything else is TYPE_OTHER.
     */
    public static int getCharType(char c) {
        ChinesePinyinConverter converter = ChinesePinyinConverter.getInstance();
        if (converter.isChinesePinyinKnown(c)) {
            return TYPE_HAN_ZI;
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return TYPE_ALPHABET;
        }
        if ((c >= '0' && c <= '9')) {
            return TYPE_NUMBER;
        }
        return TYPE_OTHER;
    }

    /**
     * Returns the first char of the first token's target. It returns INVALID_LETTER when pinyin is
     * unknown, no tokens come back or the target is empty.
     */
    public static char getPinyinFirstLetter(char c) {
        ChinesePinyinConverter converter = ChinesePinyinConverter.getInstance();
        if (!converter.isChinesePinyinKnown(c)) {
            return INVALID_LETTER;
        }
        ArrayList<ChinesePinyinConverter.Token> tokens = converter.get(c + "");
        if (tokens == null || tokens.isEmpty()) {
            return INVALID_LETTER;
        }
        String target = tokens.get(0).target;
        return target != null && target.length() > 0 ? target.charAt(0) : INVALID_LETTER;
    }

    /**
     * concat by 'underline'
     *
     * <p>
     * param strings input strings
     *
     * @return String
     */
    public static String concatByUnderLine(String... strings) {
        return concatByX("_", strings);
    }

    /**
     * concat by 'comma'
     *
     * <p>
     * param strings input strings
     *
     * @return String
     */
    public static String concatByComma(String... strings) {
        return concatByX(",", strings);
    }

    /**
     * Unlike concat, a null or empty argument list gives null. The separator goes only between
     * items, so ("a", "b", "c") with "_" gives "a_b_c".
     */
    private static String concatByX(String x, String... strings) {
        if (strings == null || strings.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            sb.append(strings[i]);
            if (i != strings.length - 1) {
                sb.append(x);
            }
        }
        return sb.toString();
    }

    /**
     * delete html tag
     * @param htmlStr html string
     * @return the optimized string of htmlStr
     */
    public static String delHTMLTag(String htmlStr) {
        // htmlStr must not be null. Script and style blocks are removed with their content before
        // the generic tag pattern runs. If that pattern ran first it would strip only the tags and
        // leave the script and style text. The lazy match stops each block at its first closing
        // tag.
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
        String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); //过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签

        return htmlStr.trim(); //返回文本字符串
    }

    /**
     * delete html special tags
     * @param htmlStr html string
     * @return the optimized string of htmlStr
     */
    public static String delSpecialTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
        String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式
        // \s* also matches the empty string, so every whitespace run is removed, including spaces
        // between words: "a b" becomes "ab".
        String regEx_special = "\\s*|\t|\r|\n"; //定义一些特殊字符的正则表达式 如：\n \r \t \s
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); //过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签

        Pattern p_special = Pattern.compile(regEx_special, Pattern.CASE_INSENSITIVE);
        Matcher m_special = p_special.matcher(htmlStr);
        htmlStr = m_special.replaceAll(""); //过滤特殊标签

        // Removes entities with 2 to 6 chars between '&' and ';', such as "&nbsp;" or "&amp;".
        // This runs after whitespace removal, so "&nb sp;" has already become "&nbsp;" and is
        // removed too.
        Pattern p_blank = Pattern.compile("&.{2,6}?;", Pattern.CASE_INSENSITIVE);
        Matcher m_blank = p_blank.matcher(htmlStr);
        htmlStr = m_blank.replaceAll(""); //过滤&开头;结尾的字符
        return htmlStr.trim(); //返回文本字符串
    }
}
