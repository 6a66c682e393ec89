/*
 * Tracks match data for the user's favourite teams. queryItem loads the team list. Per team,
 * updateGameData first repaints from cached results, then at most once every three minutes fires
 * three BallReceiver requests for finished, live and upcoming games. Each callback parses the
 * JSON, records a per-team state flag and the latest info, and notifies IUpdateDataListener. A
 * live game takes precedence over an upcoming one: the upcoming-game callback waits on a worker
 * thread for the live result. "No game" is reported only when all three flags say no data and
 * nothing is cached; subclasses supply the card's resource ids.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;

import com.google.gson.Gson;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.module.BallDataManager;
import com.miui.home.launcher.assistant.module.model.BallGameInfo;
import com.miui.home.launcher.assistant.module.model.BallTeam;
import com.miui.home.launcher.assistant.module.receiver.BallReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseBallItem implements BaseItem {
    public static final String ACTION_GET_GAME_DOING = "ACTION_GET_GAME_DOING";
    public static final String ACTION_GET_GAME_OVER = "ACTION_GET_GAME_OVER";
    public static final String ACTION_GET_GAME_PREPARE = "ACTION_GET_GAME_PREPARE";
    /**
     * Three minutes, the same interval that updateGameData uses as a literal to throttle requests.
     */
    private static final long DEFAULT_GAME_SCORE_TIME = 180000;
    /**
     * Per-team request states: STATE_NOMAL (1) means a request is pending, STATE_NO_DATA (2) means
     * it came back empty, and STATE_HAS_DATA (3) means it returned a game.
     */
    private static final int STATE_HAS_DATA = 3;
    private static final int STATE_NOMAL = 1;
    private static final int STATE_NO_DATA = 2;
    private static final String TAG = "BaseBallItem";
    /**
     * Set by queryItem and read by getTeam and getBallTeamList; it stays null until queryItem
     * runs.
     */
    private ArrayList<BallTeam> mBallTeamList;
    protected Context mContext;
    private IUpdateDataListener mUpdateDataListener;
    private Map<String, Integer> mOverResultFlag;
    /**
     * Only this map is synchronized, because the upcoming-game worker thread polls it while the
     * live-game callback writes it.
     */
    private Map<String, Integer> mDoingResultFlag;
    private Map<String, Integer> mPrepareResultFlag;
    /**
     * Per team, the time requests were last fired; it drives the three-minute throttle.
     */
    private Map<String, Long> mLastRequestTimeMap;
    /**
     * These three maps are only written when a response has game data, so an older game survives a
     * later empty response and still feeds the cached UI.
     */
    private Map<String, BallGameInfo> mLastRequestPrepareGameInfo;
    private Map<String, BallGameInfo> mLastRequestDoingGameInfo;
    private Map<String, BallGameInfo> mLastRequestOverGameInfo;
    private BallReceiver.IRequestGameInfoCallBack requestPrepareGameCallBack = new BallReceiver.IRequestGameInfoCallBack() {
        public void onCallBack(final String teamId, String resultJson) {
            // parseGameInfoResult never returns null, so the toString and hasGameData calls need
            // no null check.
            final BallGameInfo ballGameInfo = BaseBallItem.this.parseGameInfoResult(resultJson);
            PALog.d(BaseBallItem.TAG, "net:prepare game has data -- >" + ballGameInfo.toString());
            if (ballGameInfo.hasGameData()) {
                BaseBallItem.this.mLastRequestPrepareGameInfo.put(teamId, ballGameInfo);
                BaseBallItem.this.mPrepareResultFlag.put(teamId, Integer.valueOf(BaseBallItem.STATE_HAS_DATA));
                // Wait up to 30s for the doing-game result; show the prepared game only if no game is running
                new Thread(new Runnable() {
                    // Marks the start of the 30-second window; at 100 ms per poll this allows
                    // about 300 checks.
                    long currentTime = System.currentTimeMillis();

                    public void run() {
                        while (System.currentTimeMillis() - this.currentTime <= 30000) {
                            // The flag must already exist for teamId; updateGameData puts it
                            // before requesting, since unboxing a missing entry would throw.
                            if (((Integer) BaseBallItem.this.mDoingResultFlag.get(teamId)).intValue() == BaseBallItem.STATE_HAS_DATA) {
                                return;
                            }
                            if (((Integer) BaseBallItem.this.mDoingResultFlag.get(teamId)).intValue() == BaseBallItem.STATE_NO_DATA) {
                                if (BaseBallItem.this.mUpdateDataListener != null) {
                                    BaseBallItem.this.mUpdateDataListener.updatePrepareGameinfo(teamId, ballGameInfo);
                                }
                                return;
                            }
                            try {
                                TimeUnit.MILLISECONDS.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // If the live result is still pending after 30 seconds, the upcoming game
                        // is shown anyway.
                        if (BaseBallItem.this.mUpdateDataListener != null) {
                            BaseBallItem.this.mUpdateDataListener.updatePrepareGameinfo(teamId, ballGameInfo);
                        }
                    }
                }).start();
                return;
            }
            // The no-game report needs both other flags at STATE_NO_DATA, not pending. For
            // example, over=2 and doing=1 reports nothing here, and the later live-game callback
            // makes the same check.
            BaseBallItem.this.mPrepareResultFlag.put(teamId, Integer.valueOf(BaseBallItem.STATE_NO_DATA));
            if (((Integer) BaseBallItem.this.mOverResultFlag.get(teamId)).intValue() == BaseBallItem.STATE_NO_DATA && ((Integer) BaseBallItem.this.mDoingResultFlag.get(teamId)).intValue() == BaseBallItem.STATE_NO_DATA && !BaseBallItem.this.hasLastPrepareGameInfo(teamId) && !BaseBallItem.this.hasLastDoingGameInfo(teamId) && !BaseBallItem.this.hasLastOverGameInfo(teamId) && BaseBallItem.this.mUpdateDataListener != null) {
                BaseBallItem.this.mUpdateDataListener.updateNoGameinfo(teamId);
            }
        }
    };
    private BallReceiver.IRequestGameInfoCallBack requestDoingGameCallBack = new BallReceiver.IRequestGameInfoCallBack() {
        public void onCallBack(String teamId, String resultJson) {
            BallGameInfo ballGameInfo = BaseBallItem.this.parseGameInfoResult(resultJson);
            PALog.d(BaseBallItem.TAG, "net:doing game has data -- >" + ballGameInfo.toString());
            // The live game is shown immediately, and setting the flag to 3 ends any upcoming-game
            // worker still polling for this team.
            if (ballGameInfo.hasGameData()) {
                BaseBallItem.this.mLastRequestDoingGameInfo.put(teamId, ballGameInfo);
                BaseBallItem.this.mDoingResultFlag.put(teamId, Integer.valueOf(BaseBallItem.STATE_HAS_DATA));
                if (BaseBallItem.this.mUpdateDataListener != null) {
                    BaseBallItem.this.mUpdateDataListener.updateDoingGameinfo(teamId, ballGameInfo);
                    return;
                }
                return;
            }
            // As in the other callbacks, no game is reported only when the other two requests have
            // also finished empty and no cached game of any kind exists.
            BaseBallItem.this.mDoingResultFlag.put(teamId, Integer.valueOf(BaseBallItem.STATE_NO_DATA));
            if (((Integer) BaseBallItem.this.mOverResultFlag.get(teamId)).intValue() == BaseBallItem.STATE_NO_DATA && ((Integer) BaseBallItem.this.mPrepareResultFlag.get(teamId)).intValue() == BaseBallItem.STATE_NO_DATA && !BaseBallItem.this.hasLastPrepareGameInfo(teamId) && !BaseBallItem.this.hasLastDoingGameInfo(teamId) && !BaseBallItem.this.hasLastOverGameInfo(teamId) && BaseBallItem.this.mUpdateDataListener != null) {
                BaseBallItem.this.mUpdateDataListener.updateNoGameinfo(teamId);
            }
        }
    };
    private BallReceiver.IRequestGameInfoCallBack requestOverGameCallBack = new BallReceiver.IRequestGameInfoCallBack() {
        public void onCallBack(String teamId, String resultJson) {
            BallGameInfo ballGameInfo = BaseBallItem.this.parseGameInfoResult(resultJson);
            PALog.d(BaseBallItem.TAG, "net:over game has data -- >" + ballGameInfo.toString());
            // A finished game is shown on its own path; it does not affect whether the live or the
            // upcoming game is displayed.
            if (ballGameInfo.hasGameData()) {
                BaseBallItem.this.mLastRequestOverGameInfo.put(teamId, ballGameInfo);
                BaseBallItem.this.mOverResultFlag.put(teamId, Integer.valueOf(BaseBallItem.STATE_HAS_DATA));
                if (BaseBallItem.this.mUpdateDataListener != null) {
                    BaseBallItem.this.mUpdateDataListener.updateOverGameinfo(teamId, ballGameInfo);
                    return;
                }
                return;
            }
            BaseBallItem.this.mOverResultFlag.put(teamId, Integer.valueOf(BaseBallItem.STATE_NO_DATA));
            if (((Integer) BaseBallItem.this.mDoingResultFlag.get(teamId)).intValue() == BaseBallItem.STATE_NO_DATA && ((Integer) BaseBallItem.this.mPrepareResultFlag.get(teamId)).intValue() == BaseBallItem.STATE_NO_DATA && !BaseBallItem.this.hasLastPrepareGameInfo(teamId) && !BaseBallItem.this.hasLastDoingGameInfo(teamId) && !BaseBallItem.this.hasLastOverGameInfo(teamId) && BaseBallItem.this.mUpdateDataListener != null) {
                BaseBallItem.this.mUpdateDataListener.updateNoGameinfo(teamId);
            }
        }
    };

    /**
     * updatePrepareGameinfo can be called from the worker thread started in the upcoming-game
     * callback, not only from the request callbacks.
     */
    public interface IUpdateDataListener {
        void updateDoingGameinfo(String teamId, BallGameInfo ballGameInfo);

        void updateNoGameinfo(String teamId);

        void updateOverGameinfo(String teamId, BallGameInfo ballGameInfo);

        void updatePrepareGameinfo(String teamId, BallGameInfo ballGameInfo);
    }

    public abstract int getEmptyImageId();

    public abstract int getTitleIconId();

    public abstract int getTitleId();

    /**
     * The listener may be null; every notification checks for it first.
     */
    public BaseBallItem(Context context, IUpdateDataListener listener) {
        this.mContext = context;
        this.mUpdateDataListener = listener;
        this.mOverResultFlag = new HashMap();
        this.mDoingResultFlag = Collections.synchronizedMap(new HashMap<String, Integer>());
        this.mPrepareResultFlag = new HashMap();
        this.mLastRequestTimeMap = new HashMap();
        this.mLastRequestPrepareGameInfo = new HashMap();
        this.mLastRequestDoingGameInfo = new HashMap();
        this.mLastRequestOverGameInfo = new HashMap();
    }

    /**
     * Only type is passed to BallDataManager and id is unused; a null or empty team list yields
     * null.
     */
    public ArrayList queryItem(String type, int id) {
        this.mBallTeamList = BallDataManager.getInstance().getFavBallTeams(this.mContext, type);
        if (this.mBallTeamList == null || this.mBallTeamList.isEmpty()) {
            return null;
        }
        PALog.d(TAG, this.mBallTeamList.toString());
        return this.mBallTeamList;
    }

    /**
     * Returns null when queryItem has not run or the position is out of range.
     */
    public BallTeam getTeam(int position) {
        if (this.mBallTeamList == null || position < 0 || position >= this.mBallTeamList.size()) {
            return null;
        }
        return (BallTeam) this.mBallTeamList.get(position);
    }

    public ArrayList<BallTeam> getBallTeamList() {
        return this.mBallTeamList;
    }

    /**
     * True only when an entry exists and it reports game data; the two methods below apply the
     * same test to the live and finished maps.
     */
    public boolean hasLastPrepareGameInfo(String teamId) {
        if (this.mLastRequestPrepareGameInfo.get(teamId) == null || !((BallGameInfo) this.mLastRequestPrepareGameInfo.get(teamId)).hasGameData()) {
            return false;
        }
        return true;
    }

    public boolean hasLastDoingGameInfo(String teamId) {
        if (this.mLastRequestDoingGameInfo.get(teamId) == null || !((BallGameInfo) this.mLastRequestDoingGameInfo.get(teamId)).hasGameData()) {
            return false;
        }
        return true;
    }

    public boolean hasLastOverGameInfo(String teamId) {
        if (this.mLastRequestOverGameInfo.get(teamId) == null || !((BallGameInfo) this.mLastRequestOverGameInfo.get(teamId)).hasGameData()) {
            return false;
        }
        return true;
    }

    /**
     * Cached results are always pushed to the UI first. New requests follow only when at least
     * 180000 ms have passed: a last request at 0 blocks a call at 120000 but allows one at 200000.
     */
    public void updateGameData(String teamId) {
        PALog.d(TAG, "updateGameData:teamID = " + teamId);
        updateCacheDataUI(teamId);
        long currentTime = System.currentTimeMillis();
        if (currentTime - getLastRequestTime(teamId) < 180000) {
            return;
        }
        // Flags reset to pending before the requests, so no callback reads a stale result, and
        // every map holds an entry for teamId when the callbacks unbox it.
        this.mOverResultFlag.put(teamId, Integer.valueOf(STATE_NOMAL));
        this.mDoingResultFlag.put(teamId, Integer.valueOf(STATE_NOMAL));
        this.mPrepareResultFlag.put(teamId, Integer.valueOf(STATE_NOMAL));
        requestOverGameData(teamId, this.requestOverGameCallBack);
        requestDoingGameData(teamId, this.requestDoingGameCallBack);
        requestPrepareGameData(teamId, this.requestPrepareGameCallBack);
        // The time is recorded once the requests are issued, whatever they return, so failed
        // requests are not retried within the next three minutes.
        this.mLastRequestTimeMap.put(teamId, Long.valueOf(currentTime));
    }

    /**
     * When any game is cached, the finished info is always sent, even if null. The live info
     * follows if it has data, otherwise the upcoming info, even if null; with nothing cached, "no
     * game" is reported.
     */
    private void updateCacheDataUI(String teamId) {
        if (this.mUpdateDataListener != null) {
            BallGameInfo doingInfo;
            if (hasLastPrepareGameInfo(teamId) || hasLastDoingGameInfo(teamId) || hasLastOverGameInfo(teamId)) {
                doingInfo = (BallGameInfo) this.mLastRequestDoingGameInfo.get(teamId);
                BallGameInfo prepareInfo = (BallGameInfo) this.mLastRequestPrepareGameInfo.get(teamId);
                BallGameInfo overInfo = (BallGameInfo) this.mLastRequestOverGameInfo.get(teamId);
                String str = TAG;
                StringBuilder append = new StringBuilder().append("cache:doing game has data -- >");
                Object obj = doingInfo == null ? "null" : doingInfo.toString();
                PALog.d(str, append.append(obj).toString());
                str = TAG;
                append = new StringBuilder().append("cache:over game has data -- >");
                obj = overInfo == null ? "null" : overInfo.toString();
                PALog.d(str, append.append(obj).toString());
                str = TAG;
                append = new StringBuilder().append("cache:prepare game has data -- >");
                obj = prepareInfo == null ? "null" : prepareInfo.toString();
                PALog.d(str, append.append(obj).toString());
                this.mUpdateDataListener.updateOverGameinfo(teamId, overInfo);
                if (doingInfo == null || !doingInfo.hasGameData()) {
                    this.mUpdateDataListener.updatePrepareGameinfo(teamId, prepareInfo);
                    return;
                } else {
                    this.mUpdateDataListener.updateDoingGameinfo(teamId, doingInfo);
                    return;
                }
            } else if (this.mUpdateDataListener != null) {
                this.mUpdateDataListener.updateNoGameinfo(teamId);
            }
        }
    }

    private long getLastRequestTime(String teamId) {
        Long time = (Long) this.mLastRequestTimeMap.get(teamId);
        // A team never requested yields 0, so its first updateGameData always passes the throttle.
        return time != null ? time.longValue() : 0;
    }

    /**
     * Unparseable or null JSON yields an empty BallGameInfo, so every callback gets a non-null
     * object.
     */
    private BallGameInfo parseGameInfoResult(String resultJson) {
        BallGameInfo ballGameInfo = null;
        try {
            ballGameInfo = (BallGameInfo) new Gson().fromJson(resultJson, BallGameInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ballGameInfo == null ? new BallGameInfo() : ballGameInfo;
    }

    private void requestPrepareGameData(String teamId, BallReceiver.IRequestGameInfoCallBack callBack) {
        // All three requests use the same "key_cricket_match" key and differ only in the action
        // string.
        BallReceiver.getInstance(this.mContext).requestGameData(ACTION_GET_GAME_PREPARE, "key_cricket_match", teamId, callBack);
    }

    private void requestDoingGameData(String teamId, BallReceiver.IRequestGameInfoCallBack callBack) {
        BallReceiver.getInstance(this.mContext).requestGameData(ACTION_GET_GAME_DOING, "key_cricket_match", teamId, callBack);
    }

    private void requestOverGameData(String teamId, BallReceiver.IRequestGameInfoCallBack callBack) {
        BallReceiver.getInstance(this.mContext).requestGameData(ACTION_GET_GAME_OVER, "key_cricket_match", teamId, callBack);
    }
}
