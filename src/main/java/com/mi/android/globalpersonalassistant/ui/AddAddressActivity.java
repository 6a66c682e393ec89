/*
 * Shows one of three fragments in the R.id.content container: a no-network screen, an
 * authorization screen or the favorite address list. Each onResume, and each refresh click while
 * the list is not showing, runs judgeCurrentStatus and then updateView, which swaps in the
 * fragment that matches mCurrentState. An activity result with code 100 sets the state straight
 * from its login flag and updates the view. The action bar's end button spins as refresh feedback,
 * and every view update posts a delayed cancel of that spin on mHandler.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.ui.fragment.AuthorizationFragment;
import com.mi.android.globalpersonalassistant.ui.fragment.FavoriteAddressListFragment;
import com.mi.android.globalpersonalassistant.ui.fragment.NoNetworkFragment;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.Network;

import miui.app.ActionBar;

public class AddAddressActivity extends BaseActivity {
    private static final String TAG = AddAddressActivity.class.getSimpleName();
    public static final String OLA_CARD = "ola_card";
    /**
     * Cache key for the stored token; isAuthorized treats any non-empty value under it as
     * authorized.
     */
    public static final String OLA_ACCESS_TOKEN = "ola_access_token";
    public static final String OPTION_HOME = "option_home";
    public static final String OPTION_SCHOOL = "option_school";

    private FragmentTransaction mFragmentTransaction;
    private FragmentManager mFragmentManager;
    private AuthorizationFragment mAuthorizationFragment;
    private FavoriteAddressListFragment mFavoriteAddressListFragment;
    private NoNetworkFragment mNoNetworkFragment;

    /**
     * Decides which fragment updateView shows; set by judgeCurrentStatus or directly by
     * onActivityResult.
     */
    enum Status {
        NOT_AUTHORIZED,
        REQUESTING_FAVORITE_ADDRESS,
        NO_NETWORK
    }

    private Status mCurrentState;
    private Handler mHandler = new Handler();

    /**
     * Refreshed as a side effect of every isAuthorized call.
     */
    private String accessToken;
    private String mOptionName;

    private ImageButton mEndButton;
    private ObjectAnimator mObjectAnimator;
    private static final String CLICK_REFRESH_BUTTON = "click_refresh_button";
    private View.OnClickListener mEndButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Records the click before any refresh work starts.
            TransmissionProxy.getInstance(AddAddressActivity.this).recordCommonSetting(CLICK_REFRESH_BUTTON, null);

            mObjectAnimator.start();
            // When the list fragment is attached it re-requests its addresses itself; otherwise
            // the status is judged again, which may now show the list.
            if(mFavoriteAddressListFragment.isAdded()){
                mFavoriteAddressListFragment.requestFavoriteAddress();
            }else{
                initView();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ola_favorite_address);
        setUpActionBar();
        initFragments();
        // Must run after setUpActionBar, because the animator targets mEndButton, which
        // setUpActionBar creates.
        initAnimation();

    }

    @Override
    protected void onResume() {
        super.onResume();
        PALog.d(TAG, " address activity onResume");
        // Running on every resume picks up a token saved or network restored while the activity
        // was in the background.
        initView();
    }

    private void setUpActionBar() {
        ActionBar ab = getActionBar();
        if (ab == null) {
            return;
        }
        ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        mOptionName = intent.getStringExtra("option");
        ab.setHomeButtonEnabled(true);
        ab.setTitle(title);

        mEndButton = new ImageButton(this);
        mEndButton.setBackgroundResource(R.drawable.ola_refresh);
        ab.setEndView(mEndButton);
        mEndButton.setOnClickListener(mEndButtonClickListener);
    }

    private void initFragments() {
        mFragmentManager = getFragmentManager();
        mAuthorizationFragment = new AuthorizationFragment();
        mFavoriteAddressListFragment = new FavoriteAddressListFragment();
        mNoNetworkFragment = new NoNetworkFragment();
    }

    private void initView() {
        judgeCurrentStatus();
        updateView();
    }

    private void judgeCurrentStatus() {
        // Network is checked first, so a missing connection shows the no-network screen even when
        // a token is cached.
        if (!Network.isNetWorkConnected(this)) {
            mCurrentState = Status.NO_NETWORK;
        } else if (isAuthorized()) {
            mCurrentState = Status.REQUESTING_FAVORITE_ADDRESS;
        } else {
            mCurrentState = Status.NOT_AUTHORIZED;
        }
    }

    private void initAnimation(){
        // One full turn, 0 to 360 degrees, over 500 ms.
        mObjectAnimator = ObjectAnimator.ofFloat(mEndButton, "rotation", 0f, 360f);
        mObjectAnimator.setDuration(500);
    }

    private void stopRefreshAnimation(){
        // Cancels the spin 2000 ms after each view update if the animator exists; onDestroy
        // removes any cancel still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mObjectAnimator != null){
                    mObjectAnimator.cancel();
                }
            }
        }, 2000);
    }

    private boolean isAuthorized(){
         accessToken = Cache.getString(this, OLA_ACCESS_TOKEN, "");
         return !TextUtils.isEmpty(accessToken);
    }

    private void updateView() {
        stopRefreshAnimation();
        if (mCurrentState.equals(Status.NOT_AUTHORIZED)) {
            loadNoAuthorizationData();
        } else if(mCurrentState.equals(Status.REQUESTING_FAVORITE_ADDRESS)) {
            loadRequestAddressData();
        } else if (mCurrentState.equals(Status.NO_NETWORK)) {
            loadNoNetWorkConnectionData();
        }
    }

    private void loadNoAuthorizationData() {
        // The isAdded guard skips replacing a fragment that is already attached, so repeated
        // resumes do not rebuild it; the same pattern holds in the other two load methods.
        if (!mAuthorizationFragment.isAdded()) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.content, mAuthorizationFragment).commit();
        }
    }

    private void loadRequestAddressData() {
        if (!mFavoriteAddressListFragment.isAdded()) {
            PALog.d(TAG, "mFavoriteAddressListFragment is not added");
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.content, mFavoriteAddressListFragment).commit();
            // The option name from the launching intent is handed to the list fragment right after
            // the replace is committed.
            mFavoriteAddressListFragment.setActionBarTitle(mOptionName);
        }
    }

    private void loadNoNetWorkConnectionData() {
        if (!mNoNetworkFragment.isAdded()) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.content, mNoNetworkFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the result code that setResult below sends, so only results built by that
        // helper change the state here.
        if (resultCode == 100) {
            boolean isLogined = data.getBooleanExtra("access_token_status",
                    false);
            PALog.d(TAG, "weather has access_token = " + isLogined);
            if (isLogined) {
                mCurrentState = Status.REQUESTING_FAVORITE_ADDRESS;
            } else {
                mCurrentState = Status.NOT_AUTHORIZED;
            }
            updateView();
        }
    }

    /**
     * Helper for another activity to report its login outcome back here; it sets result code 100
     * with the flag under access_token_status, both of which onActivityResult reads.
     */
    public static void setResult(Activity activity, boolean isLogined){
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("access_token_status", isLogined);
        activity.setResult(100,intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed animation cancel so it does not run after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }


}
