package com.miui.home.launcher.assistant.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;

import java.util.List;
import java.util.Locale;

/**
 * The launcher side's helpers; where the app's util.Util holds the method, it is called.
 */
public class Util {
    private Util() {
    }

    public static String getLanguage(Locale locale) {
        return com.mi.android.globalpersonalassistant.util.Util.getLanguage(locale);
    }

    public static boolean isNetworkConnected(Context context) {
        return com.mi.android.globalpersonalassistant.util.Util.isNetworkConnected(context);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return com.mi.android.globalpersonalassistant.util.Util.isInstalled(context, packageName);
    }

    public static boolean isInstalled(Context context, String packageName, boolean isInXSpace) {
        return com.mi.android.globalpersonalassistant.util.Util.isInstalled(context, packageName, isInXSpace);
    }

    /**
     * Installed and not disabled.
     */
    public static boolean isEnabled(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Banner ads stay off while the user has switched ads off.
     */
    public static boolean isNeedForbiddenBannerAD(Context context) {
        return com.mi.android.globalpersonalassistant.util.AdSwitchUtils.getInstance(context).isAdSwitchOff(context);
    }

    public static void startActivityByUri(Context context, String uri) {
        com.mi.android.globalpersonalassistant.util.Util.startActivityByUri(context, uri);
    }

    public static Intent createIntentByUri(Context context, String uri, boolean shouldExported) {
        return com.mi.android.globalpersonalassistant.util.Util.createIntentByUri(context, uri, shouldExported);
    }

    public static String inputStream2String(java.io.InputStream inputStream) {
        return com.mi.android.globalpersonalassistant.util.Util.inputStream2String(inputStream);
    }

    public static boolean isKorea() {
        return "KR".equals(Device.getRegion());
    }

    public static boolean isIndia() {
        return com.mi.android.globalpersonalassistant.util.Util.isIndia();
    }

    public static boolean isRussia() {
        return com.mi.android.globalpersonalassistant.util.Util.isRussia();
    }

    public static String getStockLanguage() {
        return com.mi.android.globalpersonalassistant.util.Util.getStockLanguage();
    }

    public static void startActivityNewTask(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PALog.e("Util", "startActivityNewTask", e);
        }
    }

    public static boolean isNeedShowOlaInFunctionCard() {
        return com.mi.android.globalpersonalassistant.util.Util.isNeedShowOlaInFunctionCard();
    }

    /**
     * The most heap this process may use, in bytes.
     */
    public static long getMaxMemoryInfo() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * The memory (total PSS) of the running process with this name, in bytes; 0 when it is not
     * running.
     */
    public static long getHomeProcessInfo(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (TextUtils.equals(info.processName, processName)) {
                    Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(new int[]{info.pid});
                    return memory.length > 0 ? memory[0].getTotalPss() * 1024L : 0;
                }
            }
        }
        return 0;
    }
}
