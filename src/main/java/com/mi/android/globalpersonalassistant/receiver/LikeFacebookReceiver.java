/*
 * Reacts to one broadcast action by waiting one second and then opening a like page, but only if
 * the network is up and FacebookUtil returns a non-empty URL extra. onReceive only schedules a
 * message. The main-looper handler later runs the checks and starts the activity with the app
 * context.
 */
package com.mi.android.globalpersonalassistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.FacebookUtil;
import com.mi.android.globalpersonalassistant.util.Network;
import com.mi.android.globalpersonalassistant.util.Util;

public class LikeFacebookReceiver extends BroadcastReceiver {
    private static final String TAG = "LikeFacebookReceiver";

    private static final int SHOW_FACEBOOK_LIKE = 0;
    public static final String ACTION_START = "android.target.facebook.like";

    /**
     * Bound to the main looper, so the delayed check and the activity start run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_FACEBOOK_LIKE) {
                showLikeFacebookActivity();
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A broadcast with no action is ignored, which also keeps the equals call below from
        // running on null.
        if (TextUtils.isEmpty(action)) return;

        PALog.d(TAG, "onReceive: " + intent.getAction());
        if (action.equals(ACTION_START)) {
            // The one-second delay is posted rather than slept, so onReceive returns at once.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_FACEBOOK_LIKE), 1000);
        }
    }

    private void showLikeFacebookActivity() {
        if (!Network.isNetWorkConnected(Application.getAppContext())) {
            PALog.d(TAG, "no active network");
            return;
        }
        String urlExt = FacebookUtil.isShowLikeDialog(Application.getAppContext());
        if (TextUtils.isEmpty(urlExt)) return;
        Intent intent = new Intent();
        intent.setAction("android.like.facebook");
        // NEW_TASK is needed because the activity is started from the application context and not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_ext", urlExt);
        Util.startActivity(Application.getAppContext(), intent);
    }
}
