/*
 * Renders a cricket card that shows either a prompt to add favourite teams or a main panel with up
 * to four team tabs and two game-info panels. refreshView picks the branch: a null object inflates
 * the empty stub, while a team list inflates the main stub, resolves the selected tab and asks the
 * CricketItem for that team's game data. The item answers through mUpdateDataListener. Each
 * callback drops answers for teams other than mCurrentTeamIdSelected and posts a message to
 * mHandler. handleMessage switches panel visibility through updateShowViewState, filling the top
 * panel for finished games and the bottom panel for upcoming or live ones. mCurrentTeamIdSelected
 * and mCurrentPositionSelectedTag are the selection state shared by the callbacks, the tab clicks
 * and the network checks.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.AssistantApplication;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.carditem.BaseBallItem;
import com.miui.home.launcher.assistant.module.carditem.CricketItem;
import com.miui.home.launcher.assistant.module.model.BallGameInfo;
import com.miui.home.launcher.assistant.module.model.BallTeam;
import com.miui.home.launcher.assistant.module.receiver.BallReceiver;
import com.miui.home.launcher.assistant.ui.widget.CricketGameInfoView;
import com.mi.android.globalpersonalassistant.util.Network;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens for network changes through BallReceiver, so it can refetch when the device comes
 * back online with nothing cached.
 */
public class CricketCardView extends BaseView implements View.OnClickListener, BallReceiver.IUpdateListener {

    private static final String TAG = "CricketCardView";

    /**
     * States understood by updateShowViewState. EMPTY hides both stubs. The two NOMAL states show
     * the main panel plus one game view. NO_NET and NO_MATCH show their message and hide both game
     * views.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_NOMAL_TOP = 1;
    private static final int STATE_NOMAL_BOTTOM = 2;
    private static final int STATE_NO_NET = 3;
    private static final int STATE_NO_MATCH = 4;

    /**
     * Number of tab slots visited by updateTabLayout; the tab container is read with getChildAt
     * for indexes 0 to 3, so its layout must hold at least this many children.
     */
    private static final int NUM_MAX_TEAMS = 4;

    private ViewStub mViewEmpty;
    private LinearLayout mEmptyShow;
    private ImageView img_icon;
    private TextView tv_title;

    private ViewStub mViewMain;
    private LinearLayout mLLNoMatchesView;
    private LinearLayout mLLNetErrorView;
    private LinearLayout mLLTabContainer;
    private CricketGameInfoView mTopView;
    private CricketGameInfoView mBottomView;
    private BaseBallItem mBallItem;
    private Context context;
    /**
     * Id of the selected team. It is compared against incoming callback team ids and passed to the
     * item when fetching. It is null until the first team list is resolved.
     */
    private String mCurrentTeamIdSelected;
    /**
     * Index of the selected tab in the item's team list. It starts at 0 and falls back to 0 when
     * the selected team disappears from the list.
     */
    private int mCurrentPositionSelectedTag;
    private TextView mEmptyBtn;
    private List<TextView> mTabViewList = new ArrayList<>();
    private String mCardKey;
    /**
     * Message codes posted from the data callbacks to mHandler.
     */
    private static final int WHAT_NO_GAME_INFO = 0;
    private static final int WHAT_UPDATE_PREPARE = 1;
    private static final int WHAT_UPDATE_DOING = 2;
    private static final int WHAT_UPDATE_OVER = 3;

