package com.mi.android.globalpersonalassistant.recommendeddeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.Product;
import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.recommendeddeals.RecommendedDealsReceiver;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RecommendedDealsRequestManagerTest {
    private static final String DEALS = "{\"items\":[{\"id\":\"d1\",\"product_name\":\"Phone\","
            + "\"product_price\":\"999\",\"toShow\":true,\"dealActive\":true}]}";
    // The deals address is read once, when the helper class loads: one server for the class.
    private static final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        ShadowSystemProperties.override("assistant.url.deals", server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        server.shutdown();
    }

    private Intent waitForTheBroadcast() throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (RecommendedDealsConstants.ACTION_GET_DEAL.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no deals broadcast");
    }

    @Test
    public void theSignedDealsAreDecryptedCachedAndReachTheCard() throws Exception {
        server.enqueue(new MockResponse().setBody(EncryptedAnswer.of(DEALS, "YOUR_DECRYPT_KEY", "1700000000")));
        final List<Product> shown = new ArrayList<>();
        RecommendedDealsReceiver.getInstance().registerReceiver(app);
        RecommendedDealsReceiver.addDealsListener(new RecommendedDealsReceiver.IRecommendedDealsListener() {
            public void noNetwork() {
            }

            public void serverRequestStart() {
            }

            public void serverRequestFailure() {
            }

            public void serverRequestSuccess(List<Product> dealsList) {
                shown.addAll(dealsList);
            }
        });

        RecommendedDealsRequestManager.getInstance(app).fetchRecommendedDeals();

        assertTrue(waitForTheBroadcast().getBooleanExtra(RecommendedDealsConstants.RESPONSE_SUCCESS, false));
        assertEquals(DEALS, Cache.get(app, RecommendedDealsConstants.KEY_CACHE_DEALS_RECOMMENDED));
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/competition/commerce/deals/v1/selected?")
                && request.getPath().contains("sign="));
        long deadline = System.currentTimeMillis() + 10000;
        while (shown.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Phone", shown.get(0).getProduct_name());
    }

    @Test
    public void aServerErrorIsBroadcastAsAFailureAndEventsAreSent() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        RecommendedDealsRequestManager.getInstance(app).fetchRecommendedDeals();
        assertFalse(waitForTheBroadcast().getBooleanExtra(RecommendedDealsConstants.RESPONSE_SUCCESS, true));
        server.takeRequest();

        server.enqueue(new MockResponse().setBody("{}"));
        RecommendedDealsRequestManager.getInstance(app).logEvent(RecommendedDealsConstants.EVENT_TYPE_CLICK, "d1", "c1");
        String event = server.takeRequest().getPath();
        assertTrue(event, event.startsWith("/competition/commerce/log/v1/event?") && event.contains("type=CLICK")
                && event.contains("dealid=d1"));
    }
}
