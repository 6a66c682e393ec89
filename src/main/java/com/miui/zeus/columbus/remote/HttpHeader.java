/*
 * Non-null string pair used for both request headers and request params; the checks run after
 * super, so a null key or value throws before the object is returned.
 */
package com.miui.zeus.columbus.remote;

import android.util.Pair;

public class HttpHeader extends Pair<String, String> {
    public HttpHeader(String key, String value) {
        super(key, value);

        if (key == null) {
            throw new IllegalArgumentException("key may not be null");
        }

        if (value == null) {
            throw new IllegalArgumentException("value may not be null");
        }
    }

    public String getKey() {
        return first;
    }

    public String getValue() {
        return second;
    }
}
