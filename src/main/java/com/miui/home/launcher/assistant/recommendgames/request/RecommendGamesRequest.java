/*
 * Starts a fetch of recommended games by recording the request time in
 * RecommendGamesCardView.sQueryStamp, then asking TransmissionProvider to invoke the
 * get_recommend_games service.
 */
package com.miui.home.launcher.assistant.recommendgames.request;

import android.content.Context;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.recommendgames.ui.RecommendGamesCardView;

public class RecommendGamesRequest {
    private static final String TAG = "RecommendGamesRequest";

    private RecommendGamesRequest() {
        // To prevent instantiation
    }

    public static void getGamesInfo(Context context) {
        // The stamp is written before the service call, so the next loadGamesInfo waits a full
        // interval even if the call fails.
        RecommendGamesCardView.sQueryStamp = System.currentTimeMillis();
        TransmissionProvider.getInstance(context).invokeService(null, "get_recommend_games", null, null);
    }
}
