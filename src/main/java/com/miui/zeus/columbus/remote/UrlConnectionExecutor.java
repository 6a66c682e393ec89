/*
 * Sends an HttpRequest with HttpURLConnection and wraps a 200 reply as an HttpResponse. Headers
 * and method are applied before connecting; for POST the params are written as a form-encoded
 * body, while for GET they are already in the URL from buildUrl. Any other status, or any
 * exception, disconnects and returns null, which callers must handle.
 */
package com.miui.zeus.columbus.remote;

import android.text.TextUtils;

import com.miui.zeus.columbus.util.IOUtils;
import com.miui.zeus.columbus.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class UrlConnectionExecutor extends HttpExecutor {
    @Override
    public HttpResponse execute(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            String url = request.buildUrl();
            URL urlS = new URL(url);
            // The cast needs an http or https URL; any other scheme throws and is caught below.
            connection = (HttpURLConnection) urlS.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            List<HttpHeader> headers = request.getHeaders();
            if(headers != null) {
                for (HttpHeader httpHeader : headers) {
                    connection.setRequestProperty(httpHeader.getKey(), httpHeader.getValue());
                }
            }

            String method = request.getMethod() == HttpRequest.Method.GET ? "GET" : "POST";
            connection.setRequestMethod(method);
            // The body has to be written before getResponseCode, since reading the response
            // completes the request.
            if (request.getMethod() == HttpRequest.Method.POST) {
                writeParams(connection, request);
            }

            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream stream = connection.getInputStream();
                // A Content-Encoding containing gzip, compared in lower case, wraps the stream in
                // GZIPInputStream so callers read plain bytes.
                if (!TextUtils.isEmpty(connection.getContentEncoding())) {
                    String encoder = connection.getContentEncoding().toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(encoder) && encoder.indexOf("gzip") >= 0) {
                        GZIPInputStream gis = new GZIPInputStream(connection.getInputStream());
                        stream = gis;
                    }
                }
                // The connection stays open here because the caller still reads from the stream.
                return new HttpResponse(responseCode, connection.getContentLength(), stream);
            } else {
                LogUtil.w("URLClient", "status code is : " + responseCode);
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e("URLClient", "performRequest", e);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    private void writeParams(HttpURLConnection connection, HttpRequest request) throws IOException {
        OutputStreamWriter osWriter = null;
        try {
            // Must precede getOutputStream, which refuses output when doOutput is false.
            connection.setDoOutput(true);
            List<HttpHeader> params = request.getParams();
            // With a null or empty list no body is written, although doOutput is already set.
            if(params != null && params.size() > 0) {
                StringBuilder query = new StringBuilder();
                for (int i = 0; i < params.size(); ++i) {
                    HttpHeader httpHeader = params.get(i);
                    // Pairs with an empty key or value are skipped; for a=1, b="", c=2 the body
                    // becomes "a=1&c=2" once the trailing & is removed.
                    if (httpHeader != null && !TextUtils.isEmpty(httpHeader.getKey())
                            && !TextUtils.isEmpty(httpHeader.getValue())) {
                        query.append(URLEncoder.encode(httpHeader.getKey(), "UTF8"));
                        query.append("=");
                        query.append(URLEncoder.encode(httpHeader.getValue(), "UTF8"));
                        query.append("&");
                    }
                }

                if (query.length() > 0) {
                    query = query.deleteCharAt(query.length() - 1);
                }

                osWriter = new OutputStreamWriter(connection.getOutputStream());
                osWriter.write(query.toString());
                osWriter.flush();
            }
        } finally {
            IOUtils.closeQuietly(osWriter);
        }
    }

}
