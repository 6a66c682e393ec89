/*
 * Screen with a horizontal strip of tournaments, the matches of the selected one below, and a
 * tappable banner. Data flows through the shared AllScoresItem: onResume registers this activity
 * as listener and asks for tournaments and the banner when none are held; updateTournamentList
 * picks the first tournament and requests its matches; updateMatchList or error ends that fetch.
 * mIsFetching blocks another tournament choice until the current fetch returns or fails.
 * showMatchList posts to the main thread and rebinds a new match adapter there in loading or data
 * mode; onPause removes the listener so callbacks stop while paused.
 */
package com.mi.android.globalpersonalassistant.cricket.allscores;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.cricket.IUpdateSelectedTournmentList;
import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.cricket.pojo.Match;
import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;
import com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig.CricketSubScreenBanner;
import com.mi.android.globalpersonalassistant.ui.BaseActivity;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;
import com.miui.home.launcher.assistant.cricket.CricketAllScoresHorizontalListView;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.ui.adapter.CricketTournmentListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import miui.app.ActionBar;

public class CricketCardAllScoresActivity extends BaseActivity
        implements IUpdateSelectedTournmentList,
        AllScoresItem.IUpdateAllScoresView, View.OnClickListener {

    private Context mContext;
    private List<Tournament> mTournmentList;
    private AllScoresItem mAllScoreItem;
    private List<Match> mMatchList;
    /**
     * Read from the intent extra first, but updateTournamentList replaces it with the first
     * tournament's slug once tournaments arrive.
     */
    private String mSelectedTournament;
    private CricketAllScoresHorizontalListView mTournmentListView;
    private ListView mAllMatchList;
    /**
     * Starts at 0, matching the first tournament selected in updateTournamentList, so tapping that
     * one again starts no fetch.
     */
    private int mPrevPosition;
    private ImageView mBanner;
    /**
     * Stays null until a banner with a non-null first category arrives; onClick checks for that.
     */
    private Category mTopBannerCategory;
    private ImageView mEmptyMatchView;
    private CricketTournmentListAdapter mTournmentAdapter;
    private CricketAllTournmentMatchAdapter mMatchAdapter;

    //To avoid multiple clicks in tournment list
    private boolean mIsFetching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cricket_card_all_scores);

        // Set before setupActionBar, which reads strings through it.
        mContext = this;

        setupActionBar();

        mTournmentListView = (CricketAllScoresHorizontalListView) findViewById(R.id.tournment_list);
        mAllMatchList = (ListView) findViewById(R.id.all_match_list);
        mEmptyMatchView = (ImageView) findViewById(R.id.empty_match);
        mBanner = (ImageView) findViewById(R.id.banner);
        mBanner.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Falls back to "featured" when the extras lack this key.
            mSelectedTournament = intent.getExtras()
                    .getString("key_fav_series", "featured");
        }

        // The shared instance is obtained with the application context rather than this activity.
        mAllScoreItem = AllScoresItem.getInstance(getApplicationContext());
    }

    /**
     * Action bar setting
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.cricket_all_score_title_bar);
        actionBar.setDisplayShowCustomEnabled(true);

        View customView = actionBar.getCustomView();
        // Both backIcon and back come from the same id in the custom view; one gets the
        // description and icon, the other the click listener.
        ImageView backIcon = (ImageView) customView.findViewById(android.R.id.home);
        backIcon.setContentDescription(mContext.getString(R.string.btn_back));

        View back = customView.findViewById(android.R.id.home);
        back.setOnClickListener(this);

        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // Dark mode picks a black bar with the dark back icon; any other mode gets the light pair.
        if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            // Night mode is on, we're using dark theme
            actionBar.setBackgroundDrawable(getDrawable(R.color.black));
            backIcon.setImageResource(miui.R.drawable.action_bar_back_dark);
        } else {
            // Night mode is off, we're using light theme
            actionBar.setBackgroundDrawable(getDrawable(R.color.white));
            backIcon.setImageResource(miui.R.drawable.action_bar_back_light);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set here and cleared in onPause, so callbacks reach this screen only
        // while resumed.
        mAllScoreItem.setListener(this);

        //Reset the fetching flag
        mIsFetching = false;

        // Fetch details only of there is no data at all
        if (mTournmentList == null || mTournmentList.isEmpty()) {
            // Only an empty or absent tournament list triggers these requests, so returning to the
            // screen with data keeps the current lists.
            mAllScoreItem.getTournamentList(getApplicationContext());
            mAllScoreItem.getBannerDetails(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAllScoreItem.setListener(null);
    }

    /**
     * @param position position of the selected tournament
     */
    @Override
    public void updateSelectedTournamentList(int position) {

        // Taps during a running fetch, or on the tournament already shown, are ignored.
        if (mIsFetching || mPrevPosition == position) {
            return;
        }

        mPrevPosition = position;
        // Positions come from the tournament adapter built on this same list, so they index
        // mTournmentList directly.
        mSelectedTournament = mTournmentList.get(position).getTournamentSlug();
        mTournmentAdapter.updateSelectedTournament(mSelectedTournament);
        // Views are added again so the strip redraws the new highlight.
        mTournmentListView.addViews(mTournmentAdapter);

        // The event name ends in the position, e.g. position 2 gives a name ending in "_2".
        Utils.recordAnalytics(mContext, "cricketnew2_filter_click_" + position);

        // Show loading cards
        showMatchList(true);

        // Fetch All score match list
        mIsFetching = true;
        mAllScoreItem.getMatchList(getApplicationContext(), mSelectedTournament);
    }

    @Override
    public void updateTournamentList(List<Tournament> list) {
        mTournmentList = list;

        // A null or empty list leaves the screen as it is.
        if (mTournmentList == null || mTournmentList.isEmpty()) {
            return;
        }

        mEmptyMatchView.setVisibility(View.GONE);

        // The first tournament is always chosen here, whatever slug the intent supplied.
        mSelectedTournament = mTournmentList.get(0).getTournamentSlug();

        mTournmentAdapter = new CricketTournmentListAdapter(
                mTournmentList, mSelectedTournament, mContext);

        mTournmentListView.addViews(mTournmentAdapter);

        // Records the same event a tap on position 0 would.
        Utils.recordAnalytics(mContext, "cricketnew2_filter_click_0");

        // Show loading cards
        showMatchList(true);

        // Fetch All score match list
        mIsFetching = true;
        mAllScoreItem.getMatchList(getApplicationContext(), mSelectedTournament);
    }

    @Override
    //Get match list
    public void updateMatchList(List<Match> list) {

        //Reset download flag
        mIsFetching = false;

        // Update match list
        mMatchList = list;

        // Clearing the flag re-enables tournament taps; showMatchList then swaps the placeholders
        // for the new list.
        showMatchList(false);
    }

    @Override
    /**
     * Update sub screen banner
     */
    public void updateSubScreenBanner(final CricketSubScreenBanner banner) {
        // Posting to the banner view moves the image update onto the UI thread whatever thread
        // delivers this callback.
        mBanner.post(new Runnable() {
            @Override
            public void run() {
                updateBanner(banner);
            }
        });
    }

    /**
     * Update banner URL
     *
     * @param banner banner object
     */
    private void updateBanner(CricketSubScreenBanner banner) {

        if (banner == null || banner.getTop_banner() == null) {
            return;
        }

        List<Category> categoryList = banner.getTop_banner().getMore_banner();

        // Only the first category is used; an empty list or a null first entry leaves the banner
        // unchanged.
        if (categoryList == null || categoryList.size() <= 0
                || categoryList.get(0) == null) {
            return;
        }

        mTopBannerCategory = categoryList.get(0);
        // Same lazy ImageLoader setup as the match adapter, since either may run first.
        if (!ImageLoader.getInstance().isInited()) {
            ImageUtil.init(mContext);
        }
        ImageLoader.getInstance().displayImage(mTopBannerCategory.getUrl_icon(),
                mBanner, Utils.getImageDisplayOptions(15));
    }

    /**
     * Clearing the flag lets the user pick a tournament again after a failed fetch. Loading cards
     * give way to the match list held so far.
     */
    @Override
    public void error() {
        //Reset downlaod flag
        mIsFetching = false;

        showMatchList(false);
    }

    /***************************************
     * Update All match list
     * @param loading true: show loading
     ***************************************/
    private void showMatchList(final boolean loading) {

        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {

                // A null list becomes an empty one so the adapter and the isEmpty check never see
                // null.
                if (mMatchList == null) {
                    mMatchList = new ArrayList<>();
                }

                /****************************************************
                 *  Show empty view only when not loading and no matches
                 ****************************************************/
                if (loading || !mMatchList.isEmpty()) {
                    mEmptyMatchView.setVisibility(View.GONE);

                } else {
                    mEmptyMatchView.setVisibility(View.VISIBLE);
                }

                // A new adapter is built each time instead of notifying the old one, because each
                // adapter's loading mode is fixed when it is set up here.
                mMatchAdapter = new CricketAllTournmentMatchAdapter(mMatchList, CricketCardAllScoresActivity.this);
                mMatchAdapter.setLoadingCards(loading);
                mAllMatchList.setAdapter(mMatchAdapter);

            }
        });

    }

    /***********************************************************
     * Open web view for the clicked match card
     ***********************************************************/
    @Override
    public void matchClick(int position) {
        // The position comes from the card the adapter bound from this same mMatchList.
        Match match = mMatchList.get(position);
        if (match == null) {
            return;
        }

        /***********************
         *  open web view
         ***********************/
        Utils.openWebViewActivityWithoutNewTask(this, match.getShort_name(), match.getLink() + "?key1=micricket");

        //Analytics
        Utils.recordAnalytics(mContext, "cricketnew2_card_internal_click");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.banner) {
            // Without a banner category or an action address the tap does nothing.
            if (mTopBannerCategory == null || TextUtils.isEmpty(mTopBannerCategory.getUrl_action())) {
                return;
            }

            // A missing title is passed as an empty string.
            Utils.openWebViewActivityWithoutNewTask(this, TextUtils.isEmpty(mTopBannerCategory.getTitle())
                            ? "" : mTopBannerCategory.getTitle(),
                    mTopBannerCategory.getUrl_action());

            Utils.recordAnalytics(mContext, "cricketnew2_ad_internal_click");
        }

        // The action bar back view finishes the screen.
        if (id == android.R.id.home) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each view is recycled and its field cleared.
        if (mBanner != null) {
            MemoryUtil.recycleView(mBanner);
            mBanner = null;
        }

        if (mTournmentListView != null) {
            MemoryUtil.recycleView(mTournmentListView);
            mTournmentListView = null;
        }

        if (mAllMatchList != null) {
            // The adapter is detached before the list view is recycled.
            mAllMatchList.setAdapter(null);
            MemoryUtil.recycleView(mAllMatchList);
            mAllMatchList = null;
        }

    }
}
