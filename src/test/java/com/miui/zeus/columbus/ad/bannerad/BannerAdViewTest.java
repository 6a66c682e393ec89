package com.miui.zeus.columbus.ad.bannerad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.miui.zeus.columbus.ad.AdGlobalSdk;
import com.miui.zeus.columbus.ad.mraid.MraidBridge;
import com.miui.zeus.columbus.ad.mraid.MraidController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    private static BannerAdView banner(boolean webViewAllowed) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdView banner = new BannerAdView(activity);
        activity.setContentView(banner);
        banner.setPlaceId("1.319.1.1");
        banner.setAdSize(AdSize.BANNER);
        banner.setWebViewAllowed(webViewAllowed);
        return banner;
    }

    /** What the banner's listener hears, from its load on. */
    private static List<String> listen(BannerAdView banner) throws Exception {
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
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
        return heard;
    }

    private static void until(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent nextOpened(Application app) throws Exception {
        Intent[] opened = new Intent[1];
        until(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void theImageBannerDownloadsShowsAndOpensItsPageWhenTapped() throws Exception {
        MockWebServer server = adServer("{\"id\":9,\"template\":\"17.1\",\"width\":320,\"height\":50,"
                + "\"imgUrls\":[\"/img.png\"],\"dspBrand\":\"/brand.png\","
                + "\"landingPageUrl\":\"https://ads.example/banner\",\"targetType\":1}");
        Application app = RuntimeEnvironment.getApplication();
        AdGlobalSdk.initialize(app, "app-key", "app-secret");
        BannerAdView banner = banner(false);
        List<String> heard = listen(banner);
        until(() -> !heard.isEmpty());

        assertEquals("loaded 320x50", heard.get(0));
        assertEquals(1, banner.getChildCount());

        banner.getChildAt(0).performClick();
        assertTrue(heard.contains("clicked"));
        assertEquals("https://ads.example/banner", nextOpened(app).getDataString());
        server.shutdown();
    }

    @Test
    public void anMraidOpenIsOneClickThatOpensItsUrlAndCloseIsHeard() throws Exception {
        MockWebServer server = adServer("{\"id\":9,\"template\":\"19.1\",\"width\":320,\"height\":50,"
                + "\"landingPageUrl\":\"<p>ad</p>\",\"targetType\":1,\"clickMonitorUrls\":[\"https://monitor.example/click\"]}");
        Application app = RuntimeEnvironment.getApplication();
        AdGlobalSdk.initialize(app, "app-key", "app-secret");
        BannerAdView banner = banner(true);
        List<String> heard = listen(banner);
        // the creative's page, loaded as the web view would load it
        Field controller = BannerAdView.class.getDeclaredField("mMraidController");
        Field page = MraidController.class.getDeclaredField("mWebView");
        controller.setAccessible(true);
        page.setAccessible(true);
        until(() -> mraidWebView(banner, controller, page) != null);
        WebView web = mraidWebView(banner, controller, page);
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        until(() -> !heard.isEmpty());
        assertEquals("loaded 320x50", heard.get(0));
        assertEquals(web, banner.getChildAt(0));
        MraidBridge bridge = (MraidBridge) shadowOf(web).getJavascriptInterface("MraidBridgeNative");

        bridge.open("https://ads.example/mraid");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://ads.example/mraid", nextOpened(app).getDataString());
        assertEquals(1, Collections.frequency(heard, "clicked"));
        // the click is tracked on the SDK's worker once the page is opened
        until(() -> clicksTracked() > 0);
        assertEquals(1, clicksTracked());
        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("closed", heard.get(heard.size() - 1));
        server.shutdown();
    }

    private static int clicksTracked() {
        return String.valueOf(ShadowLog.getLogsForTag("Analytics")).split("monitor.example").length - 1;
    }

    /** The web view of the banner's MRAID controller, once it has one. */
    private static WebView mraidWebView(BannerAdView banner, Field controller, Field page) {
        try {
            Object mraid = controller.get(banner);
            return mraid == null ? null : (WebView) page.get(mraid);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
