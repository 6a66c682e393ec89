/*
 * Process-wide singleton that keeps the ad blacklist config up to date. init must run first: it
 * keeps the Context, builds the repository and parser, and listens for connectivity changes, each
 * of which starts an update check. A check runs on DelayedExecutor. It stops if a request is in
 * flight, if the last request started within 10 s, if there is no network, or if the repository
 * needs no update. Otherwise it sends a GET carrying the stored version, and a non-empty reply is
 * parsed and stored. A failed or empty reply schedules a retry a minute later, with at most 3
 * retries per 30 minutes.
 */
package com.xiaomi.miglobaladsdk.config.blacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.AdError;
import com.xiaomi.utils.DelayedExecutor;
import com.xiaomi.utils.HttpUtils;
import com.miui.support.os.SystemPropertiesCompat;
import com.xiaomi.utils.NetworkUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlacklistConfigLoader  {

    private static final String TAG = "MiAdBlacklistConfig";
    /**
     * Sent as the version when the stored version is negative.
     */
    private static final Long INVALID_VERSION = -1L;

    private static volatile BlacklistConfigLoader instance;

    private Context context;
    private ConfigRepository configRepository;
    private BlacklistParser parser;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private boolean requesting; // a config request is in flight

    /**
     * Wait before each retry (60 s). At most MAX_RETRY_COUNT retries may run within
     * RETRY_WINDOW_MS (30 min) of the latest one.
     */
    private static long RETRY_DELAY_MS = 60000L;
    private static long RETRY_WINDOW_MS = 1800000L;
    private static int MAX_RETRY_COUNT = 3;
    /**
     * Minimum gap between the starts of two requests, 10 s.
     */
    private static long MIN_INTERVAL_MS = 10000L;
    /**
     * Stays 0 until the first request, which lets the first check pass the interval test.
     */
    private long lastRequestTime;
    /**
     * Retries since the count was last reset. Any non-empty response resets it to 0, as does the
     * window expiring.
     */
    private int retryCount;
    private long lastRetryTime;

    /**
     * Guards init and addObserver so that an observer is not added while the repository is being
     * created.
     */
    private final Object lock = new Object();

    private BlacklistConfigLoader() {
    }

    /**
     * Runs at most once; later calls return without replacing the Context. Other methods use
     * context, configRepository or parser directly, so they rely on init having run.
     */
    public void init(Context context) {
        synchronized (lock) {
            MLog.d(TAG, "MiConfigLoader init");

            if (initialized.get()) {
                MLog.d(TAG, "MiConfigLoader has been inited");
                return;
            }

            this.context = context;
            this.configRepository = new ConfigRepository(this.context);
            this.parser = new BlacklistParser();

            registerConnectivityReceiver();
            initialized.set(true);
        }
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new ConnectivityReceiver(), filter);
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is created even when
     * threads race on the first call.
     */
    public static BlacklistConfigLoader getInstance() {
        if (instance == null) {
            synchronized (BlacklistConfigLoader.class) {
                if (instance == null) {
                    instance = new BlacklistConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the locally stored config off the caller's thread. The listener gets onError(10012)
     * when the repository returns null, otherwise onLoaded.
     */
    public void loadConfigAsync(final BlacklistListener listener) {
        DelayedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "asyncLoadConfig");
                final BlacklistConfig blacklistConfig = configRepository.loadConfig();
                notifyCallback(listener, blacklistConfig);
            }
        });
    }

    private void notifyCallback(BlacklistListener listener, BlacklistConfig configResult) {
        // A null listener means the result is computed and then discarded.
        if (listener == null) {
            return;
        }
        if (configResult == null) {
            MLog.d(TAG, "onCallback failed");
            listener.onError(10012);
        } else {
            MLog.d(TAG, "onCallback success");
            listener.onLoaded(configResult);
        }
    }

    public void checkConfigUpdate() {
        DelayedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "check config!");
                if (!shouldRequest()) {
                    return;
                }

                // The in-flight flag and start time are set before fetching, so checks that arrive
                // meanwhile are turned away by shouldRequest.
                requesting = true;
                lastRequestTime = System.currentTimeMillis();
                fetchFromServer();
            }
        });
    }

    /**
     * The flag test and interval test only set needRequest; because && short-circuits, the network
     * and repository checks run only when both tests pass. Example: last start at 100000 and now
     * 105000 gives 110000 < 105000, which is false, so no request is made.
     */
    private boolean shouldRequest() {
        boolean needRequest = true;
        if (requesting) {
            MLog.d(TAG, "last http url is loading");
            needRequest = false;
        }

        long currentTime = System.currentTimeMillis();
        boolean outOfInterval =
                lastRequestTime == 0 || lastRequestTime + MIN_INTERVAL_MS < currentTime;
        if (!outOfInterval) {
            MLog.d(TAG, "must be out of interval");
            needRequest = false;
        }

        return needRequest && isNetworkAvailable()
                && configRepository.needsUpdate();
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context);
    }


    private void fetchFromServer() {
        DelayedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "start to request url");

                Map<String, String> params = buildRequestParams();
                // The URL comes from the system property assistant.url.adblacklist, with the
                // built-in address as the fallback, and the encoded query is appended.
                String requestUrl = SystemPropertiesCompat.get("assistant.url.adblacklist", "https://globalapi.ad.example/filter/text")
                        + "?" + buildQuery(params);
                HttpUtils.get(requestUrl, null, null, new HttpUtils.Callback() {

                    // The body is read whatever the response code is; an empty body counts as a
                    // failure later on.
                    @Override
                    public void onResponse(int responseCode, HashMap<String, String> responseMap, InputStream responseStream, String encoding, int responseLength) {
                        onRequestFinished(HttpUtils.readResponse(responseStream, encoding));
                    }

                    @Override
                    public void onFailure(int errorCode, AdError adError) {
                        // Failure passes null, which handleResponse treats the same as an empty
                        // body and retries.
                        onRequestFinished(null);
                    }
                });
            }
        });
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in HashMap iteration order, so {version=5}
     * becomes version=5. UTF-8 is a charset every Java runtime must support, so the catch is not
     * expected to run.
     */
    private String buildQuery(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            boolean first = true;
            for (Map.Entry<String, String> paramEntry : params.entrySet()) {
                if (!first) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(paramEntry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(paramEntry.getValue(), "UTF-8"));
                first = false;
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + encodedParams, uee);
        }
    }

    /**
     * Sends the result back to DelayedExecutor, so clearing the in-flight flag and handling the
     * response run as one task there.
     */
    private void onRequestFinished(final String responseStr) {
        DelayedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                requesting = false;
                handleResponse(responseStr);
            }
        });
    }

    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        long version = configRepository.getVersion();
        params.put("clientInfo", "alpha");
        params.put("appKey", "APP_KEY_PLACEHOLDER");
        // A negative stored version is sent as -1; a stored 7 is sent as "7".
        params.put("version", (version < 0 ? INVALID_VERSION : version) + "");
        return params;
    }

    public void addObserver(Observer observer) {
        // Null observers are ignored; others are registered with the repository under the same
        // lock that init uses.
        if (observer == null) {
            return;
        }
        synchronized (lock) {
            MLog.d(TAG, "add observer");
            configRepository.addObserver(observer);
        }
    }

    /**
     * Only CONNECTIVITY_ACTION starts a check, and shouldRequest still decides whether a request
     * actually goes out.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }
            MLog.d(TAG, "MiConfigLoader network status change");
            checkConfigUpdate();
        }
    }

    private void handleResponse(String responseStr) {
        MLog.d(TAG, "handleResponse");
        // A null or empty body counts as a failed request.
        if (TextUtils.isEmpty(responseStr)) {
            // failed for http request
            scheduleRetry();
            return;
        }

        MLog.d(TAG, "request retry : success reset times");
        // Any non-empty body resets the retry count, even when parsing it later yields nothing.
        retryCount = 0;
        Map<String, String> config = parser.parseMap(responseStr);
        applyConfig(config);
    }

    /**
     * The Handler uses the calling thread's Looper. If that thread has none, myLooper returns
     * null, creating the Handler fails, and the catch only logs it, so no retry happens.
     */
    private void scheduleRetry() {
        try {
            Handler timerHandler = new Handler(Looper.myLooper());
            timerHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Example: after 3 retries, a failure within 30 minutes of the latest retry
                    // stops here. Once those 30 minutes have passed, the count returns to 0 and
                    // retrying resumes.
                    if (retryCount >= MAX_RETRY_COUNT) {
                        if (lastRetryTime + RETRY_WINDOW_MS > System.currentTimeMillis()) {
                            MLog.d(TAG, "request retry : can't retry more than 3 times in 30 minutes!");
                            return;
                        }
                        retryCount = 0;
                        MLog.d(TAG, "request retry : timeout reset times");
                    }
                    // The retry goes through checkConfigUpdate, so the interval, network and
                    // repository checks still apply to it.
                    checkConfigUpdate();
                    retryCount++;
                    lastRetryTime = System.currentTimeMillis();
                    MLog.d(TAG, "request retry : " + retryCount);
                }
            }, RETRY_DELAY_MS);
        } catch (Exception e) {
            MLog.d(TAG, "request retry exception " + e.getMessage());
        }
    }

    private void applyConfig(Map<String, String> config) {
        // A null or empty parse result leaves the stored config unchanged.
        if (config == null || config.isEmpty()) {
            return;
        }
        MLog.d(TAG, "response parsed success");
        configRepository.updateConfig(config);
    }
}
