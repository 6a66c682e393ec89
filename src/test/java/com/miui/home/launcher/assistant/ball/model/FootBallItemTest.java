package com.miui.home.launcher.assistant.ball.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mi.android.globalpersonalassistant.football.model.FootBallTeams;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.miui.home.launcher.assistant.module.BallDataManager;
import com.miui.home.launcher.assistant.module.receiver.BallReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FootBallItemTest {

    @Test
    public void theFavouriteTeamsLatestGameComesFromTheSportsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        ProviderCaller.bindTransmissionService(app);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(EncryptedAnswer.of("{\"event\":{\"hostTeamId\":9,\"guestTeamId\":15,"
                + "\"hostTeamScore\":4,\"guestTeamScore\":2,\"stage\":5,\"status\":2,\"startTime\":1531666800000}}",
                "YOUR_DECRYPT_KEY", "1700000000")));
        ShadowSystemProperties.override("assistant.url.ball", server.url("/ball").toString());
        BallDataManager.getInstance().setFavBallTeams(app,
                Collections.singletonList(new FootBallTeams.Team(9, "France", "FRA", "", 3)), "key_football");
        BallReceiver.getInstance(app).registerReceiver();

        final Message[] heard = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                heard[0] = Message.obtain(msg);
            }
        };
        FootBallItem item = new FootBallItem(app);
        assertEquals(1, item.queryItem("key_football", 1).size());
        item.updateRecentData(0, "key_football", handler, false);
        long deadline = System.currentTimeMillis() + 15000;
        while (heard[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(FootBallItem.WHAT_UPDATE_RECENT_UI, heard[0].what);
        assertTrue(server.takeRequest().getPath().startsWith("/ball/competition/worldcup/v1/event/9?"));
        FootballRecentEvent.FootballRecentGame game = item.getRecentEvent().getEvent();
        assertEquals(15, game.getGuestTeamId());
        assertTrue(game.isGameEnd() && game.isGameKnockout());
        assertFalse(game.isGameIng());
        BallReceiver.getInstance(app).unregisterReceiver();
        server.shutdown();
    }
}
