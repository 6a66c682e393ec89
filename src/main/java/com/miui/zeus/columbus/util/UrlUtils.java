package com.miui.zeus.columbus.util;

import com.miui.zeus.columbus.remote.HttpHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The parameters as a URL-encoded query (UTF-8), in their order.
     */
    public static String buildQuery(List<HttpHeader> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (HttpHeader param : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
