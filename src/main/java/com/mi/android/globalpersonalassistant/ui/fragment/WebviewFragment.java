/*
 * Shows a web page in a WebView with a progress and error view above it, and retries the page when
 * connectivity changes. loadUrl starts a load and shows either a progress bar or a network error.
 * The chrome client advances the bar and, once it reaches 100 while online, posts a delayed
 * message that hides it. The WebViewClient records load errors in mLoadState; when a page
 * finishes, it either shows the error view or reveals the WebView. mBlockedUrl keeps a URL that
 * failed or was requested offline, so that reload() retries it instead of refreshing.
 */
package com.mi.android.globalpersonalassistant.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.loader.Reloadable;
import com.mi.android.globalpersonalassistant.request.core.BaseResult;
import com.mi.android.globalpersonalassistant.stock.service.AssistTaskManager;
import com.mi.android.globalpersonalassistant.ui.widget.LoadingProgressView;
import com.mi.android.globalpersonalassistant.util.Util;

import java.lang.reflect.Method;

@TargetApi(11)
public class WebviewFragment extends Fragment implements Reloadable {

    private static final String TAG = "WebviewFragment";
    /**
     * Compared in shouldOverrideUrlLoading: every externally opened URL except this one gets the
     * comment-mode extra.
     */
    private static final String URL_MORE_NEWS = "mibrowser://infoflow";

    /**
     * Progress shown as soon as an online load starts, before the WebView reports any progress.
     */
    public static final int INIT_PROGRESS_VALUE = 10;
    public static final String HOST_GOOGLE_PLAY = "play.google.com";
    public static final String JS_PREFIX = "javascript:";
    /**
     * Message code the handler reacts to by hiding the progress bar; it is posted 200 ms after
     * progress reaches 100.
     */
    public static final int STOP_PROGRESS = 101;

    /**
     * Last progress value accepted by onProgressChanged; onPageFinished reveals the WebView only
     * when this is 100.
     */
    private int mProgress;

    private LoadingProgressView mLoadingProgressView;
    private WebView mWebView;
    /**
     * Set to OK by loadUrl when online and to an error by onReceivedError, then read in
     * onPageFinished; nothing else resets it.
     */
    private BaseResult.State mLoadState;
    /**
     * True until the first page finishes, so navigations before that, such as redirects, stay
     * inside the WebView.
     */
    private boolean isFirstTime = true;
    private boolean mIsLoadWebView = false;

