/*
 * Stand-in for the Xiaomi analytics SDK (outside code, not served): an ad event, named by its
 * action, with the ad's monitor URLs.
 */
package com.xiaomi.analytics;

import java.util.List;

public class AdAction extends Action {

    public AdAction(String action) {
        addParam("_action_", action);
    }

    public AdAction(String category, String action) {
        this(action);
        addParam("_category_", category);
    }

    public AdAction addAdMonitor(List<String> monitors) {
        addParam("_ad_monitor_", String.valueOf(monitors));
        return this;
    }
}
