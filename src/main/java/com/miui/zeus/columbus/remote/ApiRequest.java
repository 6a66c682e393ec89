/*
 * Base for signed API calls: a subclass supplies the HttpRequest, a log tag prefix and a response
 * parser, and connect drives the rest. connect stores the context and credentials, asks the
 * subclass to build the request, adds the isbase64 flag, signs it, sends it through an
 * HttpExecutor and turns the body into an ApiResult. Every failure path (an exception, a missing
 * or empty body, an unparsable body, an entity reporting failure) ends as a failure result rather
 * than a thrown exception.
 */
package com.miui.zeus.columbus.remote;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.columbus.ad.enity.IResponseEntity;
import com.miui.zeus.columbus.ad.nativead.NativeAdError;
import com.miui.zeus.columbus.util.HashUtils;
import com.miui.zeus.columbus.util.IOUtils;
import com.miui.zeus.columbus.util.LogUtil;
import com.miui.zeus.columbus.util.SignUtils;

import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public abstract class ApiRequest<T extends IResponseEntity> {
    private static final String TAG = "ASE";

    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_SIGN = "sign";

    protected final String mUrl;

    protected Context mContext;
    private String mAppKey;
    private String mAppToken;
    /**
     * Taken once at construction, so every connect on the same instance shares this timestamp.
     */
    protected final long mTs;
    /**
     * Set only by the four-argument connect; the other overloads leave any earlier value in place.
     */
    private JSONObject extra;

    public ApiRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be null");
        }

        this.mUrl = url;
        this.mTs = System.currentTimeMillis();
    }

    protected final ApiResult<T> connect(Context context, String appKey, String appToken) {
        return this.connect(new UrlConnectionExecutor(), context, appKey, appToken);
    }

    protected final ApiResult<T> connect(Context mContext, String mAppKey, String mAppToken, JSONObject extra) {
        this.extra = extra;
        return this.connect(new UrlConnectionExecutor(), mContext, mAppKey, mAppToken);
    }

    protected final ApiResult<T> connect(HttpExecutor executor, Context context, String appKey, String appToken) {
        try {
            // Assigned before buildHttpRequest so a subclass can read mContext while building;
            // sign later reads mAppKey and mAppToken.
            mContext = context;
            mAppKey = appKey;
            mAppToken = appToken;
            HttpRequest request = this.buildHttpRequest();
            // Added before signing so the flag is covered by the signature; sign appends appKey
            // and then sign itself, so the signature never covers its own value.
            request.addParam("isbase64", "false");
            this.sign(request);
            LogUtil.d(this.getFullTag(), "HttpRequest: " + request.toString());
            // execute may return null (UrlConnectionExecutor does on a non-200 status or an
            // error); parseHttpResponseInternal then reports SERVER_ERROR.
            return this.parseHttpResponseInternal(executor.execute(request));
        } catch (Exception exception) {
            // Any exception from building, signing, sending or parsing becomes INTERNAL_ERROR
            // instead of propagating.
            LogUtil.e(this.getFullTag(), "request exception", exception);
            return ApiResult.failure(NativeAdError.INTERNAL_ERROR);
        }
    }

    /**
     * Hashes a UUID joined with a random long seeded from nanoTime; if that hash throws, only the
     * random long is hashed.
     */
    protected final String nonce() {
        Random random = new Random(System.nanoTime());

        try {
            return HashUtils.hash(UUID.randomUUID().toString() + ":" + random.nextLong());
        } catch (Exception exception) {
            return HashUtils.hash(Long.toString(random.nextLong()));
        }
    }

    protected final JSONObject getExtra() {
        return extra;
    }

    private ApiResult<T> parseHttpResponseInternal(HttpResponse response) {
        String serverResponse = getServerResponse(response);
        if (TextUtils.isEmpty(serverResponse)) {
            LogUtil.w(this.getFullTag(), "response null");
            return ApiResult.failure(NativeAdError.SERVER_ERROR);
        }
        T entity = this.parseHttpResponse(serverResponse);
        if (entity == null) {
            LogUtil.w(this.getFullTag(), "response invalid");
            return ApiResult.failure(NativeAdError.SERVER_ERROR);
        }
        // An entity that parsed but reports failure yields an error carrying the entity's own
        // status and SERVER_ERROR's message.
        return !entity.isSuccessful() ? ApiResult.failure(new NativeAdError(entity.getStatus(), NativeAdError.SERVER_ERROR.getErrorMessage())) : ApiResult.success(entity);
    }

    private String getServerResponse(HttpResponse response) {
        if (response != null) {
            byte[] bytes = IOUtils.readBytes(response.getStream());
            if (bytes != null) {
                // Decoded with the platform default charset.
                String body = new String(bytes);
                LogUtil.d(this.getFullTag(), String.format("HttpResponse: %s", body));
                return body;
            }
        }

        return null;
    }

    private void sign(HttpRequest request) {
        if (request == null) {
            LogUtil.w(this.getFullTag(), "HttpRequest is null, skip sign");
        } else if (!TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppToken)) {
            request.addParam("appKey", mAppKey);
            // The signature covers host, path and every param added so far, including appKey,
            // keyed by the app token.
            String sign = SignUtils.sign(request.getHost(), request.getPath(), request.getParams(), mAppToken);
            request.addParam("sign", sign);
        } else {
            LogUtil.w(this.getFullTag(), "No appKey or appToken, maybe need one");
        }
    }

    private String getFullTag() {
        // For prefix "Feed" the tag is "Feed@ASE".
        return getTagPrefix() + "@ASE";
    }

    protected abstract HttpRequest buildHttpRequest();

    protected abstract String getTagPrefix();

    /**
     * Returning null marks the body unusable, which the caller reports as SERVER_ERROR.
     */
    protected abstract T parseHttpResponse(String response);
}
