package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.miui.home.launcher.assistant.ui.view.RecommendedDealsCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The deals card of an Indian phone: today's deal from the deals server (a local one here), and a
 * tap opens the deal's page and logs the click on the deals server. The deals address is read
 * once a process, so this runs in its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenDealsTest {

    @Test
    public void todaysDealShowsAndATapOpensItsPage() throws Exception {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        MockWebServer deals = new MockWebServer();
        deals.enqueue(new MockResponse().setBody(EncryptedAnswer.of("{\"items\":[{\"id\":\"d1\",\"product_name\":\"Phone\","
                + "\"product_price\":\"999\",\"product_mrp\":\"1299\",\"product_link\":\"https://deals.example/d1\","
                + "\"toShow\":true,\"dealActive\":true}]}", "YOUR_DECRYPT_KEY", "1700000000")));
        deals.start();
        ShadowSystemProperties.override("assistant.url.deals", deals.url("/").toString());
        Application app = LauncherRun.theApp();

        LauncherRun run = new LauncherRun().enter();
        RecommendedDealsCardView card = run.row(RecommendedDealsCardView.class);
        TextView title = card.findViewById(R.id.tv_recomm_deal_product_title);
        LauncherRun.waitFor(() -> title.getText().length() > 0);

        assertEquals("Phone", title.getText().toString());
        assertEquals(app.getString(R.string.rupee_symbol) + "999",
                ((TextView) card.findViewById(R.id.tv_recomm_deal_final_price)).getText().toString());
        while (shadowOf(run.host).getNextStartedActivity() != null) {
            // what the screen started on entering
        }
        card.findViewById(R.id.deals_main_view).performClick();
        Intent page = shadowOf(run.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://deals.example/d1", page.getDataString());
        // the click is logged on the deals server
        RecordedRequest logged = deals.takeRequest(20, TimeUnit.SECONDS);
        while (logged != null && !logged.getPath().contains("type=CLICK")) {
            logged = deals.takeRequest(20, TimeUnit.SECONDS);
        }
        assertTrue(logged.getPath(), logged.getPath().startsWith("/competition/commerce/log/v1/event?")
                && logged.getPath().contains("dealid=d1_"));
        deals.shutdown();
    }
}
