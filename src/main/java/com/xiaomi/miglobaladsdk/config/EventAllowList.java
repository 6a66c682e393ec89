/*
 * Holds a copy of the allowed event names and answers exact, case-sensitive membership checks; a
 * null or empty list allows nothing.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class EventAllowList {
    private final List<String> allowedEvents = new ArrayList<>();

    EventAllowList(List<String> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            return;
        }
        allowedEvents.addAll(eventList);
    }

    boolean isEventAllowed(String eventName) {
        return !TextUtils.isEmpty(eventName) && allowedEvents.contains(eventName);
    }
}
