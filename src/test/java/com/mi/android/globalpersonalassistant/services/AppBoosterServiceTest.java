package com.mi.android.globalpersonalassistant.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import miui.process.ForegroundInfo;
import miui.process.IForegroundInfoListener;
import miui.process.ProcessManager;

@RunWith(RobolectricTestRunner.class)
public class AppBoosterServiceTest {

    @Test
    public void facebookComingToTheFrontOpensTheLikePrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.lastUpdateTime = System.currentTimeMillis() - Duration.ofDays(30).toMillis();
        shadowOf(app.getPackageManager()).installPackage(facebook);
        Map<String, Object> config = new HashMap<>();
        config.put("fb_like_enable", "1");
        config.put("fb_like_urls", "[{\"id\":\"page1\",\"url\":\"https://m.facebook.com/page1\",\"title\":\"Page\"}]");
        FirebaseRemoteConfig.getInstance().setDefaults(config);

        Util.initAppBootService(app);
        assertEquals(AppBoosterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(AppBoosterService.class).create();

        // The system tells the registered listeners which app is in front.
        Field listeners = ProcessManager.class.getDeclaredField("sListeners");
        listeners.setAccessible(true);
        ForegroundInfo front = new ForegroundInfo();
        front.mForegroundPackageName = "com.facebook.katana";
        for (Object listener : (List<?>) listeners.get(null)) {
            ((IForegroundInfoListener) listener).onForegroundInfoChanged(front);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals("android.like.facebook", prompt.getAction());
    }
}
