/*
 * Stand-in for the myTarget ad SDK (outside code, not served): a network that never fills.
 */
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.common.CustomParams;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.List;

public class NativeAd {
    public interface NativeAdListener {
        void onLoad(NativePromoBanner banner, NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoComplete(NativeAd ad);

        void onClick(NativeAd ad);
    }

    private final CustomParams mCustomParams = new CustomParams();
    private NativeAdListener mListener;

    public NativeAd(int slotId, Context context) {
    }

    public CustomParams getCustomParams() {
        return mCustomParams;
    }

    public void setListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void setAdChoicesPlacement(int placement) {
    }

    /**
     * No ad fills: the listener hears onNoAd on the main thread.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNoAd("No ad", NativeAd.this);
                }
            }
        });
    }

    public NativePromoBanner getBanner() {
        return null;
    }

    public void registerView(View view) {
    }

    public void registerView(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
