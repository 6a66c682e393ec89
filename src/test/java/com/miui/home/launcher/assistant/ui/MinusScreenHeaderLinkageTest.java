package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.calendar.FakeCalendarProvider;
import com.miui.calendar.util.TimeUtils;
import com.miui.home.launcher.assistant.ui.view.DisplayCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The header's linkage line shows today's next agenda item from the phone's calendar; the weather
 * opens the weather app and the settings icon the card settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenHeaderLinkageTest {

    @Test
    public void theNextAgendaItemShowsAndTheIconsOpenWeatherAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        ProviderCaller.bindTransmissionService(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        SQLiteDatabase calendar = FakeCalendarProvider.install();
        long now = System.currentTimeMillis();
        int today = TimeUtils.getJulianDay(Calendar.getInstance());
        ContentValues review = new ContentValues();
        review.put("event_id", 1);
        review.put("title", "Design review");
        review.put("allDay", 0);
        review.put("begin", now + 60000);
        review.put("end", now + 3600000);
        review.put("startDay", today);
        review.put("endDay", today);
        review.put("hasExtendedProperties", 0);
        review.put("visible", 1);
        calendar.insert("instances", null, review);
        ComponentName weather = new ComponentName("com.miui.weather2", "com.miui.weather2.ActivityWeatherMain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weather);
        IntentFilter weatherFilter = new IntentFilter("miui.intent.action.weather");
        weatherFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weather, weatherFilter);

        LauncherRun run = new LauncherRun().enter();
        DisplayCardView header = run.row(DisplayCardView.class);
        View linkage = header.findViewById(R.id.display_linkage);
        LauncherRun.waitFor(() -> linkage.getVisibility() == View.VISIBLE && MinusScreenStockNewsTest.shows(linkage, "Design review"));

        assertTrue(MinusScreenStockNewsTest.shows(linkage, "Design review"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screen started on entering
        }
        header.findViewById(R.id.weather).performClick();
        assertEquals("miui.intent.action.weather", shadowOf(app).getNextStartedActivity().getAction());
        header.findViewById(R.id.iv_setting).performClick();
        assertEquals("com.mi.android.globalpersonalassistant.CARDSET", shadowOf(app).getNextStartedActivity().getAction());
    }
}
