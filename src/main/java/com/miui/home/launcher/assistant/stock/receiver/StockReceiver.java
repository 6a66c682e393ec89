package com.miui.home.launcher.assistant.stock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.stock.StockUpdate;
import com.miui.home.launcher.assistant.stock.module.model.StockInfo;
import com.miui.home.launcher.assistant.stock.util.StockUtils;
import com.miui.home.launcher.assistant.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears the app's new stock list (STOCK_RECEIVER_ACTION, the list as JSON) and hands it to the
 * screen that shows the user's stocks.
 */
public class StockReceiver {
    private static final String TAG = "StockReceiver";
    private static volatile StockReceiver sInstance;
    private final Context mContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<StockInfo> stocks = StockUtils.getStockInfos(intent.getStringExtra(StockUtils.KEY_JSON));
            StockUpdate.notifyUpdate(stocks == null ? new ArrayList<StockInfo>() : stocks);
        }
    };

    private StockReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    public static StockReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StockReceiver.class) {
                if (sInstance == null) {
                    sInstance = new StockReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Constants.STOCK_RECEIVER_ACTION));
    }

    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            PALog.d(TAG, "not registered");
        }
    }
}
