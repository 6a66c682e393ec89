package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.miui.home.launcher.assistant.apprecommend.ui.AppRecommendCardView;
import com.miui.internal.R;
import com.miui.zeus.columbus.ad.bannerad.BannerAdViewTest;
import com.xiaomi.ad.mediationconfig.AdServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The app recommendation card: the mediation SDK loads position 1.319.4.2's native ads from the
 * ad server (local servers here, for the ad config and the ads), the card shows them as app tiles
 * with their icons, and a tap goes through the ad's click to its landing page; with the app store
 * installed, the tile after them opens the store's page the remote config names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenAppRecommendTest {

    private static ViewGroup tiles(AppRecommendCardView card) {
        ViewGroup list = card.findViewById(R.id.card_app_recommend_list);
        return list == null ? null : (ViewGroup) list.getChildAt(0);
    }

    private static TextView tileNamed(ViewGroup tiles, String name) {
        for (int i = 0; tiles != null && i < tiles.getChildCount(); i++) {
            TextView title = tiles.getChildAt(i).findViewById(R.id.item_name);
            if (name.contentEquals(title.getText())) {
                return title;
            }
        }
        return null;
    }

    @Test
    public void theAdsShowAsAppTilesAndATapOpensTheAd() throws Exception {
        MockWebServer config = AdServers.start("[{\"ct\":\"1\",\"interval\":60,\"app\":" + JSONObject.quote(
                "{\"adPositions\":[{\"tagId\":\"1.319.4.2\",\"dsps\":[{\"dsp\":\"mi\",\"placeId\":\"1.319.4.2\",\"priority\":1}]}]}") + "}]");
        MockWebServer ads = BannerAdViewTest.adServer("{\"id\":7,\"title\":\"Chess\",\"summary\":\"Play now\","
                + "\"iconUrl\":\"/icon.png\",\"landingPageUrl\":\"https://ads.example/chess\",\"targetType\":1}");
        Application app = LauncherRun.theApp();
        LauncherRun.install(app, "com.xiaomi.mipicks");
        FirebaseSync.syncAppRecommendConfig(app);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(
                "app_recommend_more_deep_link", "mimarket://home"));

        LauncherRun run = new LauncherRun().enter();
        AppRecommendCardView card = run.row(AppRecommendCardView.class);
        // the card asks for the ads a moment after it shows
        for (int i = 0; i < 100 && tileNamed(tiles(card), "Chess") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        View chess = (View) tileNamed(tiles(card), "Chess").getParent();
        assertNotNull(((ImageView) chess.findViewById(R.id.item_icon)).getDrawable());
        LauncherRun.forgetStarted(app);
        chess.performClick();
        Intent opened = null;
        // the ad's click opens its page from a background thread
        for (int i = 0; i < 250 && opened == null; i++) {
            Thread.sleep(20);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("https://ads.example/chess", opened.getDataString());
        // the tile after the ads opens the store's page
        View more = (View) tileNamed(tiles(card), app.getString(R.string.app_recommend_add_more)).getParent();
        more.performClick();
        assertEquals("mimarket://home", shadowOf(app).getNextStartedActivity().getDataString());
        ads.shutdown();
        config.shutdown();
    }
}
