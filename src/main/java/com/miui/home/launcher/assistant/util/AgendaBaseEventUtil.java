package com.miui.home.launcher.assistant.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.android.globalpersonalassistant.calendarholidays.pojo.HolidayEvent;
import com.miui.calendar.event.schema.AgendaEvent;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.BirthdayEvent;
import com.miui.home.launcher.assistant.config.PALog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads back the events that the app's AgendaProvider and HolidayRequest write as JSON: the day's
 * agenda events, holidays and birthdays. Empty or unreadable text gives null.
 */
public class AgendaBaseEventUtil {
    private static final String TAG = "AgendaBaseEventUtil";

    private AgendaBaseEventUtil() {
    }

    public static List<BaseEvent> Json2AgendaEventList(String json) {
        return parse(json, new TypeToken<List<AgendaEvent>>() {
        }.getType());
    }

    public static List<BaseEvent> Json2HolidayEventList(String json) {
        return parse(json, new TypeToken<List<HolidayEvent>>() {
        }.getType());
    }

    public static List<BaseEvent> Json2BirthdayEventList(String json) {
        return parse(json, new TypeToken<List<BirthdayEvent>>() {
        }.getType());
    }

    private static List<BaseEvent> parse(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<? extends BaseEvent> events = new Gson().fromJson(json, type);
            return events == null ? null : new ArrayList<BaseEvent>(events);
        } catch (Exception e) {
            PALog.e(TAG, "parse", e);
            return null;
        }
    }
}
