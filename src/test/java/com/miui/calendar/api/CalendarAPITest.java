package com.miui.calendar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract;

import com.mi.android.globalpersonalassistant.provider.AgendaProvider;
import com.miui.calendar.FakeCalendarProvider;
import com.miui.calendar.event.schema.AgendaEvent;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.BirthdayEvent;
import com.miui.calendar.event.schema.CreditEvent;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.calendar.util.EPUtils;
import com.miui.calendar.util.TimeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CalendarAPITest {
    private Application app;
    private SQLiteDatabase calendar;
    private long now;
    private int today;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        calendar = FakeCalendarProvider.install();
        now = System.currentTimeMillis();
        today = TimeUtils.getJulianDay(Calendar.getInstance());
    }

    private void event(long id, String title, boolean allDay, int epType, boolean visible) {
        ContentValues values = new ContentValues();
        values.put("event_id", id);
        values.put("title", title);
        values.put("allDay", allDay ? 1 : 0);
        values.put("begin", now + 60000);
        values.put("end", now + 3600000);
        values.put("startDay", today);
        values.put("endDay", today);
        values.put("hasExtendedProperties", epType);
        values.put("visible", visible ? 1 : 0);
        calendar.insert("instances", null, values);
    }

    private void property(long eventId, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("name", name);
        values.put("value", value);
        calendar.insert("extendedproperties", null, values);
    }

    private static List<String> titles(List<BaseEvent> events) {
        List<String> titles = new ArrayList<>();
        for (BaseEvent event : events) {
            titles.add(event instanceof AgendaEvent ? ((AgendaEvent) event).title : ((BirthdayEvent) event).title);
        }
        return titles;
    }

    @Test
    public void theDaysAgendaLeavesOutHiddenCalendarsAndOtherKindsAndReachesTheCard() throws Exception {
        event(1, "Holiday trip", true, 0, true);
        event(2, "Standup", false, 0, true);
        event(3, "Hidden", false, 0, false);
        event(4, "Ann", true, 7, true);

        List<BaseEvent> agenda = CalendarAPI.loadAgendaEvent(app);

        assertEquals(2, agenda.size());
        assertTrue(titles(agenda).contains("Standup"));
        assertTrue(((AgendaEvent) agenda.get(0)).isAllDay || ((AgendaEvent) agenda.get(1)).isAllDay);

        AgendaProvider.queryAgendaEvent(app, "cb1");
        Intent noPermission = shadowOf(app).getBroadcastIntents().get(0);
        assertFalse(noPermission.getBooleanExtra("key_has_permission", true));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        AgendaProvider.queryAgendaEvent(app, "cb2");
        Intent answer = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.mi.android.globalpersonalassistant.QUERY_AGENDA", answer.getAction());
        assertEquals("cb2", answer.getStringExtra("key_callback_id"));
        String json = answer.getStringExtra("key_agenda_event");
        assertTrue(json, json.contains("\"title\":\"Standup\"") && !json.contains("Hidden"));
    }

    @Test
    public void birthdaysAndBillsArePickedByTheirType() {
        event(1, "Ann", true, 7, true);
        event(2, "Card bill", true, 3, true);
        property(2, "credit_info", "{\"bankName\":\"Bank\",\"amount\":\"120\"}");
        event(3, "Bill without details", true, 3, true);

        List<BaseEvent> birthdays = CalendarAPI.loadBirthdayEvent(app);
        assertEquals(1, birthdays.size());
        assertEquals("Ann", ((BirthdayEvent) birthdays.get(0)).title);

        List<BaseEvent> bills = CalendarAPI.loadCreditEvent(app, Calendar.getInstance(), 1);
        assertEquals(1, bills.size());
        assertEquals("Bank", ((CreditEvent) bills.get(0)).bankName);
        assertEquals(2, bills.get(0).id);
    }

    @Test
    public void aFlightBookedTodayIsATripAndTheFlightServerCorrectsAndStoresIt() throws Exception {
        event(5, "Flight", false, 1, true);
        property(5, "flight_info", "{\"flightNum\":\"AI101\",\"depDate\":\"2026-12-17\",\"depCity\":\"Delhi\","
                + "\"arrCity\":\"Mumbai\",\"bookTime\":" + now + "}");

        List<BaseEvent> booked = CalendarAPI.loadTripEventBookedToday(app, 1);
        assertEquals(1, booked.size());
        FlightEvent flight = (FlightEvent) booked.get(0);
        assertEquals("AI101", flight.flightNum);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_DECRYPT_KEY".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("YOUR_DECRYPT_IV_".getBytes(StandardCharsets.UTF_8)));
        final String data = Base64.getEncoder().encodeToString(cipher.doFinal(("[{\"flightNum\":\"AI101\","
                + "\"depDate\":\"2026-12-17\",\"depTime\":\"10:05\",\"depCity\":\"Delhi\",\"arrCity\":\"Mumbai\","
                + "\"status\":\"Delayed\"}]").getBytes(StandardCharsets.UTF_8)));
        final List<String> asked = new ArrayList<>();
        final List<BaseEvent> adjusted = new ArrayList<>();
        CalendarAPI.adjustFlightEvent(app, flight, new CalendarAPI.RequestFun() {
            @Override
            public void doRequest(String url, CalendarAPI.ResponseListener listener) {
                asked.add(url);
                try {
                    listener.onResponse(new JSONObject().put("data", data));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, new CalendarAPI.OnAdjustFlightEventResponseListener() {
            public void onResponse(BaseEvent event) {
                adjusted.add(event);
            }

            public void onError(String error) {
                throw new AssertionError(error);
            }
        });

        assertTrue(asked.get(0), asked.get(0).contains("fnum=AI101") && asked.get(0).contains("sign="));
        assertEquals("Delayed", ((FlightEvent) adjusted.get(0)).status);
        assertEquals("2026-12-17", ((FlightEvent) adjusted.get(0)).arrDate);
        assertTrue(EPUtils.getEPJson(app, 5, "flight_info").getString("value").contains("Delayed"));
    }

    @Test
    public void theCalendarScreensOpenThroughTheCalendarIntents() {
        event(9, "Standup", false, 0, true);
        CalendarAPI.viewEventDetail(app, CalendarAPI.loadAgendaEvent(app).get(0));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, detail.getAction());
        assertEquals("content://com.android.calendar/events/9", detail.getDataString());

        CalendarAPI.viewEditEventActivity(app);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, edit.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, edit.getData());
    }
}
