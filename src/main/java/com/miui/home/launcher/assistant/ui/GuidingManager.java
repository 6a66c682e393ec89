/*
 * Keeps one shared guiding session for the assistant panel. init records the content view, guiding
 * type, trigger way and request time, and arms a five-second callback on that view that resets the
 * session if guiding never starts. needGuiding reports whether that request is still inside the
 * window. startGuiding cancels the callback, marks the session active and lays a full-size
 * GuidingLayer over the container. A touch on the layer, a call to endGuiding, or the layer's own
 * end event each lead to reset, which clears every field and detaches the layer.
 */
package com.miui.home.launcher.assistant.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ui.view.AssistHolderContentView;
import com.miui.home.launcher.assistant.ui.view.AssistHolderView;
import com.miui.home.launcher.assistant.ui.view.AssistListView;
import com.miui.home.launcher.assistant.ui.view.shortcuts.ShortCutsCardView;
import com.miui.home.launcher.assistant.ui.widget.GuidingLayer;

import java.lang.ref.WeakReference;

public class GuidingManager {

    public static final byte TYPE_SHORT_CUTS = 1;

    public static final byte WAY_SHORT_CUTS_FROM_HOME = 1;

    public static final byte WAY_SHORT_CUTS_FROM_QUICK_APP = 2;

    /**
     * Used both as the delay in milliseconds for the posted reset and as the freshness window
     * checked by isShortCutsNeedGuiding, so the two expire together.
     */
    private static final short GUIDING_REQUEST_EXPIRED_TIME = 5000;

    private static final String TAG = "GuidingManager";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static GuidingManager sInstance;

    /**
     * Held weakly so the singleton does not keep the view alive; get() may return null once the
     * view is collected, and every reader checks for that.
     */
    private WeakReference<AssistHolderContentView> mContainerRef;

    private byte mGuidingType;

    private byte mTriggerWay;

    private long mGuidingRequestStartTime;

    private WeakReference<GuidingLayer> mLayerRef;

    /**
     * Posted on the content view as the expiry timer; it passes null, so it clears the fields but
     * has no layer to detach.
     */
    private Runnable mExpireResetRunnable = new Runnable() {
        @Override
        public void run() {
            reset(null);
        }
    };

    private boolean mIsGuiding;

    private GuidingManager() {
    }

    public static GuidingManager getInstance() {
        if (sInstance == null) {
            synchronized (GuidingManager.class) {
                if (sInstance == null) {
                    sInstance = new GuidingManager();
                }
            }
        }
        return sInstance;
    }

    public void init(AssistHolderContentView contentView, byte guidingType, byte triggerWay, long guidingRequestStartTime) {
        if (contentView == null) {
            return;
        }
        PALog.i(TAG, "init type " + guidingType);
        mContainerRef = new WeakReference<>(contentView);
        mGuidingType = guidingType;
        // A quick-app trigger wins over a later home trigger: after initTriggerWayOnly sets 2,
        // init(…, 1, …) keeps 2. The value only falls back to 0 through reset.
        if (triggerWay == WAY_SHORT_CUTS_FROM_HOME && mTriggerWay == WAY_SHORT_CUTS_FROM_QUICK_APP) {
            mTriggerWay = WAY_SHORT_CUTS_FROM_QUICK_APP;
        } else {
            mTriggerWay = triggerWay;
        }
        PALog.i(TAG, "init trigger way " + mTriggerWay);
        mGuidingRequestStartTime = guidingRequestStartTime;

        // cancel remove contentView execute message
        contentView.removeCallbacks(mExpireResetRunnable);
        // remove contentView guiding
        contentView.postDelayed(mExpireResetRunnable, GUIDING_REQUEST_EXPIRED_TIME);

        AssistListView listViewView = contentView.getListView();
        if (listViewView == null) {
            return;
        }
        // Only the first ShortCutsCardView child is marked for a fresh layout on the next pass;
        // other card types and other guiding types are left untouched.
        for (int i = 0; i < listViewView.getChildCount(); i++) {
            View childView = listViewView.getChildAt(i);

            if (TYPE_SHORT_CUTS == guidingType && childView instanceof ShortCutsCardView) {
                childView.forceLayout();
                break;
            }
        }
    }

    /**
     * Sets only the trigger way and re-arms the expiry timer; the container reference, type and
     * request time stay as they were.
     */
    public void initTriggerWayOnly(AssistHolderContentView contentView) {
        if (contentView == null) {
            return;
        }
        mTriggerWay = WAY_SHORT_CUTS_FROM_QUICK_APP;
        // cancel remove contentView execute message
        contentView.removeCallbacks(mExpireResetRunnable);
        // remove contentView guiding
        contentView.postDelayed(mExpireResetRunnable, GUIDING_REQUEST_EXPIRED_TIME);
    }

