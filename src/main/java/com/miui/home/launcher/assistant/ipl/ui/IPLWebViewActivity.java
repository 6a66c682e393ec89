/*
 * Shows a single web page in a swipe-back activity, launched through start() with a title and url
 * that initContentView reads back from the intent. initContentView sets up the layout, the
 * home-key receiver and the network listener; onStart then inflates the WebView from its stub once
 * and loads the url. Progress and errors from IPLWebChromeClient and IPLWebviewClient go into the
 * shared fields mProgress, mLoadState and mBlockedUrl. onPageFinished and reload() read those
 * fields to choose between showing the page, an error view or a retry. onDestroy unregisters the
 * listeners and tears the WebView down.
 */
package com.miui.home.launcher.assistant.ipl.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mi.android.globalpersonalassistant.Application;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.loader.Reloadable;
import com.mi.android.globalpersonalassistant.request.core.BaseResult;
import com.mi.android.globalpersonalassistant.ui.widget.LoadingProgressView;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;
import com.mi.android.globalpersonalassistant.util.StatusBarUtil;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.module.receiver.AssistantReceiver;
import com.miui.home.launcher.assistant.ui.swipeback.BaseSwipeBackActivity;
import com.miui.home.launcher.assistant.ui.swipeback.SwipeBackLayout;
import com.miui.home.launcher.assistant.util.DisplayUtil;
import com.miui.internal.R;

public class IPLWebViewActivity extends BaseSwipeBackActivity implements Reloadable, AssistantReceiver.INetworkListener {
    /**
     * Values of the "reason" extra that mReceiver compares against, so that only a home key press
     * or the full-screen gesture closes the page.
     */
    public static final String FS_GESTURE = "fs_gesture";
    public static final String KEY_HOME = "homekey";
    public static final String KEY_HOME_REASON = "reason";
    private static final String TAG = "IPLWebViewActivity";
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Set by startViewPagerAnimationAndFinish and cleared again in onStart; the swipe listener and
     * onDestroy read it only to choose what to log.
     */
    private boolean onBackPressed = false;
    /**
     * True once a swipe has passed 30% of the screen width; onDestroy reads it only for logging.
     */
    private boolean mIsSwipeToFinish = false;
    /**
     * Stays true until the first onPageFinished, so every navigation before the first page
     * completes loads inside the WebView.
     */
    private boolean isFirstTime = true;
    /**
     * Set in inflateWebView when a non-empty url is loaded and never reset here, so from then on
     * shouldOverrideUrlLoading keeps in the WebView every link that is not a store link.
     */
    private boolean mIsLoadWebView = false;
    private LinearLayout mLoadingLayout;
    /**
     * Message code 101 hides the progress bar; onProgressChanged posts it 200 ms after progress
     * reaches 100, and onDestroy removes any that are still pending.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101 && IPLWebViewActivity.this.mLoadingProgressView != null) {
                IPLWebViewActivity.this.mLoadingProgressView.hideProgressBar();
            }
        }
    };
    /**
     * Url to load again on reload(); set when a load starts offline or fails, and cleared when a
     * load starts online.
     */
    private String mBlockedUrl;
    private FrameLayout mWebViewParent;
    private LoadingProgressView mLoadingProgressView;
    /**
     * OK after a load starts online, or SERVICE_ERROR or NETWORK_ERROR after onReceivedError;
     * onPageFinished shows the error view for anything other than OK.
     */
    private BaseResult.State mLoadState;
    /**
     * Last progress value accepted by onProgressChanged; onPageFinished reveals the page only when
     * this is 100.
     */
    private int mProgress;
    private ViewStub mStub;
    private WebView mWebView;
    private String mTitle;
    private String mUrl;
    // Closes the page when the home key or the full-screen gesture dismisses system dialogs
    private BroadcastReceiver mReceiver =
            new BroadcastReceiver() {
                public void onReceive(Context paramContext,
                                      Intent paramIntent) {
                    // A null intent is ignored rather than read.
                    if (paramIntent == null) {
                        return;
                    }
                    if ("android.intent.action.CLOSE_SYSTEM_DIALOGS"
                            .equals(paramIntent.getAction())) {
                        String reason = paramIntent.getStringExtra(
                                KEY_HOME_REASON);
                        if (TextUtils.equals(reason, KEY_HOME) || TextUtils
                                .equals(reason, FS_GESTURE)) {
                            finish();
                        }
                    }
                }
            };
    /**
     * Last connectivity seen by onNetworkChanged; it starts false, so the first callback that
     * reports a connection triggers a reload.
     */
    private boolean mIsConnected;

