/*
 * Stand-in for the myTarget ad SDK (outside code, not served): a network that never fills.
 */
package com.my.target.common;

public class MyTargetPrivacy {
    private static volatile boolean sUserConsent;

    public static void setUserConsent(boolean userConsent) {
        sUserConsent = userConsent;
    }
}
