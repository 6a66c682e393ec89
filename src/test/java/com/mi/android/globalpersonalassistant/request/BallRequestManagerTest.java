package com.mi.android.globalpersonalassistant.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class BallRequestManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent answer(int before) throws Exception {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        long deadline = System.currentTimeMillis() + 10000;
        while (sent.size() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return sent.get(before);
    }

    @Test
    public void theGamesForATeamComeBackAsTheBallBroadcastAndAFailureAnswersNull() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(
                EncryptedAnswer.of("{\"events\":[]}", "YOUR_DECRYPT_KEY", "1700000000")));
        server.enqueue(new MockResponse().setResponseCode(500));
        ShadowSystemProperties.override("assistant.url.ball", server.url("/ball").toString());
        BallRequestManager manager = BallRequestManager.getInstance(app);

        manager.requestServer("key_cricket_match", "ACTION_GET_GAME_PREPARE", "21", "cb-1");
        Intent intent = answer(0);
        assertEquals("miui.home.launcher.assistant.ball.REQUEST", intent.getAction());
        assertEquals("{\"events\":[]}", intent.getStringExtra("data"));
        assertEquals("21", intent.getStringExtra("teamId"));
        assertEquals("cb-1", intent.getStringExtra("callBackID"));
        String path = server.takeRequest().getPath();
        assertTrue(path, path.startsWith("/ball/competition/ACTION_GET_GAME_PREPARE?") && path.contains("id=21"));

        manager.requestServer("key_cricket_match", "ACTION_GET_GAME_OVER", "21", "cb-2");
        intent = answer(1);
        assertNull(intent.getStringExtra("data"));
        assertEquals("cb-2", intent.getStringExtra("callBackID"));
        server.shutdown();
    }
}
