package com.mi.android.globalpersonalassistant.recommendgames.request;

import android.content.Context;

import com.mi.android.globalpersonalassistant.util.Preference;
import com.miui.home.launcher.assistant.recommendgames.module.RecommendGamesInfo;
import com.miui.home.launcher.assistant.util.Device;

import java.util.List;

/**
 * The games cards of a region and language and which of them the card shows now. The show and
 * click counts that the limits are checked against are kept per region and language.
 */
public class GameSelector {

    private List<RecommendGamesInfo> data;
    private int index;

    public GameSelector(List<RecommendGamesInfo> data) {
        this.data = data;
    }

    public List<RecommendGamesInfo> getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * From the current index on, round the list, the first card that has games; the index moves to
     * it. With none, the card at the index.
     */
    public RecommendGamesInfo getValidInfo() {
        for (int i = 0; i < data.size(); i++) {
            int at = (index + i) % data.size();
            List<?> games = data.get(at).getGameList();
            if (games != null && !games.isEmpty()) {
                index = at;
                break;
            }
        }
        return data.get(index);
    }

    public static boolean showReachLimit(Context context, RecommendGamesInfo info) {
        return reached(info.getShowLimit(), count(context, Preference.PREF_GAMES_CARD_SHOW_COUNT));
    }

    public static boolean clickReachLimit(Context context, RecommendGamesInfo info) {
        return reached(info.getClickLimit(), count(context, Preference.PREF_GAMES_CARD_CLICK_COUNT));
    }

    private static boolean reached(int limit, int count) {
        return limit > 0 && count >= limit;
    }

    private static int count(Context context, String prefix) {
        return Preference.getInt(context, prefix + Device.getRegion() + Device.getLanguage(), 0);
    }

    @Override
    public String toString() {
        return "GameSelector{index=" + index + ", data=" + data + "}";
    }
}
