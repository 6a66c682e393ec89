/*
 * Loads calendar instances over a day range starting at cal. It keeps only those with type code 7,
 * built through BirthdayEvent.parseBirthdayEvent.
 */
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.BirthdayEvent;
import com.miui.calendar.event.schema.Event;
import com.miui.calendar.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayEventLoader {
    public static List<BaseEvent> loadBirthdayEvent(Context context, Calendar cal, int dayOffset) {
        int startDay = TimeUtils.getJulianDay(cal);
        List<Event> events = EventLoader.load(context, startDay, dayOffset);

        // Null means no instances in the range. An empty list means instances exist but none has
        // type 7.
        if (events == null || events.size() == 0) {
            return null;
        }

        List<BaseEvent> birthdayEvents = new ArrayList<>();
        for (Event event : events) {
            BaseEvent birthdayEvent = parseBirthdayEvent(event);
            if (birthdayEvent != null) {
                birthdayEvents.add(birthdayEvent);
            }
        }
        return birthdayEvents;
    }

    /**
     * Returns null for every type but 7, so the loop skips the event.
     */
    private static BaseEvent parseBirthdayEvent(Event event) {
        if (event.mHasEP.getEventType() != 7) {
            return null;
        }

        return BirthdayEvent.parseBirthdayEvent(event);
    }
}
