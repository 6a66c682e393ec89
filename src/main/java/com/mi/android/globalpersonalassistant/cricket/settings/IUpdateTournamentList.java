/*
 * Listener that TournamentDataManager hands each fetched tournament list to; it can also start a
 * server fetch.
 */
package com.mi.android.globalpersonalassistant.cricket.settings;

import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;

import java.util.List;

public interface IUpdateTournamentList {
    void updateTournamentList(List<Tournament> tournamentList);
    void fetchTournamentListFromServer();
}
