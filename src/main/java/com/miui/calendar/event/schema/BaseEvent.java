package com.miui.calendar.event.schema;

import org.json.JSONObject;

/**
 * What every event the calendar API hands out has: the event's id, its type (1 agenda, 2 birthday,
 * 3 flight, 4 train, 6 movie, 7 hotel, 8 credit-card bill, 10 loan, 11 electricity bill, 12 gas
 * bill), its time span, and for bookings the time they were booked.
 */
public class BaseEvent {
    public long id = -1;
    public int eventType;
    public long startTimeMillis;
    public long endTimeMillis;
    public long bookTimeMillis;

    /**
     * Takes the id and span from the calendar's instance and the booking time ("bookTime", in
     * milliseconds) from the event's extended properties, when it has them.
     */
    protected static void fillBaseEvent(BaseEvent baseEvent, Event event, JSONObject obj) {
        baseEvent.id = event.mId;
        baseEvent.startTimeMillis = event.startMillis;
        baseEvent.endTimeMillis = event.endMillis;
        if (obj != null) {
            baseEvent.bookTimeMillis = obj.optLong("bookTime");
        }
    }

    @Override
    public String toString() {
        return "BaseEvent{id=" + id + ", eventType=" + eventType + ", startTimeMillis=" + startTimeMillis
                + ", endTimeMillis=" + endTimeMillis + "}";
    }
}
