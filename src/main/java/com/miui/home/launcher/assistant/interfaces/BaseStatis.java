package com.miui.home.launcher.assistant.interfaces;

/**
 * Statistics API implemented by cards.
 */
public interface BaseStatis {
    /**
     * Values reported for statistics. Authorization is returned as an int, not a boolean.
     */
    int isItemAuthorized();
    int getItemQuantity();
    String getItemSequence();
    boolean isItemContentEmpty();
}
