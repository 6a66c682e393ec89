package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.miui.home.launcher.assistant.ui.view.OlaCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The Ola card without home and work addresses offers to add them, and a tap opens the card's
 * address settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenOlaAddressTest {

    @Test
    public void withoutAddressesTheCardOpensItsAddressSettings() {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        Application app = LauncherRun.theApp();

        LauncherRun run = new LauncherRun().enter();
        OlaCardView card = run.row(OlaCardView.class);
        View add = card.findViewById(R.id.add_home_company);
        LauncherRun.waitFor(() -> add.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, card.findViewById(R.id.card_end_home).getVisibility());
        LauncherRun.forgetStarted(app);
        add.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mi.android.globalpersonalassistant.ui.CommonSettingActivity", settings.getComponent().getClassName());
        assertEquals("key_ola_trip", settings.getStringExtra("setting_type"));
    }
}
