/*
 * Fetches stock recommendations, quotes and search results through StockRequest, and passes quote
 * data on to local storage and a broadcast. getStockInfos() is the refresh entry point. On first
 * run, when there is no saved data and the stock_first_init flag is unset, it asks for recommended
 * ticker ids, saves them, quotes them and sets the flag; otherwise it quotes the tickers already
 * stored. A successful background quote is serialized to JSON, written through StockUtils and
 * broadcast with a "json" extra, while a failed one broadcasts an "error" extra on the same
 * action. The public overloads let callers supply their own callback or block on quoteSync, with
 * nothing stored or broadcast.
 */
package com.mi.android.globalpersonalassistant.request;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.stock.model.SearchStockResult;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.mi.android.globalpersonalassistant.util.GsonUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockRequestManager {
    private static final String TAG = "StockRequestManager";

    private StockRequest stockRequest = null;
    private Context mContext;

    /**
     * volatile is what makes the double-checked locking in getInstance work, because a thread that
     * skips the lock must never see a partly constructed instance.
     */
    private volatile static StockRequestManager instance;

    private StockRequestManager(Context context) {
        this.mContext = context.getApplicationContext();
        stockRequest = StockRequest.getInstance();
    }

    /**
     * Only the first caller's context is used, and only its application context is kept, so later
     * arguments are ignored and no Activity is held.
     */
    public static StockRequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StockRequestManager.class) {
                if (instance == null) {
                    instance = new StockRequestManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取股票推荐数据
     */
    public void getStockRecommend() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String plmn = telephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(plmn)) {
            plmn = "40410";
        }
        // PLMN is split after three characters, e.g. "12345" gives cc "123" and nc "45"; a value
        // shorter than three characters would make substring throw.
        String cc = plmn.substring(0, 3);
        String nc = plmn.substring(3, plmn.length());
        stockRequest.getStockRecommend(cc, nc, 2, new Callback<List<Integer>>() {
            @Override
            public void onResponse(Call<List<Integer>> call, Response<List<Integer>> response) {
                // onFailure is empty and these checks return silently, so a failed recommendation
                // leaves stock_first_init unset and the next getStockInfos() call asks for
                // recommendations again.
                if (response == null || !response.isSuccessful() || response.body() == null) return;

                try {
                    List<Integer> listResult = response.body();
                    if (listResult == null) {
                        return;
                    }

                    PALog.d(TAG, "getStockRecommend = " + listResult.toString());
                    // Ids are saved, the quote request is started asynchronously, and only then is
                    // the flag set, so the flag is set even if that quote later fails.
                    StockUtils.saveRecommendStockIds(mContext, GsonUtil.GsonString(listResult));
                    getStockInfos(getIds(listResult));
                    StockPrefs.setBoolean(mContext, "stock_first_init", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<List<Integer>> call, Throwable t) {

            }
        });
    }

    /**
     * Joins ids with commas and drops the trailing one, e.g. [3, 7, 12] becomes "3,7,12"; an empty
     * list gives "", which getStockInfos(String) ignores.
     */
    private String getIds(List<Integer> list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append(",");
        }
        int len = sb.length();
        return len > 0 ? sb.replace(len - 1, len, "").toString() : "";
    }

    /**
     * 更新本地保存的股票行情
     */
    public void getStockInfos() {
        String json = StockUtils.getInstance(mContext).getData();

        // TextUtils.isEmpty treats null as empty, so null data after the first run falls into the
        // "[]" branch and clears the stored list.
        if (json == null && !StockPrefs.getBoolean(mContext,
                "stock_first_init", false)) {
            // first init, load recommended stocks
            getStockRecommend();
        } else {
            if (TextUtils.isEmpty(json)) {
                // json is empty, clear data
                sendStockInfos("[]");
            } else {

                // all local stock in data base, update stock quote
                List<StockInfo> stockInfos = StockUtils.getStockInfos(json);
                // If the stored JSON parses to no stocks the buffer stays empty, and nothing is
                // requested or broadcast.
                StringBuffer sb = new StringBuffer();
                for (StockInfo stockInfo : stockInfos) {
                    sb.append(stockInfo.getTickerIder());
                    sb.append(",");
                }
                if (sb.length() > 0) {
                    int len = sb.length();
                    sb.replace(len - 1, len, "");
                    PALog.d(TAG, "update stockinfos by ids from DB " + sb);
                    getStockInfos(sb.toString());
                }
            }
        }
    }

    /**
     * 获取最新股票信息
     */
    private void getStockInfos(String ids) {
        PALog.d(TAG, "getStockInfos() called with: ids = [" + ids + "]");

        if (TextUtils.isEmpty(ids)) return;

        stockRequest.quote(ids, new Callback<List<StockInfo>>() {
            @Override
            public void onResponse(Call<List<StockInfo>> call, Response<List<StockInfo>> response) {
                // Retrofit leaves the body null for unsuccessful responses, so HTTP errors end
                // here with no broadcast; only onFailure sends the error broadcast.
                if (response.body() == null) return;

                try {
                    List<StockInfo> stockList = response.body();
                    if (stockList == null) {
                        return;
                    }

                    String json = GsonUtil.GsonString(response.body());
                    PALog.d(TAG, "getStockInfos = " + json);
                    sendStockInfos(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<StockInfo>> call, Throwable t) {
                Intent intent = new Intent("com.mi.android.globalpersonalassistant.stock.REQUEST");
                intent.putExtra("error", true);
                mContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * 获取最新股票信息
     */
    public List<StockInfo> getStockInfosSync(List<String> ids) {

        // ids must not be null. Unlike the callback overload, an empty list still goes to
        // quoteSync with "", and the result, possibly null, is returned without being saved or
        // broadcast.
        PALog.d(TAG, "getStockInfosSync() called with: ids = [" + ids + "]");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i));
            sb.append(",");
        }
        int len = sb.length();
        if (len > 0) {
            sb.replace(len - 1, len, "");
        }
        PALog.d(TAG, "getStockInfosSync params ids = " + sb.toString());
        List<StockInfo> result = stockRequest.quoteSync(sb.toString());
        if(result != null) {
            PALog.d(TAG, "getStockInfosSync result = " + result.toString());
        }
        return result;
    }

    /**
     * 获取最新股票信息
     */
    public void getStockInfos(List<String> ids, Callback<List<StockInfo>> callback) {
        // An empty list returns before any request, so the caller's callback is never invoked in
        // that case.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i));
            sb.append(",");
        }
        int len = sb.length();
        if (len > 0) {
            sb.replace(len - 1, len, "");
        }
        PALog.d(TAG, "getStockInfosSync params ids = " + sb.toString());
        if (TextUtils.isEmpty(sb.toString())) return;

        getStockInfos(sb.toString(), callback);
    }

    /**
     * 获取最新股票信息
     */
    public void getStockInfos(String ids, Callback<List<StockInfo>> callback) {
        // The caller's callback receives the response directly, so this path neither writes to the
        // database nor broadcasts.
        PALog.d(TAG, "getStockInfos() called with: ids = [" + ids + "]");

        if (TextUtils.isEmpty(ids)) return;

        stockRequest.quote(ids, callback);
    }

    /**
     * 搜索股票
     */
    public void searchStocks(String key, Callback<SearchStockResult> callback) {
        PALog.d(TAG, "searchStocks() called with: key = [" + key + "], callback = [" + callback + "]");

        // An empty key returns without calling the callback.
        if (TextUtils.isEmpty(key)) return;

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String plmn = telephonyManager.getNetworkOperator();
        // The fallback PLMN here differs from the one getStockRecommend uses.
        if (TextUtils.isEmpty(plmn)) {
            plmn = "46001";
        }
        String cc = plmn.substring(0, 3);
        String nc = plmn.substring(3, plmn.length());

        stockRequest.search(cc, nc, key, callback);
    }

    /**
     * 搜索股票
     */
    public Call<SearchStockResult> searchStocksCall(String key, Callback<SearchStockResult> callback) {
        PALog.d(TAG, "searchStocks() called with: key = [" + key + "], callback = [" + callback + "]");

        // Returns the Call so the caller can cancel the search, or null when the key is empty and
        // no request was made.
        if (TextUtils.isEmpty(key)) return null;

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String plmn = telephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(plmn)) {
            plmn = "46001";
        }
        String cc = plmn.substring(0, 3);
        String nc = plmn.substring(3, plmn.length());

        return stockRequest.searchCall(cc, nc, key, callback);
    }

    private void sendStockInfos(String json) {
        // "[]" is not empty, so it still passes here, replacing the stored list and telling
        // receivers to clear.
        if (TextUtils.isEmpty(json)) return;

        // The list is persisted before the broadcast, so a receiver that reads the database on
        // receipt sees the same data as the "json" extra.
        StockUtils.getInstance(mContext).saveStockListToDb(json);
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.stock.REQUEST");
        intent.putExtra("json", json);
        mContext.sendBroadcast(intent);
    }

}
