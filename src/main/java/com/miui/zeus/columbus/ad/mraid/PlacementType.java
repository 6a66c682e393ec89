package com.miui.zeus.columbus.ad.mraid;

/**
 * Where an MRAID creative sits: in the page (inline) or over it (interstitial).
 */
public enum PlacementType {
    INLINE, INTERSTITIAL
}
