package com.miui.zeus.columbus.ad.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.columbus.ad.AdGlobalSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    static final String AD = "{\"id\":7,\"title\":\"Chess\",\"summary\":\"Play now\",\"buttonName\":\"Install\","
            + "\"iconUrl\":\"https://img.example/i.png\",\"imgUrls\":[\"https://img.example/c.png\"],"
            + "\"landingPageUrl\":\"https://ads.example/land\",\"targetType\":1,"
            + "\"viewMonitorUrls\":[\"https://monitor.example/view\"],\"clickMonitorUrls\":[\"https://monitor.example/click\"]}";
    private final MockWebServer server = new MockWebServer();
    private final List<Object> heard = Collections.synchronizedList(new ArrayList<>());
    private final AdListener listener = new AdListener() {
        public void onAdLoaded(NativeAd ad) {
            heard.add("loaded");
        }

        public void onAdError(NativeAdError error) {
            heard.add(error.getErrorCode());
        }

        public void onAdClicked(NativeAd ad) {
            heard.add("clicked");
        }

        public void onLoggingImpression(NativeAd ad) {
            heard.add("impression");
        }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("assistant.url.columbus", server.url("/ad").toString());
        AdGlobalSdk.initialize(app, "app-key", "app-secret");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object load(NativeAd ad) throws Exception {
        int before = heard.size();
        ad.setAdEventListener(listener);
        ad.loadAd();
        long deadline = System.currentTimeMillis() + 10000;
        while (heard.size() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard.get(before);
    }

    @Test
    public void aSignedRequestBringsTheAdsTextsAndImages() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"adInfos\":[" + AD + "]}"));
        NativeAd ad = new NativeAd(app, "1.319.4.2");

        assertEquals("loaded", load(ad));
        assertEquals("Chess", ad.getAdTitle());
        assertEquals("Play now", ad.getAdBody());
        assertEquals("Install", ad.getAdCallToAction());
        assertEquals("https://img.example/c.png", ad.getAdCoverImageUrl());
        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("appKey=app-key") && body.contains("sign=") && body.contains("1.319.4.2"));
    }

    @Test
    public void aServerErrorAndAnEmptyFillReachTheListenerAsTheirCodes() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(NativeAdError.SERVER_ERROR.getErrorCode(), load(new NativeAd(app, "1.319.4.2")));

        server.enqueue(new MockResponse().setBody("{\"status\":0,\"adInfos\":[]}"));
        assertEquals(NativeAdError.NO_FILL.getErrorCode(), load(new NativeAd(app, "1.319.4.2")));
    }

    @Test
    public void aShownAdCountsItsImpressionOnceAndATapOpensItsPage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"adInfos\":[" + AD + "]}"));
        NativeAd ad = new NativeAd(app, "1.319.4.2");
        load(ad);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View adView = new View(activity);
        activity.setContentView(adView, new FrameLayout.LayoutParams(400, 300));
        shadowOf(Looper.getMainLooper()).idle();

        ad.registerViewForInteraction(adView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("impression", heard.get(1));

        adView.performClick();
        assertEquals("clicked", heard.get(2));
        Intent opened = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (opened == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("https://ads.example/land", opened.getDataString());
        Thread.sleep(200);
        String tracked = String.valueOf(ShadowLog.getLogsForTag("Analytics"));
        // JSON escapes the slashes of the monitor URLs.
        assertTrue(tracked, tracked.contains("monitor.example\\/view") && tracked.contains("monitor.example\\/click"));
    }
}
