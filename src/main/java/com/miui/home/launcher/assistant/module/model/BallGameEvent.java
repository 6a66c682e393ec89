package com.miui.home.launcher.assistant.module.model;

/**
 * One game of a sports card, as the sports server sends it: its start (milliseconds), the round,
 * the two teams by id with their scores, and the result.
 */
public class BallGameEvent {
    private long start;
    private String turn;
    private String hostId;
    private String guestId;
    private String hostScore;
    private String guestScore;
    private String result;

    public long getStart() {
        return start;
    }

    public String getTurn() {
        return turn;
    }

    public String getHostId() {
        return hostId;
    }

    public String getGuestId() {
        return guestId;
    }

    public String getHostScore() {
        return hostScore;
    }

    public String getGuestScore() {
        return guestScore;
    }

    public String getResult() {
        return result;
    }
}
