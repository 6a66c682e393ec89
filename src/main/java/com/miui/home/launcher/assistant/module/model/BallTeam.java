package com.miui.home.launcher.assistant.module.model;

import com.mi.android.globalpersonalassistant.model.BallTeams;

/**
 * A favourite cricket team as the minus screen reads it back from BallDataManager: the team the
 * user picked in the team list, so the stored favourites serve both sides.
 */
public class BallTeam extends BallTeams.Team {
}
