/*
 * Runs an OAuth implicit-grant login (response_type=token) in a WebView and reports the outcome
 * through AddAddressActivity.setResult before finishing. onCreate configures settings and clients,
 * then loads the authorize URL. From then on every navigation is routed through dealWithToken. A
 * URL starting with the redirect prefix ends the flow: an "error=" part reports failure, otherwise
 * the token is cut out, stored with a "Bearer " prefix on a worker thread, and success is
 * reported. Any other URL is loaded again in the same WebView, and the back key reports failure.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.ThreadPool;

public class AuthorizeWebViewActivity extends BaseActivity {

    private static final String TAG = AuthorizeWebViewActivity.class.getSimpleName();

    private static final String OLA_LOGIN_URL = "https://m.olacabs.com/api/login";
    private static final String OAUTH_URL =
            "https://devapi.olacabs.com/oauth2/authorize?"
            + "response_type=token"
            + "&client_id=" + "YOUR_CLIENT_ID"
            + "&redirect_uri=" + "http://com.miui.personalassistant"
            + "&scope=" + "profile%20booking"
            + "&state=" + "state123";

    /**
     * Prefix that dealWithToken checks with startsWith; it is the same text as the redirect_uri in
     * OAUTH_URL, so the two must change together.
     */
    private static final String REDIRECT_URL = "http://com.miui.personalassistant";

    /**
     * Key passed to recordCommonSetting once a token has been extracted.
     */
    private static final String GET_ACCESS_TOKEN_SUCCESSFULLY = "get_access_token_successfully";
    public static final String ACCESS_TOKEN_STATUS = "access_token_status";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_ola_authorization_webview_activity);

        setUpActionBar();
        setUpViews();
        // Settings and both clients are set before loadUrl, so the first page already runs with
        // JavaScript on and its navigations are intercepted.
        initWebSettingConfig();
        initWebViewConfig();

        mWebView.loadUrl(OAUTH_URL);
    }

    private void setUpActionBar(){
        ActionBar actionBar = getActionBar();
        if(actionBar == null) return;
        actionBar.setTitle(getResources().getString(R.string.login_ola));
    }

    private void setUpViews(){
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.index_progressBar);
    }

    private void initWebSettingConfig() {
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
    }

    private void initWebViewConfig() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PALog.d(TAG, "onPageFinished = " + url);
                super.onPageFinished(view, url);

                // Only an exact match with the login URL fills and hides the bar; other pages
                // leave it at whatever onProgressChanged last set.
                if (OLA_LOGIN_URL.equals(url)) {

                    mProgressBar.setProgress(100);
                    // The bar is hidden one second (1000 ms) after being set to 100, so the full
                    // bar stays briefly visible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                dealWithToken(url);
                // Returning true stops the WebView from loading the URL itself; dealWithToken
                // either loads it explicitly or finishes the activity.
                return true;
            }

        });
    }

    // The redirect carries the token as the first parameter value, up to the first '&'.
    private void dealWithToken(String url) {

        if (url.startsWith(REDIRECT_URL)) {
            // Any "error=" anywhere in a redirect URL counts as a denied or failed login, and no
            // token is read.
            if (url.contains("error=")) {
                AddAddressActivity.setResult(AuthorizeWebViewActivity.this, false);
                finish();
                return;
            }
            final String accessToken = url.substring(url.indexOf("=") + 1, url.indexOf("&"));
            PALog.d(TAG, "accessToken received");
            TransmissionProxy.getInstance(AuthorizeWebViewActivity.this)
                    .recordCommonSetting(GET_ACCESS_TOKEN_SUCCESSFULLY, null);
            // The token is written to Cache on a pool thread under "ola_access_token". finish()
            // below does not wait for that write.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Cache.put(AuthorizeWebViewActivity.this,
                            "ola_access_token", "Bearer " + accessToken);
                }
            });
            AddAddressActivity.setResult(AuthorizeWebViewActivity.this, true);
            finish();
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not step through WebView history. It always ends the flow as a failure.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AddAddressActivity.setResult(AuthorizeWebViewActivity.this, false);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        PALog.d(TAG, "onDestroy");
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy(). The field is then cleared
            // so later code sees no WebView.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
