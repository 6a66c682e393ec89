package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.mi.android.globalpersonalassistant.cricket.repo.CricketServiceRun;
import com.miui.home.launcher.assistant.ui.view.NewCricketCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The cricket card of an Indian phone: the app's cricket service asks the cricket server (a local
 * one here) for the chosen tournament's matches; the card shows them with their scores, a match
 * opens its page and "all scores" the scores page; the count-down banner of the remote config's
 * tournament shows the time to its start and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenCricketTest {

    @Test
    public void theTournamentsMatchesShowWithScoresAndOpen() throws Exception {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        MockWebServer cricket = CricketServiceRun.server(path -> path.contains("/match/")
                ? "{\"matches\":[{\"status\":\"live\",\"event\":\"IPL\",\"short_name\":\"MI vs CSK\","
                + "\"t1_key\":\"MI\",\"t2_key\":\"CSK\",\"t1_score\":\"180/4\",\"t2_score\":\"96/2\","
                + "\"result\":\"CSK need 85\",\"link\":\"https://cricket.example/m1\"}]}"
                : "{\"tournaments\":[{\"tournamentSlug\":\"wc\",\"tournamentName\":\"World Cup\","
                + "\"link\":\"https://cricket.example/wc\",\"startTime\":{\"months\":1,\"days\":2,\"hours\":3}}]}");
        Application app = LauncherRun.theApp();
        // the app loads its remote-config defaults once; the value set next stays over them
        FirebaseSync.syncTwitterLaunchBrowserConfig(app);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("cricket_card_config",
                "{\"cricketTournamentCountDown\":[{\"slugID\":\"wc\",\"bannerTitle\":\"World Cup starts in\","
                        + "\"showTimer\":true,\"webViewTitle\":\"World Cup\"}]}"));

        LauncherRun run = new LauncherRun().enter();
        NewCricketCardView card = run.row(NewCricketCardView.class);
        CricketServiceRun.until(app, () -> "180/4".equals(text(card, R.id.tv_t1_score)));

        assertEquals("MI", text(card, R.id.tv_t1_name));
        assertEquals("96/2", text(card, R.id.tv_t2_score));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_status).getVisibility());
        LauncherRun.forgetStarted(app);
        // the match card holding the event line
        ((View) card.findViewById(R.id.tv_event).getParent().getParent().getParent()).performClick();
        assertEquals("https://cricket.example/m1?key1=micricket",
                shadowOf(app).getNextStartedActivity().getExtras().getString("url"));
        // the count-down to the next tournament of the remote config
        CricketServiceRun.until(app, () -> card.findViewById(R.id.cricket_countdown_banner).getVisibility() == View.VISIBLE);
        assertEquals("2", text(card, R.id.tv_timer_day));
        card.findViewById(R.id.cricket_countdown_banner).performClick();
        assertEquals("https://cricket.example/wc", shadowOf(app).getNextStartedActivity().getExtras().getString("url"));
        card.findViewById(R.id.cricket_btn_all_scores).performClick();
        assertEquals("com.mi.android.globalpersonalassistant.cricket.ALL_SCORES",
                shadowOf(app).getNextStartedActivity().getAction());
        cricket.shutdown();
    }

    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
