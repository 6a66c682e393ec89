package com.miui.zeus.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Whether an app came with the system image.
 */
public class PreinstallUtils {

    private PreinstallUtils() {
    }

    public static boolean isPreinstalled(String packageName) {
        try {
            ApplicationInfo info = AppGlobals.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException | IllegalStateException e) {
            return false;
        }
    }
}
