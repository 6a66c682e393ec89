package com.miui.calendar.event.loader;

import android.content.Context;
import android.text.TextUtils;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.Event;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.calendar.event.schema.HasEP;
import com.miui.calendar.event.schema.HotelEvent;
import com.miui.calendar.event.schema.MovieEvent;
import com.miui.calendar.event.schema.TrainEvent;
import com.miui.calendar.util.EPUtils;
import com.miui.calendar.util.Logger;
import com.miui.calendar.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Trips: flights, trains, hotels and movies, each from its extended property ("flight_info",
 * "train_info", "hotel_info", "movie_info").
 */
public class TripEventLoader {
    private static final String TAG = "CalThd:D:TripEventLoader";

    /**
     * Null when the range has no events; else the trips that parsed, possibly none.
     */
    public static List<BaseEvent> loadTripEvent(Context context, Calendar cal, int dayOffset) {
        List<Event> events = EventLoader.load(context, TimeUtils.getJulianDay(cal), dayOffset);
        if (events == null || events.size() == 0) {
            return null;
        }
        List<BaseEvent> tripEvents = new ArrayList<>();
        for (Event event : events) {
            BaseEvent tripEvent = parseTripEvent(context, event);
            if (tripEvent != null) {
                tripEvents.add(tripEvent);
            }
        }
        return tripEvents;
    }

    /**
     * The trips from today on, within limitDays, that were booked today.
     */
    public static List<BaseEvent> loadTripEventBookedToday(Context context, int limitDays) {
        List<BaseEvent> tripEvents = loadTripEvent(context, Calendar.getInstance(), limitDays);
        if (tripEvents == null) {
            return null;
        }
        List<BaseEvent> bookedToday = new ArrayList<>();
        for (BaseEvent tripEvent : tripEvents) {
            if (TimeUtils.isToday(tripEvent.bookTimeMillis)) {
                bookedToday.add(tripEvent);
            }
        }
        return bookedToday;
    }

    /**
     * The first trip, within limitDays, that has not started yet; events come sorted by start.
     */
    public static BaseEvent loadNextTripEvent(Context context, int limitDays) {
        List<BaseEvent> tripEvents = loadTripEvent(context, Calendar.getInstance(), limitDays);
        if (tripEvents == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (BaseEvent tripEvent : tripEvents) {
            if (tripEvent.startTimeMillis >= now) {
                return tripEvent;
            }
        }
        return null;
    }

    private static BaseEvent parseTripEvent(Context context, Event event) {
        int type = event.mHasEP.getEventType();
        String name = type == HasEP.TYPE_FLIGHT ? "flight_info" : type == HasEP.TYPE_TRAIN ? "train_info"
                : type == HasEP.TYPE_HOTEL ? "hotel_info" : type == HasEP.TYPE_MOVIE ? "movie_info" : null;
        if (name == null) {
            return null;
        }
        JSONObject epJson = EPUtils.getEPJson(context, event.mId, name);
        if (epJson == null) {
            Logger.w(TAG, "parseTripEvent() epJson is null");
            return null;
        }
        try {
            String infoStr = epJson.getString("value");
            if (TextUtils.isEmpty(infoStr)) {
                Logger.w(TAG, "parseTripEvent(): " + name + " is empty");
                return null;
            }
            JSONObject info = new JSONObject(infoStr);
            switch (type) {
                case HasEP.TYPE_FLIGHT:
                    return FlightEvent.parseFlightEvent(event, info);
                case HasEP.TYPE_TRAIN:
                    return TrainEvent.parseTrainEvent(event, info);
                case HasEP.TYPE_HOTEL:
                    return HotelEvent.parseHotelEvent(event, info);
                default:
                    return MovieEvent.parseMovieEvent(event, info);
            }
        } catch (Exception e) {
            Logger.e(TAG, "parseTripEvent()", e);
            return null;
        }
    }
}
