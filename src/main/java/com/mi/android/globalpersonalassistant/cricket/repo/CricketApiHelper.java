/*
 * Builds the full, signed request URL for the cricket endpoints. Each call resets the shared
 * static parameter map and fills it with the timestamp, server code, app version code and region.
 * getUrl then picks the endpoint path from the action and, for match lists, adds the tournament
 * parameter. getSign hashes the sorted parameters plus the signing key with MD5, and the result is
 * appended as the final "sign" query parameter. getUrl must run before getSign so that the
 * tournament parameter is covered by the signature.
 */
package com.mi.android.globalpersonalassistant.cricket.repo;

import android.content.Context;

import com.mi.android.globalpersonalassistant.util.CoderUtils;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.support.os.SystemPropertiesCompat;

import java.util.Arrays;
import java.util.HashMap;

public class CricketApiHelper {

    private static final String CRICKET_API_MATCH_LIST = "competition/cricket/match/v1/list";

    private static final String CRICKET_API_TOURNAMENT_LIST = "competition/cricket/tournament/v1/list";

    private static final String PARAM_TIME_STAMP = "timestamp";

    private static final String PARAM_SERVER_CODE = "server_code";

    private static final String PARAM_VERSION_CODE = "version_code";

    private static final String PARAM_REGION = "r";

    private static final String PARAM_SIGN = "sign";

    private static final String SERVER_VERSION = "100";

    private static final String PIVOT_KEY = "YOUR_SIGN_KEY";

    /**
     * Shared by all helper methods during one generateSingedUrl call, and replaced at the start of
     * each call so parameters never carry over between requests.
     */
    private static HashMap<String, String> params;

    private CricketApiHelper() {

    }

    public static String generateSingedUrl(Context context, String action, String tournament) {
        String url;

        String sign;
        params = null;
        params = new HashMap<>();
        addDefaultParams(context);
        // Must precede getSign because getUrl may add the "tournament" parameter that the
        // signature has to include.
        url = getUrl(action, tournament);
        sign = getSign();
        // 拼接url
        StringBuilder toUrl = new StringBuilder(url);
        // The configured base URL may already end with "?", so a second one is not added.
        if (!url.endsWith("?")) {
            toUrl.append("?");
        }
        // The query string follows HashMap iteration order, which need not match the sorted order
        // used for signing.
        for (String key : params.keySet())
        {
            toUrl.append(key).append("=").append(params.get(key)).append("&");
        }
        // The sign goes last and is not part of the string it was computed from.
        toUrl.append(PARAM_SIGN).append("=").append(sign);
        return toUrl.toString();
    }

    private static String getSign() {
        //key 排序
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        // 按 key=value& 将各项参数拼接
        StringBuilder prepare2Sign = new StringBuilder();
        for (String key : keys) {
            prepare2Sign.append(key).append("=").append(params.get(key)).
                    append("&");
        }
        prepare2Sign.append("key=").append(PIVOT_KEY);
        return CoderUtils.encodeMD5(prepare2Sign.toString());
    }

    private static void addDefaultParams(Context context) {
        // The millisecond timestamp makes every generated signature differ, even for identical
        // requests.
        addParams(PARAM_TIME_STAMP,String.valueOf(System.currentTimeMillis()));
        addParams(PARAM_SERVER_CODE, SERVER_VERSION);
        addParams(PARAM_VERSION_CODE, String.valueOf(Util.getAppVersionCode(context)));
        addParams(PARAM_REGION, Device.getRegion());
    }

    private static String getUrl(String action, String tournament) {
        String url;
        // The system property "assistant.url.cricket" can override the default base URL.
        String BASE_URL = SystemPropertiesCompat.get("assistant.url.cricket", "https://api.competition.example/");
        if ("ACTION_GET_CRICKET_MATCH_LIST".equals(action)) {
            url = BASE_URL + CricketApiHelper.CRICKET_API_MATCH_LIST;
            // A null tournament is still stored and is rendered as the text "null" in both the URL
            // and the signed string.
            addParams("tournament", tournament);
        } else if ("ACTION_GET_CRICKET_TOURNAMENT_LIST".equals(action)) {
            url = BASE_URL + CricketApiHelper.CRICKET_API_TOURNAMENT_LIST;
        } else {
            // An unknown action yields the bare base URL, still carrying the default parameters
            // and a sign.
            url = BASE_URL;
        }
        return url;
    }

    private static void addParams(String key, String value) {
        params.put(key, value);
    }


}
