package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.football.model.FootBallTeams;
import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.miui.home.launcher.assistant.ball.ui.FootballCardView;
import com.miui.home.launcher.assistant.module.BallDataManager;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The football card with a favourite team: the team's latest game comes from the ball server (a
 * local one here) through the app, and the card shows its score.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenFootballTeamsTest {

    @Test
    public void theFavouriteTeamsLatestGameShowsItsScore() throws Exception {
        MockWebServer ball = new MockWebServer();
        ball.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return request.getPath().startsWith("/ball/competition/worldcup/v1/event/9")
                            ? new MockResponse().setBody(EncryptedAnswer.of("{\"event\":{\"hostTeamId\":9,\"guestTeamId\":17,"
                            + "\"hostTeamScore\":2,\"guestTeamScore\":1,\"stage\":2,\"status\":2,\"startTime\":1700000000000}}",
                            "YOUR_DECRYPT_KEY", "1700000000"))
                            : new MockResponse().setResponseCode(404);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        ball.start();
        ShadowSystemProperties.override("assistant.url.ball", ball.url("/ball").toString());
        Application app = LauncherRun.theApp();
        BallDataManager.getInstance().setFavBallTeams(app,
                Collections.singletonList(new FootBallTeams.Team(9, "France", "FRA", "", 1)), "key_football");

        LauncherRun run = new LauncherRun().enter();
        FootballCardView card = run.row(FootballCardView.class);
        LauncherRun.waitFor(() -> card.findViewById(R.id.tv_ball_home_score) != null
                && ((TextView) card.findViewById(R.id.tv_ball_home_score)).getText().length() > 0);

        assertEquals("2", ((TextView) card.findViewById(R.id.tv_ball_home_score)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_ball_away_score)).getText().toString());
        assertEquals(app.getString(R.string.ball_football_recent_finished),
                ((TextView) card.findViewById(R.id.tv_ball_recent_time)).getText().toString());
        ball.shutdown();
    }
}
