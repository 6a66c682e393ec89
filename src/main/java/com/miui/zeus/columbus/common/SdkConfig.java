/*
 * Holds the global SDK settings and switches debug logging and the staging flag while the app
 * runs. initialize stores the key, the secret and the library flag, and hands the application
 * context to GlobalHolder. It then restores any debug and staging modes saved in shared
 * preferences and registers a receiver for the four debug actions. Each broadcast saves its action
 * and also flips DEBUG or USE_STAGING, so the choice survives the next initialize. initialize must
 * run first, because restoring and registering both use the context it stores.
 */
package com.miui.zeus.columbus.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.zeus.columbus.util.ContextUtils;
import com.miui.zeus.columbus.util.LogUtil;
import com.xiaomi.utils.Version;

public class SdkConfig {

    public static final Version SDK_VERSION = new Version(1, 2,8, 1);
    public static final int API_LEVEL = 1;

    private static final String TAG = "SdkConfig";
    private static final String DEBUGGER_STAGE_KEY = "debugger_stage";
    private static final String DEBUGGER_MODE_KEY = "debugger_mode";
    private static final String DEBUGGER_MODE_FILE = "debugger_mode_file";

    public static boolean DEBUG = false;
    public static boolean USE_STAGING;
    public static String APP_KEY;
    public static String APP_SECRET;
    public static boolean IS_SDK;

    /**
     * This flag is set before registering, so repeated initialize calls register the receiver only
     * once.
     */
    private static volatile boolean sIsRegistered;
    private static Context sContext = null;

    /**
     * Runs on the background handler's thread. Each action saves itself under its own key, debug
     * or stage, and then applies its flag. Unknown actions change nothing, and exceptions are
     * logged so a bad broadcast cannot crash that thread.
     */
    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                final String command = intent.getAction();
                LogUtil.debug(TAG, "command = " + command);
                if (Constants.DEBUGGER_INTENT_DEBUG_ON.equals(command)) {
                    saveDebuggerMode(context, DEBUGGER_MODE_KEY, command);
                    DEBUG = true;
                    LogUtil.enableDebug();
                } else if (Constants.DEBUGGER_INTENT_DEBUG_OFF.equals(command)) {
                    saveDebuggerMode(context, DEBUGGER_MODE_KEY, command);
                    DEBUG = false;
                    LogUtil.disableDebug();
                } else if (Constants.DEBUGGER_INTENT_STAGING_ON.equals(command)) {
                    saveDebuggerMode(context, DEBUGGER_STAGE_KEY, command);
                    USE_STAGING = true;
                } else if (Constants.DEBUGGER_INTENT_STAGING_OFF.equals(command)) {
                    saveDebuggerMode(context, DEBUGGER_STAGE_KEY, command);
                    USE_STAGING = false;
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "DebugReceiver e : ", e);
            }
        }
    };

    public static void initialize(Context context, String appKey, String secret, boolean isLibInside) {
        APP_SECRET = secret;
        APP_KEY = appKey;
        IS_SDK = isLibInside;
        sContext = ContextUtils.toApplicationContext(context);
        GlobalHolder.setApplicationContext(sContext);
        setInitDebugMode();
        registerDebugReceiver();
    }

    /**
     * A key that was never saved reads as an empty string, matches no action, and leaves DEBUG and
     * USE_STAGING at their current values.
     */
    private static void setInitDebugMode() {
        final String modeLocal = getSavedDebuggerMode(sContext, DEBUGGER_MODE_KEY);
        final String stageLocal = getSavedDebuggerMode(sContext, DEBUGGER_STAGE_KEY);
        if (Constants.DEBUGGER_INTENT_DEBUG_ON.equals(modeLocal)) {
            DEBUG = true;
            LogUtil.enableDebug();
        } else if (Constants.DEBUGGER_INTENT_DEBUG_OFF.equals(modeLocal)) {
            DEBUG = false;
            LogUtil.disableDebug();
        }
        if (Constants.DEBUGGER_INTENT_STAGING_ON.equals(stageLocal)) {
            USE_STAGING = true;
        } else if (Constants.DEBUGGER_INTENT_STAGING_OFF.equals(stageLocal)) {
            USE_STAGING = false;
        }
        LogUtil.info("SdkConfig", "local" + modeLocal + stageLocal);
    }



    private static void registerDebugReceiver() {
        if (sIsRegistered) {
            return;
        }
        sIsRegistered = true;
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DEBUGGER_INTENT_DEBUG_ON);
        filter.addAction(Constants.DEBUGGER_INTENT_DEBUG_OFF);
        filter.addAction(Constants.DEBUGGER_INTENT_STAGING_ON);
        filter.addAction(Constants.DEBUGGER_INTENT_STAGING_OFF);
        // Requiring the DUMP permission limits senders to apps or tools that hold it. Delivering
        // on the background handler keeps onReceive off the main thread.
        GlobalHolder.getApplicationContext().
                registerReceiver(RECEIVER, filter, android.Manifest.permission.DUMP, GlobalHolder.getBackgroundHandler());
    }

    /**
     * apply() writes in the background, so the new mode can be read back at once but may not be on
     * disk yet.
     */
    static void saveDebuggerMode(Context context, String key, String mode) {
        context.getSharedPreferences(DEBUGGER_MODE_FILE, Context.MODE_PRIVATE).edit().putString(key, mode).apply();
    }

    private static String getSavedDebuggerMode(Context context, String key) {
        return context.getSharedPreferences(DEBUGGER_MODE_FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
