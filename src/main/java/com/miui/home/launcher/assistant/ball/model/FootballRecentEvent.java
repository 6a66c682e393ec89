package com.miui.home.launcher.assistant.ball.model;

/**
 * A favourite football team's latest game as the sports server sends it ({"event":{...}}): the
 * two teams and their scores, the tournament stage (1 is the group stage, whose round is
 * "turn"; later stages are the knockouts), the kick-off time and whether it is still to come,
 * running or over.
 */
public class FootballRecentEvent {
    private FootballRecentGame event;

    public FootballRecentGame getEvent() {
        return event;
    }

    public static class FootballRecentGame {
        public static final int STATUS_NOT_STARTED = 0;
        public static final int STATUS_PLAYING = 1;
        public static final int STATUS_FINISHED = 2;

        private int hostTeamId;
        private int guestTeamId;
        private int hostTeamScore;
        private int guestTeamScore;
        private int stage;
        private int turn;
        private long startTime;
        private int status;

        public int getHostTeamId() {
            return hostTeamId;
        }

        public int getGuestTeamId() {
            return guestTeamId;
        }

        public int getHostTeamScore() {
            return hostTeamScore;
        }

        public int getGuestTeamScore() {
            return guestTeamScore;
        }

        public int getStage() {
            return stage;
        }

        public int getTurn() {
            return turn;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isGameIng() {
            return status == STATUS_PLAYING;
        }

        public boolean isGameEnd() {
            return status == STATUS_FINISHED;
        }

        /**
         * Every stage after the group stage is a knockout round, which has no table.
         */
        public boolean isGameKnockout() {
            return stage > 1;
        }
    }
}
