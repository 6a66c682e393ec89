/*
 * Wraps a single FootballConfig that describes a football feature: whether it is online, its title
 * and icon, its schedule and news URLs and a list of featured team ids. FootballPref only holds
 * and returns the config. Nothing in either class chooses among the URL variants or checks the
 * online flag; that is left to whoever reads the getters.
 */
package com.mi.android.globalpersonalassistant.football.model;

import java.util.List;

public class FootballPref {

    /**
     * Null until setPref runs; getPref returns it without a null check.
     */
    private FootballConfig pref;

    public FootballConfig getPref() {
        return pref;
    }

    public void setPref(FootballConfig pref) {
        this.pref = pref;
    }

    @Override
    public String toString() {
        // Delegates to FootballConfig.toString, and prints null when pref is unset.
        return "FootballPref{" +
                "pref=" + pref +
                '}';
    }

    public static class FootballConfig {
        /**
         * Defaults to false until setOnline(true) is called, so a config with no value set reads
         * as not online.
         */
        private boolean online;

        private String title;

        private String icon;

        /**
         * Three prefixed schedule URLs sit beside the unprefixed scheduleUrl; each has its own
         * accessor and none falls back to another, so an unset one stays null.
         */
        private String ruScheduleUrl;

        private String inScheduleUrl;

        private String idScheduleUrl;

        private String scheduleUrl;

        /**
         * The news URLs follow the same pattern: three prefixed variants plus newsUrl, each
         * independent and null until set.
         */
        private String inNewsUrl;

        private String ruNewsUrl;

        private String idNewsUrl;

        private String newsUrl;

        /**
         * Holds boxed Integers returned as is; unboxing a null entry for an int parameter, such as
         * the one in FootBallTeams.getTeamById, throws NullPointerException.
         */
        private List<Integer> hotTeamIds;

        public String getScheduleUrl() {
            return scheduleUrl;
        }

        public void setScheduleUrl(String scheduleUrl) {
            this.scheduleUrl = scheduleUrl;
        }

        public String getNewsUrl() {
            return newsUrl;
        }

        public void setNewsUrl(String newsUrl) {
            this.newsUrl = newsUrl;
        }

        public String getRuScheduleUrl() {
            return ruScheduleUrl;
        }

        public void setRuScheduleUrl(String ruScheduleUrl) {
            this.ruScheduleUrl = ruScheduleUrl;
        }

        public String getInScheduleUrl() {
            return inScheduleUrl;
        }

        public void setInScheduleUrl(String inScheduleUrl) {
            this.inScheduleUrl = inScheduleUrl;
        }

        public String getIdScheduleUrl() {
            return idScheduleUrl;
        }

        public void setIdScheduleUrl(String idScheduleUrl) {
            this.idScheduleUrl = idScheduleUrl;
        }

        public String getInNewsUrl() {
            return inNewsUrl;
        }

        public void setInNewsUrl(String inNewsUrl) {
            this.inNewsUrl = inNewsUrl;
        }

        public String getRuNewsUrl() {
            return ruNewsUrl;
        }

        public void setRuNewsUrl(String ruNewsUrl) {
            this.ruNewsUrl = ruNewsUrl;
        }

        public String getIdNewsUrl() {
            return idNewsUrl;
        }

        public void setIdNewsUrl(String idNewsUrl) {
            this.idNewsUrl = idNewsUrl;
        }

        public List<Integer> getHotTeamIds() {
            return hotTeamIds;
        }

        public void setHotTeamIds(List<Integer> hotTeamIds) {
            this.hotTeamIds = hotTeamIds;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        @Override
        public String toString() {
            // Lists every field, including all URL variants, and prints hotTeamIds through
            // List.toString, or null when it is unset.
            return "FootballConfig{" +
                    "online=" + online +
                    ", title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    ", ruScheduleUrl='" + ruScheduleUrl + '\'' +
                    ", inScheduleUrl='" + inScheduleUrl + '\'' +
                    ", idScheduleUrl='" + idScheduleUrl + '\'' +
                    ", scheduleUrl='" + scheduleUrl + '\'' +
                    ", inNewsUrl='" + inNewsUrl + '\'' +
                    ", ruNewsUrl='" + ruNewsUrl + '\'' +
                    ", idNewsUrl='" + idNewsUrl + '\'' +
                    ", newsUrl='" + newsUrl + '\'' +
                    ", hotTeamIds=" + hotTeamIds +
                    '}';
        }
    }
}
