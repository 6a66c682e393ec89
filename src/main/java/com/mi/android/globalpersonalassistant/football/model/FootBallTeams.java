/*
 * Holds a list of football teams and looks one up by its numeric id. Both getTeamById and size
 * treat a missing list as empty instead of throwing, and the list itself is passed in and out
 * without copying.
 */
package com.mi.android.globalpersonalassistant.football.model;

import java.util.List;

public class FootBallTeams {

    private List<Team> teamsList;

    private int totalTeams;

    public List<Team> getTeams() {
        return teamsList;
    }

    public void setTeams(List<Team> teams) {
        this.teamsList = teams;
    }

    /**
     * Linear scan that returns the first team whose id matches; it returns null when the list is
     * null, empty or has no match, so callers must check for null.
     */
    public Team getTeamById(int id) {
        if(teamsList == null || teamsList.size() == 0){
            return null;
        }
        for (Team team : teamsList) {
            if(id == team.getId()){
                return team;
            }
        }
        return null;
    }

    /**
     * Reports 0 for a null list rather than throwing.
     */
    public int size() {
        return teamsList == null?0:teamsList.size();
    }

    /**
     * The team's teamId, teamName and teamLogo fields are exposed as getId and setId, getName and
     * setName, and getLogo and setLogo.
     */
    public static class Team {
        private String teamName;
        private String teamLogo;
        private String shortName;
        private int teamId;
        private int groupId;
        private int countryId;

        public Team() {
        }

        /**
         * Sets five of the six fields and leaves countryId at its default of 0.
         */
        public Team(int id, String name, String shortName, String logo, int groupId) {
            this.teamId = id;
            this.teamName = name;
            this.shortName = shortName;
            this.teamLogo = logo;
            this.groupId = groupId;
        }

        public int getId() {
            return teamId;
        }

        public void setId(int id) {
            this.teamId = id;
        }

        public String getName() {
            return teamName;
        }

        public void setName(String name) {
            this.teamName = name;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getLogo() {
            return teamLogo;
        }

        public void setLogo(String logo) {
            this.teamLogo = logo;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        @Override
        public String toString() {
            return "Team{" +
                    "id=" + teamId +
                    ", teamName='" + teamName + '\'' +
                    ", shortName='" + shortName + '\'' +
                    ", teamLogo='" + teamLogo + '\'' +
                    ", groupId=" + groupId +
                    '}';
        }
    }
}
