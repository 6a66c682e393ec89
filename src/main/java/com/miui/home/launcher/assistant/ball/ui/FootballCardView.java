/*
 * Shows a football card for the assistant screen. When the queried favourite-team list is null,
 * the card shows a prompt to add teams; otherwise it shows up to four team tabs, the selected
 * team's recent match and a ranking table, plus buttons that open region-specific schedule and
 * news pages in the browser. Data flows from queryItemData into refreshView and then
 * updateMainView, which may ask FootBallItem for recent data; FootBallItem is handed mHandler,
 * whose messages drive updateRecentUI, which in turn requests score data that reaches
 * updateScoreUI. The fields mPositionSelectedTag and mTeamIdSelected keep the tab selection across
 * refreshes, and updateCard must set mCardKey and the title views before any query or config
 * update uses them.
 */
package com.miui.home.launcher.assistant.ball.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.android.globalpersonalassistant.football.model.FootBallRank;
import com.mi.android.globalpersonalassistant.football.model.FootBallTeams;
import com.mi.android.globalpersonalassistant.football.model.FootballPref;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.miui.home.launcher.assistant.ball.model.FootBallItem;
import com.miui.home.launcher.assistant.ball.model.FootballRecentEvent;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.receiver.BallReceiver;
import com.miui.home.launcher.assistant.ui.view.BaseView;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.util.IntentUtil;
import com.mi.android.globalpersonalassistant.util.Network;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.home.launcher.assistant.util.TimeUtils;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the schedule, news and add-team buttons, and as BallReceiver's
 * update listener so it can reload after a network change.
 */
public class FootballCardView extends BaseView implements View.OnClickListener, BallReceiver.IUpdateListener {
    private static final String TAG = "FootballCardView";
    /**
     * updateMainView asks addTabViewToContainer for positions 0 to 3, and each call reads the
     * child at that index of the tab container, so the tab layout needs at least four children.
     */
    private static final int NUM_MAX_TEAMS = 4;
    /**
     * Suffix of a per-card preference key built as mCardKey + "_" + this value, so "key_football"
     * stores its last request time under "key_football_key_update_time".
     */
    private static final String KEY_UPDATE_TIME = "key_update_time";
    /**
     * 180 * 1000 = 180000 ms, three minutes; updateMainView forces a reload once the stored
     * request time is older than this.
     */
    private static final long TIME_UPDATE_INTERVAL = 180 * 1000;
    private LinearLayout mLlDataNetErrot;
    private ViewStub mViewEmpty;
    private LinearLayout mLlDataContainer;
    private LinearLayout mLlTabContainer;
    /**
     * Rebuilt by every updateMainView call and holds text views only for tab positions that have a
     * favourite team, in position order.
     */
    private ArrayList<TextView> mTextTabList = new ArrayList<>();
    private TextView mTvBottomRank;
    private TextView mTvNews;
    /**
     * Index of the selected tab among the favourite teams; it starts at 0 and
     * updatePositionSelected resets it to 0 when the selected team id is no longer in the list.
     */
    private int mPositionSelectedTag = 0;
    private ImageView mIvTitle;
    private TextView mTvTitle;

