package com.xiaomi.ad.mediationconfig;

import android.content.ComponentName;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK's surroundings on this machine: the config and blacklist servers (one local server,
 * the config answering the given DSP entries), and the phone's Play services with its
 * advertising-id service.
 */
public final class AdServers {
    private AdServers() {
    }

    public static MockWebServer start(final String configData) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/blacklist") ? "{}"
                        : "{\"code\":0,\"data\":" + configData + "}");
            }
        });
        server.start();
        ShadowSystemProperties.override("assistant.url.adconfig", server.url("/config").toString());
        ShadowSystemProperties.override("assistant.url.adconfig.staging", server.url("/staging").toString());
        ShadowSystemProperties.override("assistant.url.adblacklist", server.url("/blacklist").toString());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdService());
        return server;
    }
}
