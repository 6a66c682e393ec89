package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;

/**
 * The minus screen's questions about places: where the phone is ("getCurrentLocation") and the
 * route from there to a stored place ("getEtaInfo"). The app answers each by broadcast; the answer
 * goes to the caller's callback once.
 */
public class LocationReceiver {
    private static final String ACTION_LOCATION = "com.mi.android.globalpersonalassistant.getcurrentlocation";
    private static final String ACTION_ETA = "com.mi.android.globalpersonalassistant.getetalineinfo";

    private LocationReceiver() {
    }

    public interface LoadCallBack {
        void getCurrentLocation(String lat, String lng);

        void getEtaInfo(String etaInfo);
    }

    private static void listenOnce(Context context, String action, final boolean location, final LoadCallBack callBack) {
        final Context app = context.getApplicationContext();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                app.unregisterReceiver(this);
                if (location) {
                    callBack.getCurrentLocation(intent.getStringExtra("latitude"), intent.getStringExtra("longitude"));
                } else {
                    callBack.getEtaInfo(intent.getStringExtra("etaInfo"));
                }
            }
        }, new IntentFilter(action));
    }

    /**
     * type tells the app which card asks.
     */
    public static void getCurrentLocation(Context context, LoadCallBack callBack, int type) {
        listenOnce(context, ACTION_LOCATION, true, callBack);
        TransmissionProvider.getInstance(context).invokeService(null, "getCurrentLocation", null, String.valueOf(type));
    }

    public static void getEtaInfo(Context context, String[] param, String mapPackage, LoadCallBack callBack) {
        listenOnce(context, ACTION_ETA, false, callBack);
        TransmissionProvider.getInstance(context).invokeService(param, "getEtaInfo", null, mapPackage);
    }
}
