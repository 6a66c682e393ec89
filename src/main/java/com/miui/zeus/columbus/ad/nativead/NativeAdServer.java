/*
 * Sends one native-ad request as a form-encoded POST and turns the reply into a NativeAdResponse.
 * requestNativeAd stores the context and AdRequest in fields and then calls connect, which passes
 * the SDK app key and secret to the ApiRequest base. buildHttpRequest reads those fields to
 * assemble a clientInfo JSON object with device, impression, user, app, store-version and SDK
 * sections. parseHttpResponse hands the body to NativeAdResponse.deserialize. Because state lives
 * in fields, requestNativeAd must run before connect.
 */
package com.miui.zeus.columbus.ad.nativead;

import android.content.Context;
import android.os.Build;

import com.miui.zeus.columbus.ad.enity.AdRequest;
import com.miui.zeus.columbus.common.SdkConfig;
import com.miui.zeus.columbus.remote.ApiRequest;
import com.miui.zeus.columbus.remote.ApiResult;
import com.miui.zeus.columbus.remote.HttpRequest;
import com.miui.zeus.columbus.remote.HttpRequest.Method;
import com.miui.zeus.columbus.util.ContextUtils;
import com.miui.zeus.columbus.util.LogUtil;
import com.miui.zeus.columbus.util.MiuiUtils;
import com.xiaomi.utils.NetworkUtils;
import com.xiaomi.utils.advertid.AdvertisingIdHelper2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * the impl for api to connect native ad server.
 */
class NativeAdServer extends ApiRequest<NativeAdResponse> {

    private final static String TAG = "NativeAdServer";

    private static final String KEY_API_VERSION = "v";
    /**
     * Sent as the "v" form parameter beside clientInfo.
     */
    private static final String SDK_SERVICE_API_VERSION = "3.1";

    /**
     * Chosen once when the class loads, from MiuiUtils.isInternational; only its version number is
     * sent.
     */
    private static final String MI_MARKET_PACKAGE_NAME = MiuiUtils.isInternational()?
            "com.xiaomi.mipicks" : "com.xiaomi.market";
    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

    private static final String KEY_CLIENT_INFO = "clientInfo";
    private static final String KEY_DEVICE_INFO = "deviceInfo";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_APP_INFO = "appInfo";
    private static final String KEY_APP_VERSION_INFO = "appsVersionInfo";
    private static final String KEY_AD_SDK_INFO = "adSdkInfo";

    private static final String KEY_IMP_REQUESTS = "impRequests";

    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded;charset=UTF-8";

    /**
     * Both fields are set by requestNativeAd and read by the builders below.
     */
    private AdRequest mAdRequest;
    private Context mContext;

    public NativeAdServer(String url) {
        super(url);
    }

    /**
     * Blocks the calling thread until the base connect returns; NativeAdManager calls it from its
     * executor.
     */
    public ApiResult<NativeAdResponse> requestNativeAd(Context context, AdRequest adRequest) {
        LogUtil.d(TAG, "request native ad");
        mContext = context;
        mAdRequest = adRequest;
        return connect();
    }

    protected ApiResult<NativeAdResponse> connect() {
        return connect(mContext, SdkConfig.APP_KEY, SdkConfig.APP_SECRET);
    }

