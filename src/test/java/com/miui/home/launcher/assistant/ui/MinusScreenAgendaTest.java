package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.calendar.FakeCalendarProvider;
import com.miui.calendar.util.TimeUtils;
import com.miui.home.launcher.assistant.ui.view.AgendaAssistantCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The agenda card asks the app (agenda_method) for today's events in the phone's calendar and
 * lists them. The agenda data keeps its first context, so this runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenAgendaTest {

    @Test
    public void todaysEventsFromTheCalendarAreListed() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        ProviderCaller.bindTransmissionService(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        SQLiteDatabase calendar = FakeCalendarProvider.install();
        long now = System.currentTimeMillis();
        int today = TimeUtils.getJulianDay(Calendar.getInstance());
        ContentValues standup = new ContentValues();
        standup.put("event_id", 1);
        standup.put("title", "Standup");
        standup.put("allDay", 0);
        standup.put("begin", now + 60000);
        standup.put("end", now + 3600000);
        standup.put("startDay", today);
        standup.put("endDay", today);
        standup.put("hasExtendedProperties", 0);
        standup.put("visible", 1);
        calendar.insert("instances", null, standup);

        LauncherRun run = new LauncherRun().enter();
        ViewGroup list = run.row(AgendaAssistantCardView.class).findViewById(R.id.listview);
        LauncherRun.waitFor(() -> list.getChildCount() > 0);

        String row = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(row, row.startsWith("Standup\n"));
    }
}
