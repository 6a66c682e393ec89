/*
 * Handles a host view's interception so that a leftward sideways swipe is caught, or a rightward
 * one in right-to-left layouts. On down it records the point and blocks ancestors from
 * intercepting. Once the move passes the touch slop, it decides a single time per gesture whether
 * to release the parent and return true.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.ViewUtils;

/**
 * 横滑处理
 */
public class SideSlipDetector {

    private static final String TAG = "SideSlipDetector";

    /**
     * For example, dx 30 with dy 15 passes (15 < 17.1), but dy 20 does not.
     */
    public static final float RATE_SIDESLIP = 0.57F; /** 判定横滑的阈值~ */

    private Context mContext;
    private View mHostView;

    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private float mDistance;

    /**
     * Read once at construction, so a later layout direction change is not picked up.
     */
    private boolean isRTL;

    public SideSlipDetector(Context context, View hostView) {
        mContext = context;
        mHostView = hostView;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        isRTL = ViewUtils.isRtl(mContext.getResources());
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PALog.d(TAG, "onInterceptTouchEvent " + ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                // 0 arms the slop check for this gesture; -1 later marks it as already decided.
                mDistance = 0;
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDistance != -1) {
                    float rawDx = ev.getX() - mLastMotionX;
                    float dx = Math.abs(rawDx);
                    float dy = Math.abs(ev.getY() - mLastMotionY);
                    mDistance = (float) Math.sqrt(dx * dx + dy * dy);
                    PALog.i(TAG, "distance " + mDistance + " dx " + dx + " dy " + dy);
                    // Inside the slop, no decision is made and the next move checks again.
                    if (mDistance < mTouchSlop) {
                        break;
                    }

                    mDistance = -1;

                    // Negating in right-to-left layouts means a rightward swipe passes the
                    // leftward test.
                    rawDx = isRTL ? -rawDx : rawDx;

                    if (rawDx < 0 && dy < dx * RATE_SIDESLIP) {
                        requestDisallowInterceptTouchEvent(false);
                        PALog.d(TAG, "onInterceptTouchEvent ACTION_MOVE 横滑向左滑动");
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    private void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A host that is null or not attached to a parent is skipped without error.
        if (mHostView != null && mHostView.getParent() != null) {
            mHostView.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
