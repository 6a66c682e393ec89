package com.miui.msa.internal.adjump;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miui.zeus.logger.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows an ad's redirect chain in a WebView (for chains that need a browser, such as script
 * redirects), on the main thread. The chain ends at a link that is not a web address (market://,
 * intent://) or at a store page, or when a page finishes loading; the listener then gets that URL,
 * once, and the jump is reported.
 */
class UrlWebViewParser {
    private static final String TAG = "UrlWebViewParser";

    interface ParsedUrlFinishedListener {
        void onGetGooglePlayUrlFinished(String url);
    }

    /**
     * Hears each URL of the chain as the WebView reaches it.
     */
    interface TrackParsedUrlListener {
        void onTrackParsedUrl(String url);
    }

    private final Context mContext;
    private final AdInfoBean mAdInfo;
    private final JumpControlInfo mControlInfo;
    private final ParsedUrlFinishedListener mListener;
    private final JSONObject mJumpDetail = new JSONObject();
    private TrackParsedUrlListener mTrackListener;
    private WebView mWebView;
    private long mStart;
    private int mHops;
    private boolean mFinished;

    UrlWebViewParser(Context context, AdInfoBean adInfo, JumpControlInfo controlInfo, ParsedUrlFinishedListener listener) {
        mContext = context;
        mAdInfo = adInfo;
        mControlInfo = controlInfo;
        mListener = listener;
    }

    void setTrackParsedUrlListener(TrackParsedUrlListener listener) {
        mTrackListener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    void parse(String url) {
        mStart = System.currentTimeMillis();
        mWebView = new WebView(mContext);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String next) {
                hop(next);
                if (!next.startsWith("http") || next.contains("play.google.com/store")) {
                    finish(next);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String page, Bitmap favicon) {
                if (mTrackListener != null) {
                    mTrackListener.onTrackParsedUrl(page);
                }
            }

            @Override
            public void onPageFinished(WebView view, String page) {
                finish(page);
            }
        });
        hop(url);
        mWebView.loadUrl(url);
    }

    private void hop(String url) {
        try {
            mJumpDetail.put(String.valueOf(mHops++), url);
        } catch (JSONException e) {
            MLog.e(TAG, "hop", e);
        }
    }

    private void finish(String url) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        AdJumpTracker.trackJumpResult(mContext, mAdInfo, mControlInfo, AdJumpReportBean.build()
                .setJumpCount(mHops - 1).setJumpCost(System.currentTimeMillis() - mStart).setFinalUrl(url)
                .setJumpDetail(mJumpDetail.toString()));
        mListener.onGetGooglePlayUrlFinished(url);
        mWebView.stopLoading();
        mWebView.destroy();
    }
}
