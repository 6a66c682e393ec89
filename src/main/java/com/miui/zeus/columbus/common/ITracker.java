/*
 * Contract for reporting either an exception or a plain message, each tied to an ad tag and a
 * package.
 */
package com.miui.zeus.columbus.common;

import android.content.Context;

public interface ITracker {
    void trackException(Context context, String adTagId, String packageName, Throwable throwable);
    void trackMessage(Context context, String adTagId, String packageName);
}
