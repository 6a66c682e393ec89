package com.xiaomi.miglobaladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.miui.zeus.columbus.ad.AdGlobalSdk;
import com.miui.zeus.columbus.ad.bannerad.BannerAdViewTest;
import com.xiaomi.ad.mediationconfig.AdServers;
import com.xiaomi.miadsdkdemo.adsdk.adapter.AdmobNativeAdapter;
import com.xiaomi.miadsdkdemo.adsdk.adapter.ColumbusBannerAdapter;
import com.xiaomi.miadsdkdemo.adsdk.adapter.ColumbusNativeAdapter;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdCallback;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdManager;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
public class MiAdManagerTest {
    /** The DSP config: each position's networks, highest priority first. */
    private static final String DSPS = "{\"adPositions\":["
            + "{\"tagId\":\"1.319.4.2\",\"extraInfo\":\"cloud\",\"dsps\":[{\"dsp\":\"mi\",\"placeId\":\"1.319.4.2\",\"priority\":1}]},"
            + "{\"tagId\":\"1.319.1.1\",\"dsps\":[{\"dsp\":\"ab\",\"placeId\":\"ab-unit\",\"priority\":2,\"retryCount\":1},"
            + "{\"dsp\":\"mi\",\"placeId\":\"1.319.1.1\",\"priority\":1}]},"
            + "{\"tagId\":\"1.319.2.1\",\"dsps\":[{\"dsp\":\"mi\",\"placeId\":\"brand-words\",\"priority\":1}]},"
            + "{\"tagId\":\"1.319.3.1\",\"dsps\":[{\"dsp\":\"mib\",\"placeId\":\"banner-slot\",\"priority\":1}]}]}";
    /** The ad server answers by the place id in the request. */
    private static final String ADS = "{\"id\":7,\"title\":\"Chess\",\"summary\":\"Play now\",\"buttonName\":\"Install\","
            + "\"landingPageUrl\":\"https://ads.example/land\",\"targetType\":1}";
    private final List<Object> heard = Collections.synchronizedList(new ArrayList<>());
    private MockWebServer configServer;
    private MockWebServer adServer;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        configServer = AdServers.start("[{\"ct\":\"1\",\"interval\":60,\"app\":" + JSONObject.quote(DSPS) + "}]");
        adServer = BannerAdViewTest.adServer(ADS);
        adServer.setDispatcher(new Dispatcher() {
            private final Dispatcher images = adServer.getDispatcher();

            @Override
            public MockResponse dispatch(RecordedRequest request)
                    throws InterruptedException {
                String body = request.getBody().clone().readUtf8();
                if (body.contains("brand-words")) {
                    return new MockResponse().setBody("{\"status\":0,\"adInfos\":["
                            + ADS.replace("Chess", "Samsung Galaxy deals") + "]}");
                }
                if (body.contains("banner-slot")) {
                    String base = request.getRequestUrl().resolve("/").toString();
                    return new MockResponse().setBody("{\"status\":0,\"adInfos\":[{\"id\":9,"
                            + "\"template\":\"17.1\",\"width\":320,\"height\":50,\"imgUrls\":[\"" + base + "img.png\"],\"dspBrand\":\"" + base + "brand.png\","
                            + "\"landingPageUrl\":\"https://ads.example/banner\",\"targetType\":1}]}");
                }
                return images.dispatch(request);
            }
        });
        AdGlobalSdk.initialize(app, "app-key", "app-secret");
        MiAdManager.addAdapterClass("mi", ColumbusNativeAdapter.class.getName());
        MiAdManager.addAdapterClass("mib", ColumbusBannerAdapter.class.getName());
        MiAdManager.addAdapterClass("ab", AdmobNativeAdapter.class.getName());
        MiAdManager.applicationInit(app, "app-id", "assistant");
    }

    @After
    public void tearDown() throws Exception {
        configServer.shutdown();
        adServer.shutdown();
    }

    private void await() throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (heard.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private NativeAdManager load(String position) throws Exception {
        NativeAdManager manager = new NativeAdManager(app, position);
        manager.setNativeAdManagerListener(new NativeAdManager.NativeAdManagerListener() {
            public void adLoaded() {
                heard.add("loaded");
            }

            public void adFailedToLoad(int error) {
                heard.add(error);
            }

            public void adImpression(INativeAd nativeAd) {
            }

            public void adClicked(INativeAd nativeAd) {
            }

            public void adDisliked(INativeAd nativeAd, int reason) {
            }
        });
        manager.loadAd();
        await();
        return manager;
    }

    @Test
    public void theStartLoadsThePositionsFromTheCloudConfig() throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (ConfigManager.getInstance().getExtraInfo("1.319.4.2") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("cloud", ConfigManager.getInstance().getExtraInfo("1.319.4.2"));
    }

    @Test
    public void aNativeAdLoadsThroughTheColumbusAdapter() throws Exception {
        NativeAdManager manager = load("1.319.4.2");

        assertEquals("loaded", heard.get(0));
        INativeAd ad = manager.getAd();
        assertEquals("Chess", ad.getAdTitle());
        assertEquals("mi", ad.getAdTypeName());
    }

    @Test
    public void aNetworkThatDoesNotFillFallsThroughToTheNext() throws Exception {
        NativeAdManager manager = load("1.319.1.1");

        assertEquals("loaded", heard.get(0));
        assertEquals("mi", manager.getAd().getAdTypeName());
    }

    @Test
    public void anAdNamingABlacklistedBrandIsDropped() throws Exception {
        NativeAdManager manager = load("1.319.2.1");

        assertEquals(10002, heard.get(0));
        assertNull(manager.getAd());
    }

    @Test
    public void theBannerShowsInItsParent() throws Exception {
        BannerAdManager manager = new BannerAdManager(app, "1.319.3.1");
        manager.setBannerSize(BannerAdSize.BANNER_320_50);
        manager.setIsWebViewBannerSupported(false);
        manager.setBannerAdCallback(new BannerAdCallback() {
            public void adLoaded() {
                heard.add("loaded");
            }

            public void adLoaded(int width, int height) {
            }

            public void adFailedToLoad(int errorCode) {
                heard.add(errorCode);
            }

            public void adImpression(INativeAd nativeAd) {
            }

            public void adClicked(INativeAd nativeAd) {
            }

            public void adDisliked(INativeAd nativeAd, int reason) {
            }

            public void adClosed() {
            }
        });
        manager.loadAd();
        await();

        assertEquals("loaded", heard.get(0));
        assertTrue(manager.isReady());
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(manager.showAd(parent));
        assertEquals(1, parent.getChildCount());
    }
}
