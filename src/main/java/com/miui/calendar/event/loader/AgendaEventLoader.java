/*
 * Loads calendar instances for a run of days starting at a given date. It keeps those whose
 * extended-property type code is 0 and converts each one through AgendaEvent.parseAgendaEvent.
 */
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.AgendaEvent;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.Event;
import com.miui.calendar.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AgendaEventLoader {

    /**
     * 获取指定日期之后的所有日程
     *
     * @param cal       指定日期
     * @param dayOffset 需要往后查询的天数
     */
    public static List<BaseEvent> loadAgendaEvent(Context context, Calendar cal, int dayOffset) {
        int startDay = TimeUtils.getJulianDay(cal);
        List<Event> events = EventLoader.load(context, startDay, dayOffset);

        // Returns null when the range holds no instances at all. Returns an empty list when
        // instances exist but none has type 0.
        if (events == null || events.size() == 0) {
            return null;
        }

        List<BaseEvent> agendaEvents = new ArrayList<>();
        for (Event event : events) {
            BaseEvent agendaEvent = parseAgendaEvent(event);
            if (agendaEvent != null) {
                agendaEvents.add(agendaEvent);
            }
        }
        return agendaEvents;
    }

    /**
     * Any type other than 0 yields null, and the caller drops it.
     */
    private static BaseEvent parseAgendaEvent(Event event) {
        if (event.mHasEP.getEventType() != 0) {
            return null;
        }

        return AgendaEvent.parseAgendaEvent(event);
    }
}
