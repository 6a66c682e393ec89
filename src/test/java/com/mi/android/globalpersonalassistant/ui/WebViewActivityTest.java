package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static Intent page(String action, String url) {
        return new Intent(action).putExtra("title", "Scores").putExtra("url", url);
    }

    @Test
    public void thePageOfTheExtrasOpensUnderItsTitle() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                page("com.mi.android.globalpersonalassistant.general.WEBVIEW", "https://example.com/scores"))
                .setup().get();

        assertEquals("Scores", activity.getActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://example.com/scores", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineThePageWaitsBehindANetworkError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                page("com.mi.android.globalpersonalassistant.general.WEBVIEW", "https://example.com/scores"))
                .setup().get();

        assertEquals("Network unavailable", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        assertEquals("Check network", ((Button) activity.findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void theCricketPageLoadsOnlyWebAddresses() {
        com.mi.android.globalpersonalassistant.cricket.WebViewActivity activity = Robolectric.buildActivity(
                com.mi.android.globalpersonalassistant.cricket.WebViewActivity.class,
                page("com.mi.android.globalpersonalassistant.cricket.WEBVIEW", "file:///sdcard/page.html"))
                .setup().get();

        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
