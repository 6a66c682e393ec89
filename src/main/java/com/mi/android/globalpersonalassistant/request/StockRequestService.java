/*
 * Retrofit declarations for three GET endpoints: recommended ticker ids, quotes, and stock search.
 * Each call carries appKey, nonce and timestamp query parameters plus a Sign header that the
 * caller computes. Recommendation and search also take mcc and mnc, which StockRequestManager
 * takes from the network operator code.
 */
package com.mi.android.globalpersonalassistant.request;

import com.mi.android.globalpersonalassistant.stock.model.SearchStockResult;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface StockRequestService {

    /**
     * Returns bare integer ticker ids. StockRequestManager joins them with commas and feeds them
     * back into getQuote as tickerIds.
     */
    @GET("stocks/recommend")
    Call<List<Integer>> getStockRecommend(@Query("appKey") String appKey,
                                          @Query("count") int count,
                                          @Query("mcc") String mcc,
                                          @Query("mnc") String mnc,
                                          @Query("nonce") String nonce,
                                          @Query("timestamp") String timestamp,
                                          @Header("Sign") String sign);

    /**
     * tickerIds is a single comma-joined string such as "3,7,12", not a repeated parameter.
     */
    @GET("stocks/quote")
    Call<List<StockInfo>> getQuote(@Query("appKey") String appKey,
                                   @Query("nonce") String nonce,
                                   @Query("tickerIds") String tickerIds,
                                   @Query("timestamp") String timestamp,
                                   @Header("Sign") String sign);

    /**
     * The three searchStock overloads share one path and differ only in which query parameters
     * they send. This one has no tickerType.
     */
    @GET("stocks/search")
    Call<SearchStockResult> searchStock(@Query("appKey") String appKey,
                                        @Query("keys") String keys,
                                        @Query("mcc") String mcc,
                                        @Query("mnc") String mnc,
                                        @Query("nonce") String nonce,
                                        @Query("timestamp") String timestamp,
                                        @Header("Sign") String sign);

    /**
     * Adds tickerType to the basic search parameters.
     */
    @GET("stocks/search")
    Call<SearchStockResult> searchStock(@Query("appKey") String appKey,
                                        @Query("keys") String keys,
                                        @Query("mcc") String mcc,
                                        @Query("mnc") String mnc,
                                        @Query("nonce") String nonce,
                                        @Query("tickerType") String tickerType,
                                        @Query("timestamp") String timestamp,
                                        @Header("Sign") String sign);

    /**
     * Adds clientOrder, limit and offset on top of tickerType; the parameter order here is the
     * order in which Retrofit appends them to the query.
     */
    @GET("stocks/search")
    Call<SearchStockResult> searchStock(@Query("appKey") String appKey,
                                        @Query("clientOrder") String clientOrder,
                                        @Query("keys") String keys,
                                        @Query("limit") String limit,
                                        @Query("mcc") String mcc,
                                        @Query("mnc") String mnc,
                                        @Query("nonce") String nonce,
                                        @Query("tickerType") String tickerType,
                                        @Query("offset") String offset,
                                        @Query("timestamp") String timestamp,
                                        @Header("Sign") String sign);

}
