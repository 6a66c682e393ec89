/*
 * Builds signed GET URLs for the deals server. Each builder fills a map with default device
 * parameters, plus event fields when logging. It picks the endpoint by a type string, signs the
 * map with getSign, and appends every pair and then sign= to the query. The host comes from a
 * system property with a built-in default, so a device property can redirect all requests.
 */
package com.mi.android.globalpersonalassistant.recommendeddeals;

import android.content.Context;

import com.mi.android.globalpersonalassistant.util.CoderUtils;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.recommendeddeals.RecommendedUtils;
import com.miui.support.os.SystemPropertiesCompat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RecommendedDealsApiHelper {

    private static final String TAG = "RecommendedDealsApiHelper";

    public static final String BASE_URL = SystemPropertiesCompat.get("assistant.url.deals", "https://api.competition.intl.miui.com/");
    private static final String DEALS_ENDPOINT = "competition/commerce/deals/v1/selected";
    private static final String EVENTS_ENDPOINT = "competition/commerce/log/v1/event";

    private static final String DEALS_URL = BASE_URL + DEALS_ENDPOINT;
    private static final String EVENTS_URL = BASE_URL + EVENTS_ENDPOINT;

    private static final String PARAM_UUID = "uuid";
    private static final String SERVER_VERSION = "100";
    private static final String CLICKID = "clickid";
    private static final String DEALID = "dealid";
    private static final String EVENT_TYPE = "type";

    private RecommendedDealsApiHelper() {
    }

    /**
     * Returns null when type is not "deals". For "deals" the result looks like
     * DEALS_URL?uuid=..&timestamp=..&server_code=100&..&sign=<md5>.
     */
    public static String generateSingedUrl(Context context, String type) {

        HashMap<String, String> params = new HashMap<>();
        addDefaultParams(context, params);

        String url = getUrl(type);

        if (url == null) return null;

        String signStr = getSign(params);

        StringBuilder sb = new StringBuilder(url);
        if (!url.endsWith("?")) sb.append("?");

        // Pairs are written in HashMap iteration order, while getSign hashes them sorted by name,
        // so the order in the URL and the signed order can differ.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
            sb.append("&");
        }
        sb.append("sign=").append(signStr);

        return sb.toString();
    }

    /**
     * Unlike generateSingedUrl, here p chooses the endpoint while type becomes the event type
     * parameter. clickid, dealid and type are signed together with the five defaults.
     */
    public static String generateEventsSingedUrl(Context context, String type, String dealId, String clickId,
                                                 String p) {
        HashMap<String, String> params = new HashMap<>();

        params.put(CLICKID, clickId);
        params.put(DEALID, dealId);
        params.put(EVENT_TYPE, type);
        addDefaultParams(context, params);

        String url = getUrl(p);

        if (url == null) return null;

        String signStr = getSign(params);

        StringBuilder sb = new StringBuilder(url);
        if (!url.endsWith("?")) sb.append("?");

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
            sb.append("&");
        }
        sb.append("sign=").append(signStr);
        return sb.toString();
    }

    /**
     * Writes name=value& for each key in sorted order, appends key= and the secret, and returns
     * the MD5 of that text. For example, with params {uuid=u, r=x} the hashed text is
     * r=x&uuid=u&key= followed by the secret.
     */
    private static String getSign(HashMap<String, String> params) {
        String key = "YOUR_SIGN_KEY";

        // Sign over the parameters sorted by name, followed by the key
        String[] keyArr = params.keySet().toArray(new String[0]);
        Arrays.sort(keyArr);

        StringBuilder sb = new StringBuilder();
        for (String k : keyArr) {
            sb.append(k);
            sb.append("=");
            sb.append(params.get(k));
            sb.append("&");
        }
        sb.append("key=").append(key);

        return CoderUtils.encodeMD5(sb.toString());
    }

    /**
     * Adds five parameters to every request: the device uuid, the current time in milliseconds,
     * the fixed server version 100, the app's version code and the device region.
     */
    private static void addDefaultParams(Context context, HashMap<String, String> params) {
        params.put(PARAM_UUID, RecommendedUtils.getUUID(context));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("server_code", SERVER_VERSION);
        params.put("version_code",
                String.valueOf(Util.getAppVersionCode(context)));
        params.put("r", Device.getRegion());
    }

    /**
     * Maps the type strings from RecommendedDealsConstants to full endpoints. Any other value,
     * including null, gives null, and both builders hand that null back to their caller.
     */
    private static String getUrl(String type) {

        if ("deals".equals(type)) {
            return DEALS_URL;
        } else if ("events".equals(type)) {
            return EVENTS_URL;
        } else {
            return null;
        }
    }


}
