/*
 * Stand-in for the myTarget ad SDK (outside code, not served): a network that never fills.
 */
package com.my.target.common;

import java.util.HashMap;
import java.util.Map;

public class CustomParams {
    private final Map<String, String> mParams = new HashMap<>();

    public void setCustomParam(String key, String value) {
        mParams.put(key, value);
    }
}
