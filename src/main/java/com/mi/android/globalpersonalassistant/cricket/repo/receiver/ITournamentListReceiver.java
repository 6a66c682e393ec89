/*
 * Listener that receives the tournament list CricketResponseReceiver parses from the cached entry
 * on success.
 */
package com.mi.android.globalpersonalassistant.cricket.repo.receiver;

import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;

import java.util.List;

public interface ITournamentListReceiver extends IReceiver {
	void onTournamentListFetched(List<Tournament> matchList);
}
