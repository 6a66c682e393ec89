/*
 * Builds a hotel booking event from a JSON object. parseHotelEvent creates the instance and sets
 * its type code. It then lets the inherited fillBaseEvent fill the shared base fields from the
 * Event and the JSON, and copies six string fields read under the key constants below. toString
 * prints these fields and then appends the base class's own text.
 */
package com.miui.calendar.event.schema;

import com.miui.calendar.util.Logger;

import org.json.JSONObject;

public class HotelEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:HotelEvent";

    public static final String HOTEL_NAME = "hotelName";
    public static final String CHECK_IN_DATE = "checkInDate";
    public static final String CHECK_OUT_DATE = "checkOutDate";
    public static final String ADDRESS = "address";
    public static final String ROOM_TYPE = "roomType";
    public static final String PHONE_NUM = "phoneNum";

    public String hotelName;
    public String checkInDate;
    public String checkOutDate;
    public String address;
    public String roomType;
    public String phoneNum;

    /**
     * Keys missing from obj come back from optString as empty strings rather than null, so after a
     * successful parse every field here is non-null. Any exception, including one caused by a null
     * obj or thrown inside fillBaseEvent, is logged and turned into a null return.
     */
    public static HotelEvent parseHotelEvent(Event event, JSONObject obj) {
        try {
            HotelEvent hotelEvent = new HotelEvent();
            hotelEvent.eventType = 7;
            fillBaseEvent(hotelEvent, event, obj);
            hotelEvent.hotelName = obj.optString(HOTEL_NAME);
            hotelEvent.checkInDate = obj.optString(CHECK_IN_DATE);
            hotelEvent.checkOutDate = obj.optString(CHECK_OUT_DATE);
            hotelEvent.address = obj.optString(ADDRESS);
            hotelEvent.roomType = obj.optString(ROOM_TYPE);
            hotelEvent.phoneNum = obj.optString(PHONE_NUM);
            return hotelEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseHotelEvent()", e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "HotelEvent{" +
                "hotelName='" + hotelName + '\'' +
                ", checkInDate='" + checkInDate + '\'' +
                ", checkOutDate='" + checkOutDate + '\'' +
                ", address='" + address + '\'' +
                ", roomType='" + roomType + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                "} " + super.toString();
    }
}
