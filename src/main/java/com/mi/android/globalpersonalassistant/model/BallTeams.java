package com.mi.android.globalpersonalassistant.model;

import java.util.List;

/**
 * One league's teams as the sports server sends them: {"teams":[{"id", "name", "shortName",
 * "logo"}]}.
 */
public class BallTeams {
    private List<Team> teams;

    public List<Team> getTeams() {
        return teams;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    /**
     * A null list counts as zero teams.
     */
    public int size() {
        return teams == null ? 0 : teams.size();
    }

    @Override
    public String toString() {
        return "BallTeams{" + "teams=" + teams + '}';
    }

    public static class Team {
        private String id;
        private String name;
        private String shortName;
        private String logo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }

        public String getLogo() {
            return logo;
        }

        @Override
        public String toString() {
            return "Team{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
        }
    }
}
