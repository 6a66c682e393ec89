/*
 * Codes compared against RecommendGamesInfo.getType() to pick a card layout. getGamesView returns
 * null for any other value, including -1.
 */
package com.miui.home.launcher.assistant.recommendgames.module;

public class GameItemType {

    public static final int TYPE_ERROR = -1;
    /**
     * Icon list type
     */
    public static final int FIRST_GAMES_LAYOUT = 1;
    /**
     * Vertical list type
     */
    public static final int SECOND_GAMES_LAYOUT = 2;
    public static final int THIRD_GAMES_LAYOUT = 3;
    public static final int FORTH_GAMES_LAYOUT = 4;
}
