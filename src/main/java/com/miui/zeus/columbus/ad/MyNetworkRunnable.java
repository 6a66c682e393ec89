/*
 * Downloads an image over HTTP on a worker thread and hands the decoded bitmap to an AdChoicesView
 * on that view's UI thread. The view is held only through a weak reference. The reference is
 * checked once before posting and again inside the posted task, so a view that has been collected
 * is skipped rather than updated. Failures are logged and leave the view unchanged.
 */
package com.miui.zeus.columbus.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miui.zeus.columbus.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

class MyNetworkRunnable implements Runnable {

    private static final String TAG = "AdChoicesView";
    /**
     * Both the connect and the read phase time out after 10000 ms, that is 10 seconds each.
     */
    private static final int TIME_OUT = 10000;
    String mImageUrl;
    WeakReference<AdChoicesView> mReference;

    MyNetworkRunnable(AdChoicesView adChoicesView, String url) {
        mReference = new WeakReference<>(adChoicesView);
        mImageUrl = url;
    }

    public void run() {
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(mImageUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(TIME_OUT);
            httpURLConnection.setReadTimeout(TIME_OUT);
            // Only status 200 leads to decoding; any other code is logged as an error.
            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();

                // Decoding happens on this worker thread; only the setImageBitmap call is posted
                // to the UI thread.
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                AdChoicesView adChoicesView = mReference.get();
                if (adChoicesView != null) {
                    adChoicesView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The reference is read again because the view may be collected
                            // between posting and running.
                            AdChoicesView view = mReference.get();
                            if (view != null) {
                                view.setImageBitmap(bitmap);
                                LogUtil.d(TAG, "set success");
                            }
                        }
                    });
                }
            } else {
                LogUtil.e(TAG, "response code not 200");
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "load adchoices error", e);
        } finally {
            // On every path the stream is closed and then the connection is disconnected; any
            // error is logged, not rethrown.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, "inputStream.close() exception", ex);
            }
        }


    }

}
