package com.miui.calendar.event.schema;

/**
 * A birthday from the calendar; its title names whose it is.
 */
public class BirthdayEvent extends BaseEvent {
    public String title;

    public static BirthdayEvent parseBirthdayEvent(Event event) {
        BirthdayEvent birthdayEvent = new BirthdayEvent();
        birthdayEvent.eventType = 2;
        fillBaseEvent(birthdayEvent, event, null);
        birthdayEvent.title = event.mTitle;
        return birthdayEvent;
    }

    @Override
    public String toString() {
        return "BirthdayEvent{title='" + title + "'} " + super.toString();
    }
}