    /**
     * Every callback ignores results for a team that is no longer selected, so a late reply for a
     * previous tab does not change the panels. equals is called on teamId, so it must not be null.
     */
    private BaseBallItem.IUpdateDataListener mUpdateDataListener = new BaseBallItem.IUpdateDataListener() {

        @Override
        public void updatePrepareGameinfo(String teamId, BallGameInfo ballGameInfo) {
            if (!teamId.equals(mCurrentTeamIdSelected)) {
                // it means: data is not for UI current select ,then not need handle
                return;
            }
            updateUI(WHAT_UPDATE_PREPARE, ballGameInfo);
        }

        @Override
        public void updateDoingGameinfo(String teamId, BallGameInfo ballGameInfo) {
            if (!teamId.equals(mCurrentTeamIdSelected)) {
                // it means: data is not for UI current select ,then not need handle
                return;
            }
            updateUI(WHAT_UPDATE_DOING, ballGameInfo);
        }

        @Override
        public void updateOverGameinfo(String teamId, BallGameInfo ballGameInfo) {
            if (!teamId.equals(mCurrentTeamIdSelected)) {
                // it means: data is not for UI current select ,then not need handle
                return;
            }
            updateUI(WHAT_UPDATE_OVER, ballGameInfo);
        }

        @Override
        public void updateNoGameinfo(String teamId) {
            if (!teamId.equals(mCurrentTeamIdSelected)) {
                // it means: data is not for UI current select ,then not need handle
                return;
            }
            updateUI(WHAT_NO_GAME_INFO, null);
        }
    };

