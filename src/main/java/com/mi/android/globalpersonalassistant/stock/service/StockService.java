/*
 * A started service that takes a stock list as JSON in an Intent extra, parses it with StockUtils,
 * and saves both the list and its ids. After saving, it sends a screen update broadcast and a
 * stock REQUEST broadcast carrying the raw JSON, then stops itself. onStartCommand chooses the
 * path by action: BATCH_REQUEST_ACTION reads KEY_SELECTED_STOCK, and UPDATE_CACHE_SORT_ACTION
 * reads KEY_STOCK_JSON. A null intent, another action or a missing extra returns without any work
 * and without calling stopSelf. Both update methods are synchronized on the service and use the
 * mStockUtils set in onStartCommand.
 */
package com.mi.android.globalpersonalassistant.stock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.mi.android.globalpersonalassistant.util.Util;

import java.util.ArrayList;

public class StockService extends Service {

    private static final String TAG = "StockService";
    public static final String UPDATE_CACHE_SORT_ACTION = "com.miui.stock.action.update_cache_sort";
    public static final String BATCH_REQUEST_ACTION = "com.miui.stock.action.batch_request";
    public static final String KEY_STOCK_JSON = "stock_json";
    public static final String KEY_SELECTED_STOCK = "key_selected_stocks";
    private StockUtils mStockUtils;


    @Override
    public int onStartCommand(Intent intent, int i, int i1) {
        if (intent == null){
            return super.onStartCommand(intent, i, i1);
        }
        // Assigned before either update method runs, since both call mStockUtils.
        mStockUtils = StockUtils.getInstance(getApplicationContext());
        String action = intent.getAction();
        if (TextUtils.equals(action,BATCH_REQUEST_ACTION)){
            if (intent.hasExtra(KEY_SELECTED_STOCK)){
                String productIdsString = intent.getStringExtra(KEY_SELECTED_STOCK);
                updateStockSelectedData(productIdsString);
            }
        } else if (TextUtils.equals(action,UPDATE_CACHE_SORT_ACTION)){
            if (intent.hasExtra(KEY_STOCK_JSON)) {
                updateStockOrderData(intent.getStringExtra(KEY_STOCK_JSON));
            }
        }
        return super.onStartCommand(intent, i, i1);
    }

    /**
     * An empty json stops the service without saving anything. A json that cannot be parsed stops the service
     * without saving anything.
     */
    private synchronized void updateStockOrderData(String json) {
        PALog.i(TAG,"updateStockOrderData");
        if (TextUtils.isEmpty(json)) {
            stopSelf();
            return;
        }
        StockUtils.getInstance(getApplicationContext());
        ArrayList<StockInfo> stockInfos = StockUtils.getStockInfos(json);
        if (stockInfos == null) {
            stopSelf();
            return;
        }
        // The list and ids are stored before either broadcast is sent.
        mStockUtils.saveStockListToDb(StockUtils.getStockInfosJsonString(stockInfos));
        StockUtils.saveStockIds(getApplicationContext(), stockInfos);
        Util.sendUpdateScreenBroadcast(getApplicationContext());
        // The "json" extra carries the raw input string, not the re-serialized list.
        Intent intent2 = new Intent("com.mi.android.globalpersonalassistant.stock.REQUEST");
        intent2.putExtra("json", json);
        getApplicationContext().sendBroadcast(intent2);
        stopSelf();
    }

    /**
     * Empty or unparsable input does not stop early here. The database list is saved as an empty
     * string, saveStockIds gets the empty list or whatever getStockInfos returned, and both
     * broadcasts are still sent.
     */
    private synchronized void updateStockSelectedData(String json) {
        PALog.i(TAG,"updateStockSelectedData");
        ArrayList<StockInfo> stocks = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            StockUtils.getInstance(getApplicationContext());
            stocks = StockUtils.getStockInfos(json);
        }
        if (stocks != null && stocks.size() > 0) {
            mStockUtils.saveStockListToDb(StockUtils.getStockInfosJsonString(stocks));
        } else {
            mStockUtils.saveStockListToDb("");
        }
        StockUtils.saveStockIds(getApplicationContext(), stocks);
        Util.sendUpdateScreenBroadcast(getApplicationContext());
        Intent intent2 = new Intent("com.mi.android.globalpersonalassistant.stock.REQUEST");
        // Here json may be null or empty, and it is forwarded as it is.
        intent2.putExtra("json", json);
        getApplicationContext().sendBroadcast(intent2);
        stopSelf();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
