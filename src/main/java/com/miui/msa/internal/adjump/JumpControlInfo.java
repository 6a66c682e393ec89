package com.miui.msa.internal.adjump;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How the ad server wants a click to jump: the app to open it with (callee), how to follow the
 * tracking redirects (jumpMode, AdJumpHandlerUtils.JUMP_302_MODE_*), how to open the market (mode:
 * default, mini card or silent install), whether to report the jump (sendLog, 1 to report) and the
 * click-track URL to follow alongside.
 */
public class JumpControlInfo {
    private static final String KEY_CALLEE = "callee";
    private static final String KEY_JUMP_MODE = "jumpMode";
    private static final String KEY_MODE = "mode";
    private static final String KEY_SEND_LOG = "sendLog";
    private static final String KEY_CLICK_TRACK_URL = "clickTrackUrl";

    private String callee;
    private int jumpMode;
    private int mode;
    private int sendLog;
    private String clickTrackUrl;

    public static JumpControlInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JumpControlInfo info = new JumpControlInfo();
        info.callee = json.optString(KEY_CALLEE);
        info.jumpMode = json.optInt(KEY_JUMP_MODE);
        info.mode = json.optInt(KEY_MODE);
        info.sendLog = json.optInt(KEY_SEND_LOG);
        info.clickTrackUrl = json.optString(KEY_CLICK_TRACK_URL);
        return info;
    }

    public static JSONObject toJson(JumpControlInfo info) {
        if (info == null) {
            return null;
        }
        try {
            return new JSONObject().put(KEY_CALLEE, info.callee).put(KEY_JUMP_MODE, info.jumpMode)
                    .put(KEY_MODE, info.mode).put(KEY_SEND_LOG, info.sendLog).put(KEY_CLICK_TRACK_URL, info.clickTrackUrl);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getCallee() {
        return callee;
    }

    public int getJumpMode() {
        return jumpMode;
    }

    public int getMode() {
        return mode;
    }

    public int getSendLog() {
        return sendLog;
    }

    public String getClickTrackUrl() {
        return clickTrackUrl;
    }
}
