package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The screen's width and whether the phone is in dark mode.
 */
public class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getDisplayWidth(Context context) {
        return Device.getDisplayWidth(context);
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
