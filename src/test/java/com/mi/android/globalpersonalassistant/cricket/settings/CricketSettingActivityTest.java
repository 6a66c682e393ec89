package com.mi.android.globalpersonalassistant.cricket.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.cricket.repo.CricketServiceRun;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The cricket settings: the tournaments come from the cricket server (a local one here) through
 * the app's cricket service; the chosen one is announced to the card when the page is left.
 */
@RunWith(RobolectricTestRunner.class)
public class CricketSettingActivityTest {

    @Test
    public void theChosenTournamentIsAnnouncedOnLeaving() throws Exception {
        MockWebServer cricket = CricketServiceRun.server(path -> "{\"tournaments\":["
                + "{\"tournamentSlug\":\"featured\",\"tournamentName\":\"Featured\"},"
                + "{\"tournamentSlug\":\"ipl\",\"tournamentName\":\"Indian Premier League\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);

        ActivityController<CricketSettingActivity> page = Robolectric.buildActivity(CricketSettingActivity.class).setup();
        ListView list = page.get().findViewById(R.id.lv_tournament_list);
        CricketServiceRun.until(app, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

        View ipl = list.getAdapter().getView(1, null, list);
        assertEquals("Indian Premier League", ((TextView) ipl.findViewById(R.id.tournament_name)).getText().toString());
        list.performItemClick(ipl, 1, 1);
        page.pause();
        Intent announced = null;
        for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if ("acation_update_cricket_match_list".equals(sent.getAction())) {
                announced = sent;
            }
        }
        assertEquals("ipl", announced.getStringExtra("key_fav_series"));
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.selected_view).getVisibility());
        cricket.shutdown();
    }
}
