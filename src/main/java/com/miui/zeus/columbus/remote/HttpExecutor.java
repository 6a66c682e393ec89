/*
 * Base for transports that turn an HttpRequest into an HttpResponse; subclasses share TIMEOUT_MS.
 */
package com.miui.zeus.columbus.remote;

import com.miui.zeus.columbus.util.TimeConstants;

public abstract class HttpExecutor {
    protected static final int TIMEOUT_MS = TimeConstants.ONE_SECOND * 30;

    public abstract HttpResponse execute(HttpRequest httpRequest);
}