    /**
     * Routes each result through mHandler so the views are changed inside handleMessage, not in
     * the caller of the listener.
     */
    private void updateUI(int what, BallGameInfo data) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * this view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            BallGameInfo ballGameInfo = null;
            // A null or foreign obj leaves ballGameInfo null, which updateShowViewState treats as
            // having no game data and so hides the matching game view.
            if (msg.obj != null && msg.obj instanceof BallGameInfo) {
                ballGameInfo = (BallGameInfo) msg.obj;
            }
            switch (msg.what) {
                case WHAT_NO_GAME_INFO:
                    updateShowViewState(STATE_NO_MATCH, null);
                    break;
                case WHAT_UPDATE_PREPARE:
                    updateShowViewState(STATE_NOMAL_BOTTOM, ballGameInfo);
                    // The panel is filled only if the state switch above made it visible, that is,
                    // only when the info has game data.
                    if (mBottomView.getVisibility() == View.VISIBLE) {
                        mBottomView.updateUI("ACTION_GET_GAME_PREPARE", ballGameInfo);
                    }
                    break;
                case WHAT_UPDATE_DOING:
                    // Unlike prepare and over, a live update without game data is dropped entirely
                    // and the current panels stay as they are.
                    if (ballGameInfo != null && ballGameInfo.hasGameData()) {
                        updateShowViewState(STATE_NOMAL_BOTTOM, ballGameInfo);
                        if (mBottomView.getVisibility() == View.VISIBLE) {
                            mBottomView.updateUI("ACTION_GET_GAME_DOING", ballGameInfo);
                        }
                    }
                    break;
                case WHAT_UPDATE_OVER:
                    updateShowViewState(STATE_NOMAL_TOP, ballGameInfo);
                    if (mTopView.getVisibility() == View.VISIBLE) {
                        mTopView.updateUI("ACTION_GET_GAME_OVER", ballGameInfo);
                    }
                    break;
                default:
                    break;
            }
            // Runs after every message, including unknown codes, so the top panel background
            // always matches the bottom panel's visibility.
            adjustBackGround();
        }

    };

    @Override
    public void updateCard(CardSource source, int index) {
        // The key is stored before super.updateCard, because queryItemData passes mCardKey to the
        // item. The title and icon views are looked up once and then cached.
        mCardKey = source.getPrefKey();
        super.updateCard(source, index);
        if (tv_title == null) {
            tv_title = (TextView) findViewById(R.id.name);
        }
        tv_title.setText(mBallItem.getTitleId());
        if (img_icon == null) {
            img_icon = (ImageView) findViewById(R.id.icon1);
        }
        img_icon.setImageResource(getDrawable());
    }

    public CricketCardView(Context context) {
        this(context, null);
    }

    public CricketCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The item gets the application context and this card's listener, so its game data replies
        // arrive in mUpdateDataListener.
        mBallItem = new CricketItem(AssistantApplication.getInstance(context).getAppContext(), mUpdateDataListener);
    }

    @Override
    public ArrayList<BallTeam> queryItemData() {
        PALog.i(TAG, "queryItemData");
        // Asks the item for the teams stored under this card's key, with 0 as the second argument.
        return mBallItem.queryItem(mCardKey, 0);
    }

    @Override
    public void refreshView(Object object) {
        PALog.i(TAG, "refreshView..." + object);
        // A null object means no teams: the empty stub is inflated and the main panel is hidden.
        // Any other object must be an ArrayList of BallTeam.
        if (object == null) {
            initEmptyView();
            hideEmptyView(mEmptyShow);
            updateShowViewState(STATE_EMPTY, null);
        } else {
            setBackgroundForHeader(R.drawable.card_title_top_curved);
            setHeaderDesc(1);
            // The main stub must be inflated before updateMainView, which reads the tab container
            // and game views that inflation creates.
            initMainView();
            removeFoldListener();
            updatePositionSelected((ArrayList<BallTeam>) object);
            updateMainView();
        }
    }

    /**
     * Finds the position of mCurrentTeamIdSelected in teams. For example, with teams [A, B, C] and
     * B selected, the index is 1. If B was removed, the index falls back to 0. The new id comes
     * from the item's own team at that index, not from the teams argument. If the item has no team
     * there, the old id is kept.
     */
    private boolean updatePositionSelected(ArrayList<BallTeam> teams) {
        int index = -1;
        for (int i = 0; i < teams.size(); i++) {
            if (TextUtils.equals(mCurrentTeamIdSelected, teams.get(i).getId())) {
                index = i;
                break;
            }
        }
        // Compared before the fallback, so a missing team reports a change (-1 never equals the
        // stored index) even when the tab index stays at 0.
        boolean change = mCurrentPositionSelectedTag != index;
        // selected team no longer in the list: fall back to the first tab
        if (index == -1) {
            index = 0;
        }
        mCurrentPositionSelectedTag = index;
        BallTeam cricketTeam = mBallItem.getTeam(mCurrentPositionSelectedTag);
        if (cricketTeam != null) {
            mCurrentTeamIdSelected = cricketTeam.getId();
        }
        return change;
    }

    private void adjustBackGround() {
        // With both panels showing, the top one uses the plain card background; alone, it uses the
        // single-card background.
        if (mBottomView.getVisibility() == View.VISIBLE) {
            mTopView.setBackgroundResource(R.drawable.card_background);
        } else {
            mTopView.setBackgroundResource(R.drawable.card_regular_single);
        }
    }

    private void initEmptyView() {
        // The stub is inflated only once, and later calls reuse the cached views. The button is
        // wired to onClick, which opens team selection.
        if (mViewEmpty == null) {
            mViewEmpty = (ViewStub) findView(R.id.ball_empty_view);
            mViewEmpty.inflate();
            mEmptyShow = (LinearLayout) findView(R.id.empty_show);
            ImageView iv = (ImageView) findViewById(R.id.empty_iv);
            iv.setImageResource(mBallItem.getEmptyImageId());
            mEmptyBtn = (TextView) findViewById(R.id.empty_btn);
            mEmptyBtn.setText(R.string.ball_add_fav_team);
            mEmptyBtn.setOnClickListener(this);
        }
    }

    private void initMainView() {
        // Inflates the main stub only once and caches the tab container, both message views and
        // both game panels. The no-match image reuses the item's empty image.
        if (mViewMain == null) {
            mViewMain = (ViewStub) findView(R.id.ball_main_view);
            mViewMain.inflate();
            mLLTabContainer = (LinearLayout) findView(R.id.teams_tab_container);
            mLLNetErrorView = (LinearLayout) findView(R.id.ll_net_error);
            mLLNoMatchesView = (LinearLayout) findView(R.id.ll_no_matches);
            ImageView noMatchIv = (ImageView) findViewById(R.id.img_no_matches);
            noMatchIv.setImageResource(mBallItem.getEmptyImageId());
            mTopView = (CricketGameInfoView) findView(R.id.cricket_game_top);
            mBottomView = (CricketGameInfoView) findView(R.id.cricket_game_bottom);
        }
    }

    private void updateMainView() {
        // Tabs are rebuilt first so they appear even offline. With no network and nothing cached
        // for the selected team, the no-network message is shown and no fetch starts. Otherwise
        // the item fetches data and replies through mUpdateDataListener.
        updateTabLayout();
        if (isNoNetAndData()) {
            return;
        }
        mBallItem.updateGameData(mCurrentTeamIdSelected);
    }

    private void updateTabLayout() {
        // The list is cleared before rebinding; tabs are appended in position order, skipping
        // positions without a team. The container shows only when there are two or more teams.
        mTabViewList.clear();
        for (int i = 0; i < NUM_MAX_TEAMS; i++) {
            initTabViewOnContainer(i);
        }
        mLLTabContainer.setVisibility(isTabLayoutShow() ? View.VISIBLE : View.GONE);
        updateTabText();
    }

    private void initTabViewOnContainer(final int position) {
        // Hides the slot when the item has no team at this position. Otherwise it stores the team
        // as the text view's tag, which updateTabText reads, and installs the click handler.
        View viewParent = (View) mLLTabContainer.getChildAt(position);
        final BallTeam team = mBallItem.getTeam(position);
        if (team == null) {
            viewParent.setVisibility(View.GONE);
            return;
        }
        viewParent.setVisibility(View.VISIBLE);
        final TextView textView = (TextView) viewParent.findViewById(R.id.textview_select_tab);
        viewParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing.
                if (position == mCurrentPositionSelectedTag) {
                    return;
                }
                //cancel select last textView
                TextView lastTextView = getTextView(mCurrentPositionSelectedTag);
                if (lastTextView != null) {
                    lastTextView.setSelected(false);
                }
                //click current textView
                textView.setSelected(!textView.isSelected());
                // Only a tab that ends up selected updates the shared selection state.
                if (textView.isSelected()) {
                    mCurrentPositionSelectedTag = position;
                    // remember the newly selected team id
                    mCurrentTeamIdSelected = (mBallItem.getTeam(position)).getId();
                }
                // Re-runs refreshView with the item's team list, which re-resolves the selection,
                // rebuilds the tabs and fetches data for the new team.
                refreshView(mBallItem.getBallTeamList());
                Analysis.trackOnClickItemEvent(context, "card_button_click_cricket", "15", "CricketCardView", textView.getText().toString().trim(), String.valueOf(position));
            }
        });
        textView.setTag(team);
        mTabViewList.add(textView);
    }

    private TextView getTextView(int index) {
        // Returns null when the index falls outside the current tab list.
        if (mTabViewList != null && index >= 0 && index < mTabViewList.size()) {
            return mTabViewList.get(mCurrentPositionSelectedTag);
        }
        return null;
    }

    private void updateTabText() {
        PALog.i(TAG, "updateTabText");
        // Shows each tab's short team name and selects only the tab at
        // mCurrentPositionSelectedTag. The loop stops at the first tab that has no team tag.
        for (int i = 0; i < mTabViewList.size(); i++) {
            TextView tv = mTabViewList.get(i);
            BallTeam team = (BallTeam) tv.getTag();
            if (team == null) {
                return;
            }
            tv.setText(team.getShortName());
            tv.setSelected(i == mCurrentPositionSelectedTag);
        }
    }

    private boolean isNoNetAndData() {
        PALog.i(TAG, "updateNoNetworkView");
        // True only when offline and the item holds no cached over, prepare or doing info for the
        // selected team. In that case it also switches to the no-network state.
        boolean noNetAndData = !Network.isNetWorkConnected(context)
                && !mBallItem.hasLastOverGameInfo(mCurrentTeamIdSelected)
                && !mBallItem.hasLastPrepareGameInfo(mCurrentTeamIdSelected)
                && !mBallItem.hasLastDoingGameInfo(mCurrentTeamIdSelected);
        if (noNetAndData) {
            updateShowViewState(STATE_NO_NET, null);
        }
        return noNetAndData;
    }

    private void updateShowViewState(int state, BallGameInfo ballGameInfo) {
        // Null views are skipped by setViewVisibility, so states can be applied before a stub is
        // inflated. Each NOMAL state touches only its own game view and leaves the other one as it
        // was.
        switch (state) {
            case STATE_EMPTY:
                setViewVisibility(mViewEmpty, false);
                setViewVisibility(mViewMain, false);
                break;
            case STATE_NOMAL_TOP:
                setViewVisibility(mViewEmpty, false);
                setViewVisibility(mViewMain, true);
                setViewVisibility(mLLNetErrorView, false);
                setViewVisibility(mLLNoMatchesView, false);
                if (ballGameInfo != null && ballGameInfo.hasGameData()) {
                    setViewVisibility(mTopView, true);
                } else {
                    setViewVisibility(mTopView, false);
                }
                break;
            case STATE_NOMAL_BOTTOM:
                setViewVisibility(mViewEmpty, false);
                setViewVisibility(mViewMain, true);
                setViewVisibility(mLLNetErrorView, false);
                setViewVisibility(mLLNoMatchesView, false);
                if (ballGameInfo != null && ballGameInfo.hasGameData()) {
                    setViewVisibility(mBottomView, true);
                } else {
                    setViewVisibility(mBottomView, false);
                }
                break;
            case STATE_NO_NET:
                setViewVisibility(mViewEmpty, false);
                setViewVisibility(mViewMain, true);
                setViewVisibility(mLLNetErrorView, true);
                setViewVisibility(mLLNoMatchesView, false);
                setViewVisibility(mTopView, false);
                setViewVisibility(mBottomView, false);
                break;
            case STATE_NO_MATCH:
                setViewVisibility(mViewEmpty, false);
                setViewVisibility(mViewMain, true);
                setViewVisibility(mLLNetErrorView, false);
                setViewVisibility(mLLNoMatchesView, true);
                setViewVisibility(mTopView, false);
                setViewVisibility(mBottomView, false);
                break;
            default:
                break;
        }
    }

    private boolean isTabLayoutShow() {
        // Tabs are shown only for two or more teams; with one team, or a null list, there is
        // nothing to choose.
        return mBallItem.getBallTeamList() != null && mBallItem.getBallTeamList().size() > 1;
    }

    @Override
    protected void trackSettingEvent() {
    }

    private void setViewVisibility(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_btn) {
            Intent intent = new Intent("com.mi.android.globalpersonalassistant.SELECT_TEAM");
            intent.putExtra("cardKey", mCardKey);
            Util.startActivityNewTask(context, intent);
            Analysis.trackOnClickItemEvent(context, "card_button_click_cricket", "15", "CricketCardView", "Add teams", "0");
        }
    }

    @Override
    public void onNetworkChanged() {
        // On a network change, game data is fetched only when connected and nothing is cached for
        // the selected team.
        if (Network.isNetWorkConnected(context) && !mBallItem.hasLastOverGameInfo(mCurrentTeamIdSelected)
                && !mBallItem.hasLastPrepareGameInfo(mCurrentTeamIdSelected)
                && !mBallItem.hasLastDoingGameInfo(mCurrentTeamIdSelected)) {
            mBallItem.updateGameData(mCurrentTeamIdSelected);
        }
    }

    @Override
    public void onLeaveMinus() {
        super.onLeaveMinus();
        // When leaving, a visible main panel only has its fold listener removed. A visible empty
        // prompt is hidden instead, and the header is reset to rounded corners.
        if (mViewMain != null && mViewMain.getVisibility() == VISIBLE) {
            removeFoldListener();
        } else if (mEmptyShow != null && mEmptyShow.getVisibility() == VISIBLE) {
            setBackgroundForHeader(R.drawable.corner_radius);
            setHeaderDesc(1);
            makeViewGone(mEmptyShow);
        }
    }

    @Override
    public int getDrawable() {
        // The same icon is used for the title image set in updateCard.
        return mBallItem.getTitleIconId();
    }

}
