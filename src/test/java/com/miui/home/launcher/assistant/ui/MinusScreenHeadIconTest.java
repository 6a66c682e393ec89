package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.miui.home.launcher.assistant.ui.view.DisplayCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The header's head icon: with no banner ad to show, the header shows the icon the remote config
 * names (its image from a local server here), and a tap opens the icon's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenHeadIconTest {

    @Test
    public void theConfiguredHeadIconShowsAndOpensItsPage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer images = new MockWebServer();
        images.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        images.start();
        Application app = LauncherRun.theApp();
        FirebaseSync.syncRemoteConfig(app);
        Map<String, Object> headIcon = new HashMap<>();
        headIcon.put("head_config_enable", "1");
        headIcon.put("head_config_image", images.url("/icon.png").toString());
        headIcon.put("head_config_url", "https://promo.example/summer");
        FirebaseRemoteConfig.getInstance().setDefaults(headIcon);

        LauncherRun run = new LauncherRun().enter();
        DisplayCardView header = run.row(DisplayCardView.class);
        View icon = header.findViewById(R.id.head_icon);
        for (int i = 0; i < 200 && !icon.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(View.VISIBLE, header.findViewById(R.id.head_icon_container).getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        LauncherRun.forgetStarted(app);
        icon.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://promo.example/summer", opened.getDataString());
        images.shutdown();
    }
}
