package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The minus screen's questions about places: where the phone is ("getCurrentLocation") and the
 * route from there to a stored place ("getEtaInfo"). The app answers each by broadcast; the answer
 * goes to the caller's callback once.
 */
public class LocationReceiver {
    private static final String ACTION_LOCATION = "com.mi.android.globalpersonalassistant.getcurrentlocation";
    private static final String ACTION_ETA = "com.mi.android.globalpersonalassistant.getetalineinfo";

    /** The answers still awaited; the minus screen drops them when it unregisters. */
    private static final List<BroadcastReceiver> PENDING = new CopyOnWriteArrayList<>();

    private LocationReceiver() {
    }

    /**
     * Answers are listened for per request (getCurrentLocation, getEtaInfo), so there is nothing
     * to register up front.
     */
    public static void registerReceiver(Context context) {
    }

    /** Stops waiting for the answers still pending. */
    public static void unRegisterReceiver(Context context) {
        for (BroadcastReceiver receiver : PENDING) {
            PENDING.remove(receiver);
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    public interface LoadCallBack {
        void getCurrentLocation(String lat, String lng);

        void getEtaInfo(String etaInfo);
    }

    private static void listenOnce(Context context, String action, final boolean location, final LoadCallBack callBack) {
        final Context app = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PENDING.remove(this);
                app.unregisterReceiver(this);
                if (location) {
                    callBack.getCurrentLocation(intent.getStringExtra("latitude"), intent.getStringExtra("longitude"));
                } else {
                    callBack.getEtaInfo(intent.getStringExtra("etaInfo"));
                }
            }
        };
        PENDING.add(receiver);
        app.registerReceiver(receiver, new IntentFilter(action));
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
