/*
 * Loads calendar instances for dayOffset days from cal and keeps those with type code 14. For each
 * one, it parses the JSON stored in the gas_bill_info extended property and passes it with the
 * event to GasBillEvent.parseGasBillEvent.
 */
package com.miui.calendar.event.loader;

import android.content.Context;
import android.text.TextUtils;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.Event;
import com.miui.calendar.event.schema.GasBillEvent;
import com.miui.calendar.util.EPUtils;
import com.miui.calendar.util.Logger;
import com.miui.calendar.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class GasBillEventLoader {
    private static final String TAG = "CalThd:D:GasBillEventLoader";

    public static List<BaseEvent> loadGasBillEvent(Context context, Calendar cal, int dayOffset) {
        int startDay = TimeUtils.getJulianDay(cal);
        List<Event> events = EventLoader.load(context, startDay, dayOffset);

        // Null when the range has no instances. An empty list when none of them yields a gas bill
        // event.
        if (events == null || events.size() == 0) {
            return null;
        }

        List<BaseEvent> gasEvents = new ArrayList<>();
        for (Event event : events) {
            BaseEvent gasEvent = parseGasBillEvent(context, event);
            if (gasEvent != null) {
                gasEvents.add(gasEvent);
            }
        }
        return gasEvents;
    }

    /**
     * Returns null for a type other than 14, an absent property row, an empty value or any read or
     * parse failure. Each such event is skipped without affecting the others.
     */
    private static BaseEvent parseGasBillEvent(Context context, Event event) {
        if (event.mHasEP.getEventType() != 14) {
            return null;
        }

        JSONObject epJson = EPUtils.getEPJson(context, event.mId, "gas_bill_info");
        if (epJson == null) {
            Logger.w(TAG, "parseGasBillEvent() epJson is null");
            return null;
        }

        try {
            // A missing value key throws here; the catch logs it and the event is dropped.
            String gasBillInfoStr = epJson.getString("value");
            if (TextUtils.isEmpty(gasBillInfoStr)) {
                Logger.w(TAG, "parseGasBillEvent(): gasBillInfoStr is empty");
                return null;
            }
            JSONObject gasBillInfo = new JSONObject(gasBillInfoStr);
            return GasBillEvent.parseGasBillEvent(event, gasBillInfo);
        } catch (Exception e) {
            Logger.e(TAG, "parseGasBillEvent()", e);
            return null;
        }
    }
}
