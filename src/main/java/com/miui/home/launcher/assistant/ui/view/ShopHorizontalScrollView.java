/*
 * A horizontal scroll view that reports each horizontal scroll offset to an optional listener and
 * shares touch handling with its parent. On down, it stores the touch point and stops the parent
 * from intercepting. On each move, it lets the parent take over only when the gesture is clearly
 * vertical. On up, it records an analytics event when the finger ended more than the touch slop to
 * the left of where it went down. FLOAT_X and FLOAT_Y carry the down point through one gesture.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;

public class ShopHorizontalScrollView extends HorizontalScrollView {
    private static final float RATE_MOVE = 0.57f;
    private float FLOAT_X = 0, FLOAT_Y = 0;
    private OnShopScrollListener listener;
    private static final String TAG = "ShopHorizontalScrollVie";
    /**
     * Touch slop in pixels. Only the two-argument constructor sets it, so it stays 0 when the
     * one-argument constructor is used.
     */
    private int diff;

    public ShopHorizontalScrollView(Context context) {
        super(context);
    }

    public ShopHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        diff = ViewConfiguration.getTouchSlop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        PALog.d(TAG, "onScrollChanged() called with: " + "l = [" + l + "], t = [" + t + "], oldl = [" + oldl + "], oldt = [" + oldt + "]");
        if (listener != null) {
            listener.onScrollX(l);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchTouchEvent() called with: " + "ev = [" + ev + "]");
        // Computed before the switch, so on ACTION_DOWN they compare against the previous
        // gesture's start and go unused.
        float distanceX = Math.abs(FLOAT_X - ev.getX());
        float distanceY = Math.abs(FLOAT_Y - ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                FLOAT_X = ev.getX();
                FLOAT_Y = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Let the parent intercept only clearly vertical moves
                if (!(distanceX + diff >= distanceY || (distanceX * RATE_MOVE >= distanceY))) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A positive difference means the finger moved left. Example: down at 300, up at
                // 280, slop 8 gives 20 > 8, so the event is sent.
                if (FLOAT_X - ev.getX() > diff) {
                    Analysis.trackNomalEvent(getContext(), "card_shop_move_left", "move_left");
                }
                break;
        }
        // The event is always passed on, so scrolling itself is unaffected by this tracking.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnShopScrollListener(OnShopScrollListener listener) {
        this.listener = listener;
    }

    public interface OnShopScrollListener {
        void onScrollX(int x);
    }
}
