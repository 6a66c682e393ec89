package com.mi.android.globalpersonalassistant.request;

import com.mi.android.globalpersonalassistant.model.olapojo.FavoriteAddressPojo;
import com.mi.android.globalpersonalassistant.model.olapojo.PojoEstimate;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

/**
 * The Ola API calls the cab card and settings make: the fare estimate between two points for a
 * category, and the signed-in user's favourite places.
 */
public interface OlaRequestService {

    @GET("v1/products")
    Call<PojoEstimate> getEstimatePrice(@QueryMap Map<String, String> params);

    @GET("v1/favorites")
    Call<List<FavoriteAddressPojo>> requestFavoriteAddress(@Header("Authorization") String accessToken);
}
