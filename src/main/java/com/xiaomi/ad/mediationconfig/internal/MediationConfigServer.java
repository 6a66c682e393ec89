/*
 * Fetches mediation config for a set of DSP types and passes the result to a listener as a string.
 * doRequest picks the path. With no network, or while the stored clock is fresh and every type has
 * a cached entry, it answers at once from MediationConfigManager.getLocalConfig on the caller's
 * thread. Otherwise it starts a new thread that POSTs device and app parameters to the config host
 * and stores each returned type in MediationConfigCache. It also records a track string of HTTP
 * status, server code and latency, then answers the listener from the local config again. The
 * constructor fields, requestStartTime and responseCode are shared by doRequest, the worker thread
 * and recordTrack.
 */
package com.xiaomi.ad.mediationconfig.internal;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.android.AndroidUtils;
import com.xiaomi.ad.mediationconfig.internal.utils.AndroidUtil;
import com.xiaomi.ad.mediationconfig.internal.utils.HashUtils;
import com.miui.support.os.SystemPropertiesCompat;
import com.xiaomi.utils.NetworkUtils;
import com.xiaomi.utils.advertid.AdvertisingIdHelper2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the DSP config for the given dspTypes, either from the local cache or by POSTing to the
 * config host. Every path ends in listener.onGetConfig.
 */
class MediationConfigServer {
    private static final String TAG = "MediationConfigServer";

    public static final String SDK_CONFIG_HOST = "https://api.adconfig.example/config/v2/getdspconfig";
    public static final String SDK_CONFIG_HOST_STAGING = "https://test.adconfig.example/config/v2/getdspconfig";

    private Context context;
    private int sdkVersion;
    private String[] dspTypes;
    private String channel;
    private MediationConfigCache cache;
    private MediationConfigManager.OnGetConfigListener listener;
    /**
     * Set on the worker thread just before sendRequest runs; recordTrack subtracts it from the
     * current time to get the request latency in milliseconds.
     */
    private long requestStartTime;
    /**
     * Last HTTP status, kept so recordTrack can write it. It stays 0 if the request fails before
     * any response arrives.
     */
    private int responseCode;

    public MediationConfigServer(Context context, int sdkVersion, String[] dspTypes,
                                 String channel, MediationConfigManager.OnGetConfigListener listener) {
        this.context = context;
        this.sdkVersion = sdkVersion;
        this.dspTypes = dspTypes;
        this.channel = channel;
        this.listener = listener;
        cache = MediationConfigCache.getInstance(this.context);
    }

