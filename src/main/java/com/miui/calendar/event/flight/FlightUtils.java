/*
 * Looks up live data for a flight event on a remote service and merges it back into the event.
 * adjustFlightEvent sends the departure date and flight number in a signed request. It passes that
 * request to the caller's request function with a ResponseListener holding the context, the
 * caller's listener and the event. On reply, the listener decrypts and unescapes the payload,
 * picks the flight matching the event's cities and airports, stores it as the event's flight_info
 * extended property and fills the event from it. Failures at each step are reported through
 * onError to the caller's listener.
 */
package com.miui.calendar.event.flight;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.calendar.util.EPUtils;
import com.miui.calendar.util.Logger;
import com.miui.calendar.util.RequestUtils;
import com.miui.support.os.SystemPropertiesCompat;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightUtils {
    private static final String TAG = "CalThd:D:FlightUtils";

    /**
     * The outcome reaches listener only through the ResponseListener callbacks, not a return
     * value. mRequestFun must not be null; listener may be.
     */
    public static void adjustFlightEvent(Context context, BaseEvent baseEvent, CalendarAPI.RequestFun mRequestFun, CalendarAPI.OnAdjustFlightEventResponseListener listener) {
        if (baseEvent == null || !(baseEvent instanceof FlightEvent)) {
            onError(listener, "invalid flight event!");
            return;
        }

        FlightEvent flightEvent = (FlightEvent) baseEvent;

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("date", flightEvent.depDate);
        paramsMap.put("fnum", flightEvent.flightNum);

        // The base URL comes from the assistant.url.flight system property, or the built-in
        // address when that property is unset. RequestUtils then signs it together with the date
        // and fnum parameters.
        String url = RequestUtils.getSignUrl(context, SystemPropertiesCompat.get("assistant.url.flight", "http://api.service.example/calendar/api/flight"), paramsMap);
        mRequestFun.doRequest(url, new ResponseListener(context, listener, flightEvent));
    }

    /**
     * Writes flightInfoStr as the flight_info extended property of eventId. It inserts a row when
     * none exists and updates otherwise. If a row exists but its value cannot be read, it logs and
     * writes nothing.
     */
    private static void saveFlightInfo(Context context, long eventId, String flightInfoStr) {
        JSONObject epJson = EPUtils.getEPJson(context, eventId, "flight_info");
        String oldVaule = null;
        if (epJson != null) {
            try {
                oldVaule = epJson.getString("value");
            } catch (Exception e) {
                Logger.e(TAG, "saveFlightInfo()", e);
                return;
            }
        }

        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("name", "flight_info");
        values.put("value", flightInfoStr);

        if (oldVaule == null) {
            Logger.d(TAG, "saveFlightInfo(): insert");
            context.getContentResolver().insert(EPUtils.URI_EXTENDED_PROPERTIES_WITH_MIUI, values);
        } else {
            Logger.d(TAG, "saveFlightInfo(): update");
            // Updates address the row by appending the event id to the extended-properties URI.
            Uri uri = Uri.withAppendedPath(EPUtils.URI_EXTENDED_PROPERTIES_WITH_MIUI, String.valueOf(eventId));
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    private static String decodeUnicode(String raw) {
        Pattern uniPattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher m = uniPattern.matcher(raw);
        while (m.find()) {
            char res = (char) Integer.parseInt(m.group(2), 16);
            raw = raw.replace(m.group(1), res + "");
        }
        return raw;
    }

    /**
     * Logs the message and forwards it to listener only when one was given.
     */
    private static void onError(CalendarAPI.OnAdjustFlightEventResponseListener listener, String errorMsg) {
        Logger.e(TAG, "onError() " + errorMsg);
        if (listener != null) {
            listener.onError(errorMsg);
        }
    }

    private static class ResponseListener implements com.miui.calendar.api.CalendarAPI.ResponseListener {

        private FlightEvent mFlightEvent;
        private CalendarAPI.OnAdjustFlightEventResponseListener mListener;
        private Context mContext;

        public ResponseListener(Context context, CalendarAPI.OnAdjustFlightEventResponseListener listener, FlightEvent flightEvent) {
            mContext = context;
            mListener = listener;
            mFlightEvent = flightEvent;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Declared outside the try so the catch block can log the payload in whatever state it
            // reached.
            String res = null;

            // A missing data key, a decrypt failure, bad JSON or a missing chosen flight all throw
            // and end in the catch as a parse error.
            try {
                res = response.getString("data");
                res = RequestUtils.decryptData(res);
                res = decodeUnicode(res);

                Logger.d(TAG, "onResponse()");

                JSONArray data = new JSONArray(res);
                if (data.length() == 0) {
                    onError(mListener, "flightArray is empty");
                    return;
                }

                // Chooses one object from the array using the event's departure and arrival cities
                // and airports.
                JSONObject flightObj = FlightSchema.getCorrectFlight(data, mFlightEvent.depCity, mFlightEvent.arrCity, mFlightEvent.depAirport, mFlightEvent.arrAirport);

                FlightSchema schema = new Gson().fromJson(flightObj.toString(), FlightSchema.class);
                // A null schema or one that fails isFlightSchemaValid is reported together with
                // the decrypted text.
                if (schema == null || !schema.isFlightSchemaValid()) {
                    onError(mListener, "invalid response data:" + res);
                    return;
                }

                schema.adjustFlightSchema(mContext);

                // Only events with a non-negative id are written to the provider. The stored text
                // is the chosen JSON object as received, not the adjusted schema.
                if (mFlightEvent.id >= 0) {
                    saveFlightInfo(mContext, mFlightEvent.id, flightObj.toString());
                }

                // The listener receives the same FlightEvent object that was passed to
                // adjustFlightEvent, after fillFlightEvent has been applied with the schema.
                FlightEvent.fillFlightEvent(mFlightEvent, schema);
                if (mListener != null) {
                    mListener.onResponse(mFlightEvent);
                }

            } catch (Exception e) {
                onError(mListener, "parse error: " + e);
                Logger.e(TAG, "data:" + res, e);
            }
        }

        @Override
        public void onErrorResponse(String error) {
            // Request failures are logged and reported to the caller's listener.
            Logger.d(TAG, "ResponseListener:" + error);
            // The request error prefix separates transport failures from the parse error messages
            // raised in onResponse.
            onError(mListener, "request error: " + error);
        }
    }
}
