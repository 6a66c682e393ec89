package com.mi.android.globalpersonalassistant.request.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpBizRequestTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<Object> heard = new ArrayBlockingQueue<>(1);
    private final IDataStatusChangedListener<NewsFlowConfig> listener = new IDataStatusChangedListener<NewsFlowConfig>() {
        @Override
        public void onDataStatusChanged(NewsFlowConfig data) {
            heard.add(data);
        }

        @Override
        public void onNetFailed() {
            heard.add("failed");
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object ask() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new HttpBizRequest(context, server.url("/biz").toString()).request(listener);
        return heard.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void aSignedRequestGetsTheDecryptedAnswerAsTheListenersType() throws Exception {
        server.enqueue(new MockResponse().setBody(
                EncryptedAnswer.of("{\"displayNum\":6}", "YOUR_DECRYPT_KEY", "1700000000")));

        Object data = ask();

        assertEquals(6, ((NewsFlowConfig) data).getDisplayNum());
        String url = server.takeRequest().getPath();
        assertTrue(url, url.startsWith("/biz?") && url.contains("server_code=100") && url.contains("&sign="));
    }

    @Test
    public void aServerErrorOrAnAnswerThatDoesNotDecryptIsANetworkFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("failed", ask());

        server.enqueue(new MockResponse().setBody(EncryptedAnswer.of("{}", "ANOTHER_KEY_1234", "1700000000")));
        assertEquals("failed", ask());
    }
}
