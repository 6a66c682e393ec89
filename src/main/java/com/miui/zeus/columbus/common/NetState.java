/*
 * Network connection kinds: none, 2G, 3G, 4G mobile, or Wi-Fi.
 */
package com.miui.zeus.columbus.common;

public enum NetState {
    NONE, MN2G, MN3G, MN4G, WIFI;
}
