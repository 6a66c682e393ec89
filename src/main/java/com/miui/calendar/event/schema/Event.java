package com.miui.calendar.event.schema;

/**
 * One event instance as the calendar provider gives it (EventLoader fills it from the Instances
 * columns); the schema classes turn it into what the cards show.
 */
public class Event {
    public long mId;
    public String mTitle;
    public String mLocation;
    public boolean mAllDay;
    public String organizer;
    public boolean guestsCanModify;
    public long mCalendarId;
    public long startMillis;
    public int startMinute;
    public int startJulianDay;
    public long endMillis;
    public int endMinute;
    public int endJulianDay;
    public boolean mHasAlarm;
    public boolean isSolarRepeating;
    public int selfAttendeeStatus;
    public String mAccountName;
    public String mAccountType;
    public String mCalendarDisplayName;
    public String mCustomAppPackage;
    public HasEP mHasEP;
    public String mDescription;
}
