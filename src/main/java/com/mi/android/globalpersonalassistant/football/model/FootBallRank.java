/*
 * Models a football standings table as a list of Rank rows, each holding one entry's position,
 * match counts, goal totals and points. Rank implements Comparable on its rank field, so sorting
 * the list puts the lowest rank number first.
 */
package com.mi.android.globalpersonalassistant.football.model;

import androidx.annotation.NonNull;

import java.util.List;

public class FootBallRank {

    /**
     * Stored under the name teams but read and replaced through getRank and setRank, which pass
     * the list without copying it; it stays null until it is set.
     */
    private List<Rank> teams;

    public List<Rank> getRank() {
        return teams;
    }

    public void setRank(List<Rank> rank) {
        teams = rank;
    }

    public static class Rank implements Comparable<Rank>{
        /**
         * All nine fields are ints that stay 0 until their setters run.
         */
        private int id;
        private int rank;
        private int finishedEvent;
        private int winedEvent;
        private int drawEvent;
        private int lostEvent;
        private int goalBall;
        private int lostBall;
        private int points;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getFinishedEvent() {
            return finishedEvent;
        }

        public void setFinishedEvent(int finishedEvent) {
            this.finishedEvent = finishedEvent;
        }

        public int getWinedEvent() {
            return winedEvent;
        }

        public void setWinedEvent(int winedEvent) {
            this.winedEvent = winedEvent;
        }

        public int getDrawEvent() {
            return drawEvent;
        }

        public void setDrawEvent(int drawEvent) {
            this.drawEvent = drawEvent;
        }

        public int getLostEvent() {
            return lostEvent;
        }

        public void setLostEvent(int lostEvent) {
            this.lostEvent = lostEvent;
        }

        public int getGoalBall() {
            return goalBall;
        }

        public void setGoalBall(int goalBall) {
            this.goalBall = goalBall;
        }

        public int getLostBall() {
            return lostBall;
        }

        public void setLostBall(int lostBall) {
            this.lostBall = lostBall;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        @Override
        public String toString() {
            // Prints every field in declaration order.
            return "Rank{" +
                    "id=" + id +
                    ", rank=" + rank +
                    ", finishedEvent=" + finishedEvent +
                    ", winedEvent=" + winedEvent +
                    ", drawEvent=" + drawEvent +
                    ", lostEvent=" + lostEvent +
                    ", goalBall=" + goalBall +
                    ", lostBall=" + lostBall +
                    ", points=" + points +
                    '}';
        }

        /**
         * Sorts ascending by subtracting ranks: comparing rank 2 with rank 5 gives -3, so rank 2
         * sorts first, and equal ranks give 0.
         */
        @Override
        public int compareTo(@NonNull Rank rank) {
            return this.getRank() - rank.getRank();
        }
    }
}
