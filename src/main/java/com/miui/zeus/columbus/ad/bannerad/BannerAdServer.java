/*
 * Sends a banner ad request to the server and turns the reply into a BannerAdResponse.
 * requestBannerAd stores the context and ad request in fields and then calls connect, which passes
 * the stored context and the SDK's app key and secret to the base ApiRequest. buildHttpRequest
 * reads those same fields to build a POST whose form parameters are the clientInfo JSON, assembled
 * from the build helpers, and the API version. parseHttpResponse hands the reply text to
 * BannerAdResponse.deserialize. Because the request state lives in fields, requestBannerAd must
 * run before the request is built, and each call replaces the previous context and request.
 */
package com.miui.zeus.columbus.ad.bannerad;

import android.content.Context;
import android.os.Build;

import com.miui.zeus.columbus.ad.enity.AdRequest;
import com.miui.zeus.columbus.common.SdkConfig;
import com.miui.zeus.columbus.remote.ApiRequest;
import com.miui.zeus.columbus.remote.ApiResult;
import com.miui.zeus.columbus.remote.HttpRequest;
import com.miui.zeus.columbus.util.ContextUtils;
import com.miui.zeus.columbus.util.LogUtil;
import com.miui.zeus.columbus.util.MiuiUtils;
import com.xiaomi.utils.NetworkUtils;
import com.xiaomi.utils.advertid.AdvertisingIdHelper2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BannerAdServer extends ApiRequest<BannerAdResponse> {
    private static final String TAG = "BannerAdServer";
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded;charset=UTF-8";
    private static final String SDK_SERVICE_API_VERSION = "3.1";
    /**
     * Chosen once when the class loads, from whether the device reports itself as international.
     */
    private static final String MI_MARKET_PACKAGE_NAME = MiuiUtils.isInternational() ? "com.xiaomi.mipicks" : "com.xiaomi.market";
    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

    // keys for passing to ad server
    private static final String KEY_API_VERSION = "v";
    /**
     * Sent as a form parameter whose value is the whole clientInfo JSON object as a string.
     */
    private static final String KEY_CLIENT_INFO = "clientInfo";
    // The start of content of the clientInfo
    private static final String KEY_DEVICE_INFO = "deviceInfo";
    private static final String KEY_IMP_REQUESTS = "impRequests";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_APP_INFO = "appInfo";
    private static final String KEY_APP_VERSION_INFO = "appsVersionInfo";
    private static final String KEY_AD_SDK_INFO = "adSdkInfo";
    // End of content of the clientInfo

    private Context mContext;

    private AdRequest mAdRequest;

    public BannerAdServer(final String url) {
        super(url);
    }

    public ApiResult<BannerAdResponse> requestBannerAd(Context context, AdRequest adReq) {
        LogUtil.d(TAG, "request banner ad");

        mContext = context;
        mAdRequest = adReq;
        return connect();
    }

    protected ApiResult<BannerAdResponse> connect() {
        return connect(mContext, SdkConfig.APP_KEY, SdkConfig.APP_SECRET);
    }

    /**
     * Builds an array with one entry holding the tag ID and ad count from mAdRequest; if building
     * that entry throws, the array comes back empty.
     */
    private JSONArray buildImpRequest() {
        JSONArray impRequests = new JSONArray();
        try {
            JSONObject impReq = new JSONObject();
            impReq.put("tagId", mAdRequest.tagId);
            impReq.put("adsCount", mAdRequest.adCount);
            // The context object with the MRAID version is added only when the request carries
            // one.
            if (mAdRequest.mraidver != null) {
                impReq.put("context", buildContext());
            }
            impRequests.put(impReq);
        } catch (Exception e) {
            LogUtil.w(TAG, "buildImpRequest exception:", e);
        }
        return impRequests;
    }

    private JSONObject buildContext() throws JSONException {
        JSONObject context = new JSONObject();
        context.put("mraidver", mAdRequest.mraidver);
        return context;
    }

    /**
     * Unlike the other clientInfo sections, this one declares JSONException instead of catching
     * it, so a failure here skips the rest of buildHttpRequest's try block.
     */
    private JSONObject buildDeviceInfo() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("os", "android");
        deviceInfo.put("make", Build.MANUFACTURER.toLowerCase());
        deviceInfo.put("isInter", MiuiUtils.isInternational());
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("device", Build.DEVICE);
        deviceInfo.put("androidVersion", Build.VERSION.RELEASE);
        deviceInfo.put("miuiVersion", Build.VERSION.INCREMENTAL);
        return deviceInfo;
    }

    /**
     * Fields are put in order, so a JSONException stops at that field and returns the object
     * holding only the fields before it.
     */
    private JSONObject buildUserInfo(Context context) {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("gaid", AdvertisingIdHelper2.getInstance().getAdvertisingId());
            userInfo.put("isPersonalizedAdEnabled", MiuiUtils.isPersonalizedAdEnabled(context));
            userInfo.put("connectionType", NetworkUtils.getConnectionType(context));
            userInfo.put("locale", ContextUtils.getLocale());
            userInfo.put("language", ContextUtils.getLanguage());
            userInfo.put("country", ContextUtils.getCountry());
            userInfo.put("ua", ContextUtils.getUserAgent());
            userInfo.put("serviceProvider", ContextUtils.getServiceProvider(context));
        } catch (JSONException e) {
            LogUtil.w(TAG, "buildUserInfo", e);
        }
        return userInfo;
    }

    private JSONObject buildAppInfo() {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("packageName", mContext.getPackageName());
            appInfo.put("version", ContextUtils.getVersionName(mContext, mContext.getPackageName()));
        } catch (Exception e) {
            LogUtil.w(TAG, "buildAppInfo", e);
        }
        return appInfo;
    }

    /**
     * Records the installed version codes of the app store package chosen above and of Google
     * Play.
     */
    private JSONObject buildAppVersionInfo() {
        JSONObject appVersionInfo = new JSONObject();
        try {
            appVersionInfo.put("mimarketVersion", ContextUtils.getVersionCode(mContext, MI_MARKET_PACKAGE_NAME));
            appVersionInfo.put("googleplayVersion", ContextUtils.getVersionCode(mContext, GOOGLE_PLAY_PACKAGE_NAME));
        } catch (Exception e) {
            LogUtil.w(TAG, "buildAppVersionInfo", e);
        }
        return appVersionInfo;
    }

    private JSONObject buildAdSdkInfo() {
        JSONObject adSdkInfo = new JSONObject();
        try {
            adSdkInfo.put("version", SdkConfig.SDK_VERSION.toString());
        } catch (Exception e) {
            LogUtil.w(TAG, "buildAdSdkInfo", e);
        }
        return adSdkInfo;
    }

    @Override
    protected HttpRequest buildHttpRequest() {
        HttpRequest httpRequest;

        httpRequest = new HttpRequest(mUrl);
        httpRequest.setMethod(HttpRequest.Method.POST);

        // Helpers that catch their own errors return partial objects, so the request still goes
        // out with whatever they filled; only an exception that reaches this catch skips the
        // params and header that follow it.
        try {
            JSONObject jsObject = new JSONObject();
            jsObject.put(KEY_DEVICE_INFO, buildDeviceInfo());
            jsObject.put(KEY_IMP_REQUESTS, buildImpRequest());
            jsObject.put(KEY_USER_INFO, buildUserInfo(mContext));
            jsObject.put(KEY_APP_INFO, buildAppInfo());
            jsObject.put(KEY_APP_VERSION_INFO, buildAppVersionInfo());
            jsObject.put(KEY_AD_SDK_INFO, buildAdSdkInfo());
            httpRequest.addParam(KEY_CLIENT_INFO, jsObject.toString());
            httpRequest.addParam(KEY_API_VERSION, SDK_SERVICE_API_VERSION);
            httpRequest.addHeader("Content-Type", CONTENT_TYPE);
        } catch (Exception e) {
            LogUtil.w(TAG, "buildHttpRequest exception:", e);
        }

        return httpRequest;
    }

    @Override
    protected BannerAdResponse parseHttpResponse(String content) {
        // deserialize only runs the constructor and never returns null, so an unparseable reply
        // still yields an object, with status -1.
        return BannerAdResponse.deserialize(content);
    }

    @Override
    protected String getTagPrefix() {
        return TAG;
    }
}
