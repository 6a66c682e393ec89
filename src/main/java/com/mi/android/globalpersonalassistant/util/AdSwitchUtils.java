/*
 * Asks a content provider whether ads are switched off for this app's package, and reports the
 * answer in a broadcast. checkAdSwitch runs the query on ThreadPool and then broadcasts the
 * app-recommend switch action with a boolean "off" extra. A single shared instance holds the
 * context used for both steps.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.zeus.logger.MLog;

public class AdSwitchUtils {
    private static final String AD_SWITCH_OFF = "adSwitchOff";
    private static final String AD_SWITCH_URL = "content://com.miui.systemAdSolution.adSwitch/adSwitch/";
    private static final String TAG = "AdSwitchUtils";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile AdSwitchUtils sInstance = null;
    private Context mContext;

    private AdSwitchUtils() {
    }

    private AdSwitchUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static AdSwitchUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdSwitchUtils.class) {
                if (sInstance == null) {
                    sInstance = new AdSwitchUtils(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isAdSwitchOff(Context context) {
        Cursor cursor = null;
        if (context == null) {
            MLog.i(TAG, "Context is null");
            return false;
        }
        try {
            // The package name is passed as the selection argument. The answer comes back in the
            // cursor's extras bundle, not in its rows.
            cursor = context.getContentResolver().query(Uri.parse(AD_SWITCH_URL), null, context.getPackageName(), null, null);
            if (cursor != null && cursor.getExtras() != null) {
                // If the provider's extras lack the key, the value is false (ads on).
                boolean z = cursor.getExtras().getBoolean(AD_SWITCH_OFF, false);
                MLog.i(TAG, "AdSwitchOFF is " + z);
                return z;
            }
        } catch (Throwable th) {
            MLog.e(TAG, "IsAdSwitchOFF exception", th);
        } finally {
            // A failure while closing is ignored so it cannot replace the value already returned.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached when the cursor or its extras are null, or the query threw; every such case
        // reports false.
        MLog.i(TAG, "Msa version mismatch, return false");
        return false;
    }

    public void checkAdSwitch() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, so the provider query does not block the caller.
                AdSwitchUtils.this.sendRecommendSwitchBroadcast(AdSwitchUtils.this.mContext, AdSwitchUtils.this.isAdSwitchOff(AdSwitchUtils.this.mContext));
            }
        });
    }

    private void sendRecommendSwitchBroadcast(Context context, boolean z) {
        PALog.i(TAG, "sendAppRecommendBroadcast.off:" + z);
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.app_recommend_switch");
        intent.putExtra("off", z);
        context.sendBroadcast(intent);
    }
}
