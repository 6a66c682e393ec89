package com.mi.android.globalpersonalassistant.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.Cache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FirebaseSyncTest {

    @Test
    public void headIconConfigIsStoredFromTheDefaultsAndBroadcast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(context);

        FirebaseSync.syncRemoteConfig(context);

        long deadline = System.currentTimeMillis() + 10000;
        while (Cache.get(context, "head_icon_config") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        JSONObject headConfig = new JSONObject(Cache.get(context, "head_icon_config"));
        assertEquals(0, headConfig.getInt("head_config_enable"));
        assertEquals("", headConfig.getString("head_config_url"));
        boolean broadcast = false;
        for (Intent intent : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            broadcast |= "com.mi.android.globalpersonalassistant.head_icon_config_update".equals(intent.getAction());
        }
        assertTrue(broadcast);
        // The app's defaults (res/xml/remote_config_defaults.xml) are what the config serves.
        assertEquals("1", FirebaseRemoteConfig.getInstance().getString("to_app_page"));
    }
}
