/*
 * Holds a list of leagues, each with an id, names and a BallTeams set. Its index lookups return
 * null instead of failing when the list is absent or too short. League.getSelectTeamNum counts how
 * many of a league's teams appear in a caller's list of selected team ids.
 */
package com.mi.android.globalpersonalassistant.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BallLeagues {
    /**
     * May be null. size() then reports 0, so every index helper returns null.
     */
    private List<League> leagues;

    public List<League> getLeagues() {
        return leagues;
    }

    public void setLeagues(List<League> leagues) {
        this.leagues = leagues;
    }

    public int size() {
        if (leagues == null) {
            return 0;
        }
        return leagues.size();
    }

    /**
     * Returns null when index is at or past size(). For example, with three leagues index 3 yields
     * null and index 2 gives the last one.
     */
    public League getLeagueByIndex(int index) {
        if (index >= size())
            return null;
        return leagues.get(index);
    }

    public String getLeagueIDByIndex(int index) {
        if (index >= size())
           return null;
        return leagues.get(index).getId();
    }

    public String getLeagueNameByIndex(int index) {
        if (index >= size())
           return null;
        return leagues.get(index).getName();
    }

    public BallTeams getLeagueTeamsByIndex(int index) {
        if (index >= size())
           return null;
        return leagues.get(index).getBallTeams();
    }

    @Override
    public String toString() {
        return "BallLeagues{" +
                "leagues=" + leagues +
                '}';
    }

    public static class League {
        private String id;
        private String name;

        private String shortName;

        private BallTeams ballTeams;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public BallTeams getBallTeams() {
            return ballTeams;
        }

        public void setBallTeams(BallTeams ballTeams) {
            this.ballTeams = ballTeams;
        }

        /**
         * Counts teams whose non-empty id is in ballFollowSelectTeams, matched with equals. With
         * team ids a, b and an empty one and a selection of b and c, only b matches, giving 1.
         * Returns 0 when either side is null or empty.
         */
        public int getSelectTeamNum(ArrayList<String> ballFollowSelectTeams) {
            int num = 0;
            if (ballTeams == null || ballTeams.size() == 0
                    || ballFollowSelectTeams == null || ballFollowSelectTeams.isEmpty()) {
                return num;
            }

            for (BallTeams.Team t : ballTeams.getTeams()) {
                if (t == null || TextUtils.isEmpty(t.getId()))
                    continue;

                if (ballFollowSelectTeams.contains(t.getId()))
                    num += 1;
            }
            return num;
        }

        @Override
        public String toString() {
            return "League{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", shortName='" + shortName + '\'' +
                    ", ballTeams=" + ballTeams +
                    '}';
        }
    }
}
