package com.miui.msa.internal.adjump;

/**
 * The ad-jump library's version, reported with each jump.
 */
public class SDKConfig {
    public static final Version SDK_VERSION = new Version(1, 0, 0);
}
