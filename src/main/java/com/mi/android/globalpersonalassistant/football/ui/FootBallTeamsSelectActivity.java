/*
 * Shows a screen where the user picks up to four favourite football teams for one card, grouped
 * into tabs. Saved favourites, config and any cached tab layout are loaded on a thread pool, then
 * a handler on the main thread updates the title and goes on to the network step. That step either
 * reuses a config stored less than ten minutes ago or asks the server for a new one. It then
 * builds the tabs from the full team list, caches them, and redraws the tab row and the grid. Taps
 * on teams edit the favourites only in memory; Done saves them, sends a broadcast, reports and
 * closes.
 */
package com.mi.android.globalpersonalassistant.football.ui;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import com.google.gson.reflect.TypeToken;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.football.model.FootBallTeams;
import com.mi.android.globalpersonalassistant.football.model.FootballPref;
import com.mi.android.globalpersonalassistant.model.BallDataManager;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.request.BaseBallRequest;
import com.mi.android.globalpersonalassistant.request.core.IDataStatusChangedListener;
import com.mi.android.globalpersonalassistant.ui.BaseActivity;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.mi.android.globalpersonalassistant.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.app.ActionBar;

/**
 * Activity for one card, named by the "cardKey" intent extra; that key prefixes every cache and
 * preference key it reads or writes.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FootBallTeamsSelectActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FootBallTeamsSelectActivity";
    /**
     * Upper limit on favourites, used for the title, for greying out unselected teams and for
     * refusing further additions.
     */
    public static final int NUM_MAX_FAV = 4;

    private TextView mTitle;
    private ImageView mActionbarCancel;
    private ImageView mActionbarDone;
    private GridView mGridView;
    private LocalHander mHandler;
    private SelectTeamsGridAdapter mAdapter;
    /**
     * Favourite Team objects kept in step with mFavIdList; this is the list saved when Done is
     * pressed.
     */
    private ArrayList mFavListData;
    private View mRlLoading;
    private View mRlNetErrot;
    private String mCardKey;
    /**
     * Raw cached tab JSON; when it is non-empty, the loading spinner and the network error view
     * are skipped so the cached tabs stay on screen.
     */
    private String cacheData;
    private FootBallTeams footBallTeams;

    /**
     * Message codes handled by LocalHander; each is sent from a worker thread or a network
     * callback so the view work runs on the main thread.
     */
    private static final int UPDATE_INIT_DATA = 2;
    private static final int UPDATE_UI_NOMAL = 1;
    private static final int UPDATE_UI_NET_ERROR = 0;

    /**
     * Tab index to that tab's teams; replaced as a whole by the cache read and by sortBallLeagues,
     * and read by the adapter and the tab row.
     */
    private HashMap<Integer, TabTeams> mAllData = new HashMap<>();
    /**
     * TextViews of the tabs in position order, so an index into this list is also a tab position.
     */
    private ArrayList<TextView> mTabViewList = new ArrayList<>();

    private LinearLayout mLlTabContainer;
    private int mCurrentPositionSelectedTag = 0;

    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mFavIdList;
    /**
     * Snapshot of the favourite ids at load time, used to tell whether anything changed and to
     * pick the teams to report.
     */
    private ArrayList<String> mOriginFavIdList;
    private FootballPref.FootballConfig mConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "cardKey" extra and the handler must be set before initData, because its worker
        // thread reads mCardKey and posts to mHandler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teams_select);

        mLayoutInflater = LayoutInflater.from(this);
        mCardKey = getIntent().getStringExtra("cardKey");
        mHandler = new LocalHander(this);
        initView();
        initData();
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        // With no action bar, the method returns before any view is looked up, so the grid, tab
        // row and status views are left unset.
        if (actionBar == null) {
            return;
        }

        actionBar.setCustomView(R.layout.football_action_bar);
        View customView = actionBar.getCustomView();

        mTitle = (TextView) customView.findViewById(R.id.action_bar_title);
        mActionbarCancel = (ImageView) customView.findViewById(R.id.action_bar_cancel);
        mActionbarCancel.setOnClickListener(this);
        mActionbarDone = (ImageView) customView.findViewById(R.id.action_bar_ok);
        mActionbarDone.setOnClickListener(this);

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

    private void updateUINormal() {
        // Does nothing until some tab data exists; e.g. if 5 was selected and only 4 tabs now
        // exist, the selection falls back to tab 0.
        if (mAllData != null && mAllData.size() > 0) {
            mRlNetErrot.setVisibility(View.GONE);
            mRlLoading.setVisibility(View.GONE);
            if (mCurrentPositionSelectedTag >= mAllData.size()) {
                mCurrentPositionSelectedTag = 0;
            }
            addTabViewToContainer();
            updateTeamsView();
        }
    }

    private void initData() {
        // Runs on the thread pool; the handler message at the end hands control to the main thread
        // only after the favourites and config fields are filled.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mFavIdList = BallDataManager.getInstance().getFavBallTeamsIds(FootBallTeamsSelectActivity.this, mCardKey);
                // The clone is taken before any edits, so later taps change mFavIdList but not
                // this baseline.
                mOriginFavIdList = (ArrayList<String>) mFavIdList.clone();
                mFavListData = BallDataManager.getInstance().getFavBallTeams(FootBallTeamsSelectActivity.this, mCardKey);
                mConfig = BallDataManager.getInstance().getConfig(FootBallTeamsSelectActivity.this, mCardKey, FootballPref.FootballConfig.class);
                updateCacheData();
                mHandler.sendEmptyMessage(UPDATE_INIT_DATA);
            }
        });
    }

    private void updateCacheData() {
        PALog.i(TAG, "updateCacheData");
        // If this cache is empty, cacheData stays empty, no redraw is posted, and updateNetData
        // later shows the loading view.
        cacheData = Cache.get(this, mCardKey + "_football_sort_data_key");
        if (!TextUtils.isEmpty(cacheData)) {
            // The TypeToken keeps the Integer keys and TabTeams values through Gson, so the
            // restored map has the same shape that sortBallLeagues writes.
            mAllData = (HashMap<Integer, TabTeams>) GsonUtil.GsonToBean(cacheData, new TypeToken<HashMap<Integer, TabTeams>>() {
            }.getType());
            if (mAllData != null) {
                PALog.d(TAG, "cache Data = " + mAllData.toString());
            }
            updateUI();
        }
    }

    private void updateNetData() {
        PALog.i(TAG, "updateNetData");
        // The spinner is shown only for a first load with nothing cached.
        if (TextUtils.isEmpty(cacheData)) {
            mRlNetErrot.setVisibility(View.GONE);
            mRlLoading.setVisibility(View.VISIBLE);
        }
        // Example: a config stored 540000 ms ago is within the 600000 ms window and is reused; at
        // 700000 ms, or with no config, a new one is requested.
        long time = System.currentTimeMillis();
        long update_config_time = Preference.getLong(this, "key_ball_config_update_time", 0);
        // reuse the stored config for up to 10 minutes
        if (mConfig != null && time - update_config_time <= 600000L) {
            loadAllTeams();
        } else {
            loadConfig();
            // The timestamp is written when the request is sent, whatever its outcome.
            Preference.setLong(this, "key_ball_config_update_time", time);
        }
    }

    private void loadConfig() {
        PALog.d(TAG, "loadConfig: ");
        BaseBallRequest request = new BaseBallRequest(this, mCardKey, "get_config");
        request.request(new IDataStatusChangedListener<FootballPref>() {
            @Override
            public void onDataStatusChanged(FootballPref footballPref) {
                PALog.d(TAG, "net response=" + footballPref);
                // A reply with no pref is handled like a network failure: the error view appears
                // only when nothing is cached.
                if (footballPref == null || footballPref.getPref() == null) {
                    if (TextUtils.isEmpty(cacheData)) {
                        mHandler.sendEmptyMessage(UPDATE_UI_NET_ERROR);
                    }
                    return;
                }

                mConfig = footballPref.getPref();
                // Stores the new config, so a later visit inside the ten-minute window can reuse
                // it through getConfig.
                BallDataManager.getInstance().setWordCupConfig(
                        FootBallTeamsSelectActivity.this, mCardKey, GsonUtil.GsonString(mConfig));
                loadAllTeams();
            }

            @Override
            public void onNetFailed() {
                PALog.d(TAG, "onNetFailed: ");
                if (TextUtils.isEmpty(cacheData)) {
                    mHandler.sendEmptyMessage(UPDATE_UI_NET_ERROR);
                }
            }
        });
    }

    private void loadAllTeams() {
        PALog.d(TAG, "loadAllTeams: ");
        // Reading the team file and sorting run on the thread pool, and the redraw is posted
        // through the handler.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                footBallTeams = BallDataManager.getInstance().getAllFootballTeamFromJsonFile(FootBallTeamsSelectActivity.this);
                //cache data
                sortBallLeagues(footBallTeams);
                // The redraw is posted before the full team list is written to storage, so the
                // screen does not wait on that write.
                updateUI();
                BallDataManager.getInstance().setData(FootBallTeamsSelectActivity.this, mCardKey +
                        "_football_all_data_key", GsonUtil.GsonString(footBallTeams));
            }
        });
    }

    private void updateUI() {
        mHandler.sendEmptyMessage(UPDATE_UI_NOMAL);
    }

    private void sortBallLeagues(FootBallTeams data) {
        HashMap<Integer, TabTeams> allData = new HashMap<>();
        // One tab per entry of the string array; the index of each entry is both its map key and
        // the group id it collects.
        String[] leagues = getResources().getStringArray(R.array.word_cup_tabs);
        for (int i = 0; i < leagues.length; i++) {
            TabTeams tabTeams = new TabTeams();
            tabTeams.name = leagues[i];
            List<Integer> hotTeamsIds = null;
            boolean isHot = false;
            // default group 0 and hot teams one,use hot teams data
            if (i == 0 && mConfig != null && mConfig.getHotTeamIds() != null && mConfig.getHotTeamIds().size() > 0) {
                isHot = true;
            }
            if (isHot) {
                hotTeamsIds = mConfig.getHotTeamIds();
            }
            // Example: with hot ids [3, 7], tab 0 gets teams 3 and 7, and tab 2 gets every team
            // whose group id is 2, so one team can show in two tabs.
            for (FootBallTeams.Team team : data.getTeams()) {
                if (isHot) {
                    if (hotTeamsIds.contains(team.getId())) {
                        tabTeams.teams.add(team);
                    }
                } else {
                    if (team.getGroupId() == i) {
                        tabTeams.teams.add(team);
                    }
                }
            }
            allData.put(i, tabTeams);
        }
        mAllData = allData;
        // The sorted tabs are cached under the same key that updateCacheData reads, so the next
        // launch can show them before the network step.
        Cache.put(this, mCardKey + "_football_sort_data_key", GsonUtil.GsonString(mAllData));
    }

    private void updateTeamsView() {
        PALog.d(TAG, "updateUI mBallTabData=" + mAllData);
        mAdapter.notifyDataSetChanged();
    }

    private void addTabViewToContainer() {
        // Rebuilds the whole tab row each time, so mTabViewList again matches tab positions from
        // 0.
        mLlTabContainer.removeAllViews();
        mTabViewList.clear();
        if (mAllData == null || mAllData.size() == 0) {
            return;
        }
        int tabCount = mAllData.size();
        // Two or fewer tabs share the width equally; more tabs take their own width and may run
        // past the screen.
        boolean isEqualWidth = tabCount <= 2;
        for (int i = 0; i < tabCount; i++) {
            View tabView = createTabView(i, isEqualWidth);
            mLlTabContainer.addView(tabView);
        }

        updateTabText();
    }

    private View createTabView(final int position, boolean isEqualWidth) {
        View tab = mLayoutInflater.inflate(R.layout.textview_football_select_team_tab, null);
        final TextView textView = (TextView) tab.findViewById(R.id.textview_select_tab);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab already selected does nothing; otherwise the old tab's TextView
                // is found by index and deselected before the grid is redrawn.
                if (position == mCurrentPositionSelectedTag) {
                    return;
                }
                mTabViewList.get(mCurrentPositionSelectedTag).setSelected(false);
                textView.setSelected(true);
                mCurrentPositionSelectedTag = position;
                updateTeamsView();
            }
        });
        if (isEqualWidth) {
            // Width 0 with weight 1 splits the row evenly between the tabs; height is 45 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Device.dp2px(this, 45f));
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
            tab.setLayoutParams(params);
        } else {
            // Wrap-content tabs get 20 dp margins on each side instead of equal weights.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Device.dp2px(this, 45f));
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(Device.dp2px(this, 20f), 0, Device.dp2px(this, 20f), 0);
            tab.setLayoutParams(params);
        }

        // The position stored as the tag is read back by updateTabText to check that the tab still
        // has data.
        textView.setTag(position);
        if (position == mCurrentPositionSelectedTag) {
            textView.setSelected(true);
        }
        mTabViewList.add(textView);
        return tab;
    }

    /**
     * Labels each tab with its name plus the count of favourites it holds, e.g. "X(2)", or only
     * "X" when none; it stops at the first tag missing from mAllData.
     */
    private void updateTabText() {
        int size = mTabViewList.size();
        for (int i = 0; i < size; i++) {
            TextView textView = mTabViewList.get(i);
            int tag = (Integer) textView.getTag();
            if (!mAllData.containsKey(tag)) {
                return;
            }
            TabTeams tabTeams = mAllData.get(i);
            int selectNum = tabTeams.getSelectTeamNum(mFavIdList);
            String tabShowText = tabTeams.name + (selectNum == 0 ? "" : "(" + selectNum + ")");
            textView.setText(tabShowText);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_cancel:
                // Cancel closes without saving, so in-memory edits to the favourite lists are
                // dropped.
                finish();
                break;
            case R.id.btn_retry:
                updateNetData();
                break;
            case R.id.action_bar_ok:
                // Saves the edited Team list, tells other screens to refresh, reports, then
                // closes.
                BallDataManager.getInstance().setFavBallTeams(this, mFavListData, mCardKey);
                Util.sendUpdateScreenBroadcast(this);
                reportData();
                finish();
                break;
            default:
                break;
        }
    }

    private void reportData() {
        // Ids must parse as decimal integers; nothing is reported until loadAllTeams has set
        // footBallTeams, and ids with no matching team are skipped.
        for (String id : mOriginFavIdList) {
            if (footBallTeams != null) {
                FootBallTeams.Team team = footBallTeams.getTeamById(Integer.parseInt(id));
                if (team != null) {
                    TransmissionProxy.getInstance(this).
                            reportNormalEvent("card_worldCup_add_region_" + team.getShortName());
                }
            }
        }
    }

    /**
     * One tab: its label and its teams, built by sortBallLeagues or read back from the JSON cache.
     */
    private static class TabTeams {
        public int id;
        public String name;
        public List<FootBallTeams.Team> teams = new ArrayList<>();

        /**
         * Counts the tab's teams whose id, as a string, is in the favourite id list; returns 0 for
         * an empty tab or an empty list.
         */
        public int getSelectTeamNum(ArrayList<String> favIdList) {
            if (teams == null || teams.size() == 0 || favIdList == null || favIdList.isEmpty()) {
                return 0;
            }
            int selectNum = 0;
            for (FootBallTeams.Team team : teams) {
                if (team != null && favIdList.contains(String.valueOf(team.getId()))) {
                    selectNum++;
                }
            }
            return selectNum;
        }
    }

    /**
     * Handler created on the main thread in onCreate, so these messages run there; the weak
     * reference lets the activity be freed while messages wait.
     */
    static class LocalHander extends Handler {
        private WeakReference<FootBallTeamsSelectActivity> weakReference;

        public LocalHander(FootBallTeamsSelectActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FootBallTeamsSelectActivity activity = weakReference.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI_NET_ERROR:
                    activity.mRlNetErrot.setVisibility(View.VISIBLE);
                    break;
                case UPDATE_UI_NOMAL:
                    activity.updateUINormal();
                    break;
                case UPDATE_INIT_DATA:
                    // Sent once after initData; the title uses the favourites loaded there before
                    // the network step begins.
                    activity.updateActionBar();
                    activity.updateNetData();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateActionBar() {
        // Title with the current count and the limit of 4, formatted from the string resource.
        String title = String.format(getResources().getString(R.string.ball_football_your_teams),
                mFavIdList.size(), NUM_MAX_FAV);
        mTitle.setText(title);
        boolean isChage = isSelectedChanged();
        PALog.d(TAG, "updateActionBar: isChage = " + isChage);
        // Done is enabled and drawn full only while the selection differs from the one loaded at
        // start.
        if (isChage) {
            mActionbarDone.setImageResource(R.drawable.ic_done);
            mActionbarDone.setEnabled(true);
        } else {
            mActionbarDone.setImageResource(R.drawable.ic_done_half);
            mActionbarDone.setEnabled(false);
        }
    }

    /**
     * Counts saved ids still present in the current list; e.g. saved [1,2] and current [2,1] give
     * 2, equal to both sizes, so no change, while current [1,3] gives 1, so changed.
     */
    private boolean isSelectedChanged() {
        int count = 0;
        for (String id : mOriginFavIdList) {
            for (String liveId : mFavIdList) {
                if (TextUtils.equals(id, liveId)) {
                    count++;
                    break;
                }
            }
        }
        PALog.d(TAG, "isSelectedChanged: " + count + " : " + mFavIdList.size());
        return count != mFavIdList.size() || count != mOriginFavIdList.size();
    }

    private List<FootBallTeams.Team> getCurrentTagTeamList() {
        List<FootBallTeams.Team> currentTeamList = null;
        // Returns null when there is no data or the selected index is past the last tab, and
        // getCount then reports 0 items.
        if (mAllData != null && mAllData.size() > 0 && mCurrentPositionSelectedTag < mAllData.size()) {
            TabTeams currentTeams = mAllData.get(mCurrentPositionSelectedTag);
            if (currentTeams != null) {
                currentTeamList = currentTeams.teams;
            }
        }
        return currentTeamList;
    }

    private class SelectTeamsGridAdapter extends BaseAdapter {

        public SelectTeamsGridAdapter() {
        }

        @Override
        public int getCount() {
            List<FootBallTeams.Team> currentTeamList = getCurrentTagTeamList();
            return currentTeamList == null ? 0 : currentTeamList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public FootBallTeams.Team getItem(int position) {
            List<FootBallTeams.Team> currentTeamList = getCurrentTagTeamList();
            if (currentTeamList == null || position < 0 || position >= currentTeamList.size()) {
                return null;
            }
            return currentTeamList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.layout_football_select_team_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The holder is reused across rows, so bindEntry resets every view state and click
            // listener for the new position.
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

            public void bindEntry(int position) {
                // Positions not in the current tab bind nothing and leave the recycled row as it
                // was.
                final FootBallTeams.Team team = getItem(position);
                if (team == null) {
                    return;
                }
                mName.setText(team.getName());
                // Background drawable passed to ImageUtil with the logo for the round icon.
                Drawable background = getResources().getDrawable(R.drawable.setting_list_icon_bg);
                ImageUtil.displayCircle(team.getLogo(), mIcon, background);
                final String teamId = String.valueOf(team.getId());
                if (mFavIdList.contains(teamId)) {
                    mViewAdded.setVisibility(View.VISIBLE);
                    mIcon.setSelected(true);
                    mRoot.setAlpha(1f);
                } else {
                    mViewAdded.setVisibility(View.GONE);
                    mIcon.setSelected(false);
                    // When four teams are already chosen, every unselected team is disabled and
                    // dimmed to half alpha.
                    if (mFavIdList.size() == NUM_MAX_FAV) {
                        mIcon.setEnabled(false);
                        mRoot.setAlpha(0.5f);
                    } else {
                        mIcon.setEnabled(true);
                        mRoot.setAlpha(1f);
                    }
                }

                mRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFavIdList.contains(teamId)) {
                            // Removing from a full list redraws the grid so the dimmed teams
                            // become selectable again.
                            if (mFavIdList.size() == NUM_MAX_FAV) {
                                updateTeamsView();
                            }
                            mFavIdList.remove(teamId);
                            // Entries are matched by team id; the loop breaks right after the
                            // removal, so iteration does not go on over the changed list.
                            for (Object o : mFavListData) {
                                FootBallTeams.Team t = (FootBallTeams.Team) o;
                                if (t.getId() == team.getId()) {
                                    mFavListData.remove(o);
                                    break;
                                }
                            }
                            mViewAdded.setVisibility(View.GONE);
                            mIcon.setSelected(false);
                        } else {
                            // Adding is ignored once four teams are chosen; the add that reaches
                            // four redraws the grid to dim the rest.
                            if (mFavIdList.size() < NUM_MAX_FAV) {
                                mFavIdList.add(teamId);
                                mFavListData.add(team);
                                mViewAdded.setVisibility(View.VISIBLE);
                                mIcon.setSelected(true);

                                if (mFavIdList.size() == NUM_MAX_FAV) {
                                    updateTeamsView();
                                }
                            }
                        }
                        // Each tap refreshes the title count, the Done state and the tab counts to
                        // match the edited list.
                        updateActionBar();
                        updateTabText();
                    }
                });
            }
        }

    }

}