    public void doRequest() {

        boolean isNetAccessible = NetworkUtils.isNetworkAvailable(context);
        if (!isNetAccessible) {
            MLog.e(TAG, "DspConfig: Network is not accessible !");
            listener.onGetConfig(MediationConfigManager.getLocalConfig(context, dspTypes));
            return;
        }

        // Starts at Integer.MAX_VALUE so the loop keeps the smallest non-zero per-type interval,
        // in minutes; types reporting 0 are ignored. Example: intervals 30, 0 and 120 leave 30.
        // Each type's request count is also saved here.
        int cacheTimeInterval = Integer.MAX_VALUE;
        boolean isLocalCacheDataEmpty = false;
        for (int i = 0; i < dspTypes.length; i++) {
            cache.saveCountRequest(dspTypes[i]);
            int interval = cache.getConfigInterval(dspTypes[i]);
            cacheTimeInterval = (cacheTimeInterval > interval && interval != 0) ? interval : cacheTimeInterval;
            //key 是 包名+dspType组成，如果key在数据库里返回false，需要重新下发请求
            isLocalCacheDataEmpty = !cache.containsKey(context.getPackageName() + dspTypes[i]) ? true : isLocalCacheDataEmpty;
        }


        // Config缓存是否需要更新
        cacheTimeInterval = (cacheTimeInterval > 24 * 60) ? 24 * 60 : cacheTimeInterval;
        // The interval was capped at 1440 minutes above, so if every type reported 0 the window is
        // one day. Example: 30 minutes becomes 30*60*1000 = 1,800,000 ms, and the int product
        // peaks at 86,400,000 ms, well inside int range.
        long cacheTs = cacheTimeInterval * 60 * 1000;
        long lastClockTime = cache.getLastClockTime();

        // A zero clock time, an expired clock, or any type missing from the cache forces a
        // request. A missing key wins even when the clock is still fresh.
        if (lastClockTime == 0 || isClockExpired(lastClockTime, cacheTs) || isLocalCacheDataEmpty) {
            // 更新 Config
            MLog.i(TAG, "DspConfig: real to request through mediation");
            // The request runs on a fresh thread, so on this path the listener is called from that
            // thread rather than the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestStartTime = System.currentTimeMillis();
                    sendRequest();
                }
            }).start();
        } else {
            // 缓存数据
            MLog.i(TAG, "DspConfig: has cache, getCache from mediation");
            String cacheData = MediationConfigManager.getLocalConfig(context, dspTypes);
            listener.onGetConfig(cacheData);
        }
    }

    /**
     * Delegates to the cache's clock reset; doRequest forces a network request whenever the stored
     * clock time is 0.
     */
    public void resetTime() {
        cache.resetLastClockTime();
    }

    private void sendRequest() {
        MLog.i(TAG, "DspConfig: buildRequest: ");
        HttpURLConnection httpConn = null;
        try {
            String mHost = getConfigUrl();
            URL url = new URL(mHost);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setReadTimeout(20 * 1000);
            httpConn.setConnectTimeout(10 * 1000);
            // The body is form-encoded key=value pairs joined by '&'. Every text value goes
            // through encodeParam; the numeric ones are appended as they are.
            StringBuffer params = new StringBuffer();
            params.append("d=").append(encodeParam(android.os.Build.DEVICE)).append("&");
            params.append("m=").append(encodeParam(android.os.Build.MODEL)).append("&");
            params.append("r=").append(encodeParam(AndroidUtil.getRegion())).append("&");
            params.append("l=").append(encodeParam(AndroidUtil.getLocale())).append("&");
            params.append("c=").append(encodeParam(AndroidUtil.getCarrierName())).append("&");
            // "null" is written when getMCCMNC returns null.
            params.append("o=").append(encodeParam(AndroidUtil.getMCCMNC(context))).append("&");
            params.append("av=").append(encodeParam(AndroidUtil.getAndroidVersion())).append("&");
            params.append("mv=").append(encodeParam(AndroidUtil.getMIUIVersion())).append("&");
            params.append("mvt=").append(encodeParam(AndroidUtil.getMIUIBuild())).append("&");
            params.append("inter=").append(AndroidUtil.isInternationalBuild() ? 1 : 0).append("&");
            // hid is a bucket in 0..9999 derived from the advertising id by hashAdvertisingId; the
            // raw id is sent, as gaid, only when staging is on.
            params.append("hid=").append(hashAdvertisingId(AdvertisingIdHelper2.getInstance().getAdvertisingId())).append("&");
            if (MediationConfigManager.sUseStaging) {
                // 仅测试环境下传入gaid
                params.append("gaid=").append(encodeParam(AdvertisingIdHelper2.getInstance().getAdvertisingId())).append("&");
            }
            params.append("asv=").append(String.valueOf(sdkVersion)).append("&");
            params.append("pn=").append(encodeParam(context.getPackageName())).append("&");
            params.append("apv=").append(String.valueOf(AndroidUtil.getAppVersion(context))).append("&");
            params.append("ch=").append(encodeParam(channel)).append("&");
            // cfts carries the comma-joined types: {"a","b"} becomes "a,b", sent URL-encoded as
            // a%2Cb.
            params.append("cfts=").append(encodeParam(joinDspTypes())).append("&");
            // tk sends back the track string that recordTrack saved for this package on an earlier
            // request.
            params.append("tk=").append(encodeParam(cache.getTrackInfo(context.getPackageName()))).append("&");
            params.append("mod_device=").append(encodeParam(AndroidUtils.getMiuiDevice()));

            // getBytes uses the platform default charset, which does not matter here because the
            // keys and percent-encoded values are plain ASCII.
            OutputStream httpOut = httpConn.getOutputStream();
            httpOut.write(params.toString().getBytes());
            httpOut.flush();
            httpOut.close();
            MLog.d(TAG, "DspConfig: request url = " + httpConn.getURL().toString()
                    + " params = " + params.toString());

            // Reading the status completes the exchange; the value is kept in the field so
            // recordTrack can report it.
            responseCode = httpConn.getResponseCode();
            if (responseCode == 200) {
                // cache.reset runs for each type only on a 200, before the body is read or parsed,
                // so it happens even if parsing later fails.
                for (int i = 0; i < dspTypes.length; i++) {
                    cache.reset(dspTypes[i]);
                }
                // Reads the whole body in 2 KB chunks. The stream is closed even if a read throws,
                // and toString decodes with the platform default charset.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                InputStream is = httpConn.getInputStream();
                try {
                    int len = 0;
                    byte[] buf = new byte[2048];
                    while ((len = is.read(buf)) != -1) {
                        buffer.write(buf, 0, len);
                    }
                } finally {
                    is.close();
                }
                parseResponse(buffer.toString());
            } else {
                // A non-200 response records a track entry and, like a failed request, answers
                // with the local config.
                recordTrack(-1);
                listener.onGetConfig(MediationConfigManager.getLocalConfig(context, dspTypes));
            }
        } catch (Exception e) {
            // Any exception while building, sending or reading the request, including a 10 s
            // connect or 20 s read timeout, falls back to the local config without saving a track
            // entry.
            MLog.e(TAG, "DspConfig: buildRequest exception: ", e);
            listener.onGetConfig(MediationConfigManager.getLocalConfig(context, dspTypes));
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * String.valueOf turns null into the text "null" before UTF-8 percent-encoding; for example
     * "en US" becomes "en+US".
     */
    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Saves "package,httpStatus,code,elapsedMs," with a trailing comma. code is the server's JSON
     * code, or -1 for a non-200 status or an empty body. Example: status 200, code 0 and 350 ms
     * give "pkg,200,0,350,".
     */
    private void recordTrack(int code) {
        StringBuffer sb = new StringBuffer();
        sb.append(context.getPackageName());
        sb.append(",").append(responseCode);
        sb.append(",").append(code);
        sb.append(",").append(System.currentTimeMillis() - requestStartTime);
        sb.append(",");
        cache.saveTrackInfo(sb.toString());
    }

    /**
     * Called only after a 200. The finally block answers the listener on every exit, including the
     * early returns, and reads back whatever the cache now holds rather than the raw response.
     */
    private void parseResponse(String result) {
        MLog.d(TAG, "DspConfig: response = " + result);

        try {
            if (TextUtils.isEmpty(result)) {
                MLog.e(TAG, "response is empty!");
                recordTrack(-1);
                return;
            }
            // The clock is stamped before parsing, so a non-empty body that is malformed or
            // carries a non-zero code still marks the cache fresh. doRequest then skips the
            // network until the interval passes, unless a type's key is missing.
            cache.saveLastClockTime();
            JSONObject jsonObject = new JSONObject(result);
            // A missing code field throws JSONException, which skips recordTrack and every save.
            int code = jsonObject.getInt("code");
            recordTrack(code);
            if (code != 0) {
                MLog.i(TAG, "code = " + code + " message = " + jsonObject.getString("message"));
                return;
            }

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray == null || TextUtils.isEmpty(jsonArray.toString())) {
                return;
            }
            // Each element is saved under package name plus its "ct" type, and its interval is
            // stored in minutes. A JSONException partway through the array keeps the elements
            // already saved.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String dspType = object.getString("ct");
                String key = context.getPackageName() + dspType;
                cache.save(key, object.toString());
                int interval = object.getInt("interval");
                cache.saveConfigInterval(dspType, interval);
            }
        } catch (JSONException e) {
            MLog.e(TAG, "parseResponse", e);
        } finally {
            if (listener != null) {
                String configData = MediationConfigManager.getLocalConfig(context, dspTypes);
                listener.onGetConfig(configData);
            }
        }
    }

    //拼接所有类型
    private String joinDspTypes() {
        if (dspTypes != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < dspTypes.length; i++) {
                sb.append(dspTypes[i]);
                if (i != dspTypes.length - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return "";
    }

    private String getConfigUrl() {
        // A system property, when set, overrides the built-in host; sUseStaging decides which
        // property and default apply.
        return MediationConfigManager.sUseStaging
                ? SystemPropertiesCompat.get("assistant.url.adconfig.staging", SDK_CONFIG_HOST_STAGING)
                : SystemPropertiesCompat.get("assistant.url.adconfig", SDK_CONFIG_HOST);
    }

    private boolean isClockExpired(long timeRecorded, long timeInterval) {
        // Math.abs makes a clock moved backwards also count as expired once the gap exceeds the
        // interval.
        return Math.abs(System.currentTimeMillis() - timeRecorded) > timeInterval;
    }

    private int hashAdvertisingId(String advertisingId) {
        // murmurHash masks its result to a non-negative int, so the % 10000 bucket lies in 0..9999
        // and survives the int conversion.
        long hashId = HashUtils.murmurHash(advertisingId.getBytes(), advertisingId.length(), HashUtils.GAID_BUCKET_SEED) % 10000;

        return Long.valueOf(hashId).intValue();
    }
}
