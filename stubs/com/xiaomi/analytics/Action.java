/*
 * Stand-in for the Xiaomi analytics SDK (outside code, not served): an event's parameters, kept as
 * JSON.
 */
package com.xiaomi.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class Action {
    final JSONObject mParams = new JSONObject();

    private Action put(String key, Object value) {
        try {
            mParams.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    public Action addParam(String key, String value) {
        return put(key, value);
    }

    public Action addParam(String key, int value) {
        return put(key, value);
    }

    public Action addParam(String key, long value) {
        return put(key, value);
    }

    public Action addParam(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public String toString() {
        return mParams.toString();
    }
}
