/*
 * Reports the vertical scroll offset of this ScrollView to one listener, both while the user is
 * touching it and after the finger lifts, until the view stops moving. Each touch event reports
 * the current offset at once and stores it in lastScrollY. On ACTION_UP a handler starts polling
 * every 5 ms. Each poll compares getScrollY with lastScrollY and posts another poll only while the
 * offset has changed. Every poll reports to the listener, so the last report repeats the settled
 * offset.
 */
package com.mi.android.globalpersonalassistant.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

/**
 * scrollview that can listen for the scrolling event
 */
public class CustomScrollView extends ScrollView {

    /**
     * Created with the view, so messages run on the looper of the thread that builds the view.
     */
    private LocalHandler mMyHandler= new LocalHandler(this);

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CustomScrollView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    private OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private static class LocalHandler extends Handler {
        /**
         * A queued delayed message holds the handler, and the handler holds the view only weakly,
         * so pending polls don't keep a discarded view alive.
         */
        private final WeakReference<CustomScrollView> mCustomScrollView;
        private LocalHandler(CustomScrollView customScrollView) {
            this.mCustomScrollView = new WeakReference<CustomScrollView>(customScrollView);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mCustomScrollView == null) {
                return;
            }
            if(mCustomScrollView.get() == null) {
                return;
            }
            int scrollY=mCustomScrollView.get().getScrollY();
            //the scrollY of scrollview changes
            if ( mCustomScrollView.get().getLastScrollY() != scrollY) {
                mCustomScrollView.get().setLastScrollY(scrollY);
                sendMessageDelayed(obtainMessage(), 5);
            }
            if (mCustomScrollView.get().getOnScrollListener() != null) {
                mCustomScrollView.get().getOnScrollListener().onScroll(scrollY);
            }
        }

    }


    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public interface OnScrollListener {

        /**
         * Both callers in this class ignore the returned float.
         */
        float onScroll(int scrollY);
    }


    private int lastScrollY;

    public int getLastScrollY() {
        return lastScrollY;
    }

    public void setLastScrollY(int lastScrollY) {
        this.lastScrollY = lastScrollY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (onScrollListener != null) {
            // Storing the offset here means the first poll after ACTION_UP compares against the
            // offset seen at the lift.
            lastScrollY = this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // keep polling the scroll position while the fling settles
                mMyHandler.sendMessageDelayed(mMyHandler.obtainMessage(), 5);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
    /**
     * Returning 0 keeps the view from scrolling on its own to bring a focused child fully on
     * screen.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
