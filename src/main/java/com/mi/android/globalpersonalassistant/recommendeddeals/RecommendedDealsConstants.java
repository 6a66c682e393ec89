/*
 * String keys shared by the deals code: the broadcast action and its success extra, the cache key,
 * the event type values, and the type names that getUrl maps to endpoints.
 */
package com.mi.android.globalpersonalassistant.recommendeddeals;

public class RecommendedDealsConstants {

    public static final String ACTION_GET_DEAL = "action_get_deals";
    public static final String KEY_CACHE_DEALS_RECOMMENDED = "cache_daily_deals";

    public static final String RESPONSE_SUCCESS = "response_success";

    public static final String EVENT_TYPE_VIEW = "VIEW";
    public static final String EVENT_TYPE_CLICK = "CLICK";

    public static final String DEALS = "deals";
    public static final String EVENTS = "events";
}
