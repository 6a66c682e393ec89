/*
 * Shows a web page inside a WebviewFragment, reading the page URL, the action bar title and a
 * back-navigation flag from the intent extras. The activity forwards resume and pause to the
 * WebView, lets the back key step through page history when allowed, and tears the WebView down on
 * destroy.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.ui.fragment.WebviewFragment;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;

public class WebViewActivity extends BaseActivity {
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_CAN_GO_BACK = "can_go_back";

    private WebView mWebView;
    /**
     * Stays true unless the intent sets it; when false, back always goes to the default handling.
     */
    private boolean mCanGoBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    private void initContent() {
        if (getIntent() == null) {
            return;
        }
        // Missing extras leave an empty title in the bar and an empty URL, which skips loading.
        String title = "";
        String url = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(WebViewActivity.KEY_TITLE)) {
                title = bundle.getString(WebViewActivity.KEY_TITLE);
            }
            if (bundle.containsKey(WebViewActivity.KEY_URL)) {
                url = bundle.getString(WebViewActivity.KEY_URL);
            }
            if (bundle.containsKey(WebViewActivity.KEY_CAN_GO_BACK)) {
                mCanGoBack = bundle.getBoolean(WebViewActivity.KEY_CAN_GO_BACK);
            }
        }
        initView(url, title);
    }

    private void initView(String url, String title) {
        WebviewFragment webviewFragment = (WebviewFragment) getFragmentManager().findFragmentById(R.id.webview_fragment);
        mWebView = (WebView) findViewById(R.id.webview);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        // A page is loaded only when the URL is non-empty and the fragment is found in the layout.
        if (!TextUtils.isEmpty(url) && webviewFragment != null) {
            webviewFragment.setValues(true);
            webviewFragment.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page only when allowed, the WebView has focus and it has
        // history; otherwise the default handling runs.
        if (mCanGoBack && mWebView != null && mWebView.isFocused() && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Clients are cleared, a blank page is loaded and the history is cleared; the view is
            // then removed from its parent and destroyed, and the reference is dropped.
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
        MemoryUtil.fixInputMethodManagerLeak(this);
    }
}
