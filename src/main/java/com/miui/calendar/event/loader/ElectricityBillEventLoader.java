/*
 * Loads calendar instances for dayOffset days from cal and keeps those with type code 13. Each
 * match is rebuilt with ElectricityBillEvent.parseElectricityBillEvent from the JSON text held in
 * its electricity_bill_info extended property.
 */
package com.miui.calendar.event.loader;

import android.content.Context;
import android.text.TextUtils;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.ElectricityBillEvent;
import com.miui.calendar.event.schema.Event;
import com.miui.calendar.util.EPUtils;
import com.miui.calendar.util.Logger;
import com.miui.calendar.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ElectricityBillEventLoader {
    private static final String TAG = "CalThd:D:ElectricityBillEventLoader";

    public static List<BaseEvent> loadElectricityBillEvent(Context context, Calendar cal, int dayOffset) {
        int startDay = TimeUtils.getJulianDay(cal);
        List<Event> events = EventLoader.load(context, startDay, dayOffset);

        // Null for a range with no instances. An empty list when instances exist but none produces
        // a bill event.
        if (events == null || events.size() == 0) {
            return null;
        }

        List<BaseEvent> eleEvents = new ArrayList<>();
        for (Event event : events) {
            BaseEvent eleEvent = parseElectricityBillEvent(context, event);
            if (eleEvent != null) {
                eleEvents.add(eleEvent);
            }
        }
        return eleEvents;
    }

    /**
     * Yields null for a type other than 13, a missing property row, an empty value or any read or
     * parse exception. The caller then leaves the event out instead of failing the whole load.
     */
    private static BaseEvent parseElectricityBillEvent(Context context, Event event) {
        if (event.mHasEP.getEventType() != 13) {
            return null;
        }

        JSONObject epJson = EPUtils.getEPJson(context, event.mId, "electricity_bill_info");
        if (epJson == null) {
            Logger.w(TAG, "parseElectricityBillEvent() epJson is null");
            return null;
        }

        try {
            // A missing value key throws here and is caught below, so the event is dropped.
            String electricityBillInfoStr = epJson.getString("value");
            if (TextUtils.isEmpty(electricityBillInfoStr)) {
                Logger.w(TAG, "parseElectricityBillEvent(): electricityBillInfoStr is empty");
                return null;
            }
            JSONObject elecBillInfo = new JSONObject(electricityBillInfoStr);
            return ElectricityBillEvent.parseElectricityBillEvent(event, elecBillInfo);
        } catch (Exception e) {
            Logger.e(TAG, "parseElectricityBillEvent()", e);
            return null;
        }
    }
}