    /**
     * Connectivity at registration or at the last broadcast; the receiver reloads only when a new
     * reading differs from it.
     */
    private boolean mIsConnected;
    private NetworkConnectivityChangedReceiver mNetworkConnectivityReceiver;
    /**
     * URL to retry on reload(): set when loadUrl runs offline or a load fails, and cleared by an
     * online loadUrl.
     */
    private String mBlockedUrl;
    /**
     * Bound to the looper of the thread that constructs the fragment; only STOP_PROGRESS is
     * handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == STOP_PROGRESS  && mLoadingProgressView != null) {
                mLoadingProgressView.hideProgressBar();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, null);

        mWebView = (WebView) root.findViewById(R.id.webview);
        // initWebView and registerConnectivityReceiver both call getActivity(), so the fragment
        // must be attached when this runs.
        initWebView(mWebView);
        initLoadingView(root);
        // Paired with unregisterConnectivityReceiver in onDestroyView, so each view creation
        // registers once.
        registerConnectivityReceiver();

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initLoadingView(View root) {
        mLoadingProgressView = (LoadingProgressView) root.findViewById(R.id.loading_view);
        mLoadingProgressView.setIndeterminate(false);
        // Passes this fragment as the Reloadable the loading view is initialised with.
        mLoadingProgressView.onInit(false, false, this);
    }

    private void initWebView(WebView webView) {
        if (webView == null) return;
        webView.getSettings().setJavaScriptEnabled(true);
        // scale text down when the system font scale is large
        try {
            float fontScale = Settings.System.getFloat(getActivity().getContentResolver(),
                    Settings.System.FONT_SCALE,
                    1.0f);
            // Only scales above 1.15 change the zoom, which is the scale times 80: 1.3 gives 104,
            // 1.25 gives exactly the default 100, and 1.2 gives 96.
            if (fontScale > 1.15) {
                webView.getSettings().setTextZoom((int) (fontScale * 80.0f));
            }
        }catch (Exception exception){
            PALog.i(TAG,"Exception ="+exception);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Debugging is turned on only when the app is built debuggable; this is a static
            // WebView setting and applies to every WebView in the process.
            webView.setWebContentsDebuggingEnabled(
                    (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            webView.getSettings().setDomStorageEnabled(true);
            // 8 MiB, with the cache stored in the application's cache directory.
            webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024L);
            final String cacheDirPath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
            webView.getSettings().setAppCachePath(cacheDirPath);
            webView.getSettings().setAppCacheEnabled(true);
        }
        webView.getSettings().setAllowFileAccess(false);

        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Called by reflection; any failure is logged and the WebView keeps its default
                // mixed-content behaviour.
                Method m = webView.getSettings().getClass().
                        getMethod("setMixedContentMode", new Class[] { int.class });
                m.invoke(webView.getSettings(), 1);
            } catch (Exception e) {
                PALog.e(TAG, "Exception ", e);
            }
        }

        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new GreetingWebviewClient());
        webView.setWebChromeClient(new GreetingWebChromeClient());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterConnectivityReceiver();
        if (mHandler != null) {
            // Drops a pending hide message so it does not run after the view is gone.
            mHandler.removeMessages(STOP_PROGRESS);
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The clients are cleared first so that the blank load and the teardown below trigger
            // no callbacks into this fragment.
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            // The WebView is detached from its parent before destroy() is called.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }



    public void loadUrl(String url) {
        PALog.i(TAG, "loadUrl=" + url);
        // Empty URLs and javascript: URLs are ignored, as are calls made before the WebView exists
        // or after onDestroy.
        if (!TextUtils.isEmpty(url) && !url.startsWith(JS_PREFIX)
                && mWebView != null) {
            // The load is issued even offline; the offline branch then covers the WebView with the
            // network error and keeps the URL for reload().
            mWebView.loadUrl(url);
            if (!Util.isNetworkConnected(Application.getAppContext())) {
                mBlockedUrl = url;
                mLoadingProgressView.onError(false, BaseResult.State.NETWORK_ERROR);
                mWebView.setVisibility(View.GONE);
            } else {
                mBlockedUrl = null;
                // Online path: the bar restarts at 10 and mLoadState is set to OK, so
                // onPageFinished will show the page unless an error arrives first.
                mLoadingProgressView.setProgress(INIT_PROGRESS_VALUE);
                mLoadingProgressView.onStartLoading(false);
                mLoadState = BaseResult.State.OK;
            }
        } else {
            PALog.d(TAG, "loadUrl: no condition");
        }
    }

    /**
     * When true, links tapped after the first page has finished keep loading inside the WebView
     * instead of opening in another activity.
     */
    public void setValues(boolean isLoadUrlInWebView){
        mIsLoadWebView = isLoadUrlInWebView;
    }

    private class GreetingWebChromeClient extends WebChromeClient {

