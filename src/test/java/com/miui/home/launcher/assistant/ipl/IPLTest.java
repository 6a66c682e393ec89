package com.miui.home.launcher.assistant.ipl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.miui.home.launcher.assistant.ipl.ui.BallPagerAdapter;
import com.miui.home.launcher.assistant.ipl.ui.IPLBannerView;
import com.miui.home.launcher.assistant.ipl.ui.IPLWebViewActivity;
import com.miui.internal.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class IPLTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private static String liveMatch() {
        long now = System.currentTimeMillis() / 1000;
        return "{\"matches\":[{\"status\":3,\"startTime\":" + (now - 90000) + ",\"endTime\":" + (now - 80000)
                + ",\"t1Key\":\"RCB\",\"t2Key\":\"CSK\"},{\"status\":2,\"startTime\":" + (now - 3600)
                + ",\"title\":\"Final\",\"t1Key\":\"MI\",\"t2Key\":\"KKR\",\"t1Name\":\"Mumbai\",\"t2Name\":\"Kolkata\","
                + "\"t1ScoreBig\":\"180/4\",\"t1ScoreLittle\":\"(20.0)\",\"liveDesc\":\"KKR need 30 from 12\","
                + "\"url\":\"https://cricket.example/live\"}],\"news\":[{\"title\":\"Preview\",\"url\":\"https://cricket.example/n\"}]}";
    }

    @Test
    public void theIplDataIsFetchedKeptAndHandedToTheListeners() throws Exception {
        mServer.enqueue(new MockResponse().setBody(EncryptedAnswer.of(liveMatch(), "YOUR_DECRYPT_KEY", "1700000000")));
        ShadowSystemProperties.override("assistant.url.ball", mServer.url("/ball").toString());
        final List<IPLBean> heard = new ArrayList<>();
        IPLDataManager.OnDataChangedListener listener = heard::add;
        IPLDataManager.get().registerOnDataChangedListener(listener);

        IPLDataManager.get().request(mApp);
        long deadline = System.currentTimeMillis() + 10000;
        while (heard.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        IPLDataManager.get().unRegisterOnDataChangedListener(listener);

        assertEquals("/ball/competition/ipl", mServer.takeRequest().getPath().split("\\?")[0]);
        assertEquals(2, heard.get(0).matches.size());
        assertEquals("Final", IPLBean.parse(IPLDataManager.get().getLocalData(mApp)).matches.get(1).title);
        assertNull(IPLBean.parse("not json"));
    }

    @Test
    public void theLiveMatchShowsOnTheBallAndTheBanner() {
        BallPagerAdapter adapter = new BallPagerAdapter(IPLBean.parse(liveMatch()));
        assertEquals(IPLTimeType.LIVE, adapter.getCurrentTimeType());
        assertEquals("MI", adapter.getCurrentMatch().t1Key);
        assertArrayEquals(new Integer[]{0, 4}, adapter.getCurrentShowTypes());

        IPLBannerView banner = new IPLBannerView(mApp);
        banner.updateData(adapter.getCurrentTimeType(), adapter.getCurrentMatch());
        assertEquals("Mumbai", ((TextView) banner.findViewById(R.id.tv_t1_name)).getText().toString());
        assertEquals("180/4", ((TextView) banner.findViewById(R.id.tv_t1_score_big)).getText().toString());
        assertEquals("- -/- -", ((TextView) banner.findViewById(R.id.tv_t2_score_big)).getText().toString());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv_live).getVisibility());
        assertEquals("card_live", banner.getCurrentBannerName());

        banner.updateData(IPLTimeType.LONG_ENDED, adapter.getCurrentMatch());
        assertEquals("card_live", banner.getCurrentBannerName());
    }

    @Test
    public void theIplPageOpensItsAddressAndSwipesAway() {
        IPLWebViewActivity.start(mApp, "IPL", "https://cricket.example/live");
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.mi.android.globalpersonalassistant.IPLWeb", started.getAction());

        IPLWebViewActivity page = Robolectric.buildActivity(IPLWebViewActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://cricket.example/live", shadowOf(webView).getLastLoadedUrl());

        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theCardSettingsSwitchTurnsTheIplPagesOffWhenTheCloudOffersThem() {
        IPLUtils.getInstance(mApp).setIplCloudConfig(1);
        com.mi.android.globalpersonalassistant.provider.ProviderCaller.callAsTheApp(mApp);
        com.mi.android.globalpersonalassistant.ui.CardSettingsActivity settings = Robolectric.buildActivity(
                com.mi.android.globalpersonalassistant.ui.CardSettingsActivity.class).setup().get();
        android.widget.CompoundButton iplSwitch = settings.findViewById(R.id.ipl_setting_slide);
        assertTrue(iplSwitch.isChecked());

        iplSwitch.performClick();
        assertFalse(IPLUtils.getInstance(mApp).isIplUserEnable());
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("isIPLStatusChanged", false));
    }
}
