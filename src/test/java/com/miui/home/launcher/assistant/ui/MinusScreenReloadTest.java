package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A setting changed in the app reloads the minus screen. The controller registers its receivers
 * once a process, so this runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusScreenReloadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSettingChangeReloadsTheScreen() {
        ProviderCaller.callAsTheApp(context);
        LauncherRun run = new LauncherRun().enter();
        assertTrue(run.shownCards().contains("key_stock"));

        CardStatusUtil.setCardStatus(context, "key_stock", false);
        Util.sendUpdateScreenBroadcast(context);
        LauncherRun.waitFor(() -> !run.shownCards().contains("key_stock"));

        assertFalse(run.shownCards().toString(), run.shownCards().contains("key_stock"));
        assertTrue(run.shownCards().contains("key_noteboard"));
    }
}
