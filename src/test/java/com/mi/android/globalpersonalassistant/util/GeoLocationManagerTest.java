package com.mi.android.globalpersonalassistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class GeoLocationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheLastTestsManager() throws Exception {
        // The singleton keeps the context of the test that made it; Robolectric gives each test
        // a new application and location service.
        Field instance = GeoLocationManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private Intent sent(String action) {
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private Intent broadcast(String action, Location fix) throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        long deadline = System.currentTimeMillis() + 15000;
        while (sent(action) == null && System.currentTimeMillis() < deadline) {
            if (fix != null) {
                shadowOf(manager).simulateLocation(fix);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return sent(action);
    }

    @Test
    public void aNewFixIsKeptAndSentInTheMapsDatum() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // No fresh location kept: the phone is asked.
        assertNull(GeoLocationManager.getInstance(app).getLocation());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.90872);
        fix.setLongitude(116.39748);
        Intent sent = broadcast("com.mi.android.globalpersonalassistant.getcurrentlocation", fix);
        assertEquals(39.91012, Double.parseDouble(sent.getStringExtra("latitude")), 1e-4);
        assertEquals(116.40372, Double.parseDouble(sent.getStringExtra("longitude")), 1e-4);
        assertEquals(0, sent.getIntExtra("status", -1));
        // Now the kept location answers at once.
        assertEquals(39.90872, GeoLocationManager.getInstance(app).getLocation().getLatitude(), 1e-6);
    }

    @Test
    public void theRouteToAStoredPlaceComesBackWithItsDistanceAndTime() throws Exception {
        MockWebServer server = MapsServer.start();
        GeoLocationManager.getInstance(app).getEtaLineInfo(GeoLocationManager.GOOGLEMAP_PKGNAME,
                new String[]{"77.5946", "12.9716", "Koramangala", "77.6245", "12.9352", "driving", "home"});

        Intent sent = broadcast("com.mi.android.globalpersonalassistant.getetalineinfo", null);
        assertEquals(0, sent.getIntExtra("status", -1));
        JSONObject eta = new JSONObject(sent.getStringExtra("etaInfo"));
        assertEquals("home", eta.getString("type"));
        assertEquals(5400, eta.getJSONObject("route").getLong("distanceInMeter"));
        assertEquals(1260, eta.getJSONObject("route").getLong("durationInSecond"));
        String path = server.takeRequest().getPath();
        assertTrue(path, path.contains("origin=12.97160000,77.59460000") || path.contains("origin=12.9716"));
        server.shutdown();
    }
}
