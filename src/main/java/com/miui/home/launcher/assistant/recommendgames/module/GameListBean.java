package com.miui.home.launcher.assistant.recommendgames.module;

/**
 * One game of a recommended-games card: its name, icon, score and description, and the link a tap
 * opens (gameLinkType: a web page or a deep link).
 */
public class GameListBean {

    private int id;
    private String name;
    private String icon;
    private String desc;
    private String score;
    private String gameLink;
    private int gameLinkType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public String getScore() {
        return score;
    }

    public String getGameLink() {
        return gameLink;
    }

    public int getGameLinkType() {
        return gameLinkType;
    }
}
