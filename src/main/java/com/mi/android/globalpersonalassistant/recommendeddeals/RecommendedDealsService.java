/*
 * Retrofit interface with two GET calls that take a full, already signed URL through @Url, which
 * replaces the base URL.
 */
package com.mi.android.globalpersonalassistant.recommendeddeals;

import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.ResponseSigned;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RecommendedDealsService {

  @GET
  Call<ResponseSigned> getRecommendedDeals(@Url String url);

  @GET
  Call<ResponseSigned> logEvent(@Url String url);

}
