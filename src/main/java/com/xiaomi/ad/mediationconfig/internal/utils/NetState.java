/*
 * Lists connection kinds: none, 2G, 3G and 4G mobile, and Wi-Fi.
 */
package com.xiaomi.ad.mediationconfig.internal.utils;

public enum NetState {
    NONE,
    MN2G,
    MN3G,
    MN4G,
    WIFI
}
