package com.miui.home.launcher.assistant.module.carditem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.GeoLocationManager;
import com.mi.android.globalpersonalassistant.util.LocationUtil;
import com.miui.home.launcher.assistant.module.receiver.CabReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CabItemTest {

    @Test
    public void theCabCardGetsWhereThePhoneIsAndTheFareHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        // The launcher holds the permission the place answers are sent under; the price needs the
        // phone-state permission.
        shadowOf(app).grantPermissions("miui.personalassistant.permission.RECEIVE_TRANSPROXY_DATA",
                Manifest.permission.READ_PHONE_STATE);
        ProviderCaller.bindTransmissionService(app);
        Field instance = GeoLocationManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MockWebServer ola = new MockWebServer();
        ola.enqueue(new MockResponse().setBody("{\"ride_estimate\":[{\"amount_min\":120,\"amount_max\":150}]}"));
        ola.start();
        ShadowSystemProperties.override("assistant.url.ola", ola.url("/ola/").toString());
        Cache.put(app, "latitude_home", "12.9352");
        Cache.put(app, "longitude_home", "77.6245");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-33.86);
        here.setLongitude(151.2);
        LocationUtil.setCurrentLocation(app, here);

        final String[] shown = new String[1];
        CabReceiver.getInstance(app).registerReceiver();
        CabReceiver.getInstance(app).setOlaPriceListener(new CabReceiver.IOlaPriceListener() {
            @Override
            public void update(String destinationType, String price) {
                shown[0] = destinationType + "=" + price;
            }
        });
        CabItem item = new CabItem(app);
        item.queryItem("key_ola_trip", 0);
        Intent price = null;
        long deadline = System.currentTimeMillis() + 20000;
        while ((price == null || shown[0] == null) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if ("miui.home.launcher.assistant.ola.CALLAPI".equals(intent.getAction())) {
                    price = intent;
                }
            }
        }

        assertEquals("-33.86", item.getCurrentLat());
        assertEquals("destination_home", price.getStringExtra("destination_type"));
        assertEquals("₹120-150", price.getStringExtra("estimate_price"));
        // The Ola card hears it through CabReceiver.
        assertEquals("destination_home=₹120-150", shown[0]);
        CabReceiver.getInstance(app).unRegisterReceiver();
        ola.shutdown();
    }
}
