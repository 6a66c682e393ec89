package com.miui.home.launcher.assistant.recommendgames.module;

import java.util.List;

/**
 * One recommended-games card as the server gives it: its layout type (GameItemType), title, cover,
 * button and games, and how often it may be shown and clicked before the next card takes its place.
 * The minus screen also keeps here the card's place in the rotation and why it last rotated.
 */
public class RecommendGamesInfo {

    private Integer id;
    private Integer type;
    private String title;
    private String cover;
    private String buttonText;
    private String buttonColor;
    private List<GameListBean> gameList;
    private int showLimit;
    private int clickLimit;
    private Boolean rotationRefresh;
    private boolean compat;
    private int orderRecord;
    private boolean rotatedByShow;

    public RecommendGamesInfo(RecommendGamesInfo other) {
        id = other.id;
        type = other.type;
        title = other.title;
        cover = other.cover;
        buttonText = other.buttonText;
        buttonColor = other.buttonColor;
        gameList = other.gameList;
        showLimit = other.showLimit;
        clickLimit = other.clickLimit;
        rotationRefresh = other.rotationRefresh;
        compat = other.compat;
        orderRecord = other.orderRecord;
        rotatedByShow = other.rotatedByShow;
    }

    public Integer getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public List<GameListBean> getGameList() {
        return gameList;
    }

    /**
     * How many times the card may be shown; 0 or less means no limit.
     */
    public int getShowLimit() {
        return showLimit;
    }

    /**
     * How many times the card's games may be clicked; 0 or less means no limit.
     */
    public int getClickLimit() {
        return clickLimit;
    }

    public Boolean isRotationRefresh() {
        return rotationRefresh;
    }

    public void setRotationRefresh(Boolean rotationRefresh) {
        this.rotationRefresh = rotationRefresh;
    }

    public void setCompat(boolean compat) {
        this.compat = compat;
    }

    public void updateOrderRecord(int order) {
        orderRecord = order;
    }

    public void updateRotate(boolean byShowLimit) {
        rotatedByShow = byShowLimit;
    }

    @Override
    public String toString() {
        return "RecommendGamesInfo{id=" + id + ", type=" + type + ", order=" + orderRecord + "}";
    }
}
