/*
 * Hosts the detailed settings fragment for one card, chosen by the card key in the SETTING_TPYE
 * extra that CommonSettingActivity sends. For the map card and the two trip cards, it first opens
 * a location setting screen when location is not allowed. It titles the action bar from the card's
 * SettingItem, then places the fragment that matches the key into fragment_container with the key
 * as a cardKey argument. Keys with no fragment record a failure event instead.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.SettingCardManager;
import com.mi.android.globalpersonalassistant.model.SettingItem;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.ui.fragment.AgendaSettingFragment;
import com.mi.android.globalpersonalassistant.ui.fragment.BallSettingFragment;
import com.mi.android.globalpersonalassistant.ui.fragment.MapSettingFragment;
import com.mi.android.globalpersonalassistant.ui.fragment.OlaSettingFragment;
import com.mi.android.globalpersonalassistant.ui.fragment.UberSettingFragment;
import com.mi.android.globalpersonalassistant.util.MiStatUtil;
import com.mi.android.globalpersonalassistant.util.Permission;

public class CommonSettingDetailActivity extends BaseSettingActivity {

    private static final String TAG = "CommonSettingDetailActivity";
    /**
     * Request code for the location setting screen started in checkNetworkLocationProviderSetting.
     */
    private static final int REQUEST_LOCATION_SETTING = 2;
    private String mTitleBarStr;
    private String mCardKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_setting_detail);
        Intent intent = getIntent();
        String cardKey = intent.getStringExtra(CommonSettingActivity.SETTING_TPYE);
        if(TextUtils.equals(cardKey, "key_map") ||
                TextUtils.equals(cardKey, "key_uber_trip") ||
                TextUtils.equals(cardKey, "key_ola_trip"))
        {
            // Runs before the fragment is added. The setting screen opens for result on top of
            // this page.
            checkNetworkLocationProviderSetting();
        }
        initData(cardKey);
        initView();
        // Counts each visit per card key, recorded as settings_set_ followed by the key.
        MiStatUtil.recordCountEvent("settings_set_" + cardKey);
    }

    /**
     * Acts only when Permission reports that location is not allowed, starting the app's location
     * setting action for result. If nothing handles the action, the error is logged and the page
     * carries on.
     */
    private void checkNetworkLocationProviderSetting(){
        if (!Permission.locationingAllowed(this)) {
            try {
                Intent intent = new Intent("com.mi.android.globalpersonalassistant.LOCATION_SETTING");
                startActivityForResult(intent,REQUEST_LOCATION_SETTING);
            } catch (ActivityNotFoundException e) {
                    PALog.e(TAG, "Activity not found!",e);
            }
        }
    }

    private void initData(String cardKey) {
        mCardKey = cardKey;
        SettingItem item = SettingCardManager.getSettingItemByKey(mCardKey);
        // An unknown key leaves mTitleBarStr null, so the action bar gets no title string.
        if(item != null){
            mTitleBarStr = getString(item.getTitleId());
        }
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mTitleBarStr);
        }
        // Arguments are set before the commit so the fragment can read cardKey when it is created.
        Fragment fragment = getFragmentByKey();
        if(fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("cardKey", mCardKey);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        } else {
            reportFailedReason();
        }
    }
    private void reportFailedReason() {
        TransmissionProxy tp = TransmissionProxy.getInstance(Application.getAppContext());
        tp.recordCommonSetting("jump_setting_fragment_failed",
                    mCardKey);
    }
    /**
     * Maps each of five card keys to its settings fragment. Any other key, including null, returns
     * null.
     */
    private Fragment getFragmentByKey(){
        if(TextUtils.equals(mCardKey, "key_uber_trip")){
            return new UberSettingFragment();
        } else if(TextUtils.equals(mCardKey, "key_agenda_assistant")){
            return new AgendaSettingFragment();
        } else if(TextUtils.equals(mCardKey, "key_map")){
            return new MapSettingFragment();
        } else if(TextUtils.equals(mCardKey,"key_cricket_match")){
            return new BallSettingFragment();
        } else if(TextUtils.equals(mCardKey,"key_ola_trip")){
            return new OlaSettingFragment();
        }
        return null;
    }
}
