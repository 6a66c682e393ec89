/*
 * Offers static helpers for the deals card: an anonymous id taken from news flow statistics and
 * analytics recording for deal actions.
 */
package com.miui.home.launcher.assistant.recommendeddeals;

import android.content.Context;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.miui.home.launcher.assistant.module.Analysis;

public class RecommendedUtils {

    private static final String TAG = "RecommendedUtils";
    private static final String ANALYTICS_RECOMMENDED_DEALS_CARD_NAME = "DailyDealsCardView";

    private RecommendedUtils() {
    }

    /**
     * This method will return the Anonymous ID to be used.
     *
     * @return Anonymous Id.
     */
    public static String getUUID(Context context) {
        return NewsFlowUtils.getInstance(context).getAnonymousIDFromMiStat();
    }

    public static void recordAnalytics(Context context, String eventLable) {
        PALog.i(TAG, "<<firebase>> action: " + eventLable);
        // Each call records two events with the same label: a card click event with the card name
        // and fixed values, and a common_data event.
        Analysis.trackOnClickItemEvent(context, "card_click_recommended_deals", "25", ANALYTICS_RECOMMENDED_DEALS_CARD_NAME, eventLable, "1");
        Analysis.trackNomalEvent(context, "common_data", eventLable);
    }


}
