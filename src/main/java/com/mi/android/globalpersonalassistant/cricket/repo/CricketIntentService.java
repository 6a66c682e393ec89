/*
 * Runs cricket fetches on the IntentService worker thread, which handles one intent at a time. The
 * static starters package a request as an intent aimed at this app's package, with the request
 * type, a ResultReceiver and any options as extras. onHandleIntent reads the "request" extra and
 * routes it to the match-list handler or the tournament-list handler. Both delegate to the
 * CricketIntentRequest singleton, which performs the blocking network call, writes the cache and
 * reports back to the receiver.
 */
package com.mi.android.globalpersonalassistant.cricket.repo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.util.Cache;

public class CricketIntentService extends IntentService {

    private static final String TAG = CricketIntentService.class.getSimpleName();

    public CricketIntentService() {
        super("CricketIntentService");
    }

    public static void startServiceToFetchMatchList(Context context, String tournament, boolean wantToClearCache,
                                                    ResultReceiver resultReceiver, boolean needToSaveTournamentKey) {
        PALog.d(TAG, "startServiceToFetchMatchList called");
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.cricket.repo.INTENTSERVICE");
        // Setting the package makes the service intent explicit, which Android requires for
        // startService from 5.0 onward.
        intent.setPackage("com.mi.android.globalpersonalassistant");
        intent.putExtra("request", "ACTION_GET_CRICKET_MATCH_LIST");
        intent.putExtra("tournament", tournament);
        intent.putExtra("clear_cache", wantToClearCache);
        // The receiver may be null; downstream code sends results only when one is present.
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("save_tournament_id", needToSaveTournamentKey);
        context.startService(intent);
    }

    /**
     * Carries no tournament or cache options; the tournament-list fetch reads the selected
     * tournament itself.
     */
    public static void startServiceToFetchTournamentList(Context context, ResultReceiver resultReceiver) {
        PALog.d(TAG, "startServiceToFetchMatchList called");
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.cricket.repo.INTENTSERVICE");
        intent.setPackage("com.mi.android.globalpersonalassistant");
        intent.putExtra("request", "ACTION_GET_CRICKET_TOURNAMENT_LIST");
        intent.putExtra("receiver", resultReceiver);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PALog.d(TAG, "onHandleIntent called");
        // A null intent is ignored.
        if (intent != null) {

            String requestResource = intent.getStringExtra("request");

            ResultReceiver responseReceiver = (ResultReceiver) intent.getParcelableExtra("receiver");

            if ("ACTION_GET_CRICKET_MATCH_LIST".equals(requestResource)) {
                PALog.d(TAG, "ACTION_GET_CRICKET_MATCH_LIST called");
                boolean wantToClearCache = intent.getBooleanExtra("clear_cache", false);
                String tournament = intent.getStringExtra("tournament");
                // Defaults to saving the tournament key when the extra is absent.
                boolean needToSaveTournamentKey = intent.getBooleanExtra("save_tournament_id", true);
                handleMatchListRequest(getApplicationContext(), requestResource, tournament, wantToClearCache, responseReceiver,
                        needToSaveTournamentKey);
            } else if ("ACTION_GET_CRICKET_TOURNAMENT_LIST".equals(requestResource)) {
                PALog.d(TAG, "ACTION_GET_CRICKET_MATCH_LIST called");
                // Any other request value falls through with no work done and no reply to the
                // receiver.
                handleTournamentListRequest(getApplicationContext(), requestResource, responseReceiver);
            }
        }
    }

    private void handleMatchListRequest(Context context, String requestResource, String tournament, boolean wantToClearCache,
                                        ResultReceiver responseReceiver, boolean needToSaveTournamentKey) {
        PALog.d(TAG, "handleMatchListRequest called with clearCache: " + wantToClearCache);

        if (wantToClearCache) {
            // The cache is cleared before the request, so a failed fetch leaves no cached match
            // list behind.
            Cache.put(context, "cricket_match_list", null);
        }

        // Fall back to the selected tournament when none was given
        if (TextUtils.isEmpty(tournament)) {
            tournament = Utils.getSelectedTournament(context);
        }

        // A blocking network call, acceptable here because onHandleIntent runs off the main
        // thread.
        CricketIntentRequest.getInstance().fetchMatchListFromServer(context, requestResource, tournament, responseReceiver,
                needToSaveTournamentKey);
    }

    private void handleTournamentListRequest(Context context, String requestResource, ResultReceiver responseReceiver) {
        PALog.d(TAG, "handleTournamentListRequest called");
        CricketIntentRequest.getInstance().fetchTournamentListFromServer(context, requestResource, responseReceiver);
    }
}
