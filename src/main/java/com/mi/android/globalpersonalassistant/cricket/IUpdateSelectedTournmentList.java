package com.mi.android.globalpersonalassistant.cricket;

/**
 * A screen with cricket lists: told which tournament the user picked, or which match the user
 * tapped, by position.
 */
public interface IUpdateSelectedTournmentList {
    void updateSelectedTournamentList(int position);

    void matchClick(int position);
}
