/*
 * Declares the Retrofit endpoints used by RetrofitHelper, where every method takes its full target
 * URL through @Url and returns either the body as a String or the raw ResponseBody.
 */
package com.mi.android.globalpersonalassistant.request.core.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DynamicUrlApi {

    @GET
    Call<String> downloadStringWithDynamicUrlByGet(@Url String fileUrl);

    @GET
    Call<String> downloadStringWithDynamicUrlByGet(@Url String fileUrl, @HeaderMap Map<String, String> headers);

    /**
     * FormUrlEncoded sends each params entry as a form field in the POST body; headers are added
     * per call through HeaderMap.
     */
    @FormUrlEncoded
    @POST
    Call<String> downloadStringWithDynamicUrlByPost(@Url String fileUrl, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<String> downloadStringWithDynamicUrlByPost(@Url String fileUrl, @FieldMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    /**
     * Streaming stops Retrofit from buffering the whole body in memory, so large files are read
     * from the stream as they arrive.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String fileUrl);

    @GET
    Call<ResponseBody> downloadWithDynamicUrlByGet(@Url String fileUrl);

    @GET
    Call<ResponseBody> downloadWithDynamicUrlByGet(@Url String fileUrl, @HeaderMap Map<String, String> headers);

    /**
     * A POST with no body and no form fields.
     */
    @POST
    Call<String> post(@Url String url);
}
