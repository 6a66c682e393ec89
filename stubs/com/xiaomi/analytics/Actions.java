/*
 * Stand-in for the Xiaomi analytics SDK (outside code, not served): event factories.
 */
package com.xiaomi.analytics;

public class Actions {

    public static CustomAction newCustomAction() {
        return new CustomAction();
    }

    public static AdAction newAdAction(String action) {
        return new AdAction(action);
    }

    public static AdAction newAdAction(String category, String action) {
        return new AdAction(category, action);
    }
}
