package com.miui.home.launcher.assistant.interfaces;

/**
 * For Card which provide more sensitive scrolling api should implement this interface.
 */

public interface ScrollSensitiveCard {
    /**
     * when the card view actually is scrolled to some position and stop scrolling this method
     * shall be invoked to perform some specific operation
     */
    void onScrollStateChangedToIdle();
}
