/*
 * Loads calendar instances over dayOffset days starting at cal and keeps those with type code 16.
 * Each match is built by LoanEvent.parseLoanEvent from the JSON text stored in its loan_info
 * extended property.
 */
package com.miui.calendar.event.loader;

import android.content.Context;
import android.text.TextUtils;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.Event;
import com.miui.calendar.event.schema.LoanEvent;
import com.miui.calendar.util.EPUtils;
import com.miui.calendar.util.Logger;
import com.miui.calendar.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class LoanEventLoader {
    private static final String TAG = "CalThd:D:LoanEventLoader";

    public static List<BaseEvent> loadLoanEvent(Context context, Calendar cal, int dayOffset) {
        int startDay = TimeUtils.getJulianDay(cal);
        List<Event> events = EventLoader.load(context, startDay, dayOffset);

        // Null means the range holds no instances. An empty list means none produced a loan event.
        if (events == null || events.size() == 0) {
            return null;
        }

        List<BaseEvent> loanEvents = new ArrayList<>();
        for (Event event : events) {
            BaseEvent loanEvent = parseLoanEvent(context, event);
            if (loanEvent != null) {
                loanEvents.add(loanEvent);
            }
        }
        return loanEvents;
    }

    /**
     * Gives null when the type is not 16, the property row is missing, its value is empty, or
     * reading or parsing throws. The loop then omits that event and continues.
     */
    private static BaseEvent parseLoanEvent(Context context, Event event) {
        if (event.mHasEP.getEventType() != 16) {
            return null;
        }

        JSONObject epJson = EPUtils.getEPJson(context, event.mId, "loan_info");
        if (epJson == null) {
            Logger.w(TAG, "parseLoanEvent() epJson is null");
            return null;
        }

        try {
            // A property without a value key throws here and ends in the catch below.
            String loanInfoStr = epJson.getString("value");
            if (TextUtils.isEmpty(loanInfoStr)) {
                Logger.w(TAG, "parseLoanEvent(): loanInfoStr is empty");
                return null;
            }
            JSONObject loanInfo = new JSONObject(loanInfoStr);
            return LoanEvent.parseLoanEvent(event, loanInfo);
        } catch (Exception e) {
            Logger.e(TAG, "parseLoanEvent()", e);
            return null;
        }
    }
}
