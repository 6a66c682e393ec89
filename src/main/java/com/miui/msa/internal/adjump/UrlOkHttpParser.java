/*
 * Resolves an ad's landing page to its final address by sending HTTP requests with automatic
 * redirects turned off and following each Location header by hand, for up to eight requests. Each
 * hop is recorded in a JSON object keyed by hop index. The outcome, with hop count and elapsed
 * time, is reported to AdJumpTracker as either a result or an exception.
 */
package com.miui.msa.internal.adjump;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.config.DeviceInfo;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlOkHttpParser {
    /**
     * Caps the loop at eight requests; if every one answers with a redirect, the loop ends and
     * getRedirectUrl returns null without sending a report.
     */
    private static final int MAX_REDIRECTS_CNT = 8;
    private static final String TAG = "UrlOkHttpParser";

    public static String getRedirectUrl(Context context, AdInfoBean adInfoBean, JumpControlInfo controlInfo) {
        // Redirects are disabled so that each Location header passes through the loop and gets
        // logged in jumpDetail.
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build();
        int redirectCnt = 0;
        long start = System.currentTimeMillis();
        String url = adInfoBean.getLandingPageUrl();
        JSONObject jumpDetail = new JSONObject();
        try {
            // Key "0" holds the starting URL; each later key is the redirectCnt of the request
            // whose response supplied that Location.
            jumpDetail.put(String.valueOf(0), url);
        } catch (JSONException e) {
            MLog.e(TAG, "Put jumpDetail exception", e);
        }
        while (redirectCnt < MAX_REDIRECTS_CNT) {
            redirectCnt++;
            try {
                // A URL not starting with http, such as a custom scheme, ends the walk and is
                // returned as is. An empty url takes the request branch, where OkHttp rejects it
                // and the catch reports an exception.
                if (TextUtils.isEmpty(url) || url.startsWith("http")) {
                    Call call = client.newCall(replaceUA(context, new Request.Builder().url(url)).build());
                    Response response = call.execute();
                    // Example: the landing page redirects twice and then answers 200, so the third
                    // pass returns with jump count 3 and jumpDetail holding keys 0, 1 and 2.
                    if (response.isRedirect()) {
                        url = response.header("Location");
                        jumpDetail.put(String.valueOf(redirectCnt), url);
                        call.cancel();
                        response.close();
                    } else {
                        // With redirects off, this is the URL just requested, the same value as
                        // url.
                        String redirectUrl = response.request().url().toString();
                        response.close();
                        long end = System.currentTimeMillis();
                        AdJumpReportBean reportBean2 = AdJumpReportBean.build().setJumpCount(redirectCnt).setJumpCost(end - start).setFinalUrl(url).setJumpDetail(jumpDetail.toString());
                        AdJumpTracker.trackJumpResult(context, adInfoBean, controlInfo, reportBean2);
                        return redirectUrl;
                    }
                } else {
                    long end2 = System.currentTimeMillis();
                    AdJumpReportBean reportBean1 = AdJumpReportBean.build().setJumpCount(redirectCnt).setJumpCost(end2 - start).setFinalUrl(url).setJumpDetail(jumpDetail.toString());
                    AdJumpTracker.trackJumpResult(context, adInfoBean, controlInfo, reportBean1);
                    return url;
                }
            } catch (Exception e) {
                Log.e(TAG, "getRedirect e : ", e);
                long end3 = System.currentTimeMillis();
                AdJumpReportBean reportBean = AdJumpReportBean.build().setJumpCount(redirectCnt).setJumpCost(end3 - start).setFinalUrl(url).setJumpDetail(jumpDetail.toString());
                AdJumpTracker.trackJumpException(context, adInfoBean, controlInfo, reportBean);
                return null;
            }
        }
        return null;
    }

    /**
     * Drops any existing User-Agent header and sets the device's own; context is not used.
     */
    private static Request.Builder replaceUA(Context context, Request.Builder builder) {
        return builder.removeHeader("User-Agent").addHeader("User-Agent", DeviceInfo.getUserAgent());
    }
}
