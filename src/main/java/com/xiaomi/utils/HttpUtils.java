package com.xiaomi.utils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.AdError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP GET for the ad SDK, answered through a callback on the calling thread.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final int TIMEOUT = 10000;

    private HttpUtils() {
    }

    public interface Callback {
        void onResponse(int responseCode, HashMap<String, String> responseMap, InputStream responseStream,
                        String encoding, int responseLength);

        void onFailure(int errorCode, AdError adError);
    }

    /**
     * Sends the headers and, as a query, the params; a 2xx answer goes to onResponse with its
     * headers and body, anything else to onFailure with the status (or -1 when nothing came back).
     */
    public static void get(String url, Map<String, String> headers, Map<String, String> params, Callback callback) {
        HttpURLConnection connection = null;
        boolean delivered = false;
        try {
            StringBuilder target = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    target.append(target.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=')
                            .append(java.net.URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(target.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                callback.onFailure(code, new AdError(code, "HTTP " + code));
                return;
            }
            HashMap<String, String> responseMap = new HashMap<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    responseMap.put(field.getKey(), field.getValue().get(0));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                delivered = true;
                callback.onResponse(code, responseMap, in, connection.getContentEncoding(), connection.getContentLength());
            }
        } catch (Exception e) {
            MLog.e(TAG, "get " + url, e);
            if (!delivered) {
                callback.onFailure(-1, new AdError(-1, String.valueOf(e)));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The whole body as text, in the given charset (UTF-8 when none); null when it cannot be read.
     */
    public static String readResponse(InputStream in, String encoding) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[NetworkUtils.bufferSize];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(encoding == null || encoding.equalsIgnoreCase("gzip") ? "UTF-8" : encoding);
        } catch (Exception e) {
            MLog.e(TAG, "readResponse", e);
            return null;
        }
    }
}
