/*
 * Wraps one lazily built Retrofit service over a shared OkHttp client so callers can fetch
 * strings, raw responses or file streams from absolute URLs, synchronously or through callbacks.
 * Every public call first runs ensureApi, which builds the client and DynamicUrlApi once and keeps
 * them in static fields. The User-Agent held in sUA is read by the client's interceptor on each
 * request. Unless told not to, string GETs add a "key" query parameter derived from the URL. Sync
 * string calls return null for any non-2xx status.
 */
package com.mi.android.globalpersonalassistant.request.core;

import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.newsflow.util.MD5;
import com.mi.android.globalpersonalassistant.request.core.api.DynamicUrlApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import miui.util.IOUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class RetrofitHelper {
    private static final String TAG = "RetrofitHelper";

    private static final String BASE_URL = "https://api.newsfeed.example";

    private static OkHttpClient sOkHttpClient;

    private static DynamicUrlApi sDynamicUrlApi;

    private static String sUA;

    private RetrofitHelper() {

    }

    /**
     * Synchronized so concurrent first callers build one service; getOkHttpClient is only reached
     * from here, so its lazy init is serialized by the same lock.
     */
    private static synchronized void ensureApi() {
        if (sDynamicUrlApi == null) {
            sDynamicUrlApi =
                    new Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .client(getOkHttpClient())
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .build()
                            .create(DynamicUrlApi.class);
        }
    }

    /**
     * No rebuild is needed: the interceptor reads sUA on every request, so the new value applies
     * to requests started afterwards; null or empty sends the request's User-Agent unchanged.
     */
    public static void updateUA(String ua) {
        sUA = ua;
    }

    public static String downloadStringSyncByPost(String url, Map<String, Object> param) throws IOException {
        ensureApi();
        Response<String> response = sDynamicUrlApi.downloadStringWithDynamicUrlByPost(url, param).execute();
        return parseResponseBody(response);
    }

    public static String downloadStringSyncByPost(String url, Map<String, Object> param, Map<String, String> header) throws IOException {
        ensureApi();
        Response<String> response = sDynamicUrlApi.downloadStringWithDynamicUrlByPost(
                url, param, header).execute();
        return parseResponseBody(response);
    }

    public static void downloadStringAsyncByPost(String url, Map<String, Object> param, BaseRetrofitCallback<String> callback) throws IOException {
        ensureApi();
        sDynamicUrlApi.downloadStringWithDynamicUrlByPost(url, param).enqueue(callback);
    }

    public static void downloadStringAsyncByPost(String url, Map<String, Object> param, Map<String, String> header, BaseRetrofitCallback<String> callback) throws IOException {
        ensureApi();
        sDynamicUrlApi.downloadStringWithDynamicUrlByPost(url, param, header).enqueue(callback);
    }

    /**
     * Defaults to noEncrypt=false, so the URL is signed by encryptURL before the request.
     */
    public static String downloadStringSyncByGet(String url) throws IOException {
        return downloadStringSyncByGet(url, false);
    }

    /**
     * Returns the Retrofit response as is, on any status; the caller owns and must close the body.
     */
    public static Response<ResponseBody> downloadSyncByGet(String url) throws IOException {
        ensureApi();
        return sDynamicUrlApi.downloadWithDynamicUrlByGet(url).execute();
    }

    public static Response<ResponseBody> downloadSyncByGet(String url, Map<String, String> header)
            throws IOException {
        ensureApi();
        return sDynamicUrlApi.downloadWithDynamicUrlByGet(url, header).execute();
    }

    public static String downloadStringSyncByGet(String url, boolean noEncrypt) throws IOException {
        return downloadStringSyncByGet(url, noEncrypt, true);
    }

    public static String downloadStringSyncByGet(String url, boolean noEncrypt, boolean isHttps) throws IOException {//isHttps not used
        ensureApi();
        Response<String> response =
                sDynamicUrlApi.downloadStringWithDynamicUrlByGet(noEncrypt ? url : encryptURL(url)).execute();
        return parseResponseBody(response);
    }

    public static String downloadStringSyncByGet(String url, Map<String, String> header, boolean noEncrypt) throws IOException {
        ensureApi();
        Response<String> response =
                sDynamicUrlApi.downloadStringWithDynamicUrlByGet(noEncrypt ? url : encryptURL(url), header).execute();
        return parseResponseBody(response);
    }

    /**
     * Like the one-argument sync GET, this signs the URL before queuing.
     */
    public static void downloadStringAsyncByGet(String url, BaseRetrofitCallback<String> callback) throws IOException {
        downloadStringAsyncByGet(url, false, callback);
    }

    private static void downloadStringAsyncByGet(String url, boolean noEncrypt, BaseRetrofitCallback<String> callback) throws IOException {
        ensureApi();
        sDynamicUrlApi.downloadStringWithDynamicUrlByGet(noEncrypt ? url : encryptURL(url)).enqueue(callback);
    }

    public static void downloadStringAsyncByGet(String url, boolean noEncrypt, Map<String, String> header, BaseRetrofitCallback<String> callback) throws IOException {
        ensureApi();
        sDynamicUrlApi.downloadStringWithDynamicUrlByGet(noEncrypt ? url : encryptURL(url), header).enqueue(callback);
    }

    private static String encryptURL(String str) {
        if (!TextUtils.isEmpty(str)) {
            boolean hasParam = str.indexOf("?") != -1;
            String key = "YOUR_URL_SIGN_SALT";
            key = String.format("%s%s", str, key);
            return hasParam ? String.format("%s&key=%s", str, MD5.MD5_32(key)) :
                    String.format("%s?key=%s", str, MD5.MD5_32(key));
        }
        return null;
    }

    /**
     * Returns false on a non-2xx status and true otherwise, including when the body is null and
     * nothing is written. Only the input stream is closed here; the caller keeps ownership of
     * outputStream.
     */
    public static boolean downloadFileSync(String url, OutputStream outputStream) throws IOException {
        ensureApi();
        Response<ResponseBody> response = sDynamicUrlApi.downloadFileWithDynamicUrl(url).execute();
        if (!response.isSuccessful()) {
            return false;
        }
        InputStream is = null;
        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                is = responseBody.byteStream();
                IOUtils.copy(is, outputStream);
            }
        } catch (IOException e) {
            // Logged and rethrown so the caller still sees the failure while the finally block
            // closes the stream.
            PALog.e(TAG, e.getMessage());
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return true;
    }

    /**
     * The returned stream is live on the connection, so the caller must close it; null means a
     * non-2xx status or no body.
     */
    public static InputStream downloadFileSync(String url) throws IOException {
        ensureApi();
        Response<ResponseBody> response = sDynamicUrlApi.downloadFileWithDynamicUrl(url).execute();
        if (!response.isSuccessful()) {
            return null;
        }
        ResponseBody body = response.body();
        return body == null ? null : body.byteStream();
    }

    public static void downloadFileAsync(String url, BaseRetrofitCallback callback) {
        ensureApi();
        sDynamicUrlApi.downloadFileWithDynamicUrl(url).enqueue(callback);
    }

    /**
     * Sends a POST with no body and returns the response without checking its status.
     */
    public static Response<String> post(String url) throws IOException {
        ensureApi();
        Response<String> response = sDynamicUrlApi.post(url).execute();
        return response;
    }

    /**
     * The connect, read and write timeouts and the interceptor apply to every call made through
     * the shared service.
     */
    private static OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // URLEncoder keeps the header ASCII, since OkHttp rejects header
                            // values with non-ASCII characters; a UA of "a b" is sent as "a+b".
                            if (TextUtils.isEmpty(sUA)) {
                                return chain.proceed(chain.request());
                            } else {
                                return chain.proceed(
                                        chain.request().newBuilder().
                                                header("User-Agent", URLEncoder.encode(sUA, "UTF-8")).
                                                build());
                            }
                        }
                    })
                    .retryOnConnectionFailure(true)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return sOkHttpClient;
    }

    /**
     * Yields the body only for a 2xx status, so callers get null both for HTTP errors and for a
     * successful empty body.
     */
    private static <T> T parseResponseBody(Response<T> response) {
        if (response.isSuccessful()) {
            return response.body();
        }
        return null;
    }

    /**
     * Splits Retrofit's two callbacks into doResponse and doFailure; both are package-private
     * abstract, so subclasses must live in this package.
     */
    public abstract static class BaseRetrofitCallback<T> implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            doResponse(call, response);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            doFailure(call, t);
        }

        abstract void doFailure(Call<T> call, Throwable t);

        abstract void doResponse(Call<T> call, Response<T> response);
    }
}