    @Override
    protected void onCreate(
            final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations opens the page with no transition; finish() does the same
        // on close.
        overridePendingTransition(0, 0);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the back flag so that a page coming back to the foreground behaves like a fresh
        // one in the swipe listener's logging.
        onBackPressed = false;
        inflateWebView();
    }

    protected void onResume() {
        super.onResume();
        // Runs the Util broadcast 300 ms after each resume by posting it on mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.sendIPLBeforeCloseSecondScreenBroadcast(
                        IPLWebViewActivity.this);
            }
        }, 300);
    }

    /**
     * Requires initContentView to have already set mStub. The null check on mWebViewParent makes
     * inflation and the first load happen once, even though onStart runs on every return to the
     * foreground.
     */
    private void inflateWebView() {
        if (mWebViewParent == null) {
            mWebViewParent = (FrameLayout) mStub.inflate();
            mWebView = (WebView) findViewById(R.id.webview);
            initWebView();
            // If the intent had no url, the WebView is set up but nothing loads and mIsLoadWebView
            // stays false.
            if (!TextUtils.isEmpty(mUrl) && mWebView != null) {
                mIsLoadWebView = true;
                loadUrl(mUrl);
            }
        }
    }

    /**
     * str becomes the "title" extra and str2 the "url" extra; initContentView reads both back from
     * the intent of the activity that the action resolves to.
     */
    public static void start(Context context, String str, String str2) {
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.IPLWeb");
        intent.addFlags(268468224);
        Bundle bundle = new Bundle();
        bundle.putString("title", str);
        bundle.putString("url", str2);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    protected void initContentView() {
        setContentView(R.layout.activity_ipl);
        mSwipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipe);
        mLoadingLayout = (LinearLayout) findViewById(R.id.pb_ipl_loading);
        mStub = (ViewStub) findViewById(R.id.stub_ipl_webview);
        // The width is read once here and captured by the listener, so offsets are always computed
        // against the width at creation time.
        final int screenWidth = Device.getDisplayWidth(getApplicationContext());
        mSwipeBackLayout
                .addSwipeListener(
                        new SwipeBackLayout.SwipeListener() {

                            public void onScrollStateChange(int edgeFlag,
                                                        float scrollPercent) {
                                // For example, with a width of 1080 and scrollPercent 0.5, the
                                // offset is 540 and the logged scroll position is min(540 - 1080,
                                // 0) = -540. The 0.5 also passes the 0.3 threshold, so
                                // mIsSwipeToFinish becomes true.
                                float offset = screenWidth * scrollPercent;
                                PALog.d(TAG,
                                        "IPLWebView :: scrollPercent...."
                                                + scrollPercent
                                                + ", offset = "
                                                + offset);

                                mIsSwipeToFinish = (scrollPercent >= 0.3f);
                                if (onBackPressed) {
                                    PALog.d(TAG,
                                            "onScrollStateChange: onBackPressed return");
                                } else {

                                    PALog.d(TAG,
                                            "onScrollStateChange: scrollTo" +
                                                    (int) Math
                                                            .min(offset
                                                                            - screenWidth,
                                                                    0));

                                }
                            }

                            @Override
                            public void onScrollOverThreshold() {

                            }

                            public void onEdgeTouch(int edgeFlag) {
                            }
                        });

        // The receiver registered here and the network listener set next are both released in
        // onDestroy.
        registerHomeKeyReceiver();
        AssistantReceiver.getInstance(getApplicationContext())
                .setNetworkListener(this);
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        initStatusBar();
        initLoadingView();
    }

    private void initStatusBar() {
        View v_statusbar = findViewById(R.id.view_statusbar);
        // The spacer view gets the exact status bar height so the content starts below it.
        int statusbarHeight = StatusBarUtil.getStatusBarHeight(this);
        v_statusbar
                .setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                statusbarHeight));
        // The second argument is true when the system is not in dark mode.
        StatusBarUtil.changeBackgroundMode(getWindow(),
                !DisplayUtil.isDarkMode(this), false);
    }

    private void initWebView() {
        if (mWebView == null) {
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Scale the text zoom when the system font size is large
        try {
            // If the setting cannot be read, the exception is logged and the WebView keeps its
            // default text zoom.
            float fontScale = Settings.System
                    .getFloat(this.getContentResolver(), "font_scale", 1.0f);
            final double BIG_FONT_SIZE = 1.15;
            final float TEXT_ZOOM_RATIO = 80.0f;
            // With font_scale 1.3 the zoom becomes (int)(1.3 * 80) = 104. A scale of exactly 1.15
            // or below leaves the default untouched.
            if (fontScale > BIG_FONT_SIZE) {
                mWebView.getSettings().setTextZoom(
                        (int) (fontScale * TEXT_ZOOM_RATIO));
            }
        } catch (Exception e) {
            PALog.d(TAG, "Exception =" + e);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
            mWebView.getSettings().setDomStorageEnabled(true);
            // The argument is a size in bytes; the cache lives in the app's cache directory set on
            // the next lines.
            mWebView.getSettings()
                    .setAppCacheMaxSize(8388608L);
            String appCachePath = getApplicationContext().getCacheDir()
                    .getAbsolutePath();
            mWebView.getSettings().setAppCachePath(appCachePath);
            mWebView.getSettings().setAppCacheEnabled(true);
        }
        // File access and file-URL access are turned off, so pages cannot read local files through
        // the WebView.
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            try {
                // setMixedContentMode is called by reflection with MIXED_CONTENT_NEVER_ALLOW, so a
                // secure page cannot load insecure resources. Any failure is only logged.
                mWebView.getSettings().getClass()
                        .getMethod("setMixedContentMode", int.class)
                        .invoke(mWebView.getSettings(), WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            } catch (Exception e) {
                PALog.e(TAG, "Exception ", e);
            }
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setWebViewClient(new IPLWebviewClient());
        mWebView.setWebChromeClient(new IPLWebChromeClient());
    }

    public void loadUrl(String url) {
        PALog.d(TAG, "loadUrl=" + url);

        // Empty urls and javascript: urls are rejected before they reach the WebView.
        if (TextUtils.isEmpty(url) || url.startsWith("javascript:")) {
            PALog.d(TAG, "loadUrl: no condition");
            return;
        }

        if (mWebView != null) {
            // The load is issued even when offline; the branch below only decides whether the page
            // or the network error view is shown.
            mWebView.loadUrl(url);

            // Without a connection, remember the url so it can be reloaded later
            if (!Util.isNetworkConnected(Application.getAppContext())) {
                mBlockedUrl = url;
                mLoadingProgressView.onError(false,
                        BaseResult.State.NETWORK_ERROR);
                mWebView.setVisibility(View.GONE);
            } else {
                mBlockedUrl = null;
                // The bar starts at 10, so onProgressChanged accepts only values above that.
                mLoadingProgressView.setProgress(10);
                mLoadingProgressView.onStartLoading(false);
                mLoadState = BaseResult.State.OK;
            }
        } else {
            PALog.d(TAG, "loadUrl: no condition");
        }
    }

    private void initLoadingView() {
        mLoadingProgressView = (LoadingProgressView) findViewById(
                R.id.loading_view);
        mLoadingProgressView.setIndeterminate(false);
        mLoadingProgressView.onInit(false, false, this);

    }

    public void reload() {
        PALog.d(TAG, "loadUrl mBlockedUrl=" + mBlockedUrl);
        // With no blocked url, the current page is reloaded in place; otherwise the blocked url is
        // retried through loadUrl, which repeats the offline check.
        if (TextUtils.isEmpty(mBlockedUrl) && mWebView != null) {
            mWebView.reload();
        } else {
            loadUrl(mBlockedUrl);
        }
    }

    public void onNetworkChanged() {
        boolean isNetworkConnected = Util
                .isNetworkConnected(Application.getAppContext());
        // Only a real change in connectivity triggers reload(). Repeated callbacks with the same
        // state do nothing, apart from storing the state again.
        if (isNetworkConnected != mIsConnected) {
            reload();
        }
        mIsConnected = isNetworkConnected;
    }

    private void hideLoadingLayout() {
        // The loading layout is hidden once, either at 40% progress or when the page finishes,
        // whichever comes first.
        if (mLoadingLayout != null && mLoadingLayout.getVisibility() != View.GONE) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public void onBackPressed() {
        // Back steps through the WebView history only while the WebView has focus and history
        // remains; in every other case the swipe-back finish runs.
        if (mWebView != null && mWebView.isFocused()) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return;
            } else {
                startViewPagerAnimationAndFinish();
                return;
            }
        } else {
            startViewPagerAnimationAndFinish();
        }
    }

    /**
     * init/unregister receiver of home key event
     */
    public void registerHomeKeyReceiver() {
        try {
            IntentFilter localIntentFilter =
                    new IntentFilter(
                            "android.intent.action.CLOSE_SYSTEM_DIALOGS");
            // Any failure to register is logged, and the page then is not closed by the home key.
            registerReceiver(mReceiver, localIntentFilter);
        } catch (Exception e) {
            PALog.d(TAG, "registerHomeKeyReceiver e" + e.getMessage());
        }
    }

    public void unregisterHomeKeyReceiver() {
        try {
            // Exceptions such as unregistering a receiver that was never registered are caught and
            // logged, so onDestroy always goes on.
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            PALog.d(TAG, "unregisterHomeKeyReceiver e" + e.getMessage());
        }
    }

    private class IPLWebChromeClient extends WebChromeClient {
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Every geolocation request is refused, and the refusal is not retained for the
            // origin.
            callback.invoke(origin, false, false);
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Once progress reaches 40, the loading layout is hidden even though the page has not
            // finished.
            if (newProgress >= 40) {
                hideLoadingLayout();
            }

            if (mLoadingProgressView != null) {
                int progressDiff =
                        newProgress - mLoadingProgressView.getProgress();
                // Values at or below the bar's current progress are ignored, so the bar never
                // moves backward. For example, with the bar at 10, a value of 60 is accepted and a
                // value of 5 is dropped.
                if (progressDiff > 0 && newProgress >= 0
                        && newProgress <= 100) {
                    mProgress = newProgress;
                    mLoadingProgressView.setProgress(newProgress);
                    // The progress bar is hidden 200 ms after reaching 100, and only while online.
                    if (Util.isNetworkConnected(Application.getAppContext())
                            && newProgress == 100 && mHandler != null) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(101), 200);
                    }
                }
            }
        }
    }

    private class IPLWebviewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PALog.d(TAG,
                    "IPLWebviewClient shouldOverrideUrlLoading..." + url);
            // An empty url is swallowed; returning true stops the WebView from handling it.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            try {
                Uri uri = Uri.parse(url);
                String host = uri == null ? "" : uri.getHost();
                boolean isGPLink = "play.google.com".equalsIgnoreCase(host)
                        || url.startsWith("mimarket://details");
                // Store links and later navigations open outside the WebView
                if ((isFirstTime || mIsLoadWebView) && !isGPLink) {
                    view.loadUrl(url);
                } else {
                    // Store links open through an ACTION_VIEW intent in a new task instead of in
                    // the WebView.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Util.startActivity(IPLWebViewActivity.this, intent);
                }
                // Every path returns true, so the WebView itself never follows a link; loads
                // happen either through view.loadUrl or through the external intent.
                return true;
            } catch (Exception e) {
                PALog.e(TAG, "Exception ", e);
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            PALog.d(TAG,
                    "IPLWebviewClient onPageFinished..." + url);
            super.onPageFinished(view, url);
            hideLoadingLayout();
            // After the first page finishes, in-WebView loading depends only on mIsLoadWebView.
            isFirstTime = false;
            // mLoadState is set either by loadUrl or by onReceivedError, which runs before this
            // callback for a failed load.
            if (mLoadState != BaseResult.State.OK) {
                mLoadingProgressView.onError(false, mLoadState);
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
            } else if (mProgress == 100) {
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mLoadingProgressView.onStopLoading(false);
                mLoadingProgressView.setVisibility(View.GONE);
            }
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description,
                    failingUrl);
            // The failing url is stored so that reload() retries it instead of reloading the page
            // in place.
            mBlockedUrl = failingUrl;
            // The error is classed by connectivity at the moment it arrives: a connection means
            // SERVICE_ERROR, no connection means NETWORK_ERROR.
            if (Util.isNetworkConnected(Application.getAppContext())) {
                mLoadState = BaseResult.State.SERVICE_ERROR;
            } else {
                mLoadState = BaseResult.State.NETWORK_ERROR;
            }
            PALog.d(TAG,
                    "IPLWebviewClient onReceivedError...mLoadState="
                            + mLoadState);
        }
    }

    private void startViewPagerAnimationAndFinish() {
        PALog.d(TAG, "startViewPagerAnimationAndFinish: ");
        // Setting the flag before scrolling lets the swipe listener and onDestroy tell a
        // back-press finish apart from other closes.
        onBackPressed = true;
        scrollToFinishActivity();
    }

    protected void onDestroy() {
        if (onBackPressed || mIsSwipeToFinish) {
            PALog.d(TAG, "onDestroy: onBackPressed or swip");
        } else {
            PALog.d(TAG, "onDestroy: by system");
        }
        unregisterHomeKeyReceiver();
        AssistantReceiver.getInstance(getApplicationContext())
                .removeNetworkListener(this);
        super.onDestroy();
        PALog.d(TAG, "onDestroy: ");
        // Any pending message 101 is removed so the handler does not touch the progress view after
        // destruction.
        if (mHandler != null) {
            mHandler.removeMessages(101);
        }
        if (mWebView != null) {
            // The clients are detached before the blank page loads, so no further callbacks reach
            // this activity during teardown.
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            // The WebView is taken out of its parent before destroy() so the view hierarchy no
            // longer holds it.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        MemoryUtil.fixInputMethodManagerLeak(this);
    }

}
