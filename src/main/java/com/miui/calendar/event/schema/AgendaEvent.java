package com.miui.calendar.event.schema;

/**
 * A plain calendar event for the agenda card.
 */
public class AgendaEvent extends BaseEvent {
    public String title;
    public String location;
    public boolean isAllDay;

    public static AgendaEvent parseAgendaEvent(Event event) {
        AgendaEvent agendaEvent = new AgendaEvent();
        agendaEvent.eventType = 1;
        fillBaseEvent(agendaEvent, event, null);
        agendaEvent.title = event.mTitle;
        agendaEvent.location = event.mLocation;
        agendaEvent.isAllDay = event.mAllDay;
        return agendaEvent;
    }

    @Override
    public String toString() {
        return "AgendaEvent{title='" + title + "', location='" + location + "', isAllDay=" + isAllDay + "} "
                + super.toString();
    }
}
