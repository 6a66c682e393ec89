/*
 * Sends deal requests and deal event logs to the same "recommended_deals" service through
 * TransmissionProvider, with the meta string both first in the argument array and as the last
 * argument.
 */
package com.miui.home.launcher.assistant.recommendeddeals;

import android.content.Context;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;

public class RecommendedDealsRequest {

    private final String TAG = RecommendedDealsRequest.class.getSimpleName();

    /**
     * method for requesting deals data from the service
     */
    public void fetchRecommendedDeals(Context context, String metaString) {
        PALog.i(TAG, "fetchRecommendedDeals called");
        TransmissionProvider.getInstance(context).invokeService(new String[]{metaString, RecommendedDealsConstants.DEALS}, "recommended_deals", null, metaString);
    }

    /**
     * method for logging event related to deal
     */
    public void logEvent(Context context, String actionType, String dataString, String metaString, String extra) {
        // The argument order is meta, "events", action, data, extra; a fetch sends only meta and
        // "deals".
        TransmissionProvider.getInstance(context).invokeService(new String[]{metaString, RecommendedDealsConstants.EVENTS, actionType, dataString, extra}, "recommended_deals", null, metaString);
    }
}
