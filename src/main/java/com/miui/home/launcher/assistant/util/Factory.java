package com.miui.home.launcher.assistant.util;

/**
 * A simple factory interface
 */
public interface Factory<T> {
    /**
     * Builds a T on demand. Whether each call returns a new instance depends on the
     * implementation.
     */
    T create();
}
