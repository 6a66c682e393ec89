package com.xiaomi.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.ad.mediationconfig.AdServers;
import com.xiaomi.ad.mediationconfig.internal.MediationConfigManager;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.SdkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DebugReceiverRegistrarTest {

    @Test
    public void theDebugBroadcastsSwitchLoggingAndStaging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer servers = AdServers.start("[]");
        MiAdManager.applicationInit(app, "app-id");

        // A sender without DUMP (another app) switches nothing; adb's shell holds it.
        app.sendBroadcast(new Intent("com.xiaomi.ad.intent.DEBUG_ON"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SdkInfo.debugEnabled);
        shadowOf(app).grantPermissions(Manifest.permission.DUMP);

        app.sendBroadcast(new Intent("com.xiaomi.ad.intent.DEBUG_ON"));
        app.sendBroadcast(new Intent("com.xiaomi.ad.intent.STAGING_ON"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkInfo.debugEnabled);
        assertTrue(MediationConfigManager.sUseStaging);

        app.sendBroadcast(new Intent("com.xiaomi.ad.intent.STAGING_OFF"));
        app.sendBroadcast(new Intent("com.xiaomi.ad.intent.DEBUG_OFF"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediationConfigManager.sUseStaging);
        assertFalse(SdkInfo.debugEnabled);
        servers.shutdown();
    }
}
