/*
 * Lets the user pick favourite teams for one card, grouped into league tabs above a grid of team
 * logos. onCreate loads the saved favourites for the card key and builds the views. It then shows
 * any cached league data and asks the network for the leagues, followed by one team request per
 * league. When every league has its teams, the data is sorted and cached, and a handler message
 * rebuilds the tabs and refreshes the grid. Grid clicks edit mFavIdList and mFavListData in
 * memory; OK saves them and Cancel just closes.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.BallDataManager;
import com.mi.android.globalpersonalassistant.model.BallLeagues;
import com.mi.android.globalpersonalassistant.model.BallTeams;
import com.mi.android.globalpersonalassistant.request.BaseBallRequest;
import com.mi.android.globalpersonalassistant.request.core.IDataStatusChangedListener;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.ToastUtil;
import com.mi.android.globalpersonalassistant.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import miui.app.ActionBar;

@TargetApi(11)
public class TeamsSelectActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TeamsSelectActivity";
    /**
     * Limit for new picks: a grid click refuses to add a team once mFavIdList holds this many ids,
     * and the title shows it as the maximum.
     */
    public static final int NUM_MAX_FAV = 4;
    /**
     * Cache key for the sorted leagues-with-teams JSON, read at start so tabs can appear before
     * the network answers.
     */
    private static final String CACHEKEY = "TeamsSelectActivityBallLeagues";
    private LayoutInflater mLayoutInflater;
    private BallLeagues mBallTabData;
    private LinearLayout mLlTabContainer;
    private GridView mGridView;
    private SelectTeamsGridAdapter mAdapter;
    /**
     * Team ids used for membership checks and per-tab counts; the click listener adds and removes
     * entries here and in mFavListData together so the two lists stay in step.
     */
    private ArrayList<String> mFavIdList;
    /**
     * Team objects matching mFavIdList; this list is what OK hands to BallDataManager to save.
     */
    private ArrayList mFavListData;
    private String mCardKey;
    private ArrayList<TextView> mTabViewList = new ArrayList<>();
    /**
     * Index of the league tab whose teams the grid shows; the adapter reads it on every call.
     */
    private int mCurrentPositionSelectedTag = 0;
    private View mRlLoading;
    private View mRlNetErrot;

    private static final int UPDATE_UI_NET_ERROR = 0;
    private static final int UPDATE_UI_NOMAL = 1;
    /**
     * Raw cached JSON; when it is non-empty, network failures post no error message because cached
     * content is already on screen.
     */
    private String cacheData;

    /**
     * Network callbacks post here so that tab and grid changes run on the handler's thread, which
     * is the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI_NOMAL:
                    if (mBallTabData != null
                            && mBallTabData.size() > 0) {
                        mRlNetErrot.setVisibility(View.GONE);
                        mRlLoading.setVisibility(View.GONE);
                        // Fresh data may have fewer leagues than before, so a selected tab index
                        // past the end goes back to 0. For example, tab 5 with 3 leagues becomes
                        // tab 0, which keeps mTabViewList.get in the tab click valid.
                        if (mCurrentPositionSelectedTag >= mBallTabData.size()) {
                            mCurrentPositionSelectedTag = 0;
                        }
                        addTabViewToContainer();
                        updateTeamsView();
                    }
                    break;

                case UPDATE_UI_NET_ERROR:
                    // Only reveals the error view; the message is posted only when there is no
                    // cached data to fall back on.
                    mRlNetErrot.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teams_select);
        mLayoutInflater = LayoutInflater.from(this);
        // initData must run before initView because updateActionTitle reads mFavIdList. Both must
        // run before the loaders, which use mRlLoading, mRlNetErrot and the handler-driven views.
        initData();
        initView();
        updateCacheData();
        updateNetData();
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        View customView = actionBar.getCustomView();
        mTitle = (TextView) customView.findViewById(android.R.id.title);
        updateActionTitle();
        TextView cancleBT = (TextView) customView.findViewById(android.R.id.button1);
        cancleBT.setText(android.R.string.cancel);
        cancleBT.setOnClickListener(this);
        TextView okBT = (TextView) customView.findViewById(android.R.id.button2);
        okBT.setText(android.R.string.ok);
        okBT.setOnClickListener(this);
        mLlTabContainer = (LinearLayout) findViewById(R.id.select_teams_tab_container);
        mGridView = (GridView) findViewById(R.id.select_teams_gridview);
        mAdapter = new SelectTeamsGridAdapter();
        mGridView.setAdapter(mAdapter);
        mRlLoading = findViewById(R.id.rl_loading);
        mRlNetErrot = findViewById(R.id.rl_net_error);
        findViewById(R.id.btn_retry).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * init data region
     */
    private void initData() {
        // The card key selects which favourites are loaded and saved, and it is passed to every
        // request.
        mCardKey = getIntent().getStringExtra("cardKey");
        mFavIdList = BallDataManager.getInstance().getFavBallTeamsIds(this, mCardKey);
        mFavListData = BallDataManager.getInstance().getFavBallTeams(this, mCardKey);
    }

    private void updateCacheData() {
        PALog.i(TAG, "updateCacheData");
        // Kept in a field because the network callbacks later check it to decide whether to show
        // the error view.
        cacheData = Cache.get(this, CACHEKEY);
        if (!TextUtils.isEmpty(cacheData)) {
            mBallTabData = GsonUtil.GsonToBean(cacheData, BallLeagues.class);
            if (mBallTabData != null) {
                PALog.d(TAG, "cache Data = " + mBallTabData.toString());
            }
            // Posts to the handler, which ignores a null or empty league list, so bad cache data
            // leaves the loading state unchanged.
            updateUI();
        }
    }

    private void updateNetData() {
        PALog.i(TAG, "updateNetData");
        // Shows the spinner only when nothing cached is already displayed.
        if (TextUtils.isEmpty(cacheData)) {
            mRlNetErrot.setVisibility(View.GONE);
            mRlLoading.setVisibility(View.VISIBLE);
        }
        BaseBallRequest request = new BaseBallRequest(this, mCardKey, "ACTION_GET_LEAGUES");
        request.request(new IDataStatusChangedListener<BallLeagues>() {
            @Override
            public void onDataStatusChanged(BallLeagues leagues) {
                PALog.i(TAG, "net response=" + leagues);
                // An empty league list is treated the same as a network failure.
                if (leagues == null || leagues.size() == 0) {
                    if (TextUtils.isEmpty(cacheData)) {
                        mHandler.sendEmptyMessage(UPDATE_UI_NET_ERROR);
                    }
                } else {
                    doRequestTeams(leagues);
                }
            }

            @Override
            public void onNetFailed() {
                if (TextUtils.isEmpty(cacheData)) {
                    mHandler.sendEmptyMessage(UPDATE_UI_NET_ERROR);
                }
            }
        });
    }

    private void updateUI() {
        mHandler.sendEmptyMessage(UPDATE_UI_NOMAL);
    }

    /**
     * Sends one ACTION_GET_TEAMS request per league, with the league id in the extras. Each
     * successful reply attaches its teams to its league and decrements a counter that starts at
     * the league count. The reply that brings the counter to zero publishes the whole set. With 3
     * leagues the counter goes 3→2→1→0, and the third success sorts, caches and updates. Empty or
     * failed replies do not decrement, so nothing is published from that round.
     */
    private void doRequestTeams(final BallLeagues ballLeagues) {
        if (ballLeagues == null || ballLeagues.size() == 0) {
            return;
        }

        int size = ballLeagues.size();
        // decrementAndGet returns zero to exactly one caller, so publishing happens once no matter
        // which reply arrives last.
        final AtomicInteger atomicInteger = new AtomicInteger(size);
        for (int i = 0; i < size; i++) {
            Bundle extras = new Bundle();
            final BallLeagues.League league = ballLeagues.getLeagueByIndex(i);
            extras.putString("id", league.getId());
            BaseBallRequest ballRequest = new BaseBallRequest(this, mCardKey,
                    "ACTION_GET_TEAMS", extras);
            ballRequest.request(new IDataStatusChangedListener<BallTeams>() {
                @Override
                public void onDataStatusChanged(BallTeams ballTeams) {
                    if (ballTeams == null || ballTeams.size() == 0) {
                        if (TextUtils.isEmpty(cacheData)) {
                            mHandler.sendEmptyMessage(UPDATE_UI_NET_ERROR);
                        }
                    } else {
                        league.setBallTeams(ballTeams);
                        // only publish once every league has its teams
                        if (atomicInteger.decrementAndGet() == 0) {
                            mBallTabData = ballLeagues;
                            sortBallLeagues();
                            // Caches the already-sorted data, so the next launch shows the same
                            // order straight from the cache.
                            Cache.put(TeamsSelectActivity.this, CACHEKEY, GsonUtil.GsonString(mBallTabData));
                            updateUI();
                        }
                    }
                }

                @Override
                public void onNetFailed() {
                    if (TextUtils.isEmpty(cacheData)) {
                        mHandler.sendEmptyMessage(UPDATE_UI_NET_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Sorts the league list in place, then the team list of each league, both through the shared
     * mBallTabData.
     */
    private void sortBallLeagues() {
        Collections.sort(mBallTabData.getLeagues(), internationalFirstComparator);
        for (int i = 0; i < mBallTabData.size(); i++) {
            Collections.sort(mBallTabData.getLeagueTeamsByIndex(i).getTeams(), caseInsensitiveComparator);
        }
    }

    /**
     * Puts "International" first, "Domestic" second, and all other names in case-insensitive
     * order. For International vs Domestic it returns -1; for Domestic vs International the first
     * test fails and the second returns 1. The single | still gives the boolean OR result; it just
     * evaluates both sides.
     */
    private Comparator<BallLeagues.League> internationalFirstComparator = new Comparator<BallLeagues.League>() {
        @Override
        public int compare(BallLeagues.League lhs, BallLeagues.League rhs) {
            String leftStr = lhs.getName();
            String rightStr = rhs.getName();

            if ("International".equals(leftStr) |
                    ("Domestic".equals(leftStr) &&
                            !"International".equals(rightStr))) {
                return -1;
            } else if ("International".equals(rightStr) |
                    ("Domestic".equals(rightStr) &&
                            !"International".equals(leftStr))) {
                return 1;
            } else {
                return compareByFirstWord(leftStr, rightStr);
            }
        }
    };

    /**
     * Orders teams by the whole name, ignoring case, through compareByFirstWord.
     */
    private Comparator<BallTeams.Team> caseInsensitiveComparator = new Comparator<BallTeams.Team>() {
        @Override
        public int compare(BallTeams.Team lhs, BallTeams.Team rhs) {
            return compareByFirstWord(lhs.getName(), rhs.getName());
        }
    };

    /**
     * Compares the full strings character by character, ignoring case; when one is a prefix of the
     * other, the shorter comes first. For "arsenal" vs "Aston": 'a' and 'A' match after
     * upper-casing, then 'r' vs 's' differ, giving a negative result. For "Ajax" vs "ajax fc"
     * every shared char matches, so the result is 4-7 = -3.
     */
    private int compareByFirstWord(String leftStr, String rightStr) {
        int s1 = leftStr.length();
        int s2 = rightStr.length();
        int limit = Math.min(s1, s2);

        for (int i = 0; i < limit; ++i) {
            char c1 = leftStr.charAt(i);
            char c2 = rightStr.charAt(i);
            if (c1 == c2) {
                continue;
            }

            // Upper-casing first and then lower-casing also catches characters whose upper-case
            // forms differ but whose lower-case forms agree, before a difference is reported.
            c1 = Character.toUpperCase(c1);
            c2 = Character.toUpperCase(c2);
            if (c1 != c2) {
                c1 = Character.toLowerCase(c1);
                c2 = Character.toLowerCase(c2);
                if (c1 != c2) {
                    return c1 - c2;
                }
            }
        }
        return s1 - s2;
    }

    private void updateTeamsView() {
        PALog.i(TAG, "updateUI mBallTabData=" + mBallTabData);
        // The adapter pulls the selected tab's list on every call, so this alone switches the grid
        // to the new league.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from scratch and clears mTabViewList first, so list index i always
     * matches league index i for the selection logic.
     */
    private void addTabViewToContainer() {
        mLlTabContainer.removeAllViews();
        mTabViewList.clear();
        if (mBallTabData == null || mBallTabData.size() == 0) {
            return;
        }

        final int size = mBallTabData.size();
        // One or two leagues split the width evenly; three or more each wrap their text, with 20dp
        // margins on both sides.
        final boolean equalWidth = size <= 2;
        for (int i = 0; i < size; i++) {
            View tabView = createTabView(i, equalWidth);
            mLlTabContainer.addView(tabView);
        }
        updateTabText();
    }


    /**
     * @param positon
     * @param equalWidth true: the tabs share the container width equally.
     *                   false: each tab wraps its text, separated by fixed left and right margins.
     */
    private View createTabView(final int positon, boolean equalWidth) {
        View view = mLayoutInflater.inflate(R.layout.textview_select_team_tab,
                null);
        final TextView textView = (TextView) view
                .findViewById(R.id.textview_select_tab);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View tab) {
                // Clicking the already-selected tab does nothing.
                if (positon == mCurrentPositionSelectedTag) {
                    return;
                }
                // The previous tab is found by its index in mTabViewList, which is why that list
                // must line up with the league order.
                mTabViewList.get(mCurrentPositionSelectedTag).setSelected(false);
                textView.setSelected(true);
                mCurrentPositionSelectedTag = positon;
                updateTeamsView();
            }
        });
        // Tab height is a fixed 45dp, converted to pixels for the layout params.
        int tabHeight = Device.dp2px(this, 45.0F);
        if (equalWidth) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, tabHeight);
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tabHeight);
            params.gravity = Gravity.CENTER_VERTICAL;
            int padding = Device.dp2px(this, 20.0F);
            params.setMargins(padding, 0, padding, 0);
            view.setLayoutParams(params);
        }
        // Stores the league on the TextView so that updateTabText can read it back for the label.
        textView.setTag(mBallTabData.getLeagueByIndex(positon));
        // Restores the selected state after a rebuild, using the preserved or clamped index.
        if (positon == mCurrentPositionSelectedTag) {
            textView.setSelected(true);
        }
        mTabViewList.add(textView);
        return view;
    }

    /**
     * Labels each tab "name(n)", where n is the number of the league's teams found in mFavIdList.
     * With 2 picks the label is "Premier League(2)", and with none it is just the name. A tab
     * without a league tag stops the loop.
     */
    private void updateTabText() {
        for (int i = 0; i < mTabViewList.size(); i++) {
            TextView textView = mTabViewList.get(i);
            BallLeagues.League league = (BallLeagues.League) textView.getTag();
            if (league == null) {
                return;
            }
            int selectedTeamNum = league.getSelectTeamNum(mFavIdList);
            String teamNumText = selectedTeamNum == 0 ? "" : "(" + selectedTeamNum + ")";
            String text = league.getName() + teamNumText;
            textView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes without saving; edits lived only in the two in-memory lists.
            case android.R.id.button1:
                finish();
                break;
            case android.R.id.button2:
                // Saves the chosen team objects for this card, then broadcasts so other screens
                // refresh before the activity closes.
                BallDataManager.getInstance().setFavBallTeams(this, mFavListData, mCardKey);
                Util.sendUpdateScreenBroadcast(this);
                finish();
                break;
            case R.id.btn_retry:
                // Retry repeats the league request; the spinner shows again only when there is no
                // cached data.
                updateNetData();
                break;
            default:
                break;
        }
    }

    private TextView mTitle;

    private void updateActionTitle() {
        // Fills the title format with the current pick count and the maximum, for example 2 and 4;
        // it is called again after every grid click.
        String title = String.format(getResources().getString(R.string.setting_football_select_title), mFavIdList.size(), NUM_MAX_FAV);
        mTitle.setText(title);
    }

    /**
     * Returns null when there is no data, the index is out of range, or the league has no teams;
     * the adapter treats null as an empty list.
     */
    private List<BallTeams.Team> getCurrentTagTeamList() {
        BallLeagues.League league = getTeamTab(mCurrentPositionSelectedTag);
        return (league == null || league.getBallTeams() == null) ? null : league.getBallTeams().getTeams();
    }

    private BallLeagues.League getTeamTab(int index) {
        if (mBallTabData == null || index < 0 || index >= mBallTabData.size()) {
            return null;
        }
        return mBallTabData.getLeagueByIndex(index);
    }

    /**
     * Has no list of its own: every call reads the selected league's teams through
     * getCurrentTagTeamList, so a tab change or a data refresh only needs notifyDataSetChanged.
     */
    private class SelectTeamsGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            List<BallTeams.Team> list = getCurrentTagTeamList();
            return (list == null) ? 0 : list.size();
        }

        @Override
        public BallTeams.Team getItem(int position) {
            List<BallTeams.Team> list = getCurrentTagTeamList();
            return (list == null || position < 0 || position >= list.size()) ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view, and keeps the looked-up child
            // views in a holder stored as the view's tag.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_select_team_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindEntry(position);
            return convertView;
        }

        private class ViewHolder {
            public View mRoot;
            public ImageView mIcon;
            public TextView mName;
            public View mViewAdded;

            public ViewHolder(View root) {
                mRoot = root.findViewById(R.id.item_root);
                mIcon = (ImageView) root.findViewById(R.id.item_icon);
                mName = (TextView) root.findViewById(R.id.item_name);
                mViewAdded = root.findViewById(R.id.item_icon_added);
            }

            public void bindEntry(final int position) {
                // getItem returns null for a position outside the current list, and binding then
                // stops.
                final BallTeams.Team team = getItem(position);
                if (team == null) {
                    return;
                }
                mName.setText(team.getName());
                ImageUtil.display(team.getLogo(), mIcon, (Drawable) null);
                // Both branches set visibility and selection because recycled rows may still hold
                // another team's state.
                boolean isAdded = mFavIdList.contains(team.getId());
                if (isAdded) {
                    mViewAdded.setVisibility(View.VISIBLE);
                    mIcon.setSelected(true);
                } else {
                    mViewAdded.setVisibility(View.GONE);
                    mIcon.setSelected(false);
                }
                // A new listener is set on each bind so that it captures the team now shown in
                // this row.
                mRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a picked team removes it from both lists. The loop breaks right
                        // after removing, so the for-each iterator is never advanced over the
                        // changed list.
                        if (mFavIdList.contains(team.getId())) {
                            mFavIdList.remove(team.getId());
                            for (Object entry : mFavListData) {
                                if (android.text.TextUtils.equals(((BallTeams.Team) entry).getId(), team.getId())) {
                                    mFavListData.remove(entry);
                                    break;
                                }
                            }
                            mViewAdded.setVisibility(View.GONE);
                            mIcon.setSelected(false);
                        } else {
                            // New picks are accepted only while fewer than NUM_MAX_FAV ids are
                            // held; otherwise a toast reports the limit.
                            if (mFavIdList.size() < NUM_MAX_FAV) {
                                mFavIdList.add(team.getId());
                                mFavListData.add(team);
                                mViewAdded.setVisibility(View.VISIBLE);
                                mIcon.setSelected(true);
                            } else {
                                ToastUtil.show(Application.getAppContext().getApplicationContext(), R.string.setting_football_toast_max);
                            }
                        }
                        // Updates this row directly instead of reloading the grid, then refreshes
                        // the title count and every tab's "(n)" label.
                        updateActionTitle();
                        updateTabText();
                    }
                });
            }
        }
    }

}
