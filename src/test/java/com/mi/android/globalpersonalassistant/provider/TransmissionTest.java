package com.mi.android.globalpersonalassistant.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.mi.android.globalpersonalassistant.util.LocationUtil;
import com.miui.home.launcher.assistant.module.receiver.BallReceiver;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The minus screen's calls as the launcher makes them: TransmissionProvider binds the app's
 * TransmissionService, which hands each call to TransmissionProxy; the answers come back as
 * broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmissionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        ProviderCaller.callAsTheApp(app);
        ProviderCaller.bindTransmissionService(app);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                try {
                    if (path.startsWith("/ball/")) {
                        return new MockResponse().setBody(EncryptedAnswer.of("{\"events\":[{\"id\":\"g1\"}]}", "YOUR_DECRYPT_KEY", "1700000000"));
                    }
                    if (path.startsWith("/games")) {
                        return new MockResponse().setBody(EncryptedAnswer.of("{\"data\":[{\"id\":2,\"type\":2,\"gameList\":[{\"id\":9,\"name\":\"Chess\"}]}]}",
                                "YOUR_DECRYPT_KEY", "1700000000"));
                    }
                    if (path.startsWith("/stock/stocks/recommend")) {
                        return new MockResponse().setBody("[913,925]");
                    }
                    if (path.startsWith("/stock/stocks/quote")) {
                        return new MockResponse().setBody("[{\"tickerId\":913,\"tickerSymbol\":\"AAPL\",\"close\":\"190.1\",\"changeRatio\":\"0.012\"},"
                                + "{\"tickerId\":925,\"tickerSymbol\":\"TSLA\",\"close\":\"250.3\",\"changeRatio\":\"-0.020\"}]");
                    }
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody("");
            }
        });
        server.start();
        ShadowSystemProperties.override("assistant.url.ball", server.url("/ball").toString());
        ShadowSystemProperties.override("assistant.url.stock", server.url("/stock/").toString());
        ShadowSystemProperties.override("assistant.url.games", server.url("/games").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent broadcast(final String action) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> {
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void call(String[] args, String method, String session) {
        TransmissionProvider.getInstance(app).invokeService(args, method, null, session);
    }

    @Test
    public void aBallRequestFromTheCardComesBackToItsCallback() throws Exception {
        final String[] answer = new String[2];
        BallReceiver.getInstance(app).registerReceiver();
        BallReceiver.getInstance(app).requestGameData("ACTION_GET_GAME_PREPARE", "key_cricket_match", "21",
                new BallReceiver.IRequestGameInfoCallBack() {
                    @Override
                    public void onCallBack(String id, String json) {
                        answer[0] = id;
                        answer[1] = json;
                    }
                });

        await(() -> answer[1] != null);
        assertEquals("21", answer[0]);
        assertEquals("{\"events\":[{\"id\":\"g1\"}]}", answer[1]);
        BallReceiver.getInstance(app).unregisterReceiver();
    }

    @Test
    public void theFirstStockRequestLoadsTheRecommendedQuotes() throws Exception {
        call(new String[]{"stock", "recommend"}, "get_stock_infos", null);

        Intent quotes = broadcast("com.mi.android.globalpersonalassistant.stock.REQUEST");
        String json = quotes.getStringExtra("json");
        assertTrue(json, json.contains("\"tickerSymbol\":\"AAPL\"") && json.contains("\"tickerId\":925"));
        RecordedRequest recommend = server.takeRequest();
        assertTrue(recommend.getPath(), recommend.getPath().contains("appKey=") && recommend.getHeader("Sign") != null);
        assertTrue(server.takeRequest().getPath().contains("tickerIds=913%2C925"));
    }

    @Test
    public void theAgendaAndTheKeptPlaceAreAnswered() throws Exception {
        call(new String[]{"cb-7"}, "agenda_method", "key_agenda_event");
        assertEquals("cb-7", broadcast("com.mi.android.globalpersonalassistant.QUERY_AGENDA").getStringExtra("key_callback_id"));

        Location kept = new Location(LocationManager.NETWORK_PROVIDER);
        kept.setLatitude(-33.86);
        kept.setLongitude(151.2);
        LocationUtil.setCurrentLocation(app, kept);
        call(null, "getCurrentLocation", null);
        assertEquals("-33.86", broadcast("com.mi.android.globalpersonalassistant.getcurrentlocation").getStringExtra("latitude"));
    }

    @Test
    public void aFeedCallFetchesAndAnnouncesItsCards() throws Exception {
        call(null, "get_recommend_games", null);
        assertTrue(broadcast("com.mi.android.globalpersonalassistant.recommend.games.REQUEST").getBooleanExtra("new", false));
    }

    @Test
    public void configCallsSyncAndAnnounceTheirConfig() throws Exception {
        call(null, "get_head_icon_config", null);
        assertNotNull(broadcast("com.mi.android.globalpersonalassistant.head_icon_config_update"));
        call(null, "cricket_card_config", null);
        assertNotNull(broadcast("com.mi.android.globalpersonalassistant.cricket_config_update"));
    }

    @Test
    public void eventsReachTheAnalyticsAndATrackingUrlIsAskedFor() throws Exception {
        call(new String[]{"stock_color", "red"}, "track_common_setting", null);
        await(() -> String.valueOf(ShadowLog.getLogsForTag("MiStat")).contains("stock_color"));
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("MiStat")).contains("miui_value=red"));
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("FirebaseAnalytics")).contains("stock_color"));

        call(new String[]{server.url("/pixel?imp=1").toString()}, "tracking_url", null);
        await(() -> server.getRequestCount() > 0);
        assertEquals("/pixel?imp=1", server.takeRequest().getPath());
    }
}
