package com.miui.home.launcher.assistant.stock.request;

import android.content.Context;
import android.content.Intent;

import com.mi.android.globalpersonalassistant.request.core.OkHttpClientManager;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.stock.module.model.StockNewsData;
import com.miui.home.launcher.assistant.stock.util.StockConstant;
import com.miui.support.os.SystemPropertiesCompat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's side of "get_stock_news": asks the news server (setting assistant.url.stocknews,
 * under StockConstant.NEWS_BASE_URL by default) for the stock stories, keeps the answer under
 * StockConstant.CACHE_KEY_STOCK_NEWS, and broadcasts
 * StockConstant.ACTION_STOCK_NEWS_UPDATE with whether it succeeded.
 */
public class StockNewsRequest {
    private static final String TAG = "StockNewsRequest";
    private static volatile StockNewsRequest sInstance;
    private final Context mContext;

    private StockNewsRequest(Context context) {
        mContext = context.getApplicationContext();
    }

    public static StockNewsRequest getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StockNewsRequest.class) {
                if (sInstance == null) {
                    sInstance = new StockNewsRequest(context);
                }
            }
        }
        return sInstance;
    }

    public void fetchStockNews(Context context) {
        String url = SystemPropertiesCompat.get("assistant.url.stocknews", StockConstant.NEWS_BASE_URL + "/stock/news");
        OkHttpClientManager.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PALog.e(TAG, "<<StockNews>> fetch failed", e);
                answer(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    PALog.e(TAG, "<<StockNews>> read failed", e);
                    answer(false);
                    return;
                } finally {
                    response.close();
                }
                StockNewsData data = body == null ? null : GsonUtil.GsonToBean(body, StockNewsData.class);
                if (data == null || data.getDocs() == null) {
                    answer(false);
                    return;
                }
                Cache.put(mContext, StockConstant.CACHE_KEY_STOCK_NEWS, body);
                answer(true);
            }
        });
    }

    private void answer(boolean success) {
        Intent intent = new Intent(StockConstant.ACTION_STOCK_NEWS_UPDATE);
        intent.putExtra(StockConstant.EXTRA_SUCCESS, success);
        mContext.sendBroadcast(intent);
    }
}
