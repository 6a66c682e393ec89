package com.miui.zeus.columbus.ad.mraid;

/**
 * Why an MRAID creative's web view went away.
 */
public enum MraidErrorCode {
    RENDER_PROCESS_GONE_WITH_CRASH, RENDER_PROCESS_GONE_UNSPECIFIED
}
