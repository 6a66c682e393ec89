/*
 * Static helpers that ask the platform about the running app, process and device. Several of them
 * absorb failures and return fallback values instead (null, negative codes, an empty string,
 * false), so callers must check the result rather than expect exceptions.
 */
package com.miui.zeus.utils.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.miui.zeus.utils.AppGlobals;
import com.miui.zeus.logger.MLog;
import com.miui.support.os.SystemPropertiesCompat;

public final class AndroidUtils {
    public static Context getAppContext(Context context) {
        // Falls back to the given context, which may be null, when it has no application context.
        if (context == null || context.getApplicationContext() == null) {
            return context;
        } else {
            return context.getApplicationContext();
        }
    }

    public static PackageInfo getPackageInfo2(Context context, String packageName, int flags) {
        try {
            // Any exception, including one for a package that is not installed, yields null.
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getCurrentVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo2(context, packageName, 0);
        // -1 means the package was not found, and -2 means it is installed but disabled; for
        // example, a disabled package returns -2 whatever its real version.
        if (packageInfo == null) {
            return -1;
        } else if (!packageInfo.applicationInfo.enabled) {
            return -2;
        } else {
            return packageInfo.versionCode;
        }
    }

    public static void assertNotMainThread() {
        // The main looper equals myLooper only on the main thread; a thread without a looper gets
        // null, which never matches.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("Should not run on main thread.");
        }
    }

    public static String getProcessName(Context context) {
        // Stays empty when the service or its process list is missing, or when no entry has this
        // pid.
        String currentProcessName = "";
        int pid = Process.myPid();
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null || manager.getRunningAppProcesses() == null) {
                return currentProcessName;
            }
            for (ActivityManager.RunningAppProcessInfo runningProcess : manager.getRunningAppProcesses()) {
                if (runningProcess.pid == pid) {
                    currentProcessName = runningProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            MLog.e("AndroidUtils", "get current process name exception ", e);
        }
        MLog.i("AndroidUtils", "current process name " + currentProcessName + ", pid=" + pid);
        return currentProcessName;
    }

    public static String getMiuiUiVersion() {
        return SystemPropertiesCompat.get("ro.miui.ui.version.name", "UNKNOWN");
    }

    public static boolean isDebugBuild() {
        try {
            // Loads the host app's generated BuildConfig by name and reads its static DEBUG field;
            // a missing class or field, or AppGlobals not yet initialised, yields false.
            Class buildConfig = Class.forName(AppGlobals.getContext().getPackageName() + ".BuildConfig");
            return (boolean)buildConfig.getField("DEBUG").get(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getMiuiDevice() {
        return SystemPropertiesCompat.get("ro.product.mod_device", "");
    }
}
