package com.miui.calendar.event.schema;

/**
 * An instance's hasExtendedProperties value, which the calendar sets to the kind of event that its
 * extended properties describe: 0 a plain agenda event, 1 a flight, 2 a train, 3 a credit-card bill,
 * 4 a hotel, 5 a movie, 7 a birthday, 13 an electricity bill, 14 a gas bill, 16 a loan.
 */
public class HasEP {
    public static final int TYPE_FLIGHT = 1;
    public static final int TYPE_TRAIN = 2;
    public static final int TYPE_HOTEL = 4;
    public static final int TYPE_MOVIE = 5;

    private final int mEventType;

    public HasEP(int eventType) {
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }
}
