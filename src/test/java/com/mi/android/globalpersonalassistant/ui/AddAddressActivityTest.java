package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ProviderCaller.callAsTheApp(app);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AddAddressActivity open() {
        return Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("title", "Home").putExtra("option", "option_home")).setup().get();
    }

    @Test
    public void withoutATokenTheUserIsAskedToSignInAndTheRedirectsTokenIsKept() throws Exception {
        Cache.put(app, "ola_access_token", "");
        AddAddressActivity addresses = open();
        shadowOf(Looper.getMainLooper()).idle();
        addresses.findViewById(R.id.authorization_btn).performClick();
        assertEquals(AuthorizeWebViewActivity.class.getName(),
                shadowOf(addresses).getNextStartedActivityForResult().intent.getComponent().getClassName());

        final AuthorizeWebViewActivity signIn = Robolectric.buildActivity(AuthorizeWebViewActivity.class).setup().get();
        WebView web = signIn.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://com.miui.personalassistant#access_token=tok123&state=state123");
        await(() -> !Cache.getString(app, "ola_access_token", "").isEmpty());
        assertEquals("Bearer tok123", Cache.getString(app, "ola_access_token", ""));
        assertEquals(100, shadowOf(signIn).getResultCode());
        assertTrue(shadowOf(signIn).getResultIntent().getBooleanExtra("access_token_status", false));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void aDeniedSignInKeepsNoTokenAndReportsFailure() {
        Cache.put(app, "ola_access_token", "");
        AuthorizeWebViewActivity signIn = Robolectric.buildActivity(AuthorizeWebViewActivity.class).setup().get();
        WebView web = signIn.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://com.miui.personalassistant#error=access_denied&state=state123");
        assertFalse(shadowOf(signIn).getResultIntent().getBooleanExtra("access_token_status", true));
        assertTrue(signIn.isFinishing());
        assertEquals("", Cache.getString(app, "ola_access_token", ""));
    }

    @Test
    public void theFavouritePlacesAreListedAndARefusedTokenIsForgotten() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[{\"name\":\"Home\",\"address_line1\":\"12 Lake Road\",\"lat\":12.93,\"lng\":77.62}]"));
        server.enqueue(new MockResponse().setResponseCode(401));
        server.start();
        ShadowSystemProperties.override("assistant.url.ola", server.url("/ola/").toString());
        Cache.put(app, "ola_access_token", "Bearer tok123");

        AddAddressActivity addresses = open();
        final ListView list = addresses.findViewById(R.id.favorite_address_list);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        assertEquals("12 Lake Road", ((android.widget.TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.address_line)).getText().toString());
        assertEquals("Bearer tok123", server.takeRequest().getHeader("Authorization"));

        addresses.getActionBar().getCustomView().performClick();
        await(() -> Cache.getString(app, "ola_access_token", "x").isEmpty());
        // Retrofit answers on its own thread off a device, so only the refusal's first step, the
        // forgotten token, is checked here.
        assertEquals("", Cache.getString(app, "ola_access_token", "x"));
        server.shutdown();
    }
}
