/*
 * Callback contract for an accessibility service's connection, its accessibility events and its
 * key events, the last returning a boolean.
 */
package com.miui.voicesdk;

import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public interface AccessilibilityServiceListener {

    public void onServiceConnected();

    public void onAccessibilityEvent(AccessibilityEvent event);

    public boolean onKeyEvent(KeyEvent event);
}
