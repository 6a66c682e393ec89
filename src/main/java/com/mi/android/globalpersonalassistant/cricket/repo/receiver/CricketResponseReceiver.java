/*
 * Delivers the outcome of a cricket fetch request to whichever listener is attached at that
 * moment. Callbacks run on the handler from Utils.getBgHandler(), and the result code picks the
 * path: 599 reports an error, 100 reports time left before the next poll, and 200 reports success.
 * On success the lists are not read from the bundle but re-parsed from the Cache entries, so the
 * sender must write the cache before sending 200. setReceiver and onReceiveResult share one lock,
 * so once setReceiver(null) returns, no later delivery reaches the old listener.
 */
package com.mi.android.globalpersonalassistant.cricket.repo.receiver;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.cricket.pojo.Match;
import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;
import com.mi.android.globalpersonalassistant.util.Cache;

import java.util.List;

public class CricketResponseReceiver extends ResultReceiver {
	private final String TAG = "CricketResponseReceiver";
	private IReceiver mReceiver;
	private Context mContext;
	/**
	 * Guards mReceiver so a listener swap cannot interleave with a delivery in progress.
	 */
	private final Object lock = new Object();

	public CricketResponseReceiver(Context context) {
		super(Utils.getBgHandler());
		mContext = context;
	}

	public void setReceiver(IReceiver receiver) {
		synchronized (lock) {
			PALog.d(TAG, "setReceiver: " + receiver);
			mReceiver = receiver;
		}
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		synchronized (lock) {
			// Results that arrive while no listener is attached are dropped, not queued.
			if (mReceiver == null) {
				return;
			}

			if (mContext == null) {
				return;
			}
			// 599: request failed, 100: polling threshold not crossed, 200: success
			if (resultCode == 599) {
				mReceiver.onError();
			} else if (resultCode == 100 && mReceiver instanceof IMatchListReceiver) {
				long pollingThreshold = resultData.getLong("polling_gap");
				((IMatchListReceiver) mReceiver).thresholdNotCrossed(pollingThreshold);
			} else if (resultCode == 200) {
				if (resultData != null) {
					// The fetch time is recorded before parsing, so it advances even if the cached
					// list parses to nothing.
					mReceiver.updateFetchTime();
					// The match-list check comes first, so a listener implementing both interfaces
					// gets only the match list.
					if (mReceiver instanceof IMatchListReceiver) {
						List<Match> matchList = Utils.parseAndGetMatchList(Cache.get(mContext, "cricket_match_list"));
						boolean isLiveMatchList = resultData.getBoolean("live_match");
						String tournamentId = resultData.getString("tournament");
						((IMatchListReceiver) mReceiver).onMatchListFetched(matchList, tournamentId, isLiveMatchList);
					} else if (mReceiver instanceof ITournamentListReceiver) {
						List<Tournament> tournamentList = Utils.parseAndGetTournamentList(Cache.get(mContext, "cricket_tournament_list"));
						((ITournamentListReceiver) mReceiver).onTournamentListFetched(tournamentList);
					}
				}
			}
		}
	}
}
