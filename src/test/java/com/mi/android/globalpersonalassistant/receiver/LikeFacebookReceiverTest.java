package com.mi.android.globalpersonalassistant.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LikeFacebookReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.lastUpdateTime = System.currentTimeMillis() - Duration.ofDays(30).toMillis();
        shadowOf(app.getPackageManager()).installPackage(facebook);
        Map<String, Object> config = new HashMap<>();
        config.put("fb_like_enable", "0");
        config.put("fb_like_urls", "[{\"id\":\"page1\",\"url\":\"https://m.facebook.com/page1\",\"title\":\"Page\"}]");
        FirebaseRemoteConfig.getInstance().setDefaults(config);
    }

    private Intent promptAfterTheBroadcast() {
        app.sendBroadcast(new Intent(LikeFacebookReceiver.ACTION_START).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theBroadcastOpensThePromptForTheFirstConfiguredPage() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("fb_like_enable", "1");
        FirebaseRemoteConfig.getInstance().setDefaults(config);

        Intent prompt = promptAfterTheBroadcast();

        assertEquals("android.like.facebook", prompt.getAction());
        assertEquals("page1", new JSONObject(prompt.getStringExtra("url_ext")).getString("id"));
    }

    @Test
    public void noPromptWhileTheConfigKeepsItOff() {
        assertNull(promptAfterTheBroadcast());
    }
}
