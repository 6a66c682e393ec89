/*
 * Keeps a process-wide theme token that changes only when the system reports a new theme change
 * count with the icon flag set, so getThemeUUID callers can tell when themed resources must be
 * reloaded. acqurireThemeChanged reads the extra configuration by reflection and compares its
 * counter with the last one seen; any failure is logged and leaves the token unchanged.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.content.res.MiuiConfiguration;
import android.content.res.Resources;

import com.miui.home.launcher.assistant.config.PALog;

import java.util.UUID;

/**
 * Reacquire the theme's resource when theme changed.
 */
public class MiuiThemeChangedHelper {

    private static final String TAG = "MiuiThemeChangedHelper";
    /**
     * Set at class load, so a token exists before any check; mPrevThemeChanged starts at 0.
     */
    private static String mThemeUUID = generateThemeUUID();
    private static int mPrevThemeChanged;

    private MiuiThemeChangedHelper() {
    }

    public static void acqurireThemeChanged(Context context) {
        try {
            Resources resources = context.getResources();
            MiuiConfiguration config = ReflectUtil.getObjectField(resources.getConfiguration(), "extraConfig", MiuiConfiguration.class);
            boolean isIconChanged = isIconChanged(config.themeChangedFlags);
            int themeChanged = config.themeChanged;
            PALog.d(TAG, "acqurireThemeChanged isIconChanged = " + isIconChanged
                    + " themeChanged = " + themeChanged
                    + " mPrevThemeChanged = " + mPrevThemeChanged);
            if (isIconChanged && themeChanged != mPrevThemeChanged) {
                //mThemeUUID will be changed only when themeChanged changed and icon flag changed.
                mThemeUUID = generateThemeUUID();
                mPrevThemeChanged = themeChanged;
            }
            PALog.d(TAG, "acqurireThemeChanged themeUUID = " + mThemeUUID);
        } catch (Exception e) {
            PALog.e(TAG, "acqurireThemeChanged", e);
        }
    }

    public static String getThemeUUID() {
        return mThemeUUID;
    }

    /**
     * A random UUID suffixed with the current time in milliseconds.
     */
    private static String generateThemeUUID() {
        String uuid = String.valueOf(UUID.randomUUID());
        return uuid + "-" + System.currentTimeMillis();
    }

    /**
     * Tests only the bit valued 8 in the change flags.
     */
    private static boolean isIconChanged(long flags) {
        return (flags & 8L) != 0;
    }
}
