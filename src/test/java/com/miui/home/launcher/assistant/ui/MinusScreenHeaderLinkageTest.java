package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.miui.calendar.FakeCalendarProvider;
import com.miui.home.launcher.assistant.ui.view.DisplayCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The header's linkage line shows today's next agenda item from the phone's calendar; the weather
 * opens the weather app and the settings icon the card settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenHeaderLinkageTest {

    @Test
    public void theNextAgendaItemShowsAndTheIconsOpenWeatherAndSettings() {
        Application app = LauncherRun.theApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        SQLiteDatabase calendar = FakeCalendarProvider.install();
        FakeCalendarProvider.addTodaysEvent(calendar, 1, "Design review", 0);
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
        LauncherRun.forgetStarted(app);
        header.findViewById(R.id.weather).performClick();
        assertEquals("miui.intent.action.weather", shadowOf(app).getNextStartedActivity().getAction());
        header.findViewById(R.id.iv_setting).performClick();
        assertEquals("com.mi.android.globalpersonalassistant.CARDSET", shadowOf(app).getNextStartedActivity().getAction());
    }
}
