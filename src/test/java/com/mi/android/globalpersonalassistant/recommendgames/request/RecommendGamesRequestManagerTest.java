package com.mi.android.globalpersonalassistant.recommendgames.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.mi.android.globalpersonalassistant.util.CryptUtil;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.miui.home.launcher.assistant.recommendgames.module.RecommendGamesInfo;
import com.miui.home.launcher.assistant.util.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendGamesRequestManagerTest {
    private static final String GAMES = "{\"data\":["
            + "{\"id\":1,\"type\":1,\"showLimit\":2,\"gameList\":[]},"
            + "{\"id\":2,\"type\":2,\"clickLimit\":5,\"gameList\":[{\"id\":9,\"name\":\"Chess\",\"score\":\"4.5\"}]}]}";
    private static final String KEY = Device.getRegion() + Device.getLanguage();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theGamesForTheRegionAreStoredWithFreshCountsAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        ShadowSystemProperties.override("assistant.url.games", server.url("/games").toString());
        server.enqueue(new MockResponse().setBody(EncryptedAnswer.of(GAMES, "YOUR_DECRYPT_KEY", "1700000000")));
        Preference.setInt(app, Preference.PREF_GAMES_CARD_SHOW_COUNT + KEY, 3);

        RecommendGamesRequestManager.getInstance(app).getRecommendationGamesInfo();

        Intent announced = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (announced == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if ("com.mi.android.globalpersonalassistant.recommend.games.REQUEST".equals(intent.getAction())) {
                    announced = intent;
                }
            }
        }
        assertTrue(announced.getBooleanExtra("new", false));
        assertTrue(server.takeRequest().getPath().contains("l=en"));

        // Read back as the minus screen's games card reads it.
        String type = "recommend_games_card_data_v2_" + KEY;
        Cursor row = AssistantContentStorage.getInstance(app).query(type, "");
        assertTrue(row.moveToFirst());
        GameSelector selector = GsonUtil.GsonToBean(CryptUtil.decrypt(row.getString(row.getColumnIndex("data")),
                row.getLong(row.getColumnIndex("timestamp")) + type.substring(type.length() - 3)), GameSelector.class);
        row.close();
        assertEquals(2, selector.getData().size());
        RecommendGamesInfo first = selector.getData().get(0);
        assertFalse(GameSelector.showReachLimit(app, first));
        Preference.setInt(app, Preference.PREF_GAMES_CARD_SHOW_COUNT + KEY, 2);
        assertTrue(GameSelector.showReachLimit(app, first));
        // The first card has no games: the selector moves on to the second.
        assertEquals(Integer.valueOf(2), selector.getValidInfo().getId());
        assertEquals(1, selector.getIndex());
    }
}
