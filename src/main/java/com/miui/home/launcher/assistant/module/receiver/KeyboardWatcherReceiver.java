package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.config.PALog;

/**
 * Hears the system's input method tell the height it covers (0 when hidden) and tells the note
 * editor whether the keyboard shows.
 */
public class KeyboardWatcherReceiver {
    private static final String TAG = "KeyboardWatcherReceiver";
    static final String ACTION_INPUT_METHOD_HEIGHT = "miui.intent.action.INPUT_METHOD_VISIBLE_HEIGHT_CHANGED";
    static final String EXTRA_INPUT_METHOD_HEIGHT = "miui.intent.extra.input_method_visible_height";
    private static final KeyboardWatcherReceiver INSTANCE = new KeyboardWatcherReceiver();
    private OnKeyBoardWatcherListener mListener;

    public interface OnKeyBoardWatcherListener {
        void onKeyBoardVisibilityChanged(boolean keyBoardVisibility, int keyBoardHeight);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int height = intent.getIntExtra(EXTRA_INPUT_METHOD_HEIGHT, 0);
            if (mListener != null) {
                mListener.onKeyBoardVisibilityChanged(height > 0, height);
            }
        }
    };

    private KeyboardWatcherReceiver() {
    }

    public static KeyboardWatcherReceiver getInstance() {
        return INSTANCE;
    }

    public void setOnKeyBoardWatcherListener(OnKeyBoardWatcherListener listener) {
        mListener = listener;
    }

    public void registerReceiver(Context context) {
        context.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(ACTION_INPUT_METHOD_HEIGHT));
    }

    public void unRegisterReceiver(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            PALog.d(TAG, "not registered");
        }
    }
}
