package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.home.launcher.assistant.securitycenter.ui.ToolKitCardView;
import com.miui.home.launcher.assistant.ui.view.NotificationCardView;
import com.miui.internal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The search, tool kit and market update cards of the minus screen, as a user sees and taps them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenCardsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LauncherRun run;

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
    public void theBottomSearchOpensWebSearch() {
        run = new LauncherRun().enter();
        while (nextStarted() != null) {
            // what the screen started on entering
        }

        run.host.getMinusScreen().findViewById(R.id.container).performClick();
        Intent[] search = new Intent[1];
        LauncherRun.waitFor(() -> (search[0] = nextStarted()) != null);

        assertEquals(Intent.ACTION_WEB_SEARCH, search[0].getAction());
    }

    @Test
    public void theToolKitShowsDaysSinceTheLastScanAndAnEntryStartsTheSecurityCenter() {
        Settings.Secure.putLong(context.getContentResolver(), "key_latest_virus_scan_date",
                System.currentTimeMillis() - 5 * 86400000L - 60000);
        run = new LauncherRun().enter();
        ToolKitCardView toolKit = run.row(ToolKitCardView.class);
        android.view.View scan = toolKit.findViewById(R.id.item_scan);

        assertEquals("Not scanned for 5 days", ((TextView) scan.findViewById(R.id.toolkit_item_content)).getText().toString());
        while (nextStarted() != null) {
            // what the screen started on entering
        }
        scan.performClick();
        assertEquals("com.miui.antivirus.activity.MainActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void theMarketUpdateNoticeShowsUntilTheUserAgreesToAutoUpdate() {
        Settings.System.putInt(context.getContentResolver(), "com.xiaomi.discover.metered_update_confirm_needed_by_region", 1);
        Settings.System.putInt(context.getContentResolver(), "com.xiaomi.discover.auto_update_enabled", 1);
        run = new LauncherRun().enter();
        LauncherRun.waitFor(() -> run.shownCards().contains("key_market_notification_view"));

        assertEquals("key_market_notification_view", run.shownCards().get(0));
        run.row(NotificationCardView.class).findViewById(R.id.notification_agree).performClick();
        LauncherRun.waitFor(() -> !run.shownCards().contains("key_market_notification_view"));

        assertEquals(2, Settings.System.getInt(context.getContentResolver(), "com.xiaomi.discover.auto_update_enabled", 0));
        assertFalse(run.shownCards().contains("key_market_notification_view"));
    }
}
