package com.miui.calendar.event.flight;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One flight as the flight server gives it (and as the "flight_info" extended property keeps it).
 */
public class FlightSchema {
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
     * The server may answer several legs of a flight number: the one between the event's cities, or
     * else its airports, is the event's; with neither, the first.
     */
    public static JSONObject getCorrectFlight(JSONArray data, String depCity, String arrCity,
                                              String depAirport, String arrAirport) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject flight = data.optJSONObject(i);
            if (flight != null && TextUtils.equals(flight.optString("depCity"), depCity)
                    && TextUtils.equals(flight.optString("arrCity"), arrCity)) {
                return flight;
            }
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject flight = data.optJSONObject(i);
            if (flight != null && TextUtils.equals(flight.optString("depAirport"), depAirport)
                    && TextUtils.equals(flight.optString("arrAirport"), arrAirport)) {
                return flight;
            }
        }
        return data.optJSONObject(0);
    }

    public boolean isFlightSchemaValid() {
        return !TextUtils.isEmpty(flightNum) && !TextUtils.isEmpty(depDate) && !TextUtils.isEmpty(depTime);
    }

    /**
     * A flight that gives no arrival date lands on its departure day.
     */
    public void adjustFlightSchema(Context context) {
        if (TextUtils.isEmpty(arrDate)) {
            arrDate = depDate;
        }
    }
}
