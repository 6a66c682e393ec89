package com.miui.msa.internal.adjump;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.config.DeviceInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows an ad's redirect chain with HttpURLConnection, hop by hop, within the request's limits
 * (timeouts, retries of a failed hop, number of hops). The chain ends at a page that answers
 * without redirecting or at a link that is not a web address (such as market://). Each result is
 * reported through AdJumpTracker with every hop's URL.
 */
class UrlHttpUrlConnectionParser {
    private static final String TAG = "UrlHttpUrlConnParser";

    private UrlHttpUrlConnectionParser() {
    }

    /**
     * The final URL of the landing page's chain; null when it cannot be followed.
     */
    static String getRedirectUrl(Context context, Base302Request request, JumpControlInfo controlInfo) {
        return follow(context, request, controlInfo, request.getAdInfo().getLandingPageUrl());
    }

    /**
     * Follows the click-track URL, so that the click is attributed; null when there is none or it
     * cannot be followed.
     */
    static String attributeUrl(Context context, Base302Request request, JumpControlInfo controlInfo) {
        String clickTrackUrl = controlInfo == null ? null : controlInfo.getClickTrackUrl();
        return TextUtils.isEmpty(clickTrackUrl) ? null : follow(context, request, controlInfo, clickTrackUrl);
    }

    private static String follow(Context context, Base302Request request, JumpControlInfo controlInfo, String url) {
        long start = System.currentTimeMillis();
        JSONObject jumpDetail = new JSONObject();
        int hops = 0;
        int statusCode = 0;
        try {
            jumpDetail.put("0", url);
            while (url != null && url.startsWith("http") && hops < request.getMaxRedirectCount()) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(request.getConnectTimeOut());
                    connection.setReadTimeout(request.getReadTimeOut());
                    String userAgent = DeviceInfo.getUserAgent();
                    if (userAgent != null) {
                        connection.setRequestProperty("User-Agent", userAgent);
                    }
                    statusCode = connection.getResponseCode();
                    String location = connection.getHeaderField("Location");
                    if (statusCode / 100 != 3 || TextUtils.isEmpty(location)) {
                        break;
                    }
                    // A relative Location is resolved against the hop; another scheme ends the chain.
                    url = location.contains("://") ? location : new URL(new URL(url), location).toString();
                    hops++;
                    jumpDetail.put(String.valueOf(hops), url);
                } catch (IOException e) {
                    MLog.e(TAG, "hop failed: " + url, e);
                    request.retry(new FailError(String.valueOf(e)));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            AdJumpTracker.trackJumpResult(context, request.getAdInfo(), controlInfo, AdJumpReportBean.build()
                    .setJumpCount(hops).setJumpCost(System.currentTimeMillis() - start).setFinalUrl(url)
                    .setJumpDetail(jumpDetail.toString()).setRetryCount(request.getCurrentRetryCount())
                    .setStatusCode(statusCode));
            return url;
        } catch (FailError | JSONException e) {
            AdJumpTracker.trackJumpException(context, request.getAdInfo(), controlInfo, AdJumpReportBean.build()
                    .setJumpCount(hops).setJumpCost(System.currentTimeMillis() - start).setFinalUrl(url)
                    .setJumpDetail(jumpDetail.toString()).setRetryCount(request.getCurrentRetryCount())
                    .setStatusCode(statusCode).setErrorDescription(e.getMessage()));
            return null;
        }
    }
}
