/*
 * Loads calendar instances over a day range and turns those with type code 3 into CreditEvent
 * objects. For each match, it reads the JSON text stored in the event's credit_info extended
 * property and parses it into an object. CreditEvent.parseCreditEvent then builds the result from
 * the event and that object.
 */
package com.miui.calendar.event.loader;

import android.content.Context;
import android.text.TextUtils;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.CreditEvent;
import com.miui.calendar.event.schema.Event;
import com.miui.calendar.util.EPUtils;
import com.miui.calendar.util.Logger;
import com.miui.calendar.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CreditEventLoader {
    private static final String TAG = "CalThd:D:CreditEventLoader";
    /**
     * 获取指定日期之后的所有信用卡账单
     *
     * @param cal       指定日期
     * @param dayOffset 需要往后查询的天数
     */
    public static List<BaseEvent> loadCreditEvent(Context context, Calendar cal, int dayOffset) {
        int startDay = TimeUtils.getJulianDay(cal);
        List<Event> events = EventLoader.load(context, startDay, dayOffset);

        // Null when the range has no instances at all. An empty list when none of them yields a
        // CreditEvent.
        if (events == null || events.size() == 0) {
            return null;
        }

        List<BaseEvent> creditEvents = new ArrayList<>();
        for (Event event : events) {
            BaseEvent creditEvent = parseCreditEvent(context, event);
            if (creditEvent != null) {
                creditEvents.add(creditEvent);
            }
        }
        return creditEvents;
    }

    /**
     * Returns null, so the event is skipped, when the type differs, the property row is absent,
     * its value is empty, or reading or parsing throws. A bad record therefore never stops the
     * rest of the list.
     */
    private static BaseEvent parseCreditEvent(Context context, Event event) {
        if (event.mHasEP.getEventType() != 3) {
            return null;
        }

        JSONObject epJson = EPUtils.getEPJson(context, event.mId, "credit_info");
        if (epJson == null) {
            Logger.w(TAG, "parseCreditEvent() epJson is null");
            return null;
        }

        try {
            // getString throws when the stored property has no value key; the catch below turns
            // that into a skipped event.
            String creditInfoStr = epJson.getString("value");
            if (TextUtils.isEmpty(creditInfoStr)) {
                Logger.w(TAG, "parseCreditEvent(): creditInfoStr is empty");
                return null;
            }
            JSONObject creditInfo = new JSONObject(creditInfoStr);
            return CreditEvent.parseCreditEvent(event, creditInfo);
        } catch (Exception e) {
            Logger.e(TAG, "parseCreditEvent()", e);
            return null;
        }
    }
}
