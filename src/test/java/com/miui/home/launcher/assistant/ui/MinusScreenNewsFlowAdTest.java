package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.newsflow.ui.NewsFlowCardView;
import com.miui.internal.R;
import com.miui.zeus.columbus.ad.bannerad.BannerAdViewTest;
import com.xiaomi.ad.mediationconfig.AdServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The news flow's native ad: with the ad turned on by the remote config, the ad of position
 * 1.319.1.1 (mediation SDK, local ad servers here) stands in the news list at its position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenNewsFlowAdTest {

    @Test
    public void theNativeAdStandsInTheNewsList() throws Exception {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        MockWebServer config = AdServers.start("[{\"ct\":\"1\",\"interval\":60,\"app\":" + JSONObject.quote(
                "{\"adPositions\":[{\"tagId\":\"1.319.1.1\",\"dsps\":[{\"dsp\":\"mi\",\"placeId\":\"1.319.1.1\",\"priority\":1}]}]}") + "}]");
        MockWebServer ads = BannerAdViewTest.adServer("{\"id\":7,\"title\":\"Chess\",\"summary\":\"Play now\","
                + "\"buttonName\":\"Install\",\"landingPageUrl\":\"https://ads.example/chess\",\"targetType\":1}");
        // a slow news server: the ad is there before the news
        MockWebServer news = MinusScreenNewsFlowTest.newsServer(3);
        Application app = LauncherRun.theApp();
        FirebaseSync.syncTwitterAdConfig(app);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("twitter_ad_config",
                "{\"open\":true,\"position\":1}"));

        LauncherRun run = new LauncherRun().enter();
        // the config asks for the content style: the screen is rebuilt on the next entry
        LauncherRun.waitFor(() -> CardManager.sNeedRefreshLayout);
        run.host.leaveMinusScreen();
        run.host.enterMinusScreen();
        for (int i = 0; i < 3; i++) {
            LauncherRun.waitFor(() -> run.row(NewsFlowCardView.class) != null
                    && run.row(NewsFlowCardView.class).findViewById(R.id.native_title) != null);
        }

        TextView title = run.row(NewsFlowCardView.class).findViewById(R.id.native_title);
        assertEquals("Chess", title.getText().toString());
        ads.shutdown();
        config.shutdown();
        news.shutdown();
    }
}
