package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.LocationUtil;
import com.miui.home.launcher.assistant.ui.view.OlaCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The Ola card of an Indian phone: the fare home from where the phone is, from the ride estimate
 * server (a local one here), and a tap on home opens the Ola app with that route. The card's data
 * keeps its first context, so this runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenOlaTest {

    @Test
    public void theFareHomeShowsAndATapOpensOlaWithTheRoute() throws Exception {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        shadowOf(app).grantPermissions("miui.personalassistant.permission.RECEIVE_TRANSPROXY_DATA",
                Manifest.permission.READ_PHONE_STATE);
        ProviderCaller.bindTransmissionService(app);
        MockWebServer ola = new MockWebServer();
        ola.enqueue(new MockResponse().setBody("{\"ride_estimate\":[{\"amount_min\":120,\"amount_max\":150}]}"));
        ola.start();
        ShadowSystemProperties.override("assistant.url.ola", ola.url("/ola/").toString());
        Cache.put(app, "latitude_home", "12.9352");
        Cache.put(app, "longitude_home", "77.6245");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        LocationUtil.setCurrentLocation(app, here);
        LauncherRun.install(app, "com.olacabs.customer");

        LauncherRun run = new LauncherRun().enter();
        OlaCardView card = run.row(OlaCardView.class);
        TextView fare = card.findViewById(R.id.price_home);
        LauncherRun.waitFor(() -> fare.getText().length() > 0);

        assertEquals("₹120-150", fare.getText().toString());
        while (shadowOf(run.host).getNextStartedActivity() != null) {
            // what the screen started on entering
        }
        card.findViewById(R.id.card_end_home).performClick();
        Intent ride = shadowOf(run.host).getNextStartedActivity();
        assertEquals("com.olacabs.customer", ride.getPackage());
        assertTrue(ride.getDataString(), ride.getDataString().startsWith("olacabs://app/launch?lat=12.9"));
        assertTrue(ride.getDataString(), ride.getDataString().contains("&drop_lat=12.9352&drop_lng=77.6245"));
        ola.shutdown();
    }
}