    /**
     * Only TYPE_SHORT_CUTS can answer true; any other type returns false.
     */
    public boolean needGuiding(Context context, int type) {
        switch (type) {
            case TYPE_SHORT_CUTS:
                return isShortCutsNeedGuiding();
        }

        return false;
    }

    private boolean isShortCutsNeedGuiding() {
        // Example: a request at 1000 ms checked at 5500 ms gives 4500 < 5000, so true; checked at
        // 6000 ms it gives false. startGuiding and reset set the start time to 0, so the check
        // fails once a request is used or cleared.
        return System.currentTimeMillis() - mGuidingRequestStartTime < GUIDING_REQUEST_EXPIRED_TIME;
    }

    public boolean isGuiding() {
        return mIsGuiding;
    }

    /**
     * Returns false without side effects if a session is already active or the container is gone.
     * The flag is set and the request time zeroed before the layer is added, so needGuiding and a
     * second startGuiding both refuse while this one runs.
     */
    public boolean startGuiding(int left, int top, int right, int bottom) {
        if (isGuiding()) {
            return false;
        }
        if (mContainerRef == null) {
            return false;
        }
        ViewGroup layerContainer = mContainerRef.get();
        if (layerContainer == null) {
            return false;
        }

        PALog.i(TAG, "startGuiding type " + mGuidingType + " left " + left + " top " + top + " right " + right + " bottom " + bottom);
        layerContainer.removeCallbacks(mExpireResetRunnable);
        mIsGuiding = true;
        mGuidingRequestStartTime = 0;

        GuidingLayer guidingLayer = new GuidingLayer(layerContainer.getContext());
        mLayerRef = new WeakReference<>(guidingLayer);
        guidingLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch ends guiding. Returning false leaves the event unconsumed, so the
                // layer's normal touch handling still runs.
                endGuiding();
                return false;
            }
        });
        guidingLayer.setGuidingListener(new GuidingLayer.GuidingListener() {
            @Override
            public void onStart(GuidingLayer layer) {

            }

            @Override
            public void onEnd(GuidingLayer layer) {
                // When the layer finishes by itself, it passes itself so that reset can detach it
                // from the container.
                GuidingManager.this.reset(layer);
            }

            @Override
            public void onGuidingRepeat(GuidingLayer layer, int guidingRepeatCount) {

            }
        });
        // -1 for width and height is MATCH_PARENT, so the layer covers the whole container.
        layerContainer.addView(guidingLayer, -1, -1);
        boolean startResult = guidingLayer.startGuiding(left, top, right, bottom);
        analysisGuidingDisplay(layerContainer.getContext());
        return startResult;
    }

    /**
     * Does nothing unless a session is active and its layer is still reachable. Otherwise it stops
     * the layer's guiding, then clears state and removes the layer.
     */
    public void endGuiding() {
        if (!isGuiding()) {
            return;
        }
        if (mLayerRef == null) {
            return;
        }
        GuidingLayer layer = mLayerRef.get();
        if (layer == null) {
            return;
        }
        layer.endGuiding();
        reset(layer);
    }

    /**
     * Clears the guiding flag last, after the references are dropped and the layer, if given and
     * attached, is removed from its parent.
     */
    private void reset(GuidingLayer layer) {
        PALog.i(TAG, "reset");
        mGuidingType = 0;
        mTriggerWay = 0;
        mGuidingRequestStartTime = 0;
        mLayerRef = null;
        mContainerRef = null;
        if (layer != null) {
            ViewParent parent = layer.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(layer);
            }
        }
        mIsGuiding = false;
    }

    /**
     * Adds the left and top of each ancestor until an AssistHolderView is reached, so the rect is
     * in that view's coordinate space. Example: a target at (10,20)-(50,60) inside a parent at
     * left 0, top 100 gives (10,120)-(50,160). Returns null if the chain ends without such an
     * ancestor. Each ancestor below it is cast to ViewGroup.
     */
    public Rect calculateHolePos(View target) {
        int left = target.getLeft();
        int top = target.getTop();
        int right = target.getRight();
        int bottom = target.getBottom();

        ViewParent parent = target.getParent();
        while (parent != null) {
            if (parent instanceof AssistHolderView) {
                break;
            }
            left += ((ViewGroup) parent).getLeft();
            top += ((ViewGroup) parent).getTop();
            right += ((ViewGroup) parent).getLeft();
            bottom += ((ViewGroup) parent).getTop();

            parent = parent.getParent();
        }

        return parent != null ? new Rect(left, top, right, bottom) : null;
    }

    private void analysisGuidingDisplay(Context context) {
        switch (mGuidingType) {
            case TYPE_SHORT_CUTS:
                break;
        }
    }
}
