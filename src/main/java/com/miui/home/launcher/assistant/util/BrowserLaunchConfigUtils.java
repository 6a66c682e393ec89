package com.miui.home.launcher.assistant.util;

import android.content.Context;

import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;

/**
 * Which browser links open in (the remote config's twitter_launch_browser_config): the minus
 * screen asks the app to refresh it ("browser_launch_config"), and the app syncs it.
 */
public class BrowserLaunchConfigUtils {
    private BrowserLaunchConfigUtils() {
    }

    public static void invokeCheckUpdateConfig(Context context) {
        TransmissionProvider.getInstance(context).invokeService(null, "browser_launch_config", null, null);
    }

    public static void checkUpdateConfig(Context context) {
        FirebaseSync.syncTwitterLaunchBrowserConfig(context);
    }
}
