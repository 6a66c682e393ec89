package com.miui.zeus.columbus.ad.bannerad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.miui.zeus.columbus.ad.AdGlobalSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

    /** The ad server and its image host, on this machine. */
    public static MockWebServer adServer(final String adInfo) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Image paths in the ad point at this server.
                String base = request.getRequestUrl().resolve("/").toString();
                return request.getPath().startsWith("/ad")
                        ? new MockResponse().setBody("{\"status\":0,\"adInfos\":[" + adInfo.replace("\"/", "\"" + base) + "]}")
                        : new MockResponse().setBody(new Buffer().write(image));
            }
        });
        server.start();
        ShadowSystemProperties.override("assistant.url.columbus", server.url("/ad").toString());
        return server;
    }

    @Test
    public void theImageBannerDownloadsShowsAndOpensItsPageWhenTapped() throws Exception {
        MockWebServer server = adServer("{\"id\":9,\"template\":\"17.1\",\"width\":320,\"height\":50,"
                + "\"imgUrls\":[\"/img.png\"],\"dspBrand\":\"/brand.png\","
                + "\"landingPageUrl\":\"https://ads.example/banner\",\"targetType\":1}");
        Application app = RuntimeEnvironment.getApplication();
        AdGlobalSdk.initialize(app, "app-key", "app-secret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        BannerAdView banner = new BannerAdView(activity);
        activity.setContentView(banner);
        banner.setPlaceId("1.319.1.1");
        banner.setAdSize(AdSize.BANNER);
        banner.setWebViewAllowed(false);
        banner.setAdEventListener(new BannerAdListener() {
            public void onAdClicked() {
                heard.add("clicked");
            }

            public void onAdClosed() {
                heard.add("closed");
            }

            public void onAdError(BannerAdError error) {
                heard.add("error " + error);
            }

            public void onAdLoaded(int width, int height) {
                heard.add("loaded " + width + "x" + height);
            }

            public void onLoggingImpression() {
                heard.add("impression");
            }
        });

        banner.loadAd();
        long deadline = System.currentTimeMillis() + 10000;
        while (heard.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("loaded 320x50", heard.get(0));
        assertEquals(1, banner.getChildCount());

        banner.getChildAt(0).performClick();
        assertTrue(heard.contains("clicked"));
        Intent opened = null;
        deadline = System.currentTimeMillis() + 10000;
        while (opened == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("https://ads.example/banner", opened.getDataString());
        server.shutdown();
    }
}
