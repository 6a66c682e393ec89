package com.mi.android.globalpersonalassistant.model;

import android.content.Context;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.football.model.FootBallTeams;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.config.PALog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's screens' view of the sports favourites and config: the minus screen's
 * module.BallDataManager storage, with the team ids as text, as the pickers compare them, and the
 * football team list shipped with the app (res/raw/word_cup.json).
 */
public class BallDataManager {
    private static final String TAG = "BallDataManager";
    private static final BallDataManager INSTANCE = new BallDataManager();

    private BallDataManager() {
    }

    public static BallDataManager getInstance() {
        return INSTANCE;
    }

    private static com.miui.home.launcher.assistant.module.BallDataManager storage() {
        return com.miui.home.launcher.assistant.module.BallDataManager.getInstance();
    }

    public ArrayList<String> getFavBallTeamsIds(Context context, String cardKey) {
        ArrayList<String> ids = new ArrayList<>();
        for (Object id : storage().getFavBallTeamsIds(context, cardKey)) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    public ArrayList getFavBallTeams(Context context, String cardKey) {
        return storage().getFavBallTeams(context, cardKey);
    }

    public void setFavBallTeams(Context context, List teams, String cardKey) {
        storage().setFavBallTeams(context, teams, cardKey);
    }

    /**
     * The cached config as the given type; null when nothing is cached.
     */
    public <T> T getConfig(Context context, String cardKey, Class<T> type) {
        Object config = storage().getConfig(context, cardKey);
        return config == null ? null : GsonUtil.GsonToBean(GsonUtil.GsonString(config), type);
    }

    public void setWordCupConfig(Context context, String cardKey, String value) {
        storage().setWordCupConfig(context, cardKey, value);
    }

    public void setData(Context context, String key, String value) {
        Cache.put(context, key, value);
    }

    /**
     * Null when the file cannot be read.
     */
    public FootBallTeams getAllFootballTeamFromJsonFile(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.word_cup)) {
            return GsonUtil.GsonToBean(Util.inputStream2String(in), FootBallTeams.class);
        } catch (Exception e) {
            PALog.e(TAG, "word_cup", e);
            return null;
        }
    }
}
