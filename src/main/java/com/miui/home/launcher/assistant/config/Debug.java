/*
 * Holds a single constant debug flag, fixed at false.
 */
package com.miui.home.launcher.assistant.config;

public class Debug {
    public static final boolean DBG = false;
}
