package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.miui.home.launcher.assistant.ui.view.UtilitiesCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;

/**
 * The utilities card of an Indian phone shows the utilities of the remote config; a tap opens
 * one, or its similar categories, and "more" opens the category page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenUtilitiesTest {
    private static final String SIMILAR = ",\"similar_category\":[{\"id\":\"s\",\"title\":\"Any\",\"url_action\":\"https://any.example/\"}]}";

    @Test
    public void theConfiguredUtilitiesShowAndOpen() throws Exception {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        Application app = LauncherRun.theApp();
        FirebaseSync.syncUtilitiesCardConfig(app);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("utility_card_improved",
                "{\"utility_main_card\":[{\"id\":\"u1\",\"title\":\"Recharge\",\"url_action\":\"https://recharge.example/\"},"
                        + "{\"id\":\"u2\",\"title\":\"Bills\"" + SIMILAR + ",{\"id\":\"u3\",\"title\":\"Travel\"" + SIMILAR + "]}"));

        LauncherRun run = new LauncherRun().enter();
        UtilitiesCardView card = run.row(UtilitiesCardView.class);
        TextView name = card.findViewById(R.id.utilities_app_name);
        LauncherRun.waitFor(() -> name.getText().length() > 0);

        assertEquals("Recharge", name.getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.utilities_app_container2).getVisibility());
        LauncherRun.forgetStarted(app);
        card.findViewById(R.id.utilities_app_outer_container).performClick();
        assertEquals("https://recharge.example/", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // An entry with similar categories shows them in a dialog with its own title, each time.
        ViewGroup row = card.findViewById(R.id.utilities_app_container1);
        row.getChildAt(1).findViewById(R.id.utilities_app_outer_container).performClick();
        ShadowDialog.getLatestDialog().cancel();
        row.getChildAt(2).findViewById(R.id.utilities_app_outer_container).performClick();
        assertEquals("Travel", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_of_similar_categories)).getText().toString());
        card.findViewById(R.id.more_apps).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mi.android.globalpersonalassistant.UTILITY_CATEGORY", more.getAction());
    }
}
