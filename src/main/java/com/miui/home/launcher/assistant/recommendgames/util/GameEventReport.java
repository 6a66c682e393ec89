/*
 * Builds analytics event names for the games card and sends them through Analysis.trackEvent. Show
 * and click events pick a banner or icon layout pattern from the card category, then fill in the
 * device region and game id. Expose and switch events use position, order and reason numbers
 * instead. Every name is formatted with the default Locale, and each event is logged before it is
 * sent.
 */
package com.miui.home.launcher.assistant.recommendgames.util;

import android.content.Context;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.util.Device;

import java.util.Locale;

public class GameEventReport {

    /**
     * Placeholders are region (%s) and game id (%d).
     */
    private static final String A_GAMES_PARAM_CARD_SMALL_SHOW = "%s_GameSmallBanner_%d_Expose";
    private static final String A_GAMES_PARAM_CARD_SMALL_CLICK = "%s_GameSmallBanner_%d_Click";
    private static final String A_GAMES_PARAM_CARD_BIG_SHOW = "%s_GameBigBanner_%d_Expose";
    private static final String A_GAMES_PARAM_CARD_BIG_CLICK = "%s_GameBigBanner_%d_Click";
    private static final String A_GAMES_PARAM_CARD_THREE_SHOW = "%s_GameThreeIcon_%d_Expose";
    private static final String A_GAMES_PARAM_CARD_THREE_CLICK = "%s_GameThreeIcon_%d_Click";
    private static final String A_GAMES_PARAM_CARD_FIVE_SHOW = "%s_GameFiveIcon_%d_Expose";
    private static final String A_GAMES_PARAM_CARD_FIVE_CLICK = "%s_GameFiveIcon_%d_Click";
    /**
     * Filled with the card position only.
     */
    private static final String A_GAMES_PARAM_CARD_ITEM_EXPOSE = "games_card_item_expose_%d";
    /**
     * Filled with card order, then the reason value.
     */
    private static final String A_GAMES_PARAM_CARD_ITEM_SWITCH = "games_card_item_switch_%d_%d";

    private static final String A_GAMES_KEY_CARD_POSITION = "card_position";
    private static final String A_GAMES_KEY_GAME_ID = "game_id";
    private static final String A_GAMES_KEY_CARD_ORDER = "card_order";
    private static final String A_GAMES_KEY_REASON = "reason";
    private static final String A_GAMES_KEY_NETWORK = "network";

    /**
     * Reason codes placed in switch event names.
     */
    private static final int A_GAMES_VALUE_REASON_SHOW = 1;
    private static final int A_GAMES_VALUE_REASON_CLICK = 2;

    /**
     * The event name carries only cardPosition; for example, position 4 gives
     * games_card_item_expose_4.
     */
    public static void trackCardExpose(Context ctx, int cardPosition, int network) {
        Utils.log("eventReport: " + A_GAMES_PARAM_CARD_ITEM_EXPOSE + ", card_position="
                + cardPosition + ", network=" + network);
        Analysis.trackEvent(ctx, String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_ITEM_EXPOSE,
                cardPosition));
    }

    public static void trackItemShown(Context context, int gameId, int cardCate) {
        // pairKeyOfShow takes the category first and the game id second.
        String op = pairKeyOfShow(cardCate, gameId);
        Utils.log("eventReport: op=" + op + ", game_id=" + gameId + ", card_cate="
                + cardCate);
        Analysis.trackEvent(context, op);
    }

    public static void trackItemClick(Context context, int gameId, int cardCate) {
        String op = pairKeyOfClick(cardCate, gameId);
        Utils.log("eventReport: op=" + op + ", game_id=" + gameId + ", card_cate="
                + cardCate);
        Analysis.trackEvent(context, op);
    }

    /**
     * Category 3 is big banner, 2 is three-icon and 1 is five-icon; any other value, including 0
     * or negatives, falls back to small banner.
     */
    private static String pairKeyOfShow(int cate, int gameId) {
        String region = Device.getRegion();
        String op = null;
        switch (cate) {
            case 3:
                // With region R and game id 7 this yields R_GameBigBanner_7_Expose.
                op = String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_BIG_SHOW, region, gameId);
                break;

            case 2:
                op = String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_THREE_SHOW, region,
                        gameId);
                break;

            case 1:
                op = String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_FIVE_SHOW, region,
                        gameId);
                break;

            default:
                op = String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_SMALL_SHOW, region,
                        gameId);
                break;
        }
        return op;
    }

    /**
     * Uses the same category mapping as pairKeyOfShow, but with the click patterns.
     */
    private static String pairKeyOfClick(int cate, int gameId) {
        String region = Device.getRegion();
        String op = null;
        switch (cate) {
            case 3:
                op = String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_BIG_CLICK, region, gameId);
                break;

            case 2:
                op = String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_THREE_CLICK, region,
                        gameId);
                break;

            case 1:
                op = String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_FIVE_CLICK, region,
                        gameId);
                break;

            default:
                op = String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_SMALL_CLICK, region,
                        gameId);
                break;
        }
        return op;
    }

    /**
     * For example, order 2 with isFromUser true gives games_card_item_switch_2_1.
     */
    public static void trackItemSwitch(Context ctx, int cardOrder, boolean isFromUser) {
        // A user switch maps to 1 and any other switch maps to 2.
        int reason = isFromUser ? A_GAMES_VALUE_REASON_SHOW : A_GAMES_VALUE_REASON_CLICK;
        Utils.log("eventReport: " + A_GAMES_PARAM_CARD_ITEM_SWITCH + ", card_order="
                + cardOrder + ", reason=" + reason);
        Analysis.trackEvent(ctx,
                String.format(Locale.getDefault(), A_GAMES_PARAM_CARD_ITEM_SWITCH, cardOrder,
                        reason));
    }

}
