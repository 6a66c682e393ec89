package com.xiaomi.utils.advertid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.ad.mediationconfig.AdServers;
import com.xiaomi.miglobaladsdk.MiAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdHelper2Test {

    @Test
    public void theIdIsReadThroughTheBoundPlayServicesService() throws Exception {
        MockWebServer servers = AdServers.start("[]");
        MiAdManager.applicationInit(RuntimeEnvironment.getApplication(), "app-id");
        final String[] id = new String[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                id[0] = AdvertisingIdHelper2.getInstance().getAdvertisingId();
            }
        });
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(36, id[0].length());
        assertFalse(AdvertisingIdHelper2.getInstance().getLimitAdTracking());
        servers.shutdown();
    }
}
