/*
 * An image view, fixed to a 14 dp square, that shows a native ad's brand image; a background
 * runnable fetches the image off the UI thread.
 */
package com.miui.zeus.columbus.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.zeus.columbus.ad.nativead.NativeAd;

public class AdChoicesView extends ImageView {

    private static final String TAG = "AdChoicesView";
    private static final int TIME_OUT = 10000;
    private static final int SIZE_IN_DP = 14;

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
        int size = dp2px(context, SIZE_IN_DP);
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
        setImageURL(nativeAd.getDspBrand());
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 14 dp at density 2.625 is
        // 36.75, plus 0.5 is 37.25, which gives 37 pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setImageURL(String url) {
        // A null URL leaves the view without an image; otherwise each call starts its own new
        // thread.
        if (url == null)
            return;

        new Thread(new MyNetworkRunnable(this, url)).start();
    }
}
