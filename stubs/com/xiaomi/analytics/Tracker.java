/*
 * Stand-in for the Xiaomi analytics SDK (outside code, not served): sends nothing; each tracked
 * event is logged and kept in memory, where a run can read it.
 */
package com.xiaomi.analytics;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    static final List<String> TRACKED = new CopyOnWriteArrayList<>();
    private final String mConfigKey;

    Tracker(String configKey) {
        mConfigKey = configKey;
    }

    public void track(String packageName, Action action) {
        track(packageName, action, LogEvent.IdType.TYPE_DEFAULT);
    }

    public void track(String packageName, Action action, LogEvent.IdType idType) {
        String event = mConfigKey + " " + packageName + " " + action;
        Log.i("Analytics", event);
        TRACKED.add(event);
    }
}
