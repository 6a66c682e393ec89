package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.cricket.repo.CricketServiceRun;
import com.mi.android.globalpersonalassistant.cricket.settings.CricketSettingActivity;
import com.miui.home.launcher.assistant.ui.view.NewCricketCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The cricket card's menu opens the tournament settings; the tournament chosen there is the one
 * whose matches the card then lists from the cricket server (a local one here), and the one the
 * settings page shows chosen when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenCricketTournamentTest {

    @Test
    public void theTournamentChosenInTheSettingsIsListedAndKept() throws Exception {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        MockWebServer cricket = CricketServiceRun.server(path -> !path.contains("/match/")
                ? "{\"tournaments\":[{\"tournamentSlug\":\"featured\",\"tournamentName\":\"Featured\"},"
                + "{\"tournamentSlug\":\"ipl\",\"tournamentName\":\"Indian Premier League\"}]}"
                : "{\"matches\":[{\"status\":\"live\",\"event\":\"E\",\"t1_key\":\""
                + (path.contains("tournament=ipl") ? "RCB" : "MI")
                + "\",\"t2_key\":\"CSK\",\"t1_score\":\"1/0\",\"t2_score\":\"2/0\"}]}");
        Application app = LauncherRun.theApp();
        LauncherRun run = new LauncherRun().enter();
        NewCricketCardView card = run.row(NewCricketCardView.class);
        CricketServiceRun.until(app, () -> "MI".equals(firstTeam(card)));

        LauncherRun.forgetStarted(app);
        card.findViewById(R.id.card_setting).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        ActivityController<CricketSettingActivity> page = Robolectric.buildActivity(CricketSettingActivity.class, settings).setup();
        ListView list = page.get().findViewById(R.id.lv_tournament_list);
        CricketServiceRun.until(app, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        page.pause().stop().destroy();
        CricketServiceRun.until(app, () -> "RCB".equals(firstTeam(card)));

        assertEquals("RCB", firstTeam(card));
        ListView again = Robolectric.buildActivity(CricketSettingActivity.class, settings).setup().get()
                .findViewById(R.id.lv_tournament_list);
        CricketServiceRun.until(app, () -> again.getAdapter() != null && again.getAdapter().getCount() >= 2);
        assertEquals(View.VISIBLE, again.getAdapter().getView(1, null, again).findViewById(R.id.selected_view).getVisibility());
        cricket.shutdown();
    }

    private static String firstTeam(View card) {
        TextView team = card.findViewById(R.id.tv_t1_name);
        return team == null ? null : team.getText().toString();
    }
}
