package com.miui.voicesdk.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action node's extra: a JSON object of options ("delayTime" before the step, "screencapXY" for
 * a tap found by its place, "screencapCatcher", "appInXSpace", and a scroll's "scroll" path). Each
 * insert returns the new extra; a missing or broken extra counts as empty.
 */
public class ExtraUtils {
    private static final String TAG = "ExtraUtils";
    private static final String DELAY_TIME = "delayTime";
    private static final String SCREENCAP_XY = "screencapXY";
    private static final String SCREENCAP_CATCHER = "screencapCatcher";
    private static final String APP_IN_XSPACE = "appInXSpace";
    private static final String SCROLL = "scroll";

    private ExtraUtils() {
    }

    private static JSONObject parse(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                return new JSONObject(extra);
            } catch (JSONException e) {
                LogUtils.getInstance().e(TAG, "bad extra " + extra);
            }
        }
        return new JSONObject();
    }

    private static String insert(String extra, String key, Object value) {
        JSONObject json = parse(extra);
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtils.getInstance().e(TAG, "insert " + key);
        }
        return json.toString();
    }

    public static String insertDelayTime(String extra, long delayTime) {
        return insert(extra, DELAY_TIME, delayTime);
    }

    public static long getDelayTime(String extra) {
        return parse(extra).optLong(DELAY_TIME);
    }

    public static String insertScreencapXY(String extra, boolean screencapXY) {
        return insert(extra, SCREENCAP_XY, screencapXY);
    }

    public static boolean isScreencapXY(String extra) {
        return parse(extra).optBoolean(SCREENCAP_XY);
    }

    public static String insertScreencapCatcher(String extra, boolean catcher) {
        return insert(extra, SCREENCAP_CATCHER, catcher);
    }

    public static String insertAppInXSpace(String extra, boolean inXSpace) {
        return insert(extra, APP_IN_XSPACE, inXSpace);
    }

    public static boolean isAppInXSpace(String extra) {
        return parse(extra).optBoolean(APP_IN_XSPACE);
    }

    /**
     * A scroll from (fromX, fromY) to (toX, toY), in screen pixels, that took duration ms.
     */
    public static String composeScrollExtra(String extra, int fromX, int fromY, int toX, int toY, long duration) {
        JSONObject scroll = new JSONObject();
        try {
            scroll.put("fromX", fromX).put("fromY", fromY).put("toX", toX).put("toY", toY).put("duration", duration);
        } catch (JSONException e) {
            LogUtils.getInstance().e(TAG, "composeScrollExtra");
        }
        return insert(extra, SCROLL, scroll);
    }

    /** The recorded scroll path; empty when the extra has none. */
    public static JSONObject getScroll(String extra) {
        JSONObject scroll = parse(extra).optJSONObject(SCROLL);
        return scroll == null ? new JSONObject() : scroll;
    }

    public static String removeExtraKey(String extra, String key) {
        JSONObject json = parse(extra);
        json.remove(key);
        return json.toString();
    }
}
