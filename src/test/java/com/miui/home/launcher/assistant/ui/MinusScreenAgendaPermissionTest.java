package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.miui.home.launcher.assistant.ui.view.AgendaAssistantCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The agenda card in Korea without calendar access: the permission row shows until its button is
 * tapped; then "all events" asks for the calendar permission through the app's dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenAgendaPermissionTest {

    @Test
    public void thePermissionRowGivesWayAndTheButtonsAskForAccess() {
        ShadowSystemProperties.override("ro.miui.region", "KR");
        Application app = LauncherRun.theApp();

        LauncherRun run = new LauncherRun().enter();
        AgendaAssistantCardView card = run.row(AgendaAssistantCardView.class);
        View permissionRow = card.findViewById(R.id.permission_container);
        LauncherRun.waitFor(() -> permissionRow.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, permissionRow.getVisibility());
        card.findViewById(R.id.permission_ok_button).performClick();
        assertEquals(View.GONE, permissionRow.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.empty_show).getVisibility());
        LauncherRun.forgetStarted(app);
        card.findViewById(R.id.empty_container).findViewById(R.id.more).performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mi.android.globalpersonalassistant.REQUEST_PERMISSION_DIALOG", asked.getAction());
        assertArrayEquals(new String[]{"android.permission.READ_CALENDAR"}, asked.getStringArrayExtra("key_need_permissions"));
    }
}
