package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.provider.PhoneProvider;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.home.launcher.assistant.ui.view.DisplayCardView;
import com.miui.internal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The minus screen's header: the date and the phone's weather; the date opens the calendar. The
 * header's data keeps the first context it is given, so this runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenHeaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LauncherRun run;

    /** The phone's weather app: one city, 25 degrees Celsius, sunny. */
    public static class WeatherProvider extends PhoneProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                row.add("temperature".equals(column) ? 25 : "temperature_unit".equals(column) ? 1
                        : "city_id".equals(column) ? "28.6_77.2" : "weather_type".equals(column) ? 0
                        : "publish_time".equals(column) ? System.currentTimeMillis() : "");
            }
            return cursor;
        }
    }

    @Before
    public void callTheProviderAsTheApp() {
        ProviderCaller.callAsTheApp(context);
    }

    @After
    public void closeTheLauncher() {
        run.close();
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(run.host).getNextStartedActivity();
    }

    @Test
    public void theHeaderShowsTheDateAndThePhonesWeatherAndTheDateOpensTheCalendar() {
        Robolectric.setupContentProvider(WeatherProvider.class, "weather");
        run = new LauncherRun().enter();
        DisplayCardView header = run.row(DisplayCardView.class);
        TextView temperature = header.findViewById(R.id.temperature);
        LauncherRun.waitFor(() -> temperature.getText().toString().startsWith("25"));

        assertEquals("25℃", temperature.getText().toString());
        assertTrue(((TextView) header.findViewById(R.id.date)).getText().length() > 0);
        while (nextStarted() != null) {
            // what the screen started on entering
        }
        header.findViewById(R.id.date).performClick();
        Intent calendar = nextStarted();
        assertEquals("com.android.calendar", calendar.getPackage());
        assertEquals(Intent.ACTION_MAIN, calendar.getAction());
    }
}
