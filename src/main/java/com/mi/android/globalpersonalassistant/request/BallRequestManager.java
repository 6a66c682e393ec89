package com.mi.android.globalpersonalassistant.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mi.android.globalpersonalassistant.request.core.IDataStatusChangedListener;
import com.miui.home.launcher.assistant.config.PALog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's side of the minus screen's "request_ball_info": asks the sports server for a card's
 * action (games, config, leagues, rank) about a team or game, and answers with the
 * miui.home.launcher.assistant.ball.REQUEST broadcast that BallReceiver waits for: the raw data
 * (null when the server could not be asked), the team id and the caller's callBackID.
 */
public class BallRequestManager {
    private static final String TAG = "BallRequestManager";
    private static volatile BallRequestManager sInstance;
    private final Context mContext;
    // HttpBizRequest holds its listener weakly: the ones in flight are kept here.
    private final Set<IDataStatusChangedListener<Object>> mInFlight =
            Collections.synchronizedSet(new HashSet<IDataStatusChangedListener<Object>>());

    private BallRequestManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static BallRequestManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BallRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new BallRequestManager(context);
                }
            }
        }
        return sInstance;
    }

    public void requestServer(String cardKey, String action, final String teamId, final String callBackId) {
        Bundle extras = new Bundle();
        extras.putString("id", teamId);
        IDataStatusChangedListener<Object> listener = new IDataStatusChangedListener<Object>() {
            @Override
            public void onDataStatusChanged(Object data) {
                answer((String) data);
            }

            @Override
            public void onNetFailed() {
                PALog.d(TAG, "no answer for " + teamId);
                answer(null);
            }

            private void answer(String data) {
                mInFlight.remove(this);
                Intent intent = new Intent("miui.home.launcher.assistant.ball.REQUEST");
                intent.putExtra("data", data);
                intent.putExtra("teamId", teamId);
                intent.putExtra("callBackID", callBackId);
                mContext.sendBroadcast(intent);
            }
        };
        mInFlight.add(listener);
        new BaseBallRequest(mContext, cardKey, action, extras).request(listener);
    }
}
