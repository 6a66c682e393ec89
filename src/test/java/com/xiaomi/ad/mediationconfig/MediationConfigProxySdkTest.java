package com.xiaomi.ad.mediationconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MediationConfigProxySdkTest {
    private static final String DSP = "{\"ct\":\"1\",\"interval\":60,\"app\":\"{}\"}";
    private final List<String> configs = Collections.synchronizedList(new ArrayList<String>());

    private String askConfig(Application app) throws Exception {
        int before = configs.size();
        MediationConfigProxySdk.getCloudConfig(app, 130100, new String[]{"1"}, "key",
                new MediationConfigProxySdk.OnConfigListener() {
                    @Override
                    public void onConfig(String config) {
                        configs.add(config);
                    }
                });
        long deadline = System.currentTimeMillis() + 10000;
        while (configs.size() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return configs.get(before);
    }

    @Test
    public void withoutTheConfigServiceTheServerIsAskedOnceAndItsAnswerKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = AdServers.start("[" + DSP + "]");
        MediationConfigProxySdk.init(app);

        assertEquals("[" + DSP + "]", askConfig(app));
        assertEquals("[" + DSP + "]", askConfig(app));

        assertEquals(1, server.getRequestCount());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getBody().readUtf8().contains("cfts=1"));
        server.shutdown();
    }

    @Test
    public void aServerErrorIsAnsweredWithTheLocalConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = AdServers.start("[]");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        MediationConfigProxySdk.init(app);

        assertNull(askConfig(app));
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }
}
