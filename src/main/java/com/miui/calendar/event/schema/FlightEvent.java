package com.miui.calendar.event.schema;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.calendar.event.flight.FlightSchema;
import com.miui.calendar.util.Logger;

import org.json.JSONObject;

/**
 * A booked flight, from the event's "flight_info" extended property; the flight server's answer
 * (FlightSchema) has the same keys and corrects it.
 */
public class FlightEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:FlightEvent";

    public String flightNum;
    public String depDate;
    public String depTime;
    public String arrDate;
    public String arrTime;
    public String depCity;
    public String arrCity;
    public String depAirport;
    public String arrAirport;
    public String depTerminal;
    public String arrTerminal;
    public String status;

    /**
     * Exceptions are logged and turned into a null return. This includes a null obj.
     */
    public static FlightEvent parseFlightEvent(Event event, JSONObject obj) {
        try {
            FlightEvent flightEvent = new FlightEvent();
            flightEvent.eventType = 3;
            fillBaseEvent(flightEvent, event, obj);
            fillFlightEvent(flightEvent, new Gson().fromJson(obj.toString(), FlightSchema.class));
            return flightEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseFlightEvent()", e);
        }
        return null;
    }

    /**
     * Copies what the schema holds onto the event; what it leaves empty stays as it was.
     */
    public static void fillFlightEvent(FlightEvent event, FlightSchema schema) {
        event.flightNum = pick(schema.flightNum, event.flightNum);
        event.depDate = pick(schema.depDate, event.depDate);
        event.depTime = pick(schema.depTime, event.depTime);
        event.arrDate = pick(schema.arrDate, event.arrDate);
        event.arrTime = pick(schema.arrTime, event.arrTime);
        event.depCity = pick(schema.depCity, event.depCity);
        event.arrCity = pick(schema.arrCity, event.arrCity);
        event.depAirport = pick(schema.depAirport, event.depAirport);
        event.arrAirport = pick(schema.arrAirport, event.arrAirport);
        event.depTerminal = pick(schema.depTerminal, event.depTerminal);
        event.arrTerminal = pick(schema.arrTerminal, event.arrTerminal);
        event.status = pick(schema.status, event.status);
    }

    private static String pick(String value, String old) {
        return TextUtils.isEmpty(value) ? old : value;
    }

    @Override
    public String toString() {
        return "FlightEvent{flightNum='" + flightNum + "', dep='" + depDate + " " + depTime + " " + depCity
                + "', arr='" + arrDate + " " + arrTime + " " + arrCity + "', status='" + status + "'} "
                + super.toString();
    }
}
