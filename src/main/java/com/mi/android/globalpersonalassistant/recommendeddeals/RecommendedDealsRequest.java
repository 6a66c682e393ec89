/*
 * Wraps a Retrofit service for the deals server. The constructor builds an OkHttp client and a
 * Retrofit instance that converts with Moshi. Each method builds a signed absolute URL and
 * enqueues the call, so callbacks arrive asynchronously.
 */
package com.mi.android.globalpersonalassistant.recommendeddeals;

import android.content.Context;

import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.ResponseSigned;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class RecommendedDealsRequest {

  private final String TAG = RecommendedDealsRequest.class.getSimpleName();
  private RecommendedDealsService mApiService;

  private Context mContext;

  public RecommendedDealsRequest(Context context) {
    mContext = context;
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
        .build();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(RecommendedDealsApiHelper.BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create())
        .build();
    mApiService = retrofit.create(RecommendedDealsService.class);
  }

  public void fetchRecommendedDeals(Context context, Callback<ResponseSigned> callback) {
    String url = RecommendedDealsApiHelper.generateSingedUrl(context, RecommendedDealsConstants.DEALS);
    Call<ResponseSigned> call = mApiService.getRecommendedDeals(url);
    // enqueue runs the request off the calling thread and reports the result to the callback.
    call.enqueue(callback);
  }

  public void logEvent(Context context, String eventType, String dealId, String clickId,
                       Callback<ResponseSigned> callback) {
    String url = RecommendedDealsApiHelper
        .generateEventsSingedUrl(context, eventType, dealId, clickId,
            RecommendedDealsConstants.EVENTS);
    Call<ResponseSigned> call = mApiService.logEvent(url);
    call.enqueue(callback);
  }

}
