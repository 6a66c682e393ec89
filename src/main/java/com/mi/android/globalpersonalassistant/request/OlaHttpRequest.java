package com.mi.android.globalpersonalassistant.request;

import com.miui.support.os.SystemPropertiesCompat;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Ola API's service; its base URL is the setting assistant.url.ola, read for each service.
 */
public class OlaHttpRequest {
    private static final String BASE_URL = "https://api.ola.example/";

    private OlaHttpRequest() {
    }

    public static OlaRequestService getOlaRequestService() {
        return new Retrofit.Builder()
                .baseUrl(SystemPropertiesCompat.get("assistant.url.ola", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OlaRequestService.class);
    }
}