        /**
         * Every path answers the callback exactly once, granting only on OK; the false retain flag
         * means the choice is not remembered.
         */
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(origin)
                    .setMessage("This page wants to use your location.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            PALog.i(TAG, "GreetingWebChromeClient onProgressChanged..." + newProgress);
            super.onProgressChanged(view, newProgress);

            // Only increases are accepted: with the bar at 10, a report of 10 is dropped and a
            // report of 30 is shown.
            if (mLoadingProgressView == null || newProgress - mLoadingProgressView.getProgress() <= 0) {
                return;
            }

            if (newProgress < 0 || newProgress > 100) return;

            mProgress = newProgress;
            mLoadingProgressView.setProgress(newProgress);
            // The bar is hidden only at 100 while online, after a 200 ms delay.
            if (Util.isNetworkConnected(Application.getAppContext()) && newProgress == 100 && mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(STOP_PROGRESS), 200);
            }
        }
    }

    private class GreetingWebviewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PALog.i(TAG, "GreetingWebviewClient shouldOverrideUrlLoading..." + url);
            try {
                PALog.i(TAG,"shouldOverrideUrlLoading..."+url);
                // Because the method always returns true, the WebView never navigates on its own;
                // the explicit loadUrl here is what keeps the link inside it.
                if (isFirstTime || mIsLoadWebView) { //load the url in this webview
                    view.loadUrl(url);
                } else { //open the url in an outside activity
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!TextUtils.equals(URL_MORE_NEWS, url)) {
                        intent.putExtra("enter_news_comment_mode", true);
                    }
                    // If the fragment is detached, the link is silently dropped.
                    if(getActivity()!=null) {
                        Util.startActivity(getActivity(), intent);
                    }
                }
            } catch (Exception e) {
                PALog.e(TAG, "Exception ", e);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PALog.i(TAG, "GreetingWebviewClient onPageFinished..." + url);
            super.onPageFinished(view, url);
            // From now on links open externally unless setValues(true) was called.
            isFirstTime = false;
            // An error state hides the WebView behind the error view; with OK but progress below
            // 100, neither the WebView nor the loading view changes.
            if (mLoadState != BaseResult.State.OK) {
                mLoadingProgressView.onError(false, mLoadState);
                if(mWebView!=null) {
                    mWebView.setVisibility(View.GONE);
                }
            } else if (mProgress == 100) {
                if(mWebView!=null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mLoadingProgressView.onStopLoading(false);
                mLoadingProgressView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failing URL is kept for reload(); the error type is chosen from connectivity at
            // the moment of the failure.
            mBlockedUrl = failingUrl;
            if (Util.isNetworkConnected(Application.getAppContext())) {
                mLoadState = BaseResult.State.SERVICE_ERROR;
            } else {
                mLoadState = BaseResult.State.NETWORK_ERROR;
            }
            PALog.i(TAG, "GreetingWebviewClient onReceivedError...mLoadState=" + mLoadState);

        }
    }

    @Override
    public void reload() {
        PALog.i(TAG, "loadUrl mBlockedUrl=" + mBlockedUrl);
        // With nothing blocked, the current page is refreshed; otherwise the blocked URL goes
        // through loadUrl again, which re-checks connectivity.
        if (TextUtils.isEmpty(mBlockedUrl) && mWebView != null) {
            mWebView.reload();
        } else {
            loadUrl(mBlockedUrl);
        }
    }

    private class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The connectivity check and any reload run on the main thread, where WebView calls
            // must happen.
            AssistTaskManager.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    boolean isConnected = Util.isNetworkConnected(Application.getAppContext());
                    // A reload happens on a change in either direction: going offline shows the
                    // error, and coming back retries the blocked URL.
                    if (isConnected != mIsConnected) {
                        reload();
                    }
                    mIsConnected = isConnected;

                }
            });
        }
    }

    private void registerConnectivityReceiver() {
        // The receiver object is created once and reused if the view is recreated.
        if (mNetworkConnectivityReceiver == null) {
            mNetworkConnectivityReceiver = new NetworkConnectivityChangedReceiver();
        }
        // Seeding the state here means a broadcast reporting unchanged connectivity triggers no
        // reload.
        mIsConnected = Util.isNetworkConnected(Application.getAppContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkConnectivityReceiver, intentFilter);
    }

    private void unregisterConnectivityReceiver() {
        getActivity().unregisterReceiver(mNetworkConnectivityReceiver);
    }

}
