/*
 * Settings screen where the user picks a favourite cricket tournament. On resume it attaches
 * itself to its response receiver and loads the cached tournament list on a worker thread. If the
 * cache is empty it fetches from the server, or, when offline, flags a pending request that the
 * network-change broadcast later fulfils. A tap only marks the choice in the adapter; the choice
 * is broadcast in onPause, and only if it differs from the stored selection. Errors show the
 * no-network view and retry at most twice while connected, and a successful fetch resets that
 * count.
 */
package com.mi.android.globalpersonalassistant.cricket.settings;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;
import com.mi.android.globalpersonalassistant.cricket.repo.CricketRequestManager;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.CricketResponseReceiver;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.ITournamentListReceiver;
import com.mi.android.globalpersonalassistant.ui.BaseSettingActivity;
import com.mi.android.globalpersonalassistant.ui.widget.SettingListView;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;

import java.util.Calendar;
import java.util.List;

public class CricketSettingActivity extends BaseSettingActivity implements
		ITournamentListReceiver {
	private final String TAG = CricketSettingActivity.class.getSimpleName();
	private SettingListView mTournamentListView;
	private LinearLayout mLlNoNetworkView;
	private CricketResponseReceiver mResponseReceiver;
	private CricketTournamentAdapter mTournamentAdapter;
	/**
	 * Created on the thread that constructs the activity, which for an Activity is the main
	 * thread; used to bring cache results back from the worker.
	 */
	private Handler mHandler = new Handler();
	private List<Tournament> mTournamentList;
	/**
	 * Slug tapped during this visit; stays null until a tap, which suppresses the broadcast in
	 * onPause.
	 */
	private String mCurSelectedTournament;
	/**
	 * Slug stored in settings, read on the worker thread; onPause compares against it and the
	 * adapter highlights it on first render.
	 */
	private String mSelectedTournament;
	/**
	 * Retries used since the last successful fetch.
	 */
	private int mNetworkRetry;
	/**
	 * Row index of the last tap, used only to build the analytics event name.
	 */
	private int mItemPosition;
	/**
	 * Set when a fetch could not be made or failed; the network-change receiver consumes it.
	 */
	private boolean mPendingServerRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cricket_setting);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.setting_cricket_match);
		}

		// Created once per activity; its listener is attached in onResume and detached in onPause.
		mResponseReceiver = new CricketResponseReceiver(this);
		mLlNoNetworkView = (LinearLayout) findViewById(R.id.no_network_view);
		mTournamentListView = (SettingListView) findViewById(R.id.lv_tournament_list);

		mTournamentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Offline taps are refused, so the selection cannot change without a network.
				if (Util.isNetworkConnected(CricketSettingActivity.this)) {
					// The position indexes mTournamentList, which holds the same list the adapter
					// was given in updateListView.
					mCurSelectedTournament = mTournamentList.get(position).getTournamentSlug();
					mItemPosition = position;
					// Only updates the highlight; the change is broadcast when the screen pauses.
					mTournamentAdapter.updateSelectedTournament(mCurSelectedTournament);
				} else {
					Toast.makeText(CricketSettingActivity.this, R.string.service_unavailiable, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		mTournamentListView.setFocusable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Attached before loading, so a fetch started by getCachedTournamentList reports back to
		// this activity.
		mResponseReceiver.setReceiver(CricketSettingActivity.this);

		Utils.registerNetworkChangeReceiver(CricketSettingActivity.this, mNetworkChangedReceiver);
		getCachedTournamentList();
	}

	@Override
	protected void onPause() {
		// Detached first, so results delivered after the pause are dropped by the receiver.
		mResponseReceiver.setReceiver(null);

		Utils.unregisterNetworkChangeReceiver(CricketSettingActivity.this, mNetworkChangedReceiver);
		// Runs on every pause, including leaving the screen, which is when the selection takes
		// effect.
		updateMatchListBasedOnTournamentSelected();
		super.onPause();
	}

	/**
	 * Switches to the UI thread because callers include response callbacks that run on the
	 * background handler. The adapter is built lazily with the stored selection; later calls only
	 * swap its data.
	 */
	private void updateListView(final List<Tournament> tournamentList) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLlNoNetworkView.setVisibility(View.GONE);
				if (mTournamentAdapter != null) {
					mTournamentAdapter.updateList(tournamentList);
				} else {
					mTournamentAdapter = new CricketTournamentAdapter(tournamentList, mSelectedTournament);
					mTournamentListView.setAdapter(mTournamentAdapter);
				}
			}
		});
	}

	private void getCachedTournamentList() {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				// Written on the pool thread and read later on the UI thread by onPause and by
				// adapter creation.
				mSelectedTournament = Utils.getSelectedTournament(getApplicationContext());
				final List<Tournament> tournamentList = Utils.parseAndGetTournamentList(Cache.get(CricketSettingActivity.this, "cricket_tournament_list"));
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// A missing or empty cache sends control to the network path instead of
						// the list.
						if (tournamentList == null || tournamentList.isEmpty()) {
							if (Util.isNetworkConnected(CricketSettingActivity.this)) {
								fetchTournamentListFromServer();
							} else {
								mLlNoNetworkView.setVisibility(View.VISIBLE);
								// The network-change receiver fetches once connectivity returns.
								mPendingServerRequest = true;
							}
						} else {
							mTournamentList = tournamentList;
							updateListView(mTournamentList);
						}
					}
				});
			}
		});
	}

	private void updateMatchListBasedOnTournamentSelected() {
		PALog.d(TAG, "updateMatchListBasedOnTournamentSelected called");
		// Example: stored a, tapped b, then tapped a again, so the strings are equal and nothing
		// is sent.
		if (mCurSelectedTournament != null && !mCurSelectedTournament.equals(mSelectedTournament)) {
			PALog.d(TAG, "tournamentId selected: " + mCurSelectedTournament);
			Bundle bundle = new Bundle();
			bundle.putString("key_fav_series", mCurSelectedTournament);
			Utils.sendTournamentChangedBroadcast(getApplicationContext(), bundle);
			// The suffix is the tapped row, for example cricketnew2_series_3 for the fourth row.
			Analysis.trackNomalEvent(this, "common_data", "cricketnew2_series_"+mItemPosition);
		}
	}

	/**
	 * Live only between onResume and onPause. It clears the flag before fetching, so a repeated
	 * broadcast does not start a second request.
	 */
	BroadcastReceiver mNetworkChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Util.isNetworkConnected(context) && mPendingServerRequest) {
				mPendingServerRequest = false;
				fetchTournamentListFromServer();
			}
		}

	};

	@Override
	public void updateFetchTime() {
		PALog.i(TAG, "updating last fetch time for tournament list");
		// Stores wall-clock milliseconds in the shared CricketRequestManager.
		long fetchTime = Calendar.getInstance().getTimeInMillis();
		CricketRequestManager.getInstance().setLastTournamentFetchTimeInMillis(fetchTime);
	}

	@Override
	public void onError() {
		PALog.e(TAG, "Tournament api on error");
		// Called on the background handler thread, so the view change is posted to the UI thread.
		mPendingServerRequest = true;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLlNoNetworkView.setVisibility(View.VISIBLE);
			}
		});
		// Offline, the pending flag lets reconnection trigger the fetch.
		if (!Util.isNetworkConnected(this)) {
			mPendingServerRequest = true;
		} else {
			// Example: the count goes 0 to 1 and 1 to 2, giving two retries; at 2 no further
			// request is made.
			if (mNetworkRetry <= 1) {
				mNetworkRetry++;
				fetchTournamentListFromServer();
			}
		}
	}
	
    @Override
    public void onTournamentListFetched(final List<Tournament> tournamentList) {
        PALog.i(TAG, "onTournamentListFetched");
        // Resetting lets later failures get their two retries again.
        mNetworkRetry = 0;
        // A null list leaves the current list on screen.
        if(tournamentList != null) {
            mTournamentList = tournamentList;
            updateListView(mTournamentList);
        }
    }
	
	private void fetchTournamentListFromServer() {
		// Passes true as the overrideTTL flag, whereas retries in TournamentDataManager pass
		// false.
		CricketRequestManager.getInstance().makeIntentCallForTournamentList(CricketSettingActivity.this, true, mResponseReceiver);
	}
}
