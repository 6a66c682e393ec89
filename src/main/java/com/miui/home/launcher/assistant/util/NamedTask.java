package com.miui.home.launcher.assistant.util;

/**
 * A Runnable whose name decides which executor runs it.
 */
public interface NamedTask extends Runnable {
    /**
     * Name for the task. Tasks with the same name share one executor.
     */
    String getName();
}
