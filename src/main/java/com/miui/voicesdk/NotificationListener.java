/*
 * Notification listener service that records its running instance in a static field and forwards
 * each posted or removed notification to a single static VoiceNotificationListener.
 * getAllNotifications uses that instance to read the active notifications from anywhere in the
 * process.
 */
package com.miui.voicesdk;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationListener extends NotificationListenerService {
    private static final String TAG = "VoiceNotificationListener";
    /**
     * One listener is shared by all code: setListener replaces it, and null stops forwarding while
     * notifications are still logged.
     */
    private static VoiceNotificationListener mListener;

    private static NotificationListener sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the system creates the service and cleared in onDestroy; getAllNotifications
        // can only query while it is set.
        sInstance = this;

        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        sInstance = null;

        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d(TAG, "onNotificationPosted: " + sbn);

        if (mListener != null) {
            mListener.onNotificationPosted(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d(TAG, "onNotificationRemoved: " + sbn);

        if (mListener != null) {
            mListener.onNotificationRemoved(sbn);
        }
    }

    public static interface VoiceNotificationListener {
        public void onNotificationPosted(StatusBarNotification sbn);
        public void onNotificationRemoved(StatusBarNotification sbn);
    }

    public static void setListener(VoiceNotificationListener listener) {
        mListener = listener;
    }

    public static StatusBarNotification[] getAllNotifications(Context context) {
        try {
            if (sInstance != null) {
                StatusBarNotification[] active = sInstance.getActiveNotifications();
                if (active != null) {
                    return active;
                }
            } else {
                Log.d(TAG, "getActiveNotifications null");
            }

        } catch(Exception e){
            Log.e(TAG, "getActiveNotifications " + e);
        }
        // Callers always get a non-null array. It is empty when no instance is running, when the
        // system returns null, or when the query throws.
        return new StatusBarNotification[0];
    }
}
