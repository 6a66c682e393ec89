package com.miui.home.launcher.assistant.util;

/**
 * Call getNow only when haveNow is true; otherwise receive the value through getLater.
 */
public interface NowOrLater<C> {
    void getLater(Consumer<? super C> consumer);

    C getNow();

    /**
     * True if you are allowed to do a getNow().
     */
    boolean haveNow();
}
