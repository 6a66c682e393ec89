/*
 * Holds the state of the football card. queryItem() loads the favourite teams, their IDs, the full
 * team list and the config through BallDataManager. The update methods then look up a favourite
 * team by position and request its recent game or standings through BallReceiver. Each callback
 * parses the JSON reply. It stores the result in a field and in a per-request cache, then sends a
 * WHAT_* message to the caller's Handler, which reads the result through the getters. queryItem()
 * must run before the update methods, because getFavTeam() returns null until mFavTeams is loaded.
 */
package com.miui.home.launcher.assistant.ball.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mi.android.globalpersonalassistant.football.model.FootBallRank;
import com.mi.android.globalpersonalassistant.football.model.FootBallTeams;
import com.mi.android.globalpersonalassistant.football.model.FootballPref;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.module.BallDataManager;
import com.miui.home.launcher.assistant.module.receiver.BallReceiver;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FootBallItem implements BaseItem {
    private static final String TAG = "FootBallItem";

    /**
     * The message's obj is the Boolean isTeamSelectChanged.
     */
    public static final int WHAT_UPDATE_RECENT_UI = 1;
    /**
     * The message's obj is the team position, boxed as an Integer.
     */
    public static final int WHAT_UPDATE_SCORE_UI = 2;
    /**
     * Sent as an empty message; the new config is read through getConfig().
     */
    public static final int WHAT_UPDATE_CONFIG = 3;

    private Context mContext;

    private FootballRecentEvent mRecentGame;
    private FootBallRank mRanks;
    private ArrayList<FootBallTeams.Team> mFavTeams;
    private FootBallTeams mAllTeamData;
    private List<Integer> mFavTeamIds;
    private FootballPref.FootballConfig mConfig;
    /**
     * Keyed by the params string the callback returns. When a later reply is empty, the last
     * parsed game for the same key is reused.
     */
    private HashMap<String, FootballRecentEvent> mRecentGamesCache;
    /**
     * Same fallback as the game cache, but for standings, requested by team group ID.
     */
    private HashMap<String, FootBallRank> mRecentRankCache;

    public FootBallItem(Context context) {
        mContext = context;
        mRecentGamesCache = new HashMap<>();
        mRecentRankCache = new HashMap<>();
    }

    public FootballRecentEvent getRecentEvent() {
        return mRecentGame;
    }
    public FootBallRank getRanks() {
        return mRanks;
    }
    public ArrayList<FootBallTeams.Team> getFavBallTeamList() {
        return mFavTeams;
    }

    @Override
    public ArrayList<FootBallTeams.Team> queryItem(String cardKey, int cardSize) {
        mFavTeams = BallDataManager.getInstance().getFavBallTeams(mContext, cardKey);
        mFavTeamIds = BallDataManager.getInstance().getFavBallTeamsIds(mContext, cardKey);
        Object fb = BallDataManager.getInstance().getAllTeams(mContext, cardKey);
        // A result of any other type, including null, leaves the previous team data in place.
        if (fb instanceof FootBallTeams) {
            mAllTeamData = (FootBallTeams) fb;
        }

        Object config = BallDataManager.getInstance().getConfig(mContext, cardKey);
        if (config instanceof FootballPref.FootballConfig) {
            mConfig = (FootballPref.FootballConfig) config;
        }
        // The team data and config above are refreshed even when this early return is taken.
        if (mFavTeams == null || mFavTeams.isEmpty()) { //没有关注不要添加进卡片列表
            return null;
        }
        PALog.d(TAG, mFavTeams.toString());
        return mFavTeams;
    }

    public void updateConfig(final String cardKey, final Handler handler) {
        PALog.i(TAG, "updateConfig");
        //定时十分钟监测一次是否更新配置信息
        long now = System.currentTimeMillis();
        // The default of 0 means the first call never meets the ten-minute window.
        long pre = Preference.getLong(mContext, "key_ball_config_update_time", 0);
        // The throttle applies only when a config is already held. With mConfig null, the request
        // is sent every time. Example: last update 5 minutes ago and config loaded, so it returns
        // early; at 11 minutes it requests again.
        if (mConfig != null && now - pre <= 10 * 60 * 1000) {
            return;
        }
        // The time is saved before the reply arrives, so an empty or failed reply still delays the
        // next request by ten minutes while mConfig is non-null.
        Preference.setLong(mContext, "key_ball_config_update_time", now);

        BallReceiver.getInstance(mContext).requestGameData("get_config", cardKey, null, new BallReceiver.IRequestGameInfoCallBack() {
            @Override
            public void onCallBack(String params, String json) {
                Log.d(TAG, "updateConfig onCallBack() called with: teamId = [" + params + "], result = [" + json + "]");
                parseConfig(cardKey, json, handler);
            }
        });
    }

    /**
     * 获取最近已结束的比赛数据
     *
     * @param position
     * @param handler
     */
    public void updateRecentData(int position, final String cardKey, final Handler handler,boolean
            isTeamSelectChanged) {
        PALog.i(TAG, "updateRecentData");
        // Null when queryItem() has not loaded teams or the position is out of range; no request
        // is made.
        FootBallTeams.Team team = getFavTeam(position);
        if (team == null) {
            return;
        }
        // The team ID is sent as the request parameter.
        BallReceiver.getInstance(mContext).requestGameData("get_football_leagues", cardKey, String.valueOf(team.getId()), new BallReceiver.IRequestGameInfoCallBack() {
            @Override
            public void onCallBack(String params, String json) {
                PALog.d(TAG, "updateRecentData onCallBack() called with: teamId = [" + params + "], result = [" + json + "]");
                parseRecentGameResponse(params, cardKey, json, handler, isTeamSelectChanged);
            }
        });
    }

    /**
     * 获取积分信息
     *
     * @param position
     * @param handler
     */
    public void updateScoreData(int position, final String cardKey,
                                final Handler handler, boolean isTeamSelectChanged) {
        PALog.i(TAG, "updateScoreData");
        FootBallTeams.Team team = getFavTeam(position);
        if (team == null) {
            return;
        }
        // Standings are requested by the team's group ID, not its team ID.
        BallReceiver.getInstance(mContext)
                .requestGameData("get_rank", cardKey,
                        String.valueOf(team.getGroupId()),
                        new BallReceiver.IRequestGameInfoCallBack() {
                            @Override
                            public void onCallBack(String params, String json) {
                                PALog.d(TAG, "updateScoreData onCallBack() called with: " +
                                        "teamId = [" + params + "], result = [" + json + "]");
                                parseScoreResponse(params, position, cardKey, json, handler,
                                        isTeamSelectChanged);
                            }
                        });
    }

    private void parseRecentGameResponse(String params, String cardKey,
                                         String json, Handler handler, boolean
                                                 isTeamSelectChanged) {
        // An empty reply falls back to the cache. This can set mRecentGame to null when nothing
        // was cached, and the message is still sent.
        if (TextUtils.isEmpty(json)) {
            mRecentGame = mRecentGamesCache.get(params);
        } else {
            mRecentGame = GsonUtil.GsonToBean(json, FootballRecentEvent.class);
            // When parsing yields null, the field becomes null but the cached entry for this key
            // is kept.
            if (mRecentGame != null) {
                mRecentGamesCache.put(params, mRecentGame);
            }
        }
        // Drops any undelivered recent-game message so the handler sees only the newest one.
        handler.removeMessages(WHAT_UPDATE_RECENT_UI);
        Message msg = handler.obtainMessage(WHAT_UPDATE_RECENT_UI, isTeamSelectChanged);
        handler.sendMessage(msg);
    }

    /**
     * 解析积分数据
     *
     * @param json
     */
    private void parseScoreResponse(String params, int position, String cardKey, String json,
                                    Handler handler, boolean isTeamSelectChanged) {
        // Same cache fallback as the recent-game reply; mRanks can end up null and the handler is
        // still notified.
        if (TextUtils.isEmpty(json)) {
            mRanks = mRecentRankCache.get(params);
        } else {
            mRanks = GsonUtil.GsonToBean(json, FootBallRank.class);
            if (mRanks != null) {
                mRecentRankCache.put(params, mRanks);
            }
        }
        // Any pending score message is removed first, so rapid requests collapse into one UI
        // update.
        handler.removeMessages(WHAT_UPDATE_SCORE_UI);
        Message msg = handler.obtainMessage(WHAT_UPDATE_SCORE_UI, position);
        handler.sendMessage(msg);
    }

    private void parseConfig(String cardKey, String json, Handler handler) {
        // Unlike the other two parsers, an empty reply sends no message at all.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Only "key_football" is parsed. Other card keys skip parsing but still send
        // WHAT_UPDATE_CONFIG.
        if (TextUtils.equals(cardKey, "key_football")) {
            FootballPref pref = GsonUtil.GsonToBean(json, FootballPref.class);
            if (pref != null) {
                mConfig = pref.getPref();
                // The new config is also stored as JSON through BallDataManager.
                BallDataManager.getInstance().setWordCupConfig(mContext, cardKey,
                        GsonUtil.GsonString(mConfig));
            }
        }
        handler.removeMessages(WHAT_UPDATE_CONFIG);
        handler.sendEmptyMessage(WHAT_UPDATE_CONFIG);
    }

    public FootballPref.FootballConfig getConfig() {
        return mConfig;
    }

    public FootBallTeams.Team getTeamById(int id) {
        // Linear search by ID over the full team list. Returns null when the list is not loaded,
        // is empty or has no match.
        if (mAllTeamData == null || mAllTeamData.getTeams() == null
                || mAllTeamData.getTeams().size() == 0) {
            return null;
        }
        for (FootBallTeams.Team team : mAllTeamData.getTeams()) {
            if (id == team.getId()) {
                return team;
            }
        }
        return null;
    }

    public FootBallTeams.Team getFavTeam(int position) {
        // The range check makes invalid positions return null instead of throwing.
        if (mFavTeams == null || position < 0 || position >= mFavTeams.size()) {
            return null;
        }
        return mFavTeams.get(position);
    }

    public int getEmptyImageId(String cardKey) {
        if (TextUtils.equals(cardKey, "key_football")) {
            return R.drawable.icon_football_empty;
        }
        // -1 marks a card key that has no image; the same holds for the two methods below.
        return -1;
    }

    public int getTitleId(String cardKey) {
        if (TextUtils.equals(cardKey, "key_football")) {
            return R.string.ball_football_word_cup;
        }
        return -1;
    }

    public int getTitleIconId(String cardKey) {
        if (TextUtils.equals(cardKey, "key_football")) {
            return R.drawable.l_football;
        }
        return -1;
    }
}
