/*
 * Builds one signed GET request against a base URL, runs it on ThreadPool, and hands the decrypted
 * payload to a listener. The constructor seeds the timestamp, server_code, version_code and r
 * parameters, and callers may add or overwrite parameters with addParams before request builds the
 * URL. The URL carries every parameter plus an MD5 sign computed over them sorted by name.
 * HttpBizResult decrypts the body, which is then delivered as a raw String or converted with Gson
 * to the listener's genericityType. The listener is held only weakly, so a collected listener gets
 * no callback.
 */
package com.mi.android.globalpersonalassistant.request.core;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.CoderUtils;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.mi.android.globalpersonalassistant.util.Util;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpBizRequest implements BaseRequest {
    private static final String TAG = HttpBizRequest.class.getSimpleName();
    /**
     * 定义服务端API版本号
     **/
    private static final String SERVER_VERSION = "100";
    private String baseUrl;

    private Request.Builder builder;
    private Context context;
    /**
     * A HashMap, so URL parameter order varies; getSign sorts the keys separately.
     */
    private HashMap<String, String> params;

    public HttpBizRequest(Context context, String baseUrl) {
        this.context = context.getApplicationContext(); //避免内存泄露
        this.baseUrl = baseUrl;
        this.builder = new Request.Builder();
        params = new HashMap<>();
        // Defaults are added at construction, so the timestamp records when this object was
        // created, not when request runs.
        addDefaultParams();
    }

    /**
     * 添加一个自定义参数
     *
     * @param key   参数名
     * @param value 参数value
     */
    public void addParams(String key, String value) {
        // A repeated key replaces the earlier value, defaults included. The URL is built inside
        // request, so later additions are not sent.
        params.put(key, value);
    }

    /**
     * 添加一些默认参数
     */
    private void addDefaultParams() {
        //timestamp
        addParams(Constant.PARAM_URL_TIMESTAMP, System.currentTimeMillis() + "");
        //server_code 服务端APIVersion
        addParams(Constant.PARAM_URL_SERVER_CODE, SERVER_VERSION);
        //VERSION
        addParams(Constant.PARAM_URL_VERSION_CODE, String.valueOf(Util.getAppVersionCode(context)));
        //R
        addParams(Constant.PARAM_URL_R, Device.getRegion());
    }

    /**
     * generateUrl reads the target through this method, so a subclass that overrides it changes
     * where the request goes.
     */
    public String handleBaseUrl() {
        return baseUrl;
    }

    private String generateUrl() {
        String baseUrl = handleBaseUrl();
        String url = baseUrl;
        if (!params.isEmpty()) {
            String sign = getSign();
            StringBuilder stringBuilder = new StringBuilder(url.endsWith("?") ? url : (url + "?"));
            for (String key : params.keySet()) {
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(params.get(key));
                stringBuilder.append("&");
            }
            stringBuilder.append("sign=").append(sign);
            url = stringBuilder.toString();
        }
        return url;
    }

    /**
     * 根据约定的参数，生产签名
     */
    private String getSign() {
        // The keys are sorted before joining, e.g.
        // "r=..&server_code=100&timestamp=..&version_code=..&key=" plus the fixed signing key, and
        // that string is hashed with MD5.
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
            sb.append("&");
        }
        sb.append("key=");
        sb.append("YOUR_SIGN_KEY");
        String sign = CoderUtils.encodeMD5(sb.toString());
        return sign;
    }

    @Override
    public <T> void request(IDataStatusChangedListener<T> listener) {
        // A null listener sends no request at all.
        if (listener == null) return;

        requestServer(new WeakReference(listener));
    }

    private <T> void requestServer(final WeakReference weakReference) {
        final String url = generateUrl();
        PALog.d(TAG, "url = " + url);
        final okhttp3.Request okRequest = builder.url(url).build();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = OkHttpClientManager.getClient();
                try (Response response = okHttpClient.newCall(okRequest).execute()) {
                    // The listener is looked up only after the call completes, so a collected
                    // listener just drops the result; try-with-resources closes the response on
                    // every path.
                    IDataStatusChangedListener listener = (IDataStatusChangedListener) weakReference.get();
                    if (listener == null) return;

                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        PALog.d(TAG, "result = " + result);
                        HttpBizResult httpBizResult = new HttpBizResult(result);
                        String mData = httpBizResult.getData();
                        // An empty payload, which includes a failed decryption inside
                        // HttpBizResult, is reported as a network failure.
                        if (TextUtils.isEmpty(mData)) {
                            listener.onNetFailed();
                            return;
                        }
                        // genericityType of Object means the caller wants the decrypted string
                        // itself; any other type goes through Gson.
                        if (listener.genericityType == Object.class) {
                            listener.onDataStatusChanged(mData);
                        } else {
                            listener.onDataStatusChanged(GsonUtil.GsonToBean(mData, listener.genericityType));
                        }
                    } else {
                        listener.onNetFailed();
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown by Gson or by the listener's own
                    // onDataStatusChanged, becomes onNetFailed. The inner catch swallows anything
                    // onNetFailed throws.
                    try {
                        PALog.d(TAG, "Exception ", e);
                        IDataStatusChangedListener listener = (IDataStatusChangedListener) weakReference.get();
                        if (listener != null) {
                            listener.onNetFailed();
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        };
        // The listener callbacks run on the thread ThreadPool.execute uses; they are not posted
        // back to the caller's thread.
        ThreadPool.execute(runnable);
    }
}
