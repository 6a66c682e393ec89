package com.miui.home.launcher.assistant.module.receiver;

/**
 * Hands the map card the route times as they come (level: 1 a route, 2 the place is around, 3 no
 * route), and keeps when the card last asked.
 */
public class MapUpdate {
    private static ViewUpdateListener sListener;
    private static long sQueryTime;

    private MapUpdate() {
    }

    public interface ViewUpdateListener {
        void update(int state, String type, String time, String distance, String uri);
    }

    public static void setUpdateListener(ViewUpdateListener listener) {
        sListener = listener;
    }

    public static void update(int state, String type, String time, String distance, String uri) {
        ViewUpdateListener listener = sListener;
        if (listener != null) {
            listener.update(state, type, time, distance, uri);
        }
    }

    public static void resetQueryTime(long time) {
        sQueryTime = time;
    }

    public static long getQueryTime() {
        return sQueryTime;
    }
}
