/*
 * Holds a holiday's title, description and icon on top of the base event fields. toString prints
 * these three and then appends the base class's own string.
 */
package com.mi.android.globalpersonalassistant.calendarholidays.pojo;

import com.miui.calendar.event.schema.BaseEvent;

public class HolidayEvent extends BaseEvent {
    public String title;
    public String description;
    public String icon;

    @Override
    public String toString() {
        return "HolidayEvent{" +
                "title=" + title +
                ",description=" + description +
                ",icon=" + icon +
                "}" + super.toString();
    }

}
