/*
 * Shows one web page inside the cricket section. onCreate inflates the layout, initView reads the
 * title and address from the launching intent's extras, and initContent puts the title in the
 * action bar and hands the address to the layout's WebviewFragment. The WebView found by id is
 * kept so back presses can walk its history and onDestroy can tear it down.
 */
package com.mi.android.globalpersonalassistant.cricket;

import android.app.ActionBar;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.ui.BaseActivity;
import com.mi.android.globalpersonalassistant.ui.fragment.WebviewFragment;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;

/**
 * WebView Activity
 */
public class WebViewActivity extends BaseActivity {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cricket_web_view);
        initView();
    }

    /**
     * Init cricket basic content
     */
    private void initView() {
        if (getIntent() == null) return;
        Bundle bundle = getIntent().getExtras();
        // Missing extras or keys leave both values empty; an empty url skips loading, so the page
        // stays blank while the title still shows.
        String url = "";
        String title = "";
        if (bundle != null) {
            title = bundle.containsKey(KEY_TITLE) ? bundle.getString(
                KEY_TITLE) : "";
            url = bundle.containsKey(KEY_URL) ? bundle.getString(KEY_URL) : "";
        }
        initContent(url, title);
    }

    /**
     * Init cricket content views
     */
    private void initContent(String url, String title) {
        WebviewFragment fragment = (WebviewFragment) getFragmentManager().findFragmentById(
            R.id.webview_fragment);
        mWebView = (WebView) findViewById(R.id.webview);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        // Only http or https addresses are loaded; any other scheme leaves the fragment untouched.
        if (!TextUtils.isEmpty(url) && isWebUrl(url)) {
            fragment.setValues(true);
            fragment.loadUrl(url);
        }
    }

    private static boolean isWebUrl(String url) {
        // A string with no scheme, such as a bare host name, gives a null scheme and fails both
        // checks.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onBackPressed() {
        // While the WebView has focus, back steps through its page history first; only when it
        // cannot go back does the activity handle back normally.
        if (mWebView != null && mWebView.isFocused() && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Dropping the clients and loading an empty page stop callbacks into this activity
            // before the view is detached from its parent and destroyed.
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        MemoryUtil.fixInputMethodManagerLeak(WebViewActivity.this);
    }
}