    /**
     * Builds a one-element array. Since the element is added last, an exception inside yields an
     * empty array. With no except packages, pns is null; org.json put with a null value removes
     * the key, so "context" goes out as an empty object.
     */
    private JSONArray buildImpRequest() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tagId", mAdRequest.tagId);
            jsonObject.put("adsCount", mAdRequest.adCount);
            JSONObject jsonExtra = new JSONObject();
            jsonExtra.put("pns", mAdRequest.exceptPackages);
            jsonObject.put("context", jsonExtra);
            jsonArray.put(jsonObject);
        } catch (Exception e) {
            LogUtil.w(TAG, "buildImpRequest exception:", e);
        }
        return jsonArray;
    }

    /**
     * Unlike the other builders it throws, so a failure here stops buildHttpRequest before any
     * parameter is added.
     */
    private JSONObject buildDeviceInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("os", "android");
        jsonObject.put("make", android.os.Build.MANUFACTURER.toLowerCase());
        jsonObject.put("isInter", MiuiUtils.isInternational());
        jsonObject.put("model", android.os.Build.MODEL);
        jsonObject.put("device", android.os.Build.DEVICE);
        jsonObject.put("androidVersion", Build.VERSION.RELEASE);
        jsonObject.put("miuiVersion", Build.VERSION.INCREMENTAL);

        return jsonObject;
    }

    /**
     * Each put runs in order, so an exception keeps the fields already set and drops the rest.
     */
    private JSONObject buildUserInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gaid", AdvertisingIdHelper2.getInstance().getAdvertisingId());
            jsonObject.put("isPersonalizedAdEnabled",
                    MiuiUtils.isPersonalizedAdEnabled(context));
            jsonObject.put("connectionType", NetworkUtils.getConnectionType(context));
            jsonObject.put("locale", ContextUtils.getLocale());
            jsonObject.put("language", ContextUtils.getLanguage());
            jsonObject.put("country", ContextUtils.getCountry());
            jsonObject.put("ua", ContextUtils.getUserAgent());
            jsonObject.put("serviceProvider", ContextUtils.getServiceProvider(context));
        } catch (JSONException e) {
            LogUtil.w(TAG, "buildUserInfo", e);
        }

        return jsonObject;
    }

    /**
     * Describes the host app by its own package name.
     */
    private JSONObject buildAppInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName", mContext.getPackageName());
            jsonObject.put("version",
                    ContextUtils.getAppVersionName(mContext, mContext.getPackageName()));
        } catch (Exception e) {
            LogUtil.w(TAG, "buildAppInfo", e);
        }
        return jsonObject;
    }
    /**
     * Reports the installed versions of the chosen market app and Google Play, using the package
     * names above.
     */
    private JSONObject buildAppVersionInfo() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mimarketVersion",
                    ContextUtils.getVersionName(mContext, MI_MARKET_PACKAGE_NAME));
            jsonObject.put("googleplayVersion",
                    ContextUtils.getVersionName(mContext, GOOGLE_PLAY_PACKAGE_NAME));
        } catch (Exception e) {
            LogUtil.w(TAG, "buildAppVersionInfo", e);
        }

        return jsonObject;
    }

    private JSONObject buildAdSdkInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", SdkConfig.SDK_VERSION.toString());
        } catch (Exception e) {
            LogUtil.w(TAG, "buildAdSdkInfo", e);
        }

        return jsonObject;
    }

    @Override
    protected HttpRequest buildHttpRequest() {
        // Posts to the URL passed to the constructor.
        HttpRequest httpRequest = new HttpRequest(mUrl);
        httpRequest.setMethod(Method.POST);
        // If any section throws, the catch below returns the request without the clientInfo and
        // version params.
        try {
            JSONObject clientInfo = new JSONObject();
            clientInfo.put(KEY_DEVICE_INFO, buildDeviceInfo());
            clientInfo.put(KEY_IMP_REQUESTS, buildImpRequest());
            clientInfo.put(KEY_USER_INFO, buildUserInfo(mContext));
            clientInfo.put(KEY_APP_INFO, buildAppInfo());
            clientInfo.put(KEY_APP_VERSION_INFO, buildAppVersionInfo());
            clientInfo.put(KEY_AD_SDK_INFO, buildAdSdkInfo());

            // The whole JSON tree travels as one string in the clientInfo form field.
            httpRequest.addParam(KEY_CLIENT_INFO, clientInfo.toString());
            httpRequest.addParam(KEY_API_VERSION, SDK_SERVICE_API_VERSION);
            httpRequest.addHeader("Content-Type",CONTENT_TYPE);
        } catch (Exception e) {
            LogUtil.w(TAG, "buildHttpRequest exception:", e);
        }

        return httpRequest;
    }

    @Override
    protected NativeAdResponse parseHttpResponse(String response) {
        // All parsing is left to NativeAdResponse.deserialize.
        return NativeAdResponse.deserialize(response);
    }

    @Override
    protected String getTagPrefix() {
        return TAG;
    }

}
