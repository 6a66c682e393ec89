/*
 * Common base for the app's screens. onCreate requests runtime permissions, registers a receiver
 * for connectivity changes and sets the navigation bar colour. Each connectivity broadcast is
 * turned into a call to onNetworkConnected, which subclasses override. onDestroy unregisters the
 * receiver, so registration and unregistration pair once per instance.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.miui.home.launcher.assistant.util.NavigationBarUtil;
import com.mi.android.globalpersonalassistant.util.Network;
import com.mi.android.globalpersonalassistant.util.RuntimePermissionsUtil;

import miui.app.Activity;

public class BaseActivity extends Activity {
    private NetworkConnectivityChangedReceiver mNetworkConnectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RuntimePermissionsUtil.requestAllPermissions(this);
        registerConnectivityReceiver();
        NavigationBarUtil.setDarkModeNavigationBarColor(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        // The receiver object is created lazily and reused. It is registered once per onCreate,
        // matching the single unregister in onDestroy.
        if (mNetworkConnectivityReceiver == null) {
            mNetworkConnectivityReceiver = new NetworkConnectivityChangedReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkConnectivityReceiver, intentFilter);
    }

    private void unregisterConnectivityReceiver(){
        // Must follow a successful registerConnectivityReceiver. Android throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(mNetworkConnectivityReceiver);
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the default back handling is printed and swallowed, so a
        // back press at that moment does not crash the screen.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op hook. It is called on every connectivity broadcast with the current connected state.
     */
    protected void onNetworkConnected(boolean connected) {

    }

    private class NetworkConnectivityChangedReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity is queried at receive time instead of read from the intent, so the
            // value passed on reflects the state when the broadcast arrives.
            boolean isNetWorkConnected = Network.isNetWorkConnected(BaseActivity.this);
            onNetworkConnected(isNetWorkConnected);
        }
    }
}
