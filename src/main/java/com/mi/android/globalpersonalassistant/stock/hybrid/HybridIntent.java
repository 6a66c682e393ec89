/*
 * Builds a deep-link URI for a ticker id and starts whichever app handles it as a new-task view
 * intent, logging and swallowing any failure so callers never see an exception.
 */
package com.mi.android.globalpersonalassistant.stock.hybrid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.Util;

public class HybridIntent {

    private static final String TAG = "Stock.HybridIntent";
    /**
     * The single %s receives the ticker id, so a null id becomes the literal text "null".
     */
    private static final String EXTRA_URL = "webull://third/tickerdetail?tickerId=%s&source=xiaomi";

    public static void startHybridActivity(Context context, String tickerId) {
        try {
            Uri uri = Uri.parse(String.format(EXTRA_URL, tickerId));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Util.startActivity(context, intent);
        } catch (Exception e) {
            PALog.d(TAG, "jump weull failed!");
        }
    }

}
