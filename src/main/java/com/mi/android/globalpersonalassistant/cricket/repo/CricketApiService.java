/*
 * Retrofit interface that sends a GET to an already complete, signed URL and returns the signed
 * response envelope.
 */
package com.mi.android.globalpersonalassistant.cricket.repo;

import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.ResponseSigned;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface CricketApiService {
    @GET
    Call<ResponseSigned> getMatchList(@Url String url);
}
