/*
 * Listener for match-list results, which CricketResponseReceiver calls on result codes 100 and
 * 200.
 */
package com.mi.android.globalpersonalassistant.cricket.repo.receiver;

import com.mi.android.globalpersonalassistant.cricket.pojo.Match;

import java.util.List;

public interface IMatchListReceiver extends IReceiver {
	void thresholdNotCrossed(long timeLeft);

	void onMatchListFetched(List<Match> matchList, String tournament, boolean isLiveMatch);
}
