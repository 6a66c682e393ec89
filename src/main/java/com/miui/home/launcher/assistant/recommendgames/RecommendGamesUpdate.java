/*
 * Broadcasts fresh RecommendGamesInfo to views that have subscribed. Listeners are held through
 * weak references, so subscribing does not keep a view alive.
 */
package com.miui.home.launcher.assistant.recommendgames;

import com.miui.home.launcher.assistant.recommendgames.module.RecommendGamesInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecommendGamesUpdate {
    /**
     * Cleared references are never removed, and adding the same listener twice makes it receive
     * each update twice.
     */
    private static CopyOnWriteArrayList<WeakReference<ViewUpdateListener>> sUpdateReference = new CopyOnWriteArrayList<>();

    public static void update(RecommendGamesInfo info) {
        for (WeakReference<ViewUpdateListener> reference : sUpdateReference) {
            // Skips entries whose referent has been collected.
            ViewUpdateListener listener = reference != null ? reference.get() : null;
            if (listener != null) {
                listener.update(info);
            }
        }
    }

    public static void addUpdateListener(ViewUpdateListener listener)
    {
        RecommendGamesUpdate.sUpdateReference.add(new WeakReference<>(listener));
    }

    public interface ViewUpdateListener {
        void update(RecommendGamesInfo info);
    }
}
