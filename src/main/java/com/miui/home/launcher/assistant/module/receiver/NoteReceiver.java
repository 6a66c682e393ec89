package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.config.PALog;

/**
 * Tells the card that has a dialog or an editor open when the user goes home (the system closes
 * its dialogs with the reason "homekey" or the full screen gesture), so the card closes it.
 */
public class NoteReceiver {
    private static final String TAG = "NoteReceiver";
    private static volatile NoteReceiver sInstance;
    private final Context mContext;
    private DismissCallback mDismissCallback;

    public interface DismissCallback {
        void onDismiss();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (("homekey".equals(reason) || "fs_gesture".equals(reason)) && mDismissCallback != null) {
                mDismissCallback.onDismiss();
            }
        }
    };

    private NoteReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    public static NoteReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NoteReceiver.class) {
                if (sInstance == null) {
                    sInstance = new NoteReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void setOnDismissListener(DismissCallback callback) {
        mDismissCallback = callback;
    }

    public void registerReceiver() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unRegisterReceiver() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            PALog.d(TAG, "not registered");
        }
    }
}
