package com.miui.zeus.columbus.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.miui.zeus.columbus.ad.bannerad.BannerAdViewTest;
import com.miui.zeus.columbus.ad.nativead.AdListener;
import com.miui.zeus.columbus.ad.nativead.NativeAd;
import com.miui.zeus.columbus.ad.nativead.NativeAdError;

import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

    private static void waitUntil(ImageView view) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Lets frames pass, so that the view is laid out and asks for its image.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void theAdsCoverAndItsNetworksBadgeShow() throws Exception {
        MockWebServer server = BannerAdViewTest.adServer("{\"id\":7,\"title\":\"Chess\","
                + "\"imgUrls\":[\"/cover.png\"],\"dspBrand\":\"/badge.png\",\"landingPageUrl\":\"https://ads.example/land\"}");
        Application app = RuntimeEnvironment.getApplication();
        AdGlobalSdk.initialize(app, "app-key", "app-secret");
        final NativeAd ad = new NativeAd(app, "1.319.4.2");
        final boolean[] loaded = new boolean[1];
        ad.setAdEventListener(new AdListener() {
            public void onAdLoaded(NativeAd nativeAd) {
                loaded[0] = true;
            }

            public void onAdError(NativeAdError error) {
            }

            public void onAdClicked(NativeAd nativeAd) {
            }

            public void onLoggingImpression(NativeAd nativeAd) {
            }
        });
        ad.loadAd();
        long deadline = System.currentTimeMillis() + 10000;
        while (!loaded[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaView media = new MediaView(activity);
        activity.setContentView(media);

        media.setNativeAd(ad);
        AdChoicesView badge = new AdChoicesView(activity, ad);
        activity.addContentView(badge, badge.getLayoutParams());

        ImageView cover = (ImageView) media.getChildAt(0);
        waitUntil(cover);
        waitUntil(badge);
        assertNotNull(cover.getDrawable());
        assertNotNull(badge.getDrawable());
        assertEquals(3, server.getRequestCount());
        server.shutdown();
    }
}
