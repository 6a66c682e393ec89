package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.CricketDataManager;
import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.cricket.pojo.IMatch;
import com.mi.android.globalpersonalassistant.cricket.pojo.Match;
import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;
import com.mi.android.globalpersonalassistant.cricket.pojo.TournamentStartTime;
import com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig.CricketAdvertisement;
import com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig.CricketCountDownBanner;
import com.mi.android.globalpersonalassistant.cricket.settings.TournamentDataManager;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.cricket.CricketHorizontalListView;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.ui.adapter.CricketMatchAdapter;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cricket card that shows matches in a horizontal list, plus a countdown banner. showCard
 * registers this view as a listener with CricketDataManager and TournamentDataManager, and clear()
 * drops those registrations again.
 */
public class NewCricketCardView extends com.miui.home.launcher.assistant.ui.view.BaseView
		implements View.OnClickListener, CricketDataManager.IUpdateMatchList,
		TournamentDataManager.IUpdateTournamentStartTime {
	private final String TAG = NewCricketCardView.class.getSimpleName();

	private ImageView mIvSettings;

	private boolean mIsRefreshing; // flag determines whether further refresh icon must respond or not

	/*
	 * This boolean is used to skip the unwanted call of updateCardData() API when
	 * both showCard() and onMinusResume() are getting invoked at the same time.
	 */
	private boolean mUpdateCardCalled;

	private ImageView mRefreshImage;

	private TextView mCricketAllScoresBtn;

	private ViewStub mCricketEmptyView, mCricketMainView;

	private CricketHorizontalListView mMatchListView;

	private LinearLayout mLlEmptyView, mLlNoNetworkView;

	private List<IMatch> mMatchAndAdList;

	private CricketMatchAdapter mMatchAdapter;

	private RelativeLayout mCricketCountdownBanner;

	private TextView mTimerHours, mTimerDays, mTimerMonth, mCountDownBannerTitle;

	private String mCountDownBannerLink, mCountDownWebViewTitle;

	private LinearLayout mMonthTimer, mDayTimer, mHourTimer;

	private CricketDataManager mCricketDataManager;

	private TournamentDataManager mTournamentDataManager;

	private List<Tournament> mTournamentList;

	public NewCricketCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCricketDataManager = CricketDataManager.getInstance(context);
		mTournamentDataManager = TournamentDataManager.getInstance(context.getApplicationContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		ImageView headerIcon = (ImageView) findViewById(R.id.icon1);
		TextView headerName = (TextView) findViewById(R.id.name);
		addCardHeaderInfo(headerIcon, headerName);

		mCricketEmptyView = (ViewStub) findViewById(R.id.cricket_empty_view);
		mCricketMainView = (ViewStub) findViewById(R.id.cricket_main_view);
		// Both stubs are inflated up front so the lookups below can reach views inside them. After
		// inflation, setVisibility on a ViewStub is applied to its inflated view, which
		// toggleViews relies on.
		mCricketEmptyView.inflate();
		mCricketMainView.inflate();

		// find empty view - visible when there is no internet connection
		mLlNoNetworkView = (LinearLayout) findViewById(R.id.no_network_view);

		// find empty view - visible when there are no matches in selected tournament
		mLlEmptyView = (LinearLayout) findViewById(R.id.empty_show);

		// find the horizontal listview to show the match cards
		mMatchListView = (CricketHorizontalListView) findViewById(R.id.match_list);

		// Find settings button
		mIvSettings = (ImageView) findViewById(R.id.card_setting);

		// Find countdown banner and attach listener which redirect to configured url
		mCricketCountdownBanner = (RelativeLayout) findViewById(R.id.cricket_countdown_banner);
		mCricketCountdownBanner.setOnClickListener(this);

		// Find Timers
		mMonthTimer = (LinearLayout) mCricketCountdownBanner.findViewById(R.id.ctd_month);
		mDayTimer = (LinearLayout) mCricketCountdownBanner.findViewById(R.id.ctd_day);
		mHourTimer = (LinearLayout) mCricketCountdownBanner.findViewById(R.id.ctd_hour);
		mTimerHours = (TextView) findViewById(R.id.tv_timer_hour);
		mTimerDays = (TextView) findViewById(R.id.tv_timer_day);
		mTimerMonth = (TextView) findViewById(R.id.tv_timer_month);
		mCountDownBannerTitle = (TextView) findViewById(R.id.ctd_title);

		// Find All scores button and attach OnClickListener
		enableButton();

		addRefreshButton();
	}

	/**
	 * method to initialize the listener for all score button
	 */
	private void enableButton() {
		mCricketAllScoresBtn = (TextView) findViewById(R.id.cricket_btn_all_scores);
		mCricketAllScoresBtn.setOnClickListener(this);
	}

	/**
	 * Method to add refresh button for cricket card view and display it's visibility.
	 */
	private void addRefreshButton() {
		mRefreshImage = (ImageView) findViewById(R.id.card_refresh);
		mRefreshImage.setVisibility(View.VISIBLE);
		mRefreshImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a refresh is in flight. The flag is cleared in
				// refreshView, or at once in refreshScore when offline.
				if (!mIsRefreshing) {
					Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anti_clockwise);
					mRefreshImage.startAnimation(animation);
					mIsRefreshing = true;
					refreshScore();
				}
			}
		});
	}

	/**
	 * Method to refresh score
	 */
	private void refreshScore() {
		boolean isNetworkConnected = Util.isNetworkConnected(getContext().getApplicationContext());
		if (isNetworkConnected) {
			mCricketDataManager.updateCardData(true, false);
		} else {
			// When offline no update is requested, so the flag is reset here to let the next tap
			// try again.
			mIsRefreshing = false;
		}
	}

	@Override
	public void showCard(CardSource cardSource) {
		PALog.d(TAG, "showCard");
		// Set before the update starts so a following onMinusResume skips its own update. It is
		// cleared again in refreshView and clear().
		mUpdateCardCalled = true;
		showLoadingCards();
		mCricketDataManager.setMatchUpdateListener(this);
		// The first argument is true only when no match data is cached yet.
		mCricketDataManager.updateCardData(!mCricketDataManager.matchListHaveData(), false);
		mTournamentDataManager.registerReceiver();
		mTournamentDataManager.fetchTournamentListFromServer(false);
		mTournamentDataManager.setTournamentStartTimeListener(this);
		mCricketDataManager.setMatchUpdateListener(this);
		mCricketDataManager.updateRemoteConfig();
	}

	@Override
	public void onMinusResume() {
		PALog.d(TAG, "onMinusResume");
		// Skipped while an update started by showCard has not yet been delivered through
		// refreshView.
		if (!mUpdateCardCalled) {
			mCricketDataManager.setMatchUpdateListener(this);
			mCricketDataManager.updateCardData(false, false);
		}
	}

	@Override
	public Object queryItemData() {
		PALog.d(TAG, "queryItemData");
		showLoadingCards();
		return mCricketDataManager.getCachedMatchList();
	}

	@Override
	public void refreshView(Object obj) {
		// Any delivered result ends the refresh and clears the showCard marker, including null or
		// empty results.
		mIsRefreshing = false;
		mUpdateCardCalled = false;
		// Null or non-list input is handled like an empty list: empty state and folded card. List
		// elements are later treated as IMatch without a check.
		if (obj != null && obj instanceof List) {
			List list = (List) obj;
			boolean dataAvailable = !list.isEmpty();
			toggleViews(dataAvailable);
			handleFoldCard(dataAvailable);
			if (dataAvailable) {
				updateListView(list);
			}
		} else {
			toggleViews(false);
			handleFoldCard(false);
		}
	}

	@Override
	protected void onMenuClick() {
		PALog.d(TAG, "onMenuClick");
		Utils.openSettingPage(getContext());
		Utils.recordAnalytics(getContext(), "cricketnew2_settings_click");
	}

	@Override
	protected void trackSettingEvent() {
	}

	@Override
	protected void onDetachedFromWindow() {
		PALog.d(TAG, "onDetachedFromWindow");
		clear();
		super.onDetachedFromWindow();
	}

	@Override
	public void onExitMinus() {
		PALog.d(TAG, "onExitMinus");
		clear(); // call clear() to unregister entities and remove the listeners
		super.onLeaveMinus();
	}

	/**
	 * Method to toggle the visibility of empty view and cricket main view based on
	 * the boolean flag - dataAvailable.
	 *
	 * @param dataAvailable A flag determines whether empty view must get shown or
	 *                      not.
	 */
	private void toggleViews(final boolean dataAvailable) {
		ThreadDispatcher.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (dataAvailable) {
					mLlNoNetworkView.setVisibility(View.GONE);
					mMatchListView.setVisibility(View.VISIBLE);
				}
				// The no-network view wins over the empty stub. If onShowCachedDataOnNoNetwork
				// already made it visible, the main stub stays shown so that view remains on
				// screen. When data is available, the no-network view is hidden first, so the else
				// branch shows the main stub.
				if (!dataAvailable && mLlNoNetworkView.getVisibility() != View.VISIBLE) {
					mCricketMainView.setVisibility(View.GONE);
					mCricketEmptyView.setVisibility(View.VISIBLE);
				} else {
					mCricketEmptyView.setVisibility(View.GONE);
					mCricketMainView.setVisibility(View.VISIBLE);
				}

				enableButton();
			}
		});
	}

	@Override
	public void updateMatchList(final List<Match> matchList) {
		PALog.i(TAG, "updateMatchList");
		ThreadDispatcher.postToMainThread(new Runnable() {
			@Override
			public void run() {
				refreshView(matchList);
			}
		});
	}

	@Override
	public void onShowCachedDataOnNoNetwork(final List<Match> matchList) {
		ThreadDispatcher.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (matchList == null || matchList.isEmpty()) {
					// This must be set before refreshView, because toggleViews and handleFoldCard
					// read this visibility to choose the no-network layout over the empty stub.
					mLlNoNetworkView.setVisibility(View.VISIBLE);
					mMatchListView.setVisibility(View.GONE);
				}
				refreshView(matchList);
			}
		});
	}

	@Override
	public void showLoadingCards() {
		// Placeholders are shown only when nothing is cached, so cached matches are not replaced
		// by dummy cards.
		if (!mCricketDataManager.matchListHaveData()) {
			updateListViewWithLoadingCards();
		}
	}

	private void updateListView(final List<IMatch> matchList) {
		if (mMatchListView != null) {
			mMatchListView.post(new Runnable() {
				@Override
				public void run() {
					// Copied so that inserting ads does not change the caller's list.
					// removePreviousAds then drops any advertisement entries already present.
					mMatchAndAdList = new ArrayList<>(matchList);
					mIvSettings.setVisibility(View.VISIBLE);

					if (mCricketDataManager.getCricketAdvertisement() != null) {
						// Remove previous advertisements which are in memory
						removePreviousAds(mMatchAndAdList);
						List<CricketAdvertisement> list = mCricketDataManager.getCricketAdvertisement();
						for (int i = 0; i < list.size(); i++) {
							CricketAdvertisement cricketAdvertisement = list.get(i);
							//Only Insert if position available on feed
							int position = cricketAdvertisement.getPosition();
							// An ad is inserted only where matchList has a Match at that index, so
							// the position must be below matchList.size(). Example: with matches
							// [A,B,C], position 2 goes before C and position 3 is not loaded. Each
							// insert grows mMatchAndAdList, so ads at 0 and 1 give
							// [ad0,ad1,A,B,C].
							if ((position <= matchList.size() - 1) && matchList.get(position) instanceof Match) {
								// Insert the ad at specified postion
								mMatchAndAdList.add(position, cricketAdvertisement);
								Analysis.trackNomalEvent(getContext(), "common_data",
										"crick_ad_loaded_" + position);
							} else {
								Analysis.trackNomalEvent(getContext(), "common_data",
										"crick_ad_not_loaded_" + position);
							}
						}
					}

					// A new adapter is built on every update instead of changing the old one.
					mMatchAdapter = new CricketMatchAdapter(mMatchAndAdList, NewCricketCardView.this);
					mMatchAdapter.setLoadingCards(false);
					mMatchListView.addViews(mMatchAdapter);
				}
			});
		}
	}

	/**
	 * Method to remove advertisement which was already inserted into the exisiting
	 * list
	 * 
	 * @param mMatchList
	 */
	private void removePreviousAds(List<IMatch> mMatchList) {
		if(mMatchList == null){
			return;
		}
		for (Iterator<IMatch> iterator = mMatchList.iterator(); iterator.hasNext();) {
			IMatch iMatch = iterator.next();
			if (iMatch instanceof CricketAdvertisement) {
				iterator.remove();
			}
		}
	}

	/**
	 * Method to show dummy cards during loading phase
	 */
	private void updateListViewWithLoadingCards() {
		if (mMatchListView != null) {
			mMatchListView.post(new Runnable() {
				@Override
				public void run() {
					mIvSettings.setVisibility(View.GONE);
					mMatchListView.scrollToTop();
					// An empty list with the loading flag set produces placeholder cards, and
					// scrolling resets the list position.
					mMatchAdapter = new CricketMatchAdapter(new ArrayList<IMatch>(), NewCricketCardView.this);
					mMatchAdapter.setLoadingCards(true);
					mMatchListView.addViews(mMatchAdapter);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			Context context = getContext();
			int viewId = v.getId();
			if (viewId == R.id.cricket_countdown_banner) {
				if (!TextUtils.isEmpty(mCountDownBannerLink)) {
					Utils.openWebViewActivity(context, mCountDownWebViewTitle, mCountDownBannerLink);
					Utils.recordAnalytics(getContext(), "cricketnew2_count_down_banner");
				}
				return;
			} else if (viewId == R.id.cricket_btn_all_scores) {
				Utils.openAllScoresPage(getContext());
				Utils.recordAnalytics(getContext(), "cricketnew2_AllScores_Click");
				return;
			}

			//Normal Match Clicked
			TextView view = (TextView) v.findViewById(R.id.tv_event);
			// Match cards carry their index into mMatchAndAdList as an Integer tag on tv_event.
			// Any other view is checked as an ad banner.
			if (view != null && view.getTag() != null && (view.getTag() instanceof Integer)) {
				int index = (int) view.getTag();
				String selectedTournament = mCricketDataManager.getSelectedTournament();
				// The index counts inserted ads, so the lookup goes through the combined list.
				Match clickedMatch = mCricketDataManager.getMatchListAtIndex(mMatchAndAdList, index);
				if (clickedMatch != null) {
					Utils.openWebViewActivity(context, clickedMatch.getShort_name(),
							clickedMatch.getLink() + "?key1=micricket");
					// The analytics name depends on whether the selected tournament is "featured",
					// and the card index is appended.
					String event =selectedTournament.equals("featured")
							? "cricketnew2_card_click_featured_"
							: "cricketnew2_card_click_nonfeatured_";
					Utils.recordAnalytics(getContext(), event + index);
				}
			} else {
				//Ad Clicked if AdView not empty and tag is CricketAdvertisement
				ImageView adView = (ImageView) v.findViewById(R.id.iv_cricket_ad_banner);
				if (adView != null && adView.getTag() != null && (adView.getTag() instanceof CricketAdvertisement)) {
					CricketAdvertisement cricketAdDetails = (CricketAdvertisement) adView.getTag();
					handleAdClick(context, cricketAdDetails);
				}
			}
		}
	}

	private void handleAdClick(Context context, CricketAdvertisement cricketAdDetails) {
		if (cricketAdDetails != null) {
			String adPackageName = cricketAdDetails.getPackageName();
			Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(adPackageName);
			String adUrl = cricketAdDetails.getUrlAction();
			//Launch the ad app if it is installed, otherwise open the url action when one is set
			if ((TextUtils.isEmpty(adPackageName) || launchIntentForPackage == null) && !TextUtils.isEmpty(adUrl)) {
				// OpenUrl
				Util.startHybridActivity(context, adUrl);
			} else {
				// Launch app
				Util.startActivityWithNewTask(context, launchIntentForPackage);
			}
			Utils.recordAnalytics(getContext(),  "cricketnew2_click_Ad_" + cricketAdDetails.getPosition());
		}
	}

	/**
	 * Method to hide refresh icon, empty view, header css and fold the card again.
	 *
	 * @param dataAvailable A flag determine whether empty view exists or not
	 */
	private void handleFoldCard(final boolean dataAvailable) {
		ThreadDispatcher.postToMainThread(new Runnable() {
			@Override
			public void run() {
				// This mirrors toggleViews. The empty state hides refresh and the empty view,
				// while data or no-network unfolds the card and shows refresh.
				if (!dataAvailable && mLlNoNetworkView.getVisibility() != View.VISIBLE) {
					showRefreshIcon(false);
					hideEmptyView(mLlEmptyView);
				} else {
					setBackgroundForHeader(R.drawable.card_title_top_curved);
					setHeaderDesc(1);
					showRefreshIcon(true);
					removeFoldListener();
				}
			}
		});
	}

	/**
	 * This method is to show or hide the refresh image icon
	 *
	 * @param isShow value to show the icon
	 */
	private void showRefreshIcon(boolean isShow) {
		if (mRefreshImage == null) {
			return;
		}
		if (isShow) {
			mRefreshImage.setVisibility(View.VISIBLE);
		} else {
			mRefreshImage.setVisibility(View.GONE);
		}
	}

	@Override
	public int getDrawable() {
		return R.drawable.ic_cricket_icon;
	}

	private void addCardHeaderInfo(ImageView headerIcon, TextView name) {
		int headerIconId = getDrawable();
		headerIcon.setBackgroundResource(headerIconId);
		name.setText(R.string.setting_cricket_match);
	}

	private void clear() {
		// Undoes the registrations made in showCard so the managers stop calling back into this
		// view. It runs on detach and on exit.
		mTournamentDataManager.unregisterReceiver();
		mUpdateCardCalled = false;
		mCricketDataManager.setMatchUpdateListener(null);
		mTournamentDataManager.setTournamentStartTimeListener(null);
		mCricketDataManager.leavingOrCardNotInFocus();
	}

	@Override
	public void updateTournamentStartTime(final List<Tournament> tournamentList) {
		PALog.i(TAG, "updateTournamentStartTime");
		ThreadDispatcher.postToMainThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty tournament list is ignored, and the previous mTournamentList and
				// banner state are kept.
				if (mCricketDataManager == null || tournamentList == null || tournamentList.size() <= 0) {
					return;
				}

				mTournamentList = tournamentList;
				CricketCountDownBanner bannerDetails = mCricketDataManager.getTournamentForCountDown();
				// With no banner config the banner is hidden. A non-timer banner is left as it is
				// here and is handled by updateTimerBanner.
				if (bannerDetails == null) {
					hideCountDownBanner();
				} else if (bannerDetails.isShowTimer()) {
					findTournamentAndUpdateStartTime(tournamentList, bannerDetails.getSlugID(), bannerDetails);
				}
			}
		});
	}

	@Override
	public void updateTimerBanner(final CricketCountDownBanner countDownBanner) {
		ThreadDispatcher.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (countDownBanner == null) {
					hideCountDownBanner();
				} else if (countDownBanner.isShowTimer()) {
					showTimerViews();
					// The timer needs the list stored by updateTournamentStartTime. Until that
					// arrives the banner stays hidden, and a later call shows it.
					if (mTournamentList == null || mTournamentList.size() == 0) {
						hideCountDownBanner();
						return;
					}
					findTournamentAndUpdateStartTime(mTournamentList, countDownBanner.getSlugID(), countDownBanner);
				} else if (!TextUtils.isEmpty(countDownBanner.getLink())) {
					// Link-only banner: the timers are hidden and the title comes from the config.
					showBannerWithoutTitle(countDownBanner);
				} else {
					hideCountDownBanner();
				}
			}
		});
	}

	/**
	 * Method used to show banner without title or timer
	 *
	 * @param countDownBanner Banner details from server.
	 */
	private void showBannerWithoutTitle(CricketCountDownBanner countDownBanner) {
		mCricketCountdownBanner.setVisibility(View.VISIBLE);
		hideTimerViews();
		mCountDownBannerTitle.setText(countDownBanner.getBannerTitle());
		mCountDownBannerLink = countDownBanner.getLink();
		mCountDownWebViewTitle = countDownBanner.getWebViewTitle();
	}

	/**
	 * Method to show the provided timer views
	 */
	private void showTimerViews() {
		mMonthTimer.setVisibility(View.VISIBLE);
		mDayTimer.setVisibility(View.VISIBLE);
		mHourTimer.setVisibility(View.VISIBLE);
	}

	/**
	 * Method to hide the timer views
	 */
	private void hideTimerViews() {
		mMonthTimer.setVisibility(View.GONE);
		mDayTimer.setVisibility(View.GONE);
		mHourTimer.setVisibility(View.GONE);
	}

	/**
	 * Method to find the tournament from the given list and update the timer. This
	 * method will find the tournament against slug id and updates the tournament
	 * start time.
	 *
	 * @param tournamentList    Available tournament list.
	 * @param slugId            Slug Id.
	 * @param countDownBanner   Banner details from server.
	 */
	private void findTournamentAndUpdateStartTime(List<Tournament> tournamentList, String slugId,
			CricketCountDownBanner countDownBanner) {
		if (TextUtils.isEmpty(slugId)) {
			hideCountDownBanner();
			return;
		}
		boolean isMatchingSlugIdFound = false;
		for (Tournament tournament : tournamentList) {
			// The first tournament with a matching slug wins. The banner link is taken from the
			// tournament, not from the banner config.
			if (!tournament.getTournamentSlug().equals(slugId)) {
				continue;
			}
			isMatchingSlugIdFound = true;
			mCountDownBannerLink = tournament.getLink();
			mCountDownWebViewTitle = countDownBanner.getWebViewTitle();
			updateTimer(tournament.getStartTime(), countDownBanner.getBannerTitle());
			break;
		}

		if (!isMatchingSlugIdFound) {
			hideCountDownBanner();
		}
	}

	/**
	 * Method to hide countdown timer
	 */
	private void hideCountDownBanner() {
		mCricketCountdownBanner.setVisibility(View.GONE);
	}

	/**
	 * This method hides the timer banner if the timer has less than an hour, Or it
	 * will update the tournament start time.
	 *
	 * @param startTime   Tournament start time represents the months, days, hours
	 *                    left for start.
	 * @param bannerTitle Title of banner.
	 */
	private void updateTimer(TournamentStartTime startTime, String bannerTitle) {
		// Hidden when the start time is null or all three fields are zero or below. Example: 0
		// months, 0 days, 0 hours hides the banner; 0, 0, 1 shows "0", "0", "1".
		if (startTime == null || isStartTimeLessThanHour(startTime)) {
			hideCountDownBanner();
		} else {
			mCricketCountdownBanner.setVisibility(View.VISIBLE);
			mCountDownBannerTitle.setText(bannerTitle);
			mTimerMonth.setText(String.valueOf(startTime.getMonths()));
			mTimerDays.setText(String.valueOf(startTime.getDays()));
			mTimerHours.setText(String.valueOf(startTime.getHours()));
		}
	}

	/**
	 * Method to check the provided startTime is less than an hour or not.
	 *
	 * @param startTime Tournament start time represents the months, days, hours
	 *                  left for start.
	 * @return Returns true if the start time is less than hour, else returns false.
	 */
	private boolean isStartTimeLessThanHour(TournamentStartTime startTime) {
		// The banner counts as less than an hour away only when months, days and hours are all
		// zero or below.
		return startTime.getMonths() <= 0 && startTime.getDays() <= 0 && startTime.getHours() <= 0;
	}
}
