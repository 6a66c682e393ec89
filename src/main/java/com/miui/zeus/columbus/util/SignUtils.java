package com.miui.zeus.columbus.util;

import com.miui.zeus.columbus.remote.HttpHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Signs an ad request: the MD5 of its host and path, its parameters sorted by name as key=value
 * joined with '&', and the app's secret.
 */
public final class SignUtils {

    private SignUtils() {
    }

    public static String sign(String host, String path, List<HttpHeader> params, String secret) {
        List<HttpHeader> sorted = new ArrayList<>(params);
        Collections.sort(sorted, new Comparator<HttpHeader>() {
            @Override
            public int compare(HttpHeader left, HttpHeader right) {
                return left.getKey().compareTo(right.getKey());
            }
        });
        StringBuilder text = new StringBuilder(host).append(path).append('?');
        for (HttpHeader param : sorted) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        return Md5Utils.toMd5Hex(text.append(secret).toString());
    }
}
