/*
 * Stand-in for Google Mobile Ads (outside code, not served): a network that never fills.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
