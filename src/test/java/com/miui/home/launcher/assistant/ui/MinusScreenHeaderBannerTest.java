package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miui.home.launcher.assistant.ui.view.DisplayCardView;
import com.miui.internal.R;
import com.miui.zeus.columbus.ad.bannerad.BannerAdViewTest;
import com.xiaomi.ad.mediationconfig.AdServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The header's banner: once the head-icon config has been asked for, the header loads the banner
 * ad of position 1.319.2.1 through the mediation SDK (local ad servers here) and shows it in place
 * of the head icon; a tap opens the banner's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenHeaderBannerTest {

    @Test
    public void theBannerAdShowsInTheHeaderAndOpensItsPage() throws Exception {
        MockWebServer config = AdServers.start("[{\"ct\":\"1\",\"interval\":60,\"app\":" + JSONObject.quote(
                "{\"adPositions\":[{\"tagId\":\"1.319.2.1\",\"dsps\":[{\"dsp\":\"mib\",\"placeId\":\"1.319.2.1\",\"priority\":1}]}]}") + "}]");
        MockWebServer ads = BannerAdViewTest.adServer("{\"id\":9,\"template\":\"17.1\",\"width\":344,\"height\":82,"
                + "\"imgUrls\":[\"/img.png\"],\"dspBrand\":\"/brand.png\","
                + "\"landingPageUrl\":\"https://ads.example/banner\",\"targetType\":1}");
        Application app = LauncherRun.theApp();

        LauncherRun run = new LauncherRun().enter();
        DisplayCardView header = run.row(DisplayCardView.class);
        ViewGroup banner = header.findViewById(R.id.frame_banner_ad_parent);
        for (int i = 0; i < 150 && (banner.getVisibility() != View.VISIBLE || banner.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.head_icon).getVisibility());
        LauncherRun.forgetStarted(app);
        // the banner view, then its image
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent opened = null;
        for (int i = 0; i < 250 && opened == null; i++) {
            Thread.sleep(20);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("https://ads.example/banner", opened.getDataString());
        ads.shutdown();
        config.shutdown();
    }
}
