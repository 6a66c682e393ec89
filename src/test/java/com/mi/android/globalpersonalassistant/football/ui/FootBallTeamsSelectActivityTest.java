package com.mi.android.globalpersonalassistant.football.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.model.BallDataManager;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FootBallTeamsSelectActivityTest {

    @Test
    public void theShippedTeamsShowByGroupWithThePopularOnesFirstAndThePickIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(EncryptedAnswer.of(
                "{\"pref\":{\"online\":true,\"hotTeamIds\":[9,17]}}", "YOUR_DECRYPT_KEY", "1700000000")));
        ShadowSystemProperties.override("assistant.url.ball", server.url("/ball").toString());

        FootBallTeamsSelectActivity activity = Robolectric.buildActivity(FootBallTeamsSelectActivity.class,
                new Intent("com.mi.android.globalpersonalassistant.football_teams_select").putExtra("cardKey", "key_football"))
                .setup().get();
        LinearLayout tabs = activity.findViewById(R.id.select_teams_tab_container);
        long deadline = System.currentTimeMillis() + 30000;
        while (tabs.getChildCount() < 9 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9, tabs.getChildCount());
        assertTrue(server.takeRequest().getPath().startsWith("/ball/competition/worldcup/v1/pref"));
        GridView grid = activity.findViewById(R.id.select_teams_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("France", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_name)).getText().toString());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_root).performClick();
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_ok).performClick();

        assertEquals(Collections.singletonList("9"), BallDataManager.getInstance().getFavBallTeamsIds(app, "key_football"));
        assertTrue(activity.isFinishing());
        server.shutdown();
    }
}
