/*
 * Appends map entries to a base URL as a query string, in HashMap iteration order: {a=1, b=2} can
 * give base?a=1&b=2 or base?b=2&a=1.
 */
package com.mi.android.globalpersonalassistant.util;

import java.util.HashMap;
import java.util.Iterator;

public class UrlStitching {

    public static String getUrl(String mBaseUrl, HashMap<String, String> param) {
        String mParamString = null;
        if (param != null) {
            String key;
            String value;
            StringBuffer buf = null;

            for (Iterator<String> it = param.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                value = param.get(key);

                // The first entry gets "?" and later ones "&"; keys and values go in exactly as
                // given, and a null value becomes the text null.
                if (buf == null) {
                    buf = new StringBuffer();
                    buf.append("?");
                }
                else {
                    buf.append("&");
                }
                buf.append(key);
                buf.append("=");
                buf.append(value);
            }

            // A null or empty map leaves the base URL unchanged.
            if (buf != null) {
                mParamString = buf.toString();
            }
        }

        String url = mBaseUrl;
        if (mParamString != null) {
            url += mParamString;
        }
        return url;
    }
}
