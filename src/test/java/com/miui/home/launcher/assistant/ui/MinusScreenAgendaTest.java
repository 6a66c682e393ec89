package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.calendar.FakeCalendarProvider;
import com.miui.home.launcher.assistant.ui.view.AgendaAssistantCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The agenda card asks the app (agenda_method) for today's events in the phone's calendar, the
 * day's holidays from the holiday server (a local one here) and the calendar's birthdays, and lists
 * them. The agenda data keeps its first context, so this runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenAgendaTest {

    @Test
    public void todaysEventsHolidaysAndBirthdaysAreListed() throws Exception {
        Application app = LauncherRun.theApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        SQLiteDatabase calendar = FakeCalendarProvider.install();
        FakeCalendarProvider.addTodaysEvent(calendar, 1, "Standup", 0);
        FakeCalendarProvider.addTodaysEvent(calendar, 2, "Asha's birthday", 7);
        MockWebServer holidays = new MockWebServer();
        holidays.enqueue(new MockResponse().setBody("{\"data\":[{\"title\":\"Diwali\"}]}"));
        holidays.start();
        ShadowSystemProperties.override("assistant.url.holiday", holidays.url("/holiday").toString());

        LauncherRun run = new LauncherRun().enter();
        ViewGroup list = run.row(AgendaAssistantCardView.class).findViewById(R.id.listview);
        LauncherRun.waitFor(() -> list.getChildCount() == 3);

        String row = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(row, row.startsWith("Standup\n"));
        // today's holiday from the holiday server, then the calendar's birthdays
        assertTrue(((TextView) list.getChildAt(1)).getText().toString().contains("Diwali"));
        assertTrue(((TextView) list.getChildAt(2)).getText().toString().contains("Asha's birthday"));
        // "all events" opens the calendar's agenda
        LauncherRun.forgetStarted(app);
        run.row(AgendaAssistantCardView.class).findViewById(R.id.listview_container).findViewById(R.id.more).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("content://com.android.calendar/time/"));
        holidays.shutdown();
    }
}
