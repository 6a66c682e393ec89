/*
 * Stand-in for the myTarget ad SDK (outside code, not served): a network that never fills.
 */
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.CustomParams;

import java.util.Collections;
import java.util.List;

public class NativeAdLoader {
    public interface OnLoad {
        void onLoad(List<NativeAd> ads);
    }

    private final CustomParams mCustomParams = new CustomParams();
    private OnLoad mOnLoad;

    private NativeAdLoader() {
    }

    public static NativeAdLoader newLoader(int slotId, int count, Context context) {
        return new NativeAdLoader();
    }

    public CustomParams getCustomParams() {
        return mCustomParams;
    }

    public void setOnLoad(OnLoad onLoad) {
        mOnLoad = onLoad;
    }

    /**
     * No ad fills: the callback hears an empty list on the main thread.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnLoad != null) {
                    mOnLoad.onLoad(Collections.<NativeAd>emptyList());
                }
            }
        });
    }
}
