package com.mi.android.globalpersonalassistant.rideestimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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
public class RideEstimateTest {
    private static final Uri CARD = Uri.parse("content://com.mi.android.globalpersonalassistant.personal_assistant/estimate"
            + "?fromlat=12.97&fromlng=77.59&tolat=12.93&tolng=77.62&tolatCompany=12.98&tolngCompany=77.70&biz=compact");

    @Test
    public void theCabCardGetsAPriceRangeForHomeAndWorkOrADash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"ride_estimate\":[{\"category\":\"mini\",\"amount_min\":120,\"amount_max\":150}]}"));
        server.enqueue(new MockResponse().setBody("{\"ride_estimate\":[{\"category\":\"mini\",\"amount_min\":0,\"amount_max\":0}]}"));
        server.start();
        ShadowSystemProperties.override("assistant.url.ola", server.url("/ola/").toString());

        // Without the phone-state permission nothing is asked.
        assertNull(app.getContentResolver().query(CARD, null, "key_ola_trip", null, null));
        assertEquals(0, server.getRequestCount());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getContentResolver().query(CARD, null, "key_ola_trip", null, null);
        List<Intent> prices = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        while (prices.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            prices.clear();
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if ("miui.home.launcher.assistant.ola.CALLAPI".equals(intent.getAction())) {
                    prices.add(intent);
                }
            }
        }
        assertEquals(2, prices.size());
        List<String> answers = new ArrayList<>();
        for (Intent price : prices) {
            answers.add(price.getStringExtra("destination_type") + "=" + price.getStringExtra("estimate_price"));
        }
        assertTrue(answers.toString(), answers.contains("destination_home=₹120-150") || answers.contains("destination_company=₹120-150"));
        assertTrue(answers.toString(), answers.contains("destination_home=-") || answers.contains("destination_company=-"));
        RecordedRequest asked = server.takeRequest();
        assertTrue(asked.getPath(), asked.getPath().startsWith("/ola/v1/products?") && asked.getPath().contains("category=mini"));
        server.shutdown();

        app.getSharedPreferences("pref_express_pickup_code", 0).edit().putString("order-7", "4821").commit();
        assertEquals("4821", app.getContentResolver().call(Uri.parse("content://com.mi.android.globalpersonalassistant.personal_assistant"),
                "express_pickup_code", "order-7", null).getString("order-7"));
    }
}
