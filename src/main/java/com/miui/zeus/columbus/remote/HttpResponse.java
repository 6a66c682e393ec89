/*
 * Result of a completed call: status code, reported content length and the body stream for the
 * caller to read.
 */
package com.miui.zeus.columbus.remote;

import java.io.InputStream;

public class HttpResponse {
    private int statusCode;
    private InputStream stream;
    private long contentLength = 0L;

    public HttpResponse(int statusCode, long contentLength, InputStream stream) {
        this.statusCode = statusCode;
        this.stream = stream;
        this.contentLength = contentLength;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public boolean isOk() {
        return statusCode == 200;
    }

    /**
     * As passed in by the executor; HttpURLConnection reports -1 when the length is unknown.
     */
    public long getContentLength() {
        return this.contentLength;
    }
}
