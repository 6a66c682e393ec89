package com.miui.home.launcher.assistant.util;

/**
 * A mirroring of {@link java.util.function.Consumer} for platforms without java.util.function.
 */
public interface Consumer<A> {
    /**
     * Similar to {@link java.util.function.Consumer#accept(Object)}
     * but could return rejection.
     *
     * @return true if the object was accepted (by either consuming it
     * or reserving it for later use).
     */
    boolean consume(A a);
}
