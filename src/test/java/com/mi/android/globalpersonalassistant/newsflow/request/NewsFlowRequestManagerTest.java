package com.mi.android.globalpersonalassistant.newsflow.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class NewsFlowRequestManagerTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        ShadowSystemProperties.override("assistant.url.newsflow", server.url("/news").toString());
        ShadowSystemProperties.override("assistant.url.newsflow.config", server.url("/config").toString());
        app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Intent waitForTheBroadcast(String action) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Test
    public void theConfigThenTheNewsAreDecryptedStoredAndAnnounced() throws Exception {
        server.enqueue(new MockResponse().setBody(EncryptedAnswer.of(
                "{\"style\":2,\"displayNum\":1}", "YOUR_CONFIG_KEY_", "1700000000000")));
        NewsFlowRequestManager.getInstance(app).getNewsFlowConfig();
        Intent config = waitForTheBroadcast("com.mi.android.globalpersonalassistant.newsflow.config.REQUEST");
        assertEquals("{\"style\":2,\"displayNum\":1}", config.getStringExtra("json"));
        assertEquals(1, NewsFlowUtils.getInstance(app).getDisplayNum());

        server.enqueue(new MockResponse().setBody(EncryptedAnswer.of(
                "{\"docs\":[{\"id\":7},{\"id\":8}]}", "YOUR_CONTENT_KEY", "1700000000000")));
        NewsFlowRequestManager.getInstance(app).getNewsFlowInfo();

        assertTrue(waitForTheBroadcast("com.mi.android.globalpersonalassistant.newsflow.REQUEST")
                .getBooleanExtra("new", false));
        // Kept to the config's display number.
        assertEquals(1, NewsFlowUtils.getNewsFlow(NewsFlowUtils.getInstance(app).getData()).getDocs().size());
        assertTrue(server.takeRequest().getPath().startsWith("/config?"));
        assertTrue(server.takeRequest().getPath().contains("uuid="));
    }

    @Test
    public void newsThatCannotBeReadIsAnnouncedAsNotNew() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        NewsFlowRequestManager.getInstance(app).getNewsFlowInfo();
        assertFalse(waitForTheBroadcast("com.mi.android.globalpersonalassistant.newsflow.REQUEST")
                .getBooleanExtra("new", true));
    }
}
