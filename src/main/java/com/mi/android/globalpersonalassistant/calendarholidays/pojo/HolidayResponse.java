package com.mi.android.globalpersonalassistant.calendarholidays.pojo;

import java.util.List;

/**
 * The holiday server's answer: the day's holidays.
 */
public class HolidayResponse {

    private List<HolidayEvent> data;

    public List<HolidayEvent> getData() {
        return data;
    }
}
