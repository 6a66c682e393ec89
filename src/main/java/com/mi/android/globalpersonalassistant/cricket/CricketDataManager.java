package com.mi.android.globalpersonalassistant.cricket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mi.android.globalpersonalassistant.cricket.pojo.IMatch;
import com.mi.android.globalpersonalassistant.cricket.pojo.Match;
import com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig.CricketAdvertisement;
import com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig.CricketCountDownBanner;
import com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig.CricketRemoteConfig;
import com.mi.android.globalpersonalassistant.cricket.repo.CricketRequestManager;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.CricketResponseReceiver;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.IMatchListReceiver;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;

import java.util.List;

/**
 * The cricket card's data: the matches of the picked tournament (kept by the app in the cache as
 * "cricket_match_list" and fetched through CricketRequestManager, every minute while a match is
 * live and every half hour otherwise), and the card's remote config (ads and the count-down
 * banner). It tells the card through IUpdateMatchList; without a network the card gets what is
 * kept.
 */
public class CricketDataManager implements IMatchListReceiver {
    private static final String TAG = "CricketDataManager";
    private static final long LIVE_POLLING_MS = 60 * 1000L;
    private static final long POLLING_MS = 30 * 60 * 1000L;
    private static volatile CricketDataManager sInstance;

    private final Context mContext;
    private final CricketResponseReceiver mResponseReceiver;
    private IUpdateMatchList mListener;
    private CricketRemoteConfig mRemoteConfig;
    private boolean mReceiversRegistered;

    public interface IUpdateMatchList {
        void updateMatchList(List<Match> matchList);

        void onShowCachedDataOnNoNetwork(List<Match> matchList);

        void showLoadingCards();

        void updateTimerBanner(CricketCountDownBanner countDownBanner);
    }

    private final BroadcastReceiver mTournamentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isValidTournamentChangedIntent(intent)) {
                // the chosen tournament's matches, and the choice kept once they come
                CricketRequestManager.getInstance().makeIntentCallForMatchList(mContext, true,
                        intent.getStringExtra("key_fav_series"), true, POLLING_MS, mResponseReceiver, true);
            }
        }
    };

    private final BroadcastReceiver mRemoteConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readRemoteConfig();
        }
    };

    private CricketDataManager(Context context) {
        mContext = context.getApplicationContext();
        mResponseReceiver = new CricketResponseReceiver(mContext);
        mResponseReceiver.setReceiver(this);
    }

    public static CricketDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CricketDataManager.class) {
                if (sInstance == null) {
                    sInstance = new CricketDataManager(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        if (!mReceiversRegistered) {
            Utils.registerTournamentChangedReceiver(mContext, mTournamentChangedReceiver);
            Utils.registerRemoteConfigReceiver(mContext, mRemoteConfigReceiver);
            mReceiversRegistered = true;
        }
    }

    public void unregisterReceiver() {
        if (mReceiversRegistered) {
            Utils.unregisterTournamentChangedReceiver(mContext, mTournamentChangedReceiver);
            Utils.unregisterRemoteConfigReceiver(mContext, mRemoteConfigReceiver);
            mReceiversRegistered = false;
        }
    }

    public void setMatchUpdateListener(IUpdateMatchList listener) {
        mListener = listener;
    }

    /**
     * Asks for the matches (at once when forced, otherwise once the polling time has passed);
     * without a network the card gets the kept matches.
     */
    public void updateCardData(boolean forceRefresh, boolean clearCache) {
        if (!Util.isNetworkConnected(mContext)) {
            IUpdateMatchList listener = mListener;
            if (listener != null) {
                listener.onShowCachedDataOnNoNetwork(getCachedMatchList());
            }
            return;
        }
        List<Match> cached = getCachedMatchList();
        long threshold = Utils.listHaveLiveMatch(cached) ? LIVE_POLLING_MS : POLLING_MS;
        CricketRequestManager.getInstance().makeIntentCallForMatchList(mContext, forceRefresh,
                getSelectedTournament(), clearCache, threshold, mResponseReceiver, false);
    }

    public boolean matchListHaveData() {
        List<Match> cached = getCachedMatchList();
        return cached != null && !cached.isEmpty();
    }

    public List<Match> getCachedMatchList() {
        return Utils.parseAndGetMatchList(Cache.get(mContext, "cricket_match_list"));
    }

    public String getSelectedTournament() {
        return Utils.getSelectedTournament(mContext);
    }

    /** The match at the index of the list of matches and ads; null for an ad. */
    public Match getMatchListAtIndex(List<IMatch> matchAndAdList, int index) {
        if (matchAndAdList == null || index < 0 || index >= matchAndAdList.size()) {
            return null;
        }
        IMatch item = matchAndAdList.get(index);
        return item instanceof Match ? (Match) item : null;
    }

    /** Reads the card's remote config again and tells the card its count-down banner. */
    /**
     * Asks the app to fetch the cricket card's remote config (its answer comes back as the
     * ...cricket_config_update broadcast) and applies the config cached so far.
     */
    public void updateRemoteConfig() {
        TransmissionProvider.getInstance(mContext).invokeService(null, "cricket_card_config", null, null);
        readRemoteConfig();
    }

    private void readRemoteConfig() {
        String config = Cache.get(mContext, "cricket_card_config");
        try {
            mRemoteConfig = TextUtils.isEmpty(config) ? null : new Gson().fromJson(config, CricketRemoteConfig.class);
        } catch (Exception e) {
            PALog.e(TAG, "updateRemoteConfig", e);
            mRemoteConfig = null;
        }
        IUpdateMatchList listener = mListener;
        if (listener != null) {
            listener.updateTimerBanner(getTournamentForCountDown());
        }
    }

    public List<CricketAdvertisement> getCricketAdvertisement() {
        return mRemoteConfig == null ? null : mRemoteConfig.getCricketAd();
    }

    /** The first count-down banner of the remote config; null when it has none. */
    public CricketCountDownBanner getTournamentForCountDown() {
        if (mRemoteConfig == null || mRemoteConfig.getCricketTournamentCountDown() == null
                || mRemoteConfig.getCricketTournamentCountDown().isEmpty()) {
            return null;
        }
        return mRemoteConfig.getCricketTournamentCountDown().get(0);
    }

    /** The card left the screen: answers still on their way are not handed to it. */
    public void leavingOrCardNotInFocus() {
        mListener = null;
    }

    @Override
    public void onMatchListFetched(List<Match> matchList, String tournament, boolean isLiveMatch) {
        IUpdateMatchList listener = mListener;
        if (listener != null) {
            listener.updateMatchList(matchList);
        }
    }

    @Override
    public void thresholdNotCrossed(long timeLeft) {
        IUpdateMatchList listener = mListener;
        if (listener != null) {
            listener.updateMatchList(getCachedMatchList());
        }
    }

    @Override
    public void onError() {
        IUpdateMatchList listener = mListener;
        if (listener != null) {
            listener.onShowCachedDataOnNoNetwork(getCachedMatchList());
        }
    }

    @Override
    public void updateFetchTime() {
        CricketRequestManager.getInstance().setLastMatchFetchTimeInMillis(System.currentTimeMillis());
    }
}
