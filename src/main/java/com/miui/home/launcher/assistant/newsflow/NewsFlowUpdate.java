/*
 * Passes news-flow load results to a single weakly held view listener. Setting a listener replaces
 * the old one, and results are dropped when none is set or it has been collected.
 */
package com.miui.home.launcher.assistant.newsflow;

import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowItem;

import java.lang.ref.WeakReference;

public class NewsFlowUpdate {
    private static WeakReference<ViewUpdateListener> sUpdateReference;

    public static void update(boolean isSuccessed, NewsFlowItem items) {
        if (sUpdateReference != null) {
            ViewUpdateListener listener = sUpdateReference.get();
            if (listener != null) {
                listener.update(isSuccessed, items);
            }
        }
    }

    public static void setUpdateListener(ViewUpdateListener l) {
        sUpdateReference = new WeakReference(l);
    }

    public interface ViewUpdateListener {
        void update(boolean isSuccessed, NewsFlowItem items);
    }
}
