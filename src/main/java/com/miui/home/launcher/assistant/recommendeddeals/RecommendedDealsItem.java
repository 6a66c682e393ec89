/*
 * Acts as the single entry point for the recommended deals card and keeps one shared instance. A
 * fetch is throttled and checked against network state, then passed to RecommendedDealsRequest.
 * The listener is notified of the start right away or told that there is no network. Results come
 * back through RecommendedDealsReceiver, which calls the listener set by registerCallback. The
 * class also picks a product to show, sends event logs and reorders card keys.
 */
package com.miui.home.launcher.assistant.recommendeddeals;

import android.content.Context;

import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.Product;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class RecommendedDealsItem {

    private final String TAG = RecommendedDealsItem.class.getSimpleName();
    /**
     * Minimum gap in milliseconds between two fetches that are not forced with fromServer.
     */
    private final int FETCH_THRESHOLD = 3000;
    private static volatile RecommendedDealsItem sInstance;
    private RecommendedDealsReceiver mReceiver;
    private long mLastFetchTime;
    private RecommendedDealsRequest mRequest;
    private volatile RecommendedDealsReceiver.IRecommendedDealsListener mListener;

    private RecommendedDealsItem() {
        mRequest = new RecommendedDealsRequest();
        mReceiver = RecommendedDealsReceiver.getInstance();
    }

    public static RecommendedDealsItem getInstance() {
        if (sInstance == null) {
            synchronized (RecommendedDealsItem.class) {
                if (sInstance == null) {
                    sInstance = new RecommendedDealsItem();
                }
            }
        }
        return sInstance;
    }

    public void registerCallback(RecommendedDealsReceiver.IRecommendedDealsListener listener) {
        // Both this class and the receiver keep only one listener, so a new registration replaces
        // the previous one.
        mListener = listener;
        mReceiver.addDealsListener(mListener);
    }

    public void fetchRecommendedDeals(Context context, boolean fromServer) {
        PALog.d(TAG, "fetchRecommendedDeals called");

        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Taking the absolute value also lets a fetch through after the clock moves backward by at
        // least 3000 ms; the first call compares with 0 and always passes.
        long timeDifference = Math.abs(currentTimeMillis - mLastFetchTime);

        // For example, with the last accepted fetch at 10000 ms, a call at 11500 ms returns early
        // and a call at 13000 ms proceeds; fromServer skips this check.
        if (fromServer || timeDifference >= FETCH_THRESHOLD) {
            // The timestamp is updated before the listener check, so an accepted call with no
            // listener still starts a new 3000 ms window.
            mLastFetchTime = currentTimeMillis;
        } else {
            return;
        }

        PALog.i(TAG, "fetch threshold crossed");
        if (mListener == null) {
            return;
        }

        if (Util.isNetworkConnected(context)) {
            PALog.d(TAG, "network present");
            mListener.serverRequestStart();
            mRequest.fetchRecommendedDeals(context, "key_recommended_deals");
        } else {
            PALog.e(TAG, "network not present");
            mListener.noNetwork();
        }
    }

    public void getCachedProduct(Context context) {
        mReceiver.getCachedProduct(context);
    }

    public Product getRandomProductFromList(List<Product> recommendedDealsList) {
        if (recommendedDealsList == null || recommendedDealsList.size() == 0) {
            return null;
        }
        // A product is drawn at random; if it is not marked to show, the first product in list
        // order that is marked is used instead, and if no product is marked, the random pick is
        // still returned.
        Product recommendedDeal = recommendedDealsList.get(new Random().nextInt(recommendedDealsList.size()));
        if (recommendedDeal.isToShow()) {
            return recommendedDeal;
        }
        for (Product product : recommendedDealsList) {
            if (product.isToShow()) {
                recommendedDeal = product;
                break;
            }
        }
        return recommendedDeal;
    }

    public void logEvent(Context context, String actionType, String productId, String extra) {
        // Nothing is sent or recorded while offline; when online, the analytics label is the
        // product id and the action joined by "_", for example "42_click".
        if (Util.isNetworkConnected(context)) {
            mRequest.logEvent(context, actionType, productId, "key_recommended_deals", extra);
            RecommendedUtils.recordAnalytics(context, productId + "_" + actionType);
        }
    }

    public void placeDealsCardAboveNewsFlow(ArrayList<String> cards) {
        if(cards == null || cards.isEmpty()){
            return;
        }
        int newsFlowIndex = cards.indexOf("key_news_flow");
        int dealsIndex = cards.indexOf("key_recommended_deals");
        // A move happens only when both keys are present and the deals key comes after the news
        // flow key.
        if(newsFlowIndex != -1 && dealsIndex != -1 && dealsIndex > newsFlowIndex){
            // Because the deals key sits after news flow, removing it leaves the news flow index
            // unchanged; for example, [a, b, news, deals] becomes [a, deals, b, news], and [news,
            // x, deals] becomes [deals, news, x] once the index is clamped to 0.
            dealsIndex = newsFlowIndex - 1;
            if(dealsIndex < 0){
                dealsIndex = 0;
            }
            cards.remove("key_recommended_deals");
            cards.add(dealsIndex, "key_recommended_deals");
        }
    }
}
