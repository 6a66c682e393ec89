package com.mi.android.globalpersonalassistant.cricket.repo;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.Utils;
import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.ResponseSigned;
import com.mi.android.globalpersonalassistant.util.Cache;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class CricketIntentRequest {

    private final String TAG = CricketIntentRequest.class.getSimpleName();

    private static volatile CricketIntentRequest sInstance;

    private CricketApiService mApiService;

    private CricketIntentRequest() {

        //Prepare Customise OKHttp Client
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = httpClientBuilder.build();

        //Create and config Retrofit
        //  Registering the moshi convertor to parse the response
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.competition.example/")
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create())
                .build();

        mApiService = retrofit.create(CricketApiService.class);
    }

    public static CricketIntentRequest getInstance() {
        if (sInstance == null) {
            synchronized (CricketIntentRequest.class) {
                if (sInstance == null) {
                    sInstance = new CricketIntentRequest();
                }
            }
        }
        return sInstance;
    }

    public void fetchMatchListFromServer(Context context, String action, String tournament, ResultReceiver responseReceiver,
                                         boolean needToSaveTournamentKey) {
        PALog.d(TAG, "fetchMatchListFromServer called");

        String url = CricketApiHelper.generateSingedUrl(context, action, tournament);

        String decryptedData = fetchAndGetDecryptedData(url);
        if (decryptedData != null) { // Success response

            // Save match list in cache
            Cache.put(context, "cricket_match_list", decryptedData);

            // Save tournament key in cache
            if (needToSaveTournamentKey)
                Cache.put(context, "key_fav_series", tournament);

            // Get whether live match is available or not
            boolean isLiveMatchAvailable = Utils.listHaveLiveMatch(Utils.parseAndGetMatchList(decryptedData));

            // If this is called from IntentService list response receiver then notify the receiver
            if (responseReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("live_match", isLiveMatchAvailable);
                bundle.putString("tournament", tournament);
                responseReceiver.send(200, bundle);
            }
        } else {
            //Error response
            // If this is called from IntentService list response receiver then notify the receiver
            if (responseReceiver != null) {
                responseReceiver.send(599, null);
            }
        }
    }

    public void fetchTournamentListFromServer(Context context, String action, final ResultReceiver responseReceiver) {

        String tournament = Utils.getSelectedTournament(context);

        String url = CricketApiHelper.generateSingedUrl(context, action, tournament);

        String decryptedData = fetchAndGetDecryptedData(url);
        if (decryptedData != null) { // Success response

            // Save tournament list in cache
            Cache.put(context, "cricket_tournament_list", decryptedData);

            //Get tournament list object
            Utils.parseAndGetTournamentList(decryptedData);

            // If this is called from IntentService list response receiver then notify the receiver
            if (responseReceiver != null) {
                PALog.d(TAG, "responseReceiver sending result to receiver");
                Bundle bundle = new Bundle();
                responseReceiver.send(200, bundle);
            }
        } else {
            //Error response
            // If this is called from IntentService list response receiver then notify the receiver
            if (responseReceiver != null) {
                responseReceiver.send(599, null);
            }
        }
    }

    private String fetchAndGetDecryptedData(String url) {
        Call<ResponseSigned> call;
        String decryptedData;
        Response<ResponseSigned> response = null;

        try {
            call = mApiService.getMatchList(url);
            response = call.execute();
        } catch (IOException e) {
            PALog.e(TAG, "Exception while performing fetchAndGetDecryptedData");
        }

        if (response != null && response.isSuccessful()) {
            PALog.d(TAG, "match api success");
            ResponseSigned cricketResponse = response.body();
            if (TextUtils.isEmpty(cricketResponse.getData())) {
                return null;
            }
            decryptedData = new DecryptResponse(cricketResponse.getHead().getTime(),
                    cricketResponse.getData()).parseData();
            return decryptedData;
        } else {
            return null;
        }
    }
}
