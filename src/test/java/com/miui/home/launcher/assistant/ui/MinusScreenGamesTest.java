package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.miui.home.launcher.assistant.recommendgames.ui.RecommendGamesCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The games card: entering the minus screen asks the games server (a local one here) for the
 * region's games; on the next entry the card shows them, and a tap opens the game's web link.
 * The card type is process-wide, so this runs in its own process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenGamesTest {

    @Test
    public void theRegionsGamesShowAfterTheFetchAndATapOpensTheGame() throws Exception {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        MockWebServer games = new MockWebServer();
        games.enqueue(new MockResponse().setBody(EncryptedAnswer.of("{\"data\":[{\"id\":7,\"type\":2,"
                + "\"buttonText\":\"PLAY\",\"buttonColor\":\"#ff5722\",\"showLimit\":0,\"clickLimit\":0,"
                + "\"gameList\":[{\"id\":71,\"name\":\"Chess\",\"desc\":\"Play a friend\",\"score\":\"8.6\","
                + "\"gameLink\":\"https://games.example/chess\",\"gameLinkType\":2}]}]}",
                "YOUR_DECRYPT_KEY", "1700000000")));
        games.start();
        ShadowSystemProperties.override("assistant.url.games", games.url("/games").toString());
        Application app = LauncherRun.theApp();

        LauncherRun run = new LauncherRun().enter();
        assertNotNull(games.takeRequest(20, TimeUnit.SECONDS));
        // stored and announced by the app
        LauncherRun.waitFor(() -> new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().anyMatch(
                sent -> "com.mi.android.globalpersonalassistant.recommend.games.REQUEST".equals(sent.getAction())));
        run.host.leaveMinusScreen();
        run.host.enterMinusScreen();
        LauncherRun.waitFor(() -> run.row(RecommendGamesCardView.class) != null
                && run.row(RecommendGamesCardView.class).findViewById(R.id.game_title) != null);

        RecommendGamesCardView card = run.row(RecommendGamesCardView.class);
        assertEquals("Chess", ((TextView) card.findViewById(R.id.game_title)).getText().toString());
        assertEquals("8.6", ((TextView) card.findViewById(R.id.ration_bar_rating)).getText().toString());
        while (shadowOf(run.host).getNextStartedActivity() != null) {
            // what the screen started on entering
        }
        // the header, then the list of games
        ((ViewGroup) card.getChildAt(1)).getChildAt(0).performClick();
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals("https://games.example/chess", game.getDataString());
        games.shutdown();
    }
}
