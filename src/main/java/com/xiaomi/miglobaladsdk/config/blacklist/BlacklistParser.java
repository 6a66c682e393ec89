/*
 * Turns server JSON into config structures: parseMap for key-value configs and parseList for
 * arrays. Each returns null for empty input or an empty result.
 */
package com.xiaomi.miglobaladsdk.config.blacklist;

import android.text.TextUtils;

import com.xiaomi.utils.JsonParser2;
import com.xiaomi.utils.StringCodec;

import java.util.List;
import java.util.Map;

public class BlacklistParser {

    Map<String, String> parseMap(String responseStr) {
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        Map<String, String> configMap = JsonParser2.parseJsonToMap(responseStr);
        if (configMap == null || configMap.isEmpty()) {
            return null;
        }
        // Only the keywords value is decoded with StringCodec; the other entries stay as JSON
        // parsing left them.
        if(configMap.containsKey("keywords")){
            configMap.put("keywords", StringCodec.decodeString(configMap.get("keywords")));
        }
        return configMap;
    }

    public List<String> parseList(String responseStr) {
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        List<String> list = JsonParser2.parseJsonToList(responseStr);
        // An empty list also comes back as null, so callers have a single no-data case.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list;
    }
}