    private TextView mTvRecentHome;
    private TextView mTvRecentAway;
    private ImageView mIvRecentHome;
    private ImageView mIvRecentAway;
    private TextView mTvRecentTitle;
    private TextView mTvRecentTime;
    private LinearLayout mLlRecent;
    private LinearLayout mLlScore;
    private TextView mTvRecentHomeScore;
    private TextView mTvRecentAwayScore;
    private TextView mTvRecentMiddle;
    private LinearLayout mLlUrlBtnContainer;
    private LinearLayout mLlRankList;
    private TextView mTvEmpty;
    /**
     * Id of the selected team, kept so the selection can be found again after the favourite list
     * changes and used to highlight that team's name in the recent match.
     */
    private int mTeamIdSelected;
    private static final String REGION_IN = "IN";
    private static final String REGION_ID = "ID";
    private static final String REGION_RU = "RU";
    /**
     * Preference key of the card, taken from CardSource in updateCard; it keys every FootBallItem
     * request and the update timestamp, and the value "key_football" switches the rank table to
     * its football column set.
     */
    private String mCardKey;
    private FootBallItem mFootBallItem;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the view, so
     * the UI updates below run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1: recent event loaded, 2: score data loaded, 3: config loaded
            switch (msg.what) {
                case 3:
                    updateConfig();
                    break;
                case 2:
                    // The payload is the tab position the score request was made for;
                    // updateScoreUI drops it when that tab is no longer selected.
                    int position = (Integer) msg.obj;
                    updateScoreUI(position);
                    break;
                case 1:
                    // The force flag from the recent-data request is passed on to the score
                    // request that updateRecentUI may start.
                    boolean forceUpdate = (boolean) msg.obj;
                    updateRecentUI(forceUpdate);
                    break;
            }
        }

    };
    private LinearLayout mEmptyShow;
    private ViewStub mViewMain;
    /**
     * Remote card config, which may be null; the title, the icon and the URL getters each fall
     * back to built-in resources or addresses when it or the needed field is missing.
     */
    private FootballPref.FootballConfig mConfig;

    @Override
    public int getDrawable() {
        // Resolves the title icon for the current card key; updateConfig uses it when the config
        // gives no loadable icon.
        return mFootBallItem.getTitleIconId(mCardKey);
    }

    /**
     * The single FootBallItem created here holds the teams, the recent event, the ranks and the
     * config that every later callback reads.
     */
    public FootballCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PALog.i(TAG, "init");
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFootBallItem = new FootBallItem(mContext);
    }

    @Override
    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);

        PALog.d(TAG, "showCard: ");
        // Registers this view with the BallReceiver instance so onNetworkChanged is called when
        // connectivity changes.
        BallReceiver.getInstance(mContext).setUpdateListener(this);
    }

    @Override
    public void updateCard(CardSource cardSource, int index) {
        PALog.d(TAG, "updateCard: ");
        // The key is stored before the base update so that any query or refresh that follows
        // already uses the current card's key.
        mCardKey = cardSource.getPrefKey();
        super.updateCard(cardSource, index);
        // The title views are looked up once; updateConfig uses them without null checks, so this
        // must run before refreshView or handler message 3.
        if (mTvTitle == null) {
            mTvTitle = (TextView) findViewById(R.id.name);
        }
        if (mIvTitle == null) {
            mIvTitle = (ImageView) findViewById(R.id.icon1);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PALog.d(TAG,"onFinishInflate: ");

    }


    @Override
    public Object queryItemData() {
        PALog.i(TAG, "queryItemData");
        // Starts a config load that reports back through mHandler; mConfig is read at once and may
        // still hold an older or null config until message 3 arrives.
        mFootBallItem.updateConfig(mCardKey, mHandler);
        mConfig = mFootBallItem.getConfig();


        // The result becomes refreshView's argument: null selects the empty state, and anything
        // else must be a list of teams.
        return mFootBallItem.queryItem(mCardKey, 0);
    }

    @Override
    public void refreshView(Object arg1) {
        PALog.d(TAG, "refreshView: ");
        // The config is applied first so the title and icon are set in both the empty and the main
        // state.
        updateConfig();
        refreshView(arg1, false);
    }

    /**
     * A null argument inflates the empty view and hides the main stub; otherwise the header is
     * styled, the main view is inflated once and shown, the selection is recomputed, and the main
     * view is updated with a forced reload when the tab was switched or the selected index moved.
     */
    private void refreshView(Object arg1, boolean teamsSelectedChanged) {
        PALog.i(TAG, "refreshView..." + arg1 + "\tisTeamSelectChanged=" + teamsSelectedChanged);
        if (arg1 == null) {
            initEmptyView();
            hideEmptyView(mEmptyShow);
            updateShowViewVisibility(true);
        } else {
            setBackgroundForHeader(R.drawable.card_title_top_curved);
            setHeaderDesc(1);
            initMainView();
            removeFoldListener();
            updateShowViewVisibility(false);
            // The cast throws ClassCastException if the argument is not a list of Team.
            boolean positionChanged = updatePositionSelected((ArrayList<FootBallTeams.Team>) arg1);
            updateMainView(teamsSelectedChanged || positionChanged);
        }
    }

    /**
     * Finds mTeamIdSelected in the given list, stores the new index and reports whether it differs
     * from the old one. For example, with ids [7, 12, 30], selected 12 and old index 0, it returns
     * true and sets the index to 1. Because the index is never -1, a missing id always returns
     * true, resets the index to 0 and adopts the id of FootBallItem's first favourite. This also
     * happens on the first refresh, when the id is still 0 and no listed team has id 0.
     */
    private boolean updatePositionSelected(List<FootBallTeams.Team> teamList) {
        int targetPosition = -1;
        for (int i = 0; i < teamList.size(); i++) {
            if (mTeamIdSelected == teamList.get(i).getId()) {
                targetPosition = i;
                break;
            }
        }
        boolean positionChanged = mPositionSelectedTag != targetPosition;
        mPositionSelectedTag = targetPosition != -1 ? targetPosition : 0;
        FootBallTeams.Team favTeam = mFootBallItem.getFavTeam(mPositionSelectedTag);
        if (favTeam != null) {
            mTeamIdSelected = favTeam.getId();
        }
        return positionChanged;
    }

    @Override
    protected void onMenuClick() {
        startSelectActivity();
        Analysis.trackNomalEvent(mContext, "common_data", "card_worldCup_click_item_settings");
    }

    /**
     * Inflates the main stub only on the first call, then looks up and wires its views; later
     * calls do nothing.
     */
    private void initMainView() {
        if (mViewMain == null) {
            mViewMain = (ViewStub) findViewById(R.id.football_main_view);
            mViewMain.inflate();

            mLlDataContainer = (LinearLayout) findViewById(R.id.teams_data_container);
            mLlDataNetErrot = (LinearLayout) findViewById(R.id.ll_net_error);
            mLlTabContainer = (LinearLayout) findViewById(R.id.teams_tab_container);

            mTvBottomRank = (TextView) findViewById(R.id.total_rank_btn);
            mTvBottomRank.setOnClickListener(this);

            mTvNews = (TextView) findViewById(R.id.team_news_btn);
            mTvNews.setOnClickListener(this);
            mTvBottomRank.setText(R.string.ball_football_full_schedule);
            mConfig = mFootBallItem.getConfig();
            if (mConfig != null) {
                // The news button is shown only when the config reports online; with no config yet
                // it keeps the layout's visibility until updateConfig runs.
                mTvNews.setVisibility(mConfig.isOnline() ? View.VISIBLE : View.GONE);
            }

            mLlRecent = (LinearLayout) findViewById(R.id.team_recent);

            mLlScore = (LinearLayout) findViewById(R.id.ll_ball_rank);
            mLlRankList = (LinearLayout) findViewById(R.id.ll_ball_rank_list_container);
            mLlUrlBtnContainer = (LinearLayout) findViewById(R.id.ll_hupu_btn_container);
        }

    }

    /**
     * Inflates the empty-state stub only once, sets the per-card image and makes the button open
     * team selection.
     */
    private void initEmptyView() {
        Log.d(TAG, "initEmptyView: ");
        if (mViewEmpty == null) {
            mViewEmpty = (ViewStub) findView(R.id.football_empyt_view);
            mViewEmpty.inflate();

            mEmptyShow = (LinearLayout) findView(R.id.empty_show);
            ImageView ivEmpty = (ImageView) findViewById(R.id.empty_iv);
            ivEmpty.setImageResource(mFootBallItem.getEmptyImageId(mCardKey));

            mTvEmpty = (TextView) findViewById(R.id.empty_btn);
            mTvEmpty.setText(R.string.ball_add_fav_team);
            mTvEmpty.setOnClickListener(this);
        }
    }

    /**
     * An argument of true hides the main content, and false shows it. After inflation, a ViewStub
     * passes setVisibility on to the view it inflated, so this acts on the real main content.
     */
    private void updateShowViewVisibility(boolean on) {
        int state = on ? View.GONE : View.VISIBLE;

        if (mViewMain != null) {
            mViewMain.setVisibility(state);
        }
    }

    private void updateNoNetworkView() {
        PALog.i(TAG, "updateNoNetworkView");
        // The error panel is shown only when there is no cached recent event and no connection, so
        // cached data stays visible while offline.
        boolean isNoNet = mFootBallItem.getRecentEvent() == null &&
                !Network.isNetWorkConnected(mContext);

        mLlDataContainer.setVisibility(isNoNet ? View.GONE : View.VISIBLE);
        mLlDataNetErrot.setVisibility(isNoNet ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the tab list from the favourites, hides the tab strip when there are fewer than two
     * favourites (or the list is null), refreshes the tab labels, then decides whether to request
     * new data.
     */
    private void updateMainView(boolean teamSelectChanged) {
        mTextTabList.clear();
        for (int position = 0; position < NUM_MAX_TEAMS; position++) {
            addTabViewToContainer(position);
        }
        if (mFootBallItem.getFavBallTeamList() == null ||
                mFootBallItem.getFavBallTeamList().size() <= 1) {
            mLlTabContainer.setVisibility(View.GONE);
        } else {
            mLlTabContainer.setVisibility(View.VISIBLE);
        }

        updateTabText();

        // Reload when nothing is cached, the cache is stale or the selected team changed
        long timeLastUpdate = Preference.getLong(mContext, mCardKey + "_" + KEY_UPDATE_TIME, 0L);
        long timeNow = System.currentTimeMillis();
        // A reload is forced when neither a recent event nor ranks are cached, when the last
        // request is older than 180000 ms, or when the team changed. For example, a last request
        // at 1,000,000 and now 1,150,000 gives 150,000, so cached data is kept; at 1,200,001 it
        // reloads. The default of 0 makes the first check reload.
        boolean forceUpdate = !(mFootBallItem.getRecentEvent() != null || mFootBallItem.getRanks() != null)
                || timeNow - timeLastUpdate > TIME_UPDATE_INTERVAL || teamSelectChanged;
        if (forceUpdate) {
            mFootBallItem.updateRecentData(mPositionSelectedTag, mCardKey, mHandler, teamSelectChanged);
            // The timestamp is written when the request is made, not when it finishes, so later
            // refreshes within three minutes skip the request while anything is cached.
            Preference.setLong(mContext, mCardKey + "_" + KEY_UPDATE_TIME, timeNow);
            PALog.d(TAG, mCardKey + " update timeNow = " + timeNow);
        } else {
            PALog.d(TAG, mCardKey + " not update");
        }

    }

    /**
     * Uses the config title if it is non-empty, else the card's title resource. The config icon is
     * loaded by URL only when Universal Image Loader recognises its scheme, else the icon resource
     * is used. The news button is updated only after the main view has created it.
     */
    private void updateConfig() {
        PALog.d(TAG, "updateConfig: ");
        mConfig = mFootBallItem.getConfig();
        if (mConfig != null && !TextUtils.isEmpty(mConfig.getTitle())) {
            mTvTitle.setText(mConfig.getTitle());
        } else {
            mTvTitle.setText(mFootBallItem.getTitleId(mCardKey));
        }
        if (mConfig != null && !TextUtils.isEmpty(mConfig.getIcon()) &&
                ImageDownloader.Scheme.ofUri(mConfig.getIcon()) !=
                        ImageDownloader.Scheme.UNKNOWN) {
            ImageUtil.display(mConfig.getIcon(), mIvTitle);
        } else {
            mIvTitle.setImageResource(getDrawable());
        }

        if (mConfig != null && mTvNews != null) {
            mTvNews.setVisibility(mConfig.isOnline() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refreshes the network panel first. With no recent game it shows a placeholder and hides the
     * score area. With a game it requests the ranking for non-knockout games and hides the score
     * area for knockout games, then rebuilds the match view.
     */
    private void updateRecentUI(boolean forceUpdate) {
        PALog.d(TAG, "updateRecentUI: ");
        updateNoNetworkView();

        FootballRecentEvent recentEvents = mFootBallItem.getRecentEvent();
        if (recentEvents == null || recentEvents.getEvent() == null) {
            mLlRecent.removeAllViews();
            mLlRecent.addView(mInflater.inflate(R.layout.card_view_ball_recent_no_data, null));
            mLlScore.setVisibility(View.GONE);

            return;
        }

        FootballRecentEvent.FootballRecentGame game = recentEvents.getEvent();
        if (!game.isGameKnockout()) {
            mFootBallItem.updateScoreData(mPositionSelectedTag, mCardKey, mHandler, forceUpdate);
            mLlScore.setVisibility(View.VISIBLE);
        } else {
            mLlScore.setVisibility(View.GONE);
        }

        // The match layout is inflated again on every update and its views are looked up again, so
        // the fields always point at the current copy. Inflating with a null root ignores the
        // layout's root layout_ attributes.
        mLlRecent.removeAllViews();
        mLlRecent.addView(mInflater.inflate(R.layout.card_view_football_recent, null));
        mTvRecentTitle = (TextView) findViewById(R.id.tv_ball_recent_title);
        mTvRecentHome = (TextView) findViewById(R.id.tv_ball_home);
        mTvRecentAway = (TextView) findViewById(R.id.tv_ball_away);
        mTvRecentTime = (TextView) findViewById(R.id.tv_ball_recent_time);
        mIvRecentHome = (ImageView) findViewById(R.id.iv_ball_home);
        mIvRecentAway = (ImageView) findViewById(R.id.iv_ball_away);
        mTvRecentMiddle = (TextView) findViewById(R.id.tv_ball_middle);
        mTvRecentHomeScore = (TextView) findViewById(R.id.tv_ball_home_score);
        mTvRecentAwayScore = (TextView) findViewById(R.id.tv_ball_away_score);

        FootBallTeams.Team host = mFootBallItem.getTeamById(game.getHostTeamId());
        if (host != null) {
            mTvRecentHome.setText(host.getName());
            // The selected state marks whichever side is the currently selected favourite team.
            mTvRecentHome.setSelected(host.getId() == mTeamIdSelected);
            loadIv(mIvRecentHome, host.getLogo());
        }

        FootBallTeams.Team guest = mFootBallItem.getTeamById(game.getGuestTeamId());
        if (guest != null) {
            mTvRecentAway.setText(guest.getName());
            mTvRecentAway.setSelected(guest.getId() == mTeamIdSelected);
            loadIv(mIvRecentAway, guest.getLogo());
        }

        String[] typeArray = mContext.getResources().getStringArray(R.array.word_cup_types);
        // Stage values are 1-based: stage 1 takes its title from the turn array by getTurn() - 1,
        // and other stages take it from the type array. For example, stage 1 with turn 2 gives
        // turnArray[1], and stage 3 gives typeArray[2]. An out-of-range stage leaves the title as
        // inflated, and an out-of-range turn sets null, which shows empty text.
        int typeIndex = game.getStage() - 1;
        if (typeIndex >= 0 && typeIndex < typeArray.length) {
            String typeText = null;
            if (typeIndex == 0) {
                String[] turnArray = mContext.getResources().getStringArray(R.array.word_cup_turn);
                int turnIndex = game.getTurn() - 1;
                if (turnIndex >= 0 && turnIndex < turnArray.length) {
                    typeText = turnArray[turnIndex];
                }
            } else {
                typeText = typeArray[typeIndex];
            }
            mTvRecentTitle.setText(typeText);
        }

        // Three states are shown: a game in progress and a finished game both show the scores with
        // different status text, and any other game clears the scores and shows its start time.
        if (game.isGameIng()) {
            mTvRecentHomeScore.setText(String.valueOf(game.getHostTeamScore()));
            mTvRecentAwayScore.setText(String.valueOf(game.getGuestTeamScore()));
            mTvRecentMiddle.setText(R.string.ball_football_recent_middle);
            mTvRecentTime.setText(R.string.ball_football_recent_playing);
        } else if (game.isGameEnd()) {
            mTvRecentHomeScore.setText(String.valueOf(game.getHostTeamScore()));
            mTvRecentAwayScore.setText(String.valueOf(game.getGuestTeamScore()));
            mTvRecentMiddle.setText(R.string.ball_football_recent_middle);
            mTvRecentTime.setText(R.string.ball_football_recent_finished);
        } else {
            mTvRecentMiddle.setText(R.string.ball_football_recent);
            mTvRecentHomeScore.setText("");
            mTvRecentAwayScore.setText("");
            // The start time is first formatted with the pattern held in a string resource and
            // then placed into the "starting time" format string.
            mTvRecentTime.setText(String.format(mContext.getString(R.string.ball_football_recent_starting_time),
                    TimeUtils.getFormatDate(mContext.getString(R.string.ball_football_recent_time),
                            game.getStartTime())));
        }
    }

    /**
     * The score message carries the tab it was requested for, so a result that arrives after the
     * user has switched tabs is ignored here.
     */
    private void updateScoreUI(int position) {
        PALog.d(TAG, "updateScoreUI: ");
        if (position != mPositionSelectedTag) {
            return;
        }

        mLlScore.setSelected(false);
        mLlUrlBtnContainer.setVisibility(View.VISIBLE);
        mLlScore.setVisibility(View.VISIBLE);

        // For "key_football", header columns 1 to 4 are shown, column 5 becomes goal difference,
        // column 6 becomes points and column 7 is hidden; other card keys keep the layout's
        // headers.
        if (TextUtils.equals(mCardKey, "key_football")) {
            findViewById(R.id.tv_score_title1).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_score_title2).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_score_title3).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_score_title4).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_score_title5)).setText(R.string.ball_football_rank_goal_difference);
            ((TextView) findViewById(R.id.tv_score_title6)).setText(R.string.ball_football_rank_points);
            findViewById(R.id.tv_score_title7).setVisibility(View.GONE);
        }

        FootBallRank rankData = mFootBallItem.getRanks();
        List<FootBallRank.Rank> ranks = (rankData != null) ? rankData.getRank() : null;
        if (ranks == null || ranks.isEmpty()) {
            mLlScore.setVisibility(View.GONE);
            return;
        }

        // Orders the rows with Rank's natural ordering before they are built; the list from
        // rankData is sorted in place.
        Collections.sort(ranks);

        mLlScore.setVisibility(View.VISIBLE);
        mLlRankList.removeAllViews();
        // A leading divider layout goes in before the first row, and rows are appended after it.
        View start = mInflater.inflate(R.layout.ball_line_first, null);
        mLlRankList.addView(start);
        for (int index = 0; index < ranks.size(); index++) {
            FootBallRank.Rank rank = ranks.get(index);
            View rankItem = mInflater.inflate(R.layout.item_ball_rank, null);
            rankItem.setFocusable(true);

            TextView tvItemIndex = (TextView) rankItem.findViewById(R.id.tv_ball_rank_item_index);
            ImageView ivItem = (ImageView) rankItem.findViewById(R.id.iv_ball_rank_item);
            TextView tvItemName = (TextView) rankItem.findViewById(R.id.tv_ball_rank_item_name);
            TextView tvItemScore1 = (TextView) rankItem.findViewById(R.id.tv_ball_rank_item_score1);
            TextView tvItemScore2 = (TextView) rankItem.findViewById(R.id.tv_ball_rank_item_score2);
            TextView tvItemScore3 = (TextView) rankItem.findViewById(R.id.tv_ball_rank_item_score3);
            TextView tvItemScore4 = (TextView) rankItem.findViewById(R.id.tv_ball_rank_item_score4);
            TextView tvItemScore5 = (TextView) rankItem.findViewById(R.id.tv_ball_rank_item_score5);
            TextView tvItemScore6 = (TextView) rankItem.findViewById(R.id.tv_ball_rank_item_score6);
            TextView tvItemScore7 = (TextView) rankItem.findViewById(R.id.tv_ball_rank_item_score7);

            tvItemIndex.setText(String.valueOf(rank.getRank()));
            FootBallTeams.Team team = mFootBallItem.getTeamById(rank.getId());
            if (team != null) {
                loadIv(ivItem, team.getLogo());
                tvItemName.setText(team.getName());
            }

            if (TextUtils.equals(mCardKey, "key_football")) {
                tvItemScore1.setVisibility(View.VISIBLE);
                tvItemScore1.setText(String.valueOf(rank.getFinishedEvent()));
                tvItemScore2.setVisibility(View.VISIBLE);
                tvItemScore2.setText(String.valueOf(rank.getWinedEvent()));
                tvItemScore3.setVisibility(View.VISIBLE);
                tvItemScore3.setText(String.valueOf(rank.getDrawEvent()));
                tvItemScore4.setVisibility(View.VISIBLE);
                tvItemScore4.setText(String.valueOf(rank.getLostEvent()));
                // Goal difference is derived as goals scored minus goals conceded, for example 5 -
                // 2 = "3" or 1 - 2 = "-1".
                tvItemScore5.setText(String.valueOf(rank.getGoalBall() - rank.getLostBall()));
                tvItemScore6.setText(String.valueOf(rank.getPoints()));
                tvItemScore7.setVisibility(View.GONE);
            }
            // Only the row of the selected favourite team has its text views enabled, which sets
            // it apart from the disabled rows.
            FootBallTeams.Team favTeam = mFootBallItem.getFavTeam(mPositionSelectedTag);
            boolean isTargetItem = favTeam != null && rank.getId() == favTeam.getId();
            tvItemIndex.setEnabled(isTargetItem);
            tvItemName.setEnabled(isTargetItem);
            tvItemScore1.setEnabled(isTargetItem);
            tvItemScore2.setEnabled(isTargetItem);
            tvItemScore3.setEnabled(isTargetItem);
            tvItemScore4.setEnabled(isTargetItem);
            tvItemScore5.setEnabled(isTargetItem);
            tvItemScore6.setEnabled(isTargetItem);
            tvItemScore7.setEnabled(isTargetItem);
            mLlRankList.addView(rankItem);
            // A divider goes between adjacent rows whose rank numbers differ by more than 1,
            // marking skipped places; ranks 1, 2, 5 get one line between 2 and 5, and Math.abs
            // makes this work in either sort direction.
            if (index + 1 < ranks.size() &&
                    Math.abs(rank.getRank() - ranks.get(index + 1).getRank()) > 1) {
                addLineView(mLlRankList);
            }
        }
    }

    /**
     * Builds a full-width divider 1 pixel high with pixel margins of 5 above and 6 below; the
     * LayoutParams values are raw pixels, not dp.
     */
    private void addLineView(LinearLayout ll) {
        if (ll == null) {
            return;
        }
        PALog.i(TAG, "addLineView");
        View line = new View(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        param.setMargins(0, 5, 0, 6);
        line.setLayoutParams(param);
        line.setBackgroundColor(getResources().getColor(R.color.football_line));
        ll.addView(line);
    }

    /**
     * An empty logo URL leaves whatever image the view already shows.
     */
    private void loadIv(ImageView iv, String logoUrl) {
        if (iv == null) {
            return;
        }
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageUtil.display(logoUrl, iv);
        }
    }

    /**
     * Shows or hides the tab child at this position depending on whether a favourite exists there.
     * Visible tabs get a click listener that captures the position, and their text view is tagged
     * with the Team for updateTabText and added to mTextTabList.
     */
    private void addTabViewToContainer(final int position) {
        View view = mLlTabContainer.getChildAt(position);

        FootBallTeams.Team team = mFootBallItem.getFavTeam(position);
        if (team == null) {
            view.setVisibility(GONE);
            return;
        } else {
            view.setVisibility(VISIBLE);
        }

        final TextView textView = (TextView) view.findViewById(R.id.textview_select_tab);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analysis.trackNomalEvent(mContext, "common_data", "card_worldCup_click_team_" + String.valueOf(position));
                // Clicking the tab that is already selected only records the analytics event.
                if (position == mPositionSelectedTag) {
                    return;
                }
                TextView previous = getTextView(mPositionSelectedTag);
                if (previous != null) {
                    previous.setSelected(false);
                }
                // The previous tab was cleared first, so the clicked tab normally becomes selected
                // here, and then the view refreshes with teamsSelectedChanged set to true, which
                // forces a data reload for the new team.
                textView.setSelected(!textView.isSelected());
                if (textView.isSelected()) {
                    mPositionSelectedTag = position;
                    mTeamIdSelected = mFootBallItem.getFavTeam(position).getId();
                }
                refreshView(mFootBallItem.getFavBallTeamList(), true);
            }
        });

        textView.setTag(team);
        mTextTabList.add(textView);
    }

    /**
     * Labels each tab with its tagged team name and selects the tab whose list index equals
     * mPositionSelectedTag; it stops at the first tab with no tag.
     */
    private void updateTabText() {
        PALog.i(TAG, "updateTabText");
        for (int i = 0; i < mTextTabList.size(); i++) {
            TextView textTab = mTextTabList.get(i);
            FootBallTeams.Team tag = (FootBallTeams.Team) textTab.getTag();
            if (tag == null) {
                return;
            }
            textTab.setText(tag.getName());
            textTab.setSelected(i == mPositionSelectedTag);
        }
    }

    /**
     * Returns null when the position falls outside the tab list; its only caller passes
     * mPositionSelectedTag, so the checked index and the element returned are the same.
     */
    private TextView getTextView(int position) {
        if (mTextTabList == null || position < 0 || position >= mTextTabList.size()) {
            return null;
        }
        return mTextTabList.get(mPositionSelectedTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each button both opens its target and records its own analytics event.
            case R.id.total_rank_btn:
                startActivityByUri(mContext, getWordCupScheduleUrl());
                Analysis.trackNomalEvent(mContext, "common_data", "card_worldCup_click_item_fixtures");
                break;
            case R.id.team_news_btn:
                startActivityByUri(mContext, getWordCupNewUrl());
                Analysis.trackNomalEvent(mContext, "common_data", "card_worldCup_click_item_allNews");
                break;
            case R.id.empty_btn:
                startSelectActivity();
                Analysis.trackNomalEvent(mContext, "common_data", "card_worldCup_click_item_addTeams");
                break;
        }
    }

    /**
     * For the RU, ID and IN region codes, the region-specific news URL from the config is
     * preferred, with a built-in address when it is absent; every other region uses the general
     * config news URL or a general built-in address.
     */
    private String getWordCupNewUrl() {
        String region = Device.getRegion();
        if (TextUtils.equals(region, REGION_RU)) {
            if (mConfig == null || TextUtils.isEmpty(mConfig
                    .getRuNewsUrl())) {
                return "http://activity.portal.example/world-cup/ru/index.html?aid=3&ntype=0&source=24";
            } else {
                return mConfig.getRuNewsUrl();
            }
        }
        if (TextUtils.equals(region, REGION_ID)) {
            if (mConfig == null || TextUtils.isEmpty(mConfig
                    .getIdNewsUrl())) {
                return "http://activity.portal.example/world-cup/id/index.html?aid=5&ntype=0&source=24";
            } else {
                return mConfig.getIdNewsUrl();
            }
        }
        if (TextUtils.equals(region, REGION_IN)) {
            if (mConfig == null || TextUtils.isEmpty(mConfig
                    .getInNewsUrl())) {
                return "http://activity.portal.example/world-cup/in/index.html?aid=4&ntype=0&source=24";
            } else {
                return mConfig.getInNewsUrl();
            }
        }

        if (mConfig == null || TextUtils.isEmpty(mConfig
                .getNewsUrl())) {
            return "http://activity.portal.example/world-cup/other/index.html?aid=4&ntype=0&source=24";
        } else {
            return mConfig.getNewsUrl();
        }
    }

    /**
     * Follows the same region and fallback order as getWordCupNewUrl, using the schedule URLs.
     */
    private String getWordCupScheduleUrl() {
        String region = Device.getRegion();
        if (TextUtils.equals(region, REGION_RU)) {
            if (mConfig == null || TextUtils.isEmpty(mConfig
                    .getRuScheduleUrl())) {
                return "http://activity.portal.example/world-cup/ru/index.html?aid=3&ntype=1&source=24";
            } else {
                return mConfig.getRuScheduleUrl();
            }
        }
        if (TextUtils.equals(region, REGION_ID)) {
            if (mConfig == null || TextUtils.isEmpty(mConfig
                    .getIdScheduleUrl())) {
                return "http://activity.portal.example/world-cup/id/index.html?aid=5&ntype=1&source=24";
            } else {
                return mConfig.getIdScheduleUrl();
            }
        }
        if (TextUtils.equals(region, REGION_IN)) {
            if (mConfig == null || TextUtils.isEmpty(mConfig
                    .getInScheduleUrl())) {
                return "http://activity.portal.example/world-cup/in/index.html?aid=4&ntype=1&source=24";
            } else {
                return mConfig.getInScheduleUrl();
            }
        }

        if (mConfig == null || TextUtils.isEmpty(mConfig
                .getScheduleUrl())) {
            return "http://activity.portal.example/world-cup/other/index.html?aid=4&ntype=1&source=24";
        } else {
            return mConfig.getScheduleUrl();
        }
    }

    /**
     * Parses the URL as an intent URI. If IntentUtil can resolve it, the intent is pinned to the
     * browser package and started in a new task; otherwise a plain ACTION_VIEW intent for the same
     * URL is built for that package. A parse error and a missing activity each show a short toast.
     */
    private void startActivityByUri(Context context, String fullUrl) {
        if (TextUtils.isEmpty(fullUrl) || context == null) {
            return;
        }
        Intent intent = null;
        try {
            intent = Intent.parseUri(fullUrl, 0);
        } catch (URISyntaxException e) {
            Toast.makeText(context, "no data", Toast.LENGTH_SHORT).show();
        }
        boolean canStartByPkg = IntentUtil.canResolveIntent(context, intent);
        try {
            if (canStartByPkg) {
                // setFlags replaces any flags that were parsed from the URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.browser");
                Util.startActivityNewTask(context, intent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(fullUrl));
                browserIntent.setPackage("com.android.browser");
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Util.startActivityNewTask(context, browserIntent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "no found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests recent data without forcing only when the connection is back and nothing is cached,
     * so the card can leave its network-error panel.
     */
    @Override
    public void onNetworkChanged() {
        if (Network.isNetWorkConnected(mContext) && mFootBallItem.getRecentEvent() == null) {
            mFootBallItem.updateRecentData(mPositionSelectedTag, mCardKey, mHandler, false);
        }
    }

    /**
     * Returns the number of favourite teams, or 0 when the list is null.
     */
    @Override
    public int getItemQuantity() {
        return mFootBallItem.getFavBallTeamList() == null ? 0 :
                mFootBallItem.getFavBallTeamList().size();
    }

    /**
     * Opens team selection through an action string and passes the card key, so the selection
     * applies to this card.
     */
    private void startSelectActivity() {
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.football_teams_select");
        intent.putExtra("cardKey", mCardKey);
        Util.startActivityNewTask(mContext, intent);
    }

    /**
     * On leaving, the main state has its fold listener removed, while the empty state has its
     * header background and description reset and its content hidden.
     */
    @Override
    public void onLeaveMinus() {
        super.onLeaveMinus();
        if (mViewMain != null && mViewMain.getVisibility() == View.VISIBLE) {
            removeFoldListener();
        } else if (mEmptyShow != null && mEmptyShow.getVisibility() == View.VISIBLE) {
            setBackgroundForHeader(R.drawable.corner_radius);
            setHeaderDesc(2);
            makeViewGone(mEmptyShow);
        }
    }
}
