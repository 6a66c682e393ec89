/*
 * Records where a click view was touched so that a later click can report it in tracking. The
 * constructor reads the display size once; each touch-down writes the view, local and screen
 * coordinates and that size into the shared ClickAreaInfo, which the click listener passes on to
 * doTrack.
 */
package com.miui.zeus.columbus.ad.nativead;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.miui.zeus.columbus.ad.enity.ClickAreaInfo;

class AreaTouchListener implements View.OnTouchListener {

    private ClickAreaInfo mInfo;
    private int mDeviceWidth;
    private int mDeviceHeight;
    final NativeAd nativeAd;

    AreaTouchListener(NativeAd nativeAd, ClickAreaInfo clickAreaInfo, Context context) {
        this.nativeAd = nativeAd;
        mInfo = clickAreaInfo;

        // With a null context or no window service the stored size stays 0 by 0.
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metric);
                mDeviceWidth = metric.widthPixels;
                mDeviceHeight = metric.heightPixels;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v != null) {
                mInfo.setView(v.toString());
            }

            mInfo.setX(event.getX());
            mInfo.setY(event.getY());

            mInfo.setRawX(event.getRawX());
            mInfo.setRawY(event.getRawY());

            mInfo.setDw(mDeviceWidth);
            mInfo.setDh(mDeviceHeight);
        }
        // Returning false leaves the event unconsumed, so the view still handles it and fires its
        // click listener.
        return false;
    }
}
