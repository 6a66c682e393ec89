package com.miui.zeus.columbus.ad.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The MRAID bridge between a creative's script and the SDK: the page's window.mraid calls
 * (open, close, expand, resize) reach the controller on the main thread.
 */
public class MraidBridge {
    static final String JS_NAME = "MraidBridgeNative";
    /**
     * Put in front of the creative, so that its calls to window.mraid reach the bridge.
     */
    static final String MRAID_JS = "<script>window.mraid={"
            + "getVersion:function(){return '2.0';},"
            + "open:function(u){" + JS_NAME + ".open(u);},"
            + "close:function(){" + JS_NAME + ".close();},"
            + "expand:function(){" + JS_NAME + ".expand();},"
            + "resize:function(){" + JS_NAME + ".resize(false);}};</script>";

    /**
     * The web view an MRAID creative runs in.
     */
    public static class MraidWebView extends WebView {
        public MraidWebView(Context context) {
            super(context);
        }
    }

    interface Listener {
        void onOpen(String url);

        void onClose();

        void onExpand();

        void onResize(boolean closePosition);
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Listener mListener;

    MraidBridge(Listener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void open(final String url) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onOpen(url);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onClose();
            }
        });
    }

    @JavascriptInterface
    public void expand() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onExpand();
            }
        });
    }

    @JavascriptInterface
    public void resize(final boolean closePosition) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onResize(closePosition);
            }
        });
    }
}
