package com.mi.android.globalpersonalassistant.request;

import com.mi.android.globalpersonalassistant.stock.model.SearchStockResult;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.util.CoderUtils;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.support.os.SystemPropertiesCompat;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The quote server's calls (StockRequestService): recommended tickers, quotes and search. Every
 * call carries the app key, a nonce and the time, and the Sign header: the MD5 of its query
 * parameters sorted by name ("k=v&...") followed by "key=" and the app secret. The server's base
 * is the setting assistant.url.stock.
 */
public class StockRequest {
    private static final String TAG = "StockRequest";
    private static final String BASE_URL = "https://api.stock.example/";
    private static final String APP_KEY = "YOUR_STOCK_APP_KEY";
    private static final String APP_SECRET = "YOUR_STOCK_APP_SECRET";

    private static volatile StockRequest sInstance;

    private StockRequest() {
    }

    /**
     * Built for each call, so the setting is read when the call is made.
     */
    private static StockRequestService service() {
        return new Retrofit.Builder()
                .baseUrl(SystemPropertiesCompat.get("assistant.url.stock", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(StockRequestService.class);
    }

    public static StockRequest getInstance() {
        if (sInstance == null) {
            synchronized (StockRequest.class) {
                if (sInstance == null) {
                    sInstance = new StockRequest();
                }
            }
        }
        return sInstance;
    }

    private static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(APP_SECRET);
        return CoderUtils.encodeMD5(sb.toString());
    }

    private static Map<String, String> baseParams(String nonce, String timestamp) {
        Map<String, String> params = new TreeMap<>();
        params.put("appKey", APP_KEY);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        return params;
    }

    public void getStockRecommend(String mcc, String mnc, int count, Callback<List<Integer>> callback) {
        String nonce = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = baseParams(nonce, timestamp);
        params.put("count", String.valueOf(count));
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        service().getStockRecommend(APP_KEY, count, mcc, mnc, nonce, timestamp, sign(params)).enqueue(callback);
    }

    private Call<List<StockInfo>> quoteCall(String tickerIds) {
        String nonce = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = baseParams(nonce, timestamp);
        params.put("tickerIds", tickerIds);
        return service().getQuote(APP_KEY, nonce, tickerIds, timestamp, sign(params));
    }

    public void quote(String tickerIds, Callback<List<StockInfo>> callback) {
        quoteCall(tickerIds).enqueue(callback);
    }

    /**
     * Null when the server could not be asked or answered with an error.
     */
    public List<StockInfo> quoteSync(String tickerIds) {
        try {
            Response<List<StockInfo>> response = quoteCall(tickerIds).execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            PALog.e(TAG, "quoteSync", e);
            return null;
        }
    }

    public Call<SearchStockResult> searchCall(String mcc, String mnc, String keys, Callback<SearchStockResult> callback) {
        String nonce = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = baseParams(nonce, timestamp);
        params.put("keys", keys);
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        Call<SearchStockResult> call = service().searchStock(APP_KEY, keys, mcc, mnc, nonce, timestamp, sign(params));
        call.enqueue(callback);
        return call;
    }

    public void search(String mcc, String mnc, String keys, Callback<SearchStockResult> callback) {
        searchCall(mcc, mnc, keys, callback);
    }
}
