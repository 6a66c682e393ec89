package com.mi.android.globalpersonalassistant.request.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that the business requests share, built on first use.
 */
public final class OkHttpClientManager {
    private static OkHttpClient sClient;

    private OkHttpClientManager() {
    }

    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
