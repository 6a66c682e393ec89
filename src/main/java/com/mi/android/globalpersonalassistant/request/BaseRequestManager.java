package com.mi.android.globalpersonalassistant.request;

import android.content.Context;

import com.mi.android.globalpersonalassistant.request.core.OkHttpClientManager;
import com.miui.home.launcher.assistant.config.PALog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests a URL and ignores the answer, as tracking pixels are asked for (the minus screen's
 * "tracking_url").
 */
public class BaseRequestManager {
    private static final String TAG = "BaseRequestManager";
    private static volatile BaseRequestManager sInstance;

    private BaseRequestManager() {
    }

    public static BaseRequestManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BaseRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new BaseRequestManager();
                }
            }
        }
        return sInstance;
    }

    public void get(String url) {
        try {
            OkHttpClientManager.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    PALog.d(TAG, "tracking failed: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            PALog.e(TAG, "bad tracking url " + url, e);
        }
    }
}
