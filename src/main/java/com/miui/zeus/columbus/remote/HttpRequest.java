/*
 * Mutable description of one HTTP call: URL, method (GET by default), params and headers. The
 * constructor splits the URL into host and path, which signing reads; addParam grows the list that
 * buildUrl puts in the query for GET and that UrlConnectionExecutor writes as the body for POST.
 * toString renders all params onto the URL for logging.
 */
package com.miui.zeus.columbus.remote;

import com.miui.zeus.columbus.util.LogUtil;
import com.miui.zeus.columbus.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest {

    private static final String TAG = "HttpRequest";
    private String url, host, path;
    private Method method = Method.GET;
    private List<HttpHeader> params = new ArrayList<HttpHeader>();
    private List<HttpHeader> headers = new ArrayList<HttpHeader>();

    public HttpRequest(String url) {
        this.url = url;

        try {
            int index = this.url.indexOf("://");
            if (index >= 0) {
                String urlLast = this.url.substring(index + 3, this.url.length());
                int last = urlLast.indexOf("/");
                host = urlLast.substring(0, last);
                if (urlLast.contains("?")) {
                    path = urlLast.substring(last, urlLast.indexOf("?"));
                } else {
                    path = urlLast.substring(last, urlLast.length());
                }
            }
        } catch (Exception e) {
            LogUtil.e(HttpRequest.class.getName(), TAG, e);
        }
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Host and path are not recomputed when the URL changes here.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        params.add(new HttpHeader(key, value));
    }

    public void addHeader(String key, String value) {
        headers.add(new HttpHeader(key, value));
    }

    public Method getMethod() {
        return this.method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    /**
     * Returns the live list rather than a copy, in insertion order, which is the order the signer
     * sees.
     */
    public List<HttpHeader> getParams() {
        return this.params;
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }

    /**
     *  Build URL 仅把Param拼在url里，特殊情况请自行拓展该函数
     */
    public String buildUrl() {
        // Only GET carries params in the URL; POST leaves the URL as is because the executor sends
        // params in the body.
        if (method == Method.GET) {
            String query = UrlUtils.buildQuery(params);
            String base = !url.contains("?") ? url + "?" : url;
            return base + query;
        }
        return url;
    }

    @Override
    public String toString() {
        try {
            // Params are joined with & unencoded and appended whatever the method, so this log
            // form can differ from what is actually sent.
            StringBuilder builder = new StringBuilder("");
            boolean first = true;
            for (HttpHeader httpHeader : params) {
                if (first) {
                    first = false;
                } else {
                    builder.append("&");
                }
                builder.append(httpHeader.getKey()).append("=").append(httpHeader.getValue());
            }
            final String base = !url.contains("?") ? url + "?" : url;
            final String result = base + builder.toString();
            return result;
        } catch (Exception exception) {
            return url;
        }
    }

    public enum Method {
        POST, GET
    }
}
