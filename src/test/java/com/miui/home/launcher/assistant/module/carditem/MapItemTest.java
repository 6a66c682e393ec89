package com.miui.home.launcher.assistant.module.carditem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.GeoLocationManager;
import com.mi.android.globalpersonalassistant.util.LocationUtil;
import com.mi.android.globalpersonalassistant.util.MapsServer;
import com.mi.android.globalpersonalassistant.util.PrefUtil;
import com.miui.home.launcher.assistant.module.receiver.MapUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MapItemTest {

    @Test
    public void theMapCardGetsTheTimeAndDistanceHomeFromWhereThePhoneIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        // The launcher holds the permission the app's place answers are sent under.
        shadowOf(app).grantPermissions("miui.personalassistant.permission.RECEIVE_TRANSPROXY_DATA");
        ProviderCaller.bindTransmissionService(app);
        // The location manager singleton keeps the context of the test that made it.
        Field instance = GeoLocationManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MockWebServer maps = MapsServer.start();
        PackageInfo googleMaps = new PackageInfo();
        googleMaps.packageName = "com.google.android.apps.maps";
        shadowOf(app.getPackageManager()).installPackage(googleMaps);
        PrefUtil.setEncryptString(app, "latitude_home", "12.9352", "key_encrypt_assi");
        PrefUtil.setEncryptString(app, "longitude_home", "77.6245", "key_encrypt_assi");
        PrefUtil.setEncryptString(app, "pick_word_home", "Koramangala", "key_encrypt_assi");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-33.86);
        here.setLongitude(151.2);
        LocationUtil.setCurrentLocation(app, here);

        final String[] shown = new String[3];
        MapUpdate.setUpdateListener(new MapUpdate.ViewUpdateListener() {
            @Override
            public void update(int state, String type, String time, String distance, String uri) {
                shown[0] = type;
                shown[1] = distance;
                shown[2] = uri;
            }
        });
        new MapItem(app).queryItem(null, 0);
        long deadline = System.currentTimeMillis() + 20000;
        while (shown[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("home", shown[0]);
        assertEquals("5.4 km", shown[1]);
        assertTrue(shown[2], shown[2].contains("12.9352"));
        maps.shutdown();
    }
}
