package com.mi.android.globalpersonalassistant.cricket.allscores;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.cricket.pojo.Match;
import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;
import com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig.CricketRemoteConfig;
import com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig.CricketSubScreenBanner;
import com.mi.android.globalpersonalassistant.cricket.repo.CricketRequestManager;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.util.List;

/**
 * Data provider for the all scores screen.
 */
public class AllScoresItem implements AllScoresMatchReceiver.IUpdateListener,
    AllScoresTournamentReceiver.IUpdateListener {

    /**
     * TAG.
     */
    private final String TAG = AllScoresItem.class.getSimpleName();

    /**
     * Request manager for cricket calls
     */
    private CricketRequestManager mRequestManager;

    /**
     * Listener for the scoreboard responses
     */
    private IUpdateAllScoresView mListener;

    /**
     * The first getInstance call fixes the context. Contexts passed on later calls are ignored,
     * and the receivers keep the application context of the first one.
     */
    private static volatile AllScoresItem sInstance;

    /**
     * Cricket sub screen banner details
     */
    private CricketSubScreenBanner mSubScreenBanner;

    /**
     * Response receiver for match list call from scoreboard
     */
    private AllScoresMatchReceiver mAllScoreMatch;

    /**
     * Response receiver for tournament list call from scoreboard
     */
    private AllScoresTournamentReceiver mAllScoreTournament;

    private AllScoresItem(Context context) {
        mRequestManager = CricketRequestManager.getInstance();
        mAllScoreMatch = new AllScoresMatchReceiver(context.getApplicationContext());
        mAllScoreTournament = new AllScoresTournamentReceiver(context.getApplicationContext());
    }

    /**
     * Singleton instance for AllScoresItem class
     *
     * @param context current screen context
     * @return Single object of AllScoresItem
     */
	public static AllScoresItem getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AllScoresItem.class) {
                if (sInstance == null) {
                    sInstance = new AllScoresItem(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Set the implemented response listener.
     *
     * @param listener to be set
     */
    public void setListener(IUpdateAllScoresView listener) {
        // Clearing the listener also clears both receivers, so responses that arrive afterwards
        // are dropped.
        this.mListener = listener;
        if (mListener != null) {
            mAllScoreMatch.setListener(this);
            mAllScoreTournament.setListener(this);
        } else {
            mAllScoreMatch.setListener(null);
            mAllScoreTournament.setListener(null);
        }
    }

    /**
     * gets the tournament list either from cache or from server.
     */
    public void getTournamentList(final Context context) {
        // The cache is read on a background thread, and the result is handled on the main thread.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String json = Cache.get(context, "cricket_tournament_list");
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server is queried only when nothing is cached. Malformed cached JSON
                        // instead gives the listener a null list, and no fetch is made.
                        if (TextUtils.isEmpty(json)) {
                            fetchTournamentListFromServer(context);
                        } else {
                            List<Tournament> tournamentList = Utils.parseAndGetTournamentList(json);
                            //update tournament in scoreboard
                            if (mListener != null) {
                                mListener.updateTournamentList(tournamentList);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Request to retrieve tournament list from server.
     *
     * @param context current screen context
     */
    private void fetchTournamentListFromServer(Context context) {
        // The response comes back through mAllScoreTournament and reaches the listener via
        // updateTournamentList or error.
        if (mRequestManager != null) {
            mRequestManager
                .makeIntentCallForTournamentList(context, true, mAllScoreTournament.getReceiver());
        }
    }

    /**
     * Request for the retrieving match list
     *
     * @param context current screen context
     */
    public void getMatchList(Context context, String key_fav_series) {
        if (mRequestManager != null) {
            // Results arrive through mAllScoreMatch, then updateMatchList or error.
            mRequestManager
                .makeIntentCallForMatchList(context, true, key_fav_series, false, 0L, mAllScoreMatch.getReceiver(), false);
        }
    }


    /**
     * It will retrieve the banner details from the card config
     *
     * @param context application context
     */
    public void getBannerDetails(final Context context) {
        // Unlike getTournamentList, this does not post back to the main thread.
        // updateSubScreenBanner runs on whatever thread ThreadPool uses.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final String json = Cache.get(context, "cricket_card_config");
                CricketRemoteConfig remoteConfig = null;
                try {
                    remoteConfig = new Gson().fromJson(json, new TypeToken<CricketRemoteConfig>() {
                    }.getType());
                } catch (Exception exception) {
                    // Malformed JSON is only logged. remoteConfig stays null, and the listener is
                    // not notified.
                    PALog.e(TAG, "fetchCricketRemoteConfigs - Exception while parsing json",
                        exception);
                }
                retrieveRemoteConfigData(remoteConfig);
            }
        });
    }

    /**
     * Fetch the remote config data from the pojo and update the same in the view
     *
     * @param remoteConfig remote config pojo class
     */
    private void retrieveRemoteConfigData(CricketRemoteConfig remoteConfig) {
        // The listener is called only when a banner is present. No call means no banner, not an
        // error.
        if (remoteConfig != null && mListener != null
            && remoteConfig.getCricketSubScreenBanner() != null) {
            mSubScreenBanner = remoteConfig.getCricketSubScreenBanner();
            mListener.updateSubScreenBanner(mSubScreenBanner);
        }
    }

    // The service's answers arrive on the response receiver's background thread; the page's
    // views are changed on the main thread.
    @Override
    public void updateMatchList(final List<Match> matchList) {
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.updateMatchList(matchList);
                }
            }
        });
    }

    @Override
    public void updateTournamentList(final List<Tournament> tournamentList) {
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.updateTournamentList(tournamentList);
                }
            }
        });
    }

    @Override
    public void error() {
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.error();
                }
            }
        });
    }

    /**
     * Interface for response listener.
     */
    public interface IUpdateAllScoresView {

        /**
         * Update the match list
         *
         * @param matches match list
         */
        void updateMatchList(List<Match> matches);

        /**
         * Update the tournament list
         *
         * @param tournamentList list of tournament list
         */
        void updateTournamentList(List<Tournament> tournamentList);

        /**
         * Update the sub screen banner from the remote config
         *
         * @param subScreenBanner banner details
         */
        void updateSubScreenBanner(CricketSubScreenBanner subScreenBanner);

        /**
         *  Called when a request fails
         */
        void error();
    }
}
