/*
 * A process-wide singleton that fetches the tournament list and sends each result to two optional
 * listeners. It owns a CricketResponseReceiver built on the application context. Callers call
 * registerReceiver before results can arrive and unregisterReceiver to stop them. A static flag
 * allows one request in flight and is cleared on success, error or unregister. Errors retry at
 * most twice while connected, with overrideTTL false.
 */
package com.mi.android.globalpersonalassistant.cricket.settings;

import android.content.Context;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;
import com.mi.android.globalpersonalassistant.cricket.repo.CricketRequestManager;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.CricketResponseReceiver;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.ITournamentListReceiver;
import com.mi.android.globalpersonalassistant.util.Util;

import java.util.Calendar;
import java.util.List;

public class TournamentDataManager implements ITournamentListReceiver {
    private final String TAG = TournamentDataManager.class.getSimpleName();
    private static TournamentDataManager sInstance;
    private CricketResponseReceiver mResponseReceiver;
    private Context mContext;
    /**
     * True from dispatching a request until its result or unregister; while set, further fetch
     * calls do nothing.
     */
    private static boolean mRequestInitiated;
    private IUpdateTournamentList mUpdateTournamentListListener;
    private IUpdateTournamentStartTime mUpdateTournamentStartTimeListener;
    /**
     * Retries since the last success; reset when a list arrives.
     */
    private int mNetworkRetry;

    private TournamentDataManager(Context context) {
        // Keeps only the application context, so the long-lived singleton holds no reference to
        // the caller's activity.
        mContext = context.getApplicationContext();
        mResponseReceiver = new CricketResponseReceiver(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used; later context arguments are ignored.
     */
    public static synchronized TournamentDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TournamentDataManager(context);
        }

        return sInstance;
    }

    public void setTournamentUpdateListener(IUpdateTournamentList listener) {
        mUpdateTournamentListListener = listener;
    }

    public void setTournamentStartTimeListener(IUpdateTournamentStartTime listener) {
        mUpdateTournamentStartTimeListener = listener;
    }

    public void registerReceiver() {
        PALog.d(TAG, "registerReceiver");
        mResponseReceiver.setReceiver(this);
    }

    public void unregisterReceiver() {
        PALog.d(TAG, "unregisterReceiver");
        mResponseReceiver.setReceiver(null);
        // Clearing the flag keeps a request whose result will now be dropped from blocking the
        // next fetch.
        mRequestInitiated = false;
    }

    @Override
    public void updateFetchTime() {
        PALog.i(TAG, "updateFetchTime for tournament list");
        mRequestInitiated = false;
        long fetchTime = Calendar.getInstance().getTimeInMillis();
        CricketRequestManager.getInstance().setLastTournamentFetchTimeInMillis(fetchTime);
    }

    @Override
    public void onError() {
        PALog.e(TAG, "onError for tournament list: " + mNetworkRetry);
        mRequestInitiated = false;
        // Example: errors at counts 0 and 1 each retry, and the third error, at count 2, stops.
        if(Util.isNetworkConnected(mContext) && mNetworkRetry <= 1) {
            mNetworkRetry++;
            fetchTournamentListFromServer(false);
        }
    }

    @Override
    public void onTournamentListFetched(final List<Tournament> tournamentList) {
        PALog.i(TAG, "tournament list fetched");
        mRequestInitiated = false;
        mNetworkRetry = 0;
        
        // Both listeners receive the same list as parsed from the cache, which may be null or
        // empty.
        if(mUpdateTournamentListListener != null) {
            mUpdateTournamentListListener.updateTournamentList(tournamentList);
        }
        if(mUpdateTournamentStartTimeListener != null) {
            mUpdateTournamentStartTimeListener.updateTournamentStartTime(tournamentList);
        }
    }

    public void fetchTournamentListFromServer(boolean overrideTTL) {
        // Nothing is sent unless Utils.isInAppVault() is true, and in that case the flag is left
        // unchanged.
        if (mRequestInitiated !=  true && Utils.isInAppVault()) {
            mRequestInitiated = true;
            CricketRequestManager.getInstance().makeIntentCallForTournamentList(mContext, overrideTTL, mResponseReceiver);
        }
    }

    public interface IUpdateTournamentStartTime {
        void updateTournamentStartTime(List<Tournament> tournamentList);
    }
}
