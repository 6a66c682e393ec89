/*
 * Builds a movie ticket event from JSON. parseMovieEvent sets the type code, fills the inherited
 * base fields via fillBaseEvent, then copies nine string fields under the key constants. The
 * codeName/codeNumber keys form two fixed slots rather than a list, so only pairs numbered 1 and 2
 * are read. toString prints the fields and then the base class's text.
 */
package com.miui.calendar.event.schema;

import com.miui.calendar.util.Logger;

import org.json.JSONObject;

public class MovieEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:MovieEvent";

    public static final String PLATFORM = "platform";
    public static final String SCREENINGS = "screenings";
    public static final String MOVIE_NAME = "movieName";
    public static final String CINEMA = "cinema";
    public static final String SEAT = "seat";
    public static final String CODE_NAME_1 = "codeName1";
    public static final String CODE_NUMBER_1 = "codeNumber1";
    public static final String CODE_NAME_2 = "codeName2";
    public static final String CODE_NUMBER_2 = "codeNumber2";

    public String platform;
    public String screenings;
    public String movieName;
    public String cinema;
    public String seat;
    public String codeName1;
    public String codeNumber1;
    public String codeName2;
    public String codeNumber2;

    /**
     * Missing keys give empty strings, not null. An exception from fillBaseEvent or from a null
     * obj is logged, and the method returns null instead of a partly filled event.
     */
    public static MovieEvent parseMovieEvent(Event event, JSONObject obj) {
        try {
            MovieEvent movieEvent = new MovieEvent();
            movieEvent.eventType = 6;
            fillBaseEvent(movieEvent, event, obj);
            movieEvent.platform = obj.optString(PLATFORM);
            movieEvent.codeName1 = obj.optString(CODE_NAME_1);
            movieEvent.codeNumber1 = obj.optString(CODE_NUMBER_1);
            movieEvent.codeName2 = obj.optString(CODE_NAME_2);
            movieEvent.codeNumber2 = obj.optString(CODE_NUMBER_2);
            movieEvent.movieName = obj.optString(MOVIE_NAME);
            movieEvent.cinema = obj.optString(CINEMA);
            movieEvent.screenings = obj.optString(SCREENINGS);
            movieEvent.seat = obj.optString(SEAT);
            return movieEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseMovieEvent()", e);
        }
        return null;
    }

    @Override
    public String toString() {
        // Here the closing brace is the char '}' with no following space, so the base class text
        // follows the brace directly. The expression still concatenates as a String because the
        // left operand is already a String.
        return "MovieEvent{" +
                "platform='" + platform + '\'' +
                ", codeName1='" + codeName1 + '\'' +
                ", codeNumber1='" + codeNumber1 + '\'' +
                ", codeName2='" + codeName2 + '\'' +
                ", codeNumber2='" + codeNumber2 + '\'' +
                ", movieName='" + movieName + '\'' +
                ", cinema='" + cinema + '\'' +
                ", screenings='" + screenings + '\'' +
                ", seat='" + seat + '\'' +
                '}' + super.toString();
    }
}
