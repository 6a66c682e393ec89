/*
 * Throttles cricket fetches by comparing the current time with the last fetch times, which are
 * kept in static fields. The service is started only when the caller forces it, when nothing has
 * been fetched yet, or when the gap reaches the threshold. Otherwise a match-list caller is told
 * how long remains. Nothing here updates the fetch times; callers must report them through the
 * setters after a fetch.
 */
package com.mi.android.globalpersonalassistant.cricket.repo;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.CricketDataManager;

import java.util.Calendar;

public class CricketRequestManager {

    private final String TAG = CricketRequestManager.class.getSimpleName();

    /**
     * A value of 0 means never fetched. Because these fields are static, they reset when the
     * process restarts.
     */
    private static long mLastMatchFetchTimeInMillis;
    private static long mLastTournamentFetchTimeInMillis;

    private static volatile CricketRequestManager sInstance;

    private CricketRequestManager() {

    }

    public static CricketRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (CricketDataManager.class) {
                if (sInstance == null) {
                    sInstance = new CricketRequestManager();
                }
            }
        }
        return sInstance;
    }

    public void makeIntentCallForMatchList(Context context, boolean wantToForceRefresh, String tournament,
                                           boolean wantToClearCacheBeforeSavingResponse,
                                           long threshold, ResultReceiver resultReceiver,
                                           boolean needToSaveTournamentKey) {
        long timeGapInMillis = Calendar.getInstance().getTimeInMillis() - mLastMatchFetchTimeInMillis;
        // Taking the absolute value makes a stored time that lies ahead of the clock also count as
        // elapsed gap.
        timeGapInMillis = Math.abs(timeGapInMillis);
        PALog.i(TAG, "makeIntentCallForMatchList timeGapInMillis: " + timeGapInMillis);

        // Example: with a threshold of 60000 and a last fetch 20000 ms ago, the gap is 20000 and
        // no fetch starts unless forced.
        if (wantToForceRefresh || mLastMatchFetchTimeInMillis == 0 || timeGapInMillis >= threshold) {
            // send intent to start service
            CricketIntentService.startServiceToFetchMatchList(context, tournament, wantToClearCacheBeforeSavingResponse,
                    resultReceiver, needToSaveTournamentKey);
        } else {
            PALog.i(TAG, "makeIntentCallForMatchList threshold NOT crossed");
            if (resultReceiver != null) {
                // Continuing the example, |20000 − 60000| = 40000 ms remaining is sent as
                // "polling_gap" with result code 100, so the caller can schedule its next poll.
                timeGapInMillis = Math.abs(timeGapInMillis - threshold);
                Bundle bundle = new Bundle();
                bundle.putLong("polling_gap", timeGapInMillis);
                resultReceiver.send(100, bundle);
            }
        }
    }

    public void makeIntentCallForTournamentList(Context context, boolean wantToForceRefresh, ResultReceiver resultReceiver) {
        long timeGapInMillis = Calendar.getInstance().getTimeInMillis() - mLastTournamentFetchTimeInMillis;
        timeGapInMillis = Math.abs(timeGapInMillis);
        // Uses a fixed 30-minute threshold, 1800000 ms.
        if (wantToForceRefresh || mLastTournamentFetchTimeInMillis == 0 ||
                timeGapInMillis >= 1800000L) {
            // send intent to start service
            PALog.i(TAG, "getTournamentList threshold crossed");
            CricketIntentService.startServiceToFetchTournamentList(context, resultReceiver);
        } else {
            // When skipped, the receiver is never called, so a caller waiting on it gets no reply.
            PALog.i(TAG, "getTournamentList threshold NOT crossed");
        }
    }

    /**
     * Should be called after a successful fetch; otherwise every call counts as the first fetch.
     */
    public void setLastMatchFetchTimeInMillis(long time) {
        mLastMatchFetchTimeInMillis = time;
    }

    public void setLastTournamentFetchTimeInMillis(long time) {
        mLastTournamentFetchTimeInMillis = time;
    }
}
