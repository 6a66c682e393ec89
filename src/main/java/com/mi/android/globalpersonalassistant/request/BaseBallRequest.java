package com.mi.android.globalpersonalassistant.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.request.core.HttpBizRequest;
import com.mi.android.globalpersonalassistant.request.core.IDataStatusChangedListener;
import com.mi.android.globalpersonalassistant.util.Constants;
import com.miui.support.os.SystemPropertiesCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One request to the sports server for a card (cardKey) and an action, answered through
 * HttpBizRequest (signed query, encrypted answer parsed into the listener's type). The football
 * actions use their paths from Constants, with the extra "id" filled in; any other action (the
 * cricket leagues and teams, the games) asks "/competition/" + action. Every extra is also sent
 * as a parameter. The server's base is the setting assistant.url.ball.
 */
public class BaseBallRequest extends HttpBizRequest {
    /**
     * HttpBizRequest holds its listener weakly, and the screens hand over listeners that nothing
     * else holds: each is kept here for as long as its request can take (OkHttpClientManager's
     * connect and read timeouts, with room to spare).
     */
    private static final long REQUEST_TIME_LIMIT_MS = 60 * 1000L;
    private static final Set<Object> IN_FLIGHT = Collections.synchronizedSet(new HashSet<>());
    private final String mAction;
    private final Bundle mExtras;

    public BaseBallRequest(Context context, String cardKey, String action) {
        this(context, cardKey, action, null);
    }

    public BaseBallRequest(Context context, String cardKey, String action, Bundle extras) {
        super(context, SystemPropertiesCompat.get("assistant.url.ball", Constants.HTTP_BALL_URL));
        mAction = action;
        mExtras = extras;
        addParams("cardKey", cardKey);
        if (extras != null) {
            for (String key : extras.keySet()) {
                addParams(key, String.valueOf(extras.get(key)));
            }
        }
    }

    @Override
    public <T> void request(final IDataStatusChangedListener<T> listener) {
        IN_FLIGHT.add(listener);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                IN_FLIGHT.remove(listener);
            }
        }, REQUEST_TIME_LIMIT_MS);
        super.request(listener);
    }

    @Override
    public String handleBaseUrl() {
        String id = mExtras == null ? null : mExtras.getString("id");
        String path;
        if (Constants.ACTION_GET_FOOT_BALL_CONFIG.equals(mAction)) {
            path = Constants.URL_FOOTBALL_GET_CONFIG;
        } else if (Constants.ACTION_GET_FOOTBALL_LEAGUES.equals(mAction)) {
            path = String.format(Constants.URL_FOOTBALL_GET_LEAGUES, id);
        } else if (Constants.ACTION_GET_FOOT_BALL_RANK.equals(mAction)) {
            path = String.format(Constants.URL_FOOTBALL_GET_RNAK, id);
        } else {
            path = "/competition/" + mAction;
        }
        return super.handleBaseUrl() + path;
    }
}
