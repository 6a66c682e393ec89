package com.miui.home.launcher.assistant.ui;

import static com.miui.home.launcher.assistant.ui.MinusScreenTest.shownCards;
import static com.miui.home.launcher.assistant.ui.MinusScreenTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.MinusScreenHost;
import com.miui.home.launcher.assistant.ui.view.AssistListView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        MinusScreenHost host = Robolectric.buildActivity(MinusScreenHost.class).setup().get();
        host.enterMinusScreen();
        AssistListView list = host.getMinusScreen().findViewById(R.id.assist_list_view);
        waitFor(() -> !shownCards(list).isEmpty());
        assertTrue(shownCards(list).contains("key_stock"));

        CardStatusUtil.setCardStatus(context, "key_stock", false);
        Util.sendUpdateScreenBroadcast(context);
        waitFor(() -> !shownCards(list).contains("key_stock"));

        assertFalse(shownCards(list).toString(), shownCards(list).contains("key_stock"));
        assertTrue(shownCards(list).contains("key_noteboard"));
    }
}
