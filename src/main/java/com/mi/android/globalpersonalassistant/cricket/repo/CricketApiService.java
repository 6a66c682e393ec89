package com.mi.android.globalpersonalassistant.cricket.repo;

import com.mi.android.globalpersonalassistant.cricket.pojo.CricketResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface CricketApiService {
    @GET
    Call<CricketResponse> getMatchList(@Url String url);
}
