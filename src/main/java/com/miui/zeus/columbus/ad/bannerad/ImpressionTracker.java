package com.miui.zeus.columbus.ad.bannerad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.miui.zeus.columbus.util.TimeConfig;
import com.miui.zeus.columbus.util.ViewUtils;

/**
 * Watches a banner's view and tells its listener, once, when the view has been at least half on
 * screen (or the given share in dips, when set) for the given time (TimeConfig.IMPRESSION_DELAY
 * when not set).
 */
class ImpressionTracker {
    interface ImpressionListener {
        void onImpression();
    }

    private final View mRoot;
    private final View mView;
    private final long mMinVisibleMs;
    private final float mMinVisibleShare;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImpressionListener mListener;
    private boolean mScheduled;
    private boolean mDone;

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            check();
            return true;
        }
    };

    private final Runnable mVisibleLongEnough = new Runnable() {
        @Override
        public void run() {
            mScheduled = false;
            if (!mDone && ViewUtils.isVisibleEnough(mView, mMinVisibleShare) && mListener != null) {
                mDone = true;
                mListener.onImpression();
            }
        }
    };

    ImpressionTracker(Context context, View root, View view, int minVisibleDips, int minVisibleMs) {
        mRoot = root;
        mView = view;
        mMinVisibleMs = minVisibleMs >= 0 ? minVisibleMs : TimeConfig.IMPRESSION_DELAY;
        float density = context.getResources().getDisplayMetrics().density;
        long area = (long) view.getWidth() * view.getHeight();
        mMinVisibleShare = minVisibleDips > 0 && area > 0
                ? Math.min(1f, minVisibleDips * density * minVisibleDips * density / area) : 0.5f;
        root.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        check();
    }

    void setImpressionListener(ImpressionListener listener) {
        mListener = listener;
    }

    private void check() {
        if (!mDone && !mScheduled && ViewUtils.isVisibleEnough(mView, mMinVisibleShare)) {
            mScheduled = true;
            mHandler.postDelayed(mVisibleLongEnough, mMinVisibleMs);
        }
    }

    void destroy() {
        mHandler.removeCallbacks(mVisibleLongEnough);
        mRoot.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        mListener = null;
    }
}
