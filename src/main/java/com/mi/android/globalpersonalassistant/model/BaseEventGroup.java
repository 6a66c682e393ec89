/*
 * Pairs a date string with the list of calendar BaseEvent objects for that date, as a plain holder
 * with getters and setters.
 */
package com.mi.android.globalpersonalassistant.model;

import com.miui.calendar.event.schema.BaseEvent;

import java.util.List;

public class BaseEventGroup {
    private String date;
    private List<BaseEvent> event;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<BaseEvent> getEvent() {
        return event;
    }

    public void setEvent(List<BaseEvent> event) {
        this.event = event;
    }
}
