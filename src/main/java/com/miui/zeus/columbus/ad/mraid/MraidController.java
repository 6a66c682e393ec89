package com.miui.zeus.columbus.ad.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an HTML (MRAID) creative in a web view and tells its listener what happens: loaded, failed,
 * opened (the creative's mraid.open without a URL), a jump (mraid.open with a URL, or a tapped
 * link), expanded, resized, closed, or the web view's renderer gone.
 */
public class MraidController {

    public interface MraidListener {
        void onLoaded(View view);

        void onFailedToLoad();

        void onRenderProcessGone(MraidErrorCode errorCode);

        void onExpand();

        void onResize(boolean closePosition);

        void onOpen();

        void onJump(String url);

        void onClose();
    }

    public interface MraidWebViewCacheListener {
        void onReady(MraidBridge.MraidWebView view);
    }

    private final Context mContext;
    private final PlacementType mPlacementType;
    private MraidListener mListener;
    private MraidBridge.MraidWebView mWebView;
    private boolean mLoaded;

    public MraidController(Context context, PlacementType placementType) {
        mContext = context;
        mPlacementType = placementType;
    }

    public void setMraidListener(MraidListener listener) {
        mListener = listener;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void fillContent(String html, MraidWebViewCacheListener cacheListener) {
        mWebView = new MraidBridge.MraidWebView(mContext);
        if (cacheListener != null) {
            cacheListener.onReady(mWebView);
        }
        mWebView.addJavascriptInterface(new MraidBridge(new MraidBridge.Listener() {
            @Override
            public void onOpen(String url) {
                if (mListener != null && !TextUtils.isEmpty(url)) {
                    mListener.onJump(url);
                } else if (mListener != null) {
                    mListener.onOpen();
                }
            }

            @Override
            public void onClose() {
                if (mListener != null) {
                    mListener.onClose();
                }
            }

            @Override
            public void onExpand() {
                if (mListener != null && mPlacementType == PlacementType.INLINE) {
                    mListener.onExpand();
                }
            }

            @Override
            public void onResize(boolean closePosition) {
                if (mListener != null) {
                    mListener.onResize(closePosition);
                }
            }
        }), MraidBridge.JS_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (mListener != null) {
                    mListener.onJump(request.getUrl().toString());
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mLoaded && mListener != null) {
                    mLoaded = true;
                    mListener.onLoaded(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && !mLoaded && mListener != null) {
                    mLoaded = true;
                    mListener.onFailedToLoad();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (mListener != null) {
                    mListener.onRenderProcessGone(detail.didCrash() ? MraidErrorCode.RENDER_PROCESS_GONE_WITH_CRASH
                            : MraidErrorCode.RENDER_PROCESS_GONE_UNSPECIFIED);
                }
                destroy();
                return true;
            }
        });
        mWebView.loadDataWithBaseURL(null, MraidBridge.MRAID_JS + html, "text/html", "UTF-8", null);
    }

    public void destroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        mListener = null;
    }
}
