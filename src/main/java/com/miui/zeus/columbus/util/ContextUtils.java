package com.miui.zeus.columbus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.miui.zeus.columbus.common.GlobalHolder;
import com.miui.zeus.utils.android.AndroidUtils;
import com.xiaomi.miglobaladsdk.config.DeviceInfo;

import java.util.Locale;

/**
 * The app, the device's locale and carrier, and installed packages, as the ad requests report
 * them. App context and versions come from the ad SDKs' AndroidUtils, the user agent from the
 * mediation SDK's DeviceInfo.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static Context getAppContext(Context context) {
        return AndroidUtils.getAppContext(context);
    }

    public static Context getApplicationContext(Context context) {
        return AndroidUtils.getAppContext(context);
    }

    public static Context toApplicationContext(Context context) {
        return context == null ? null : AndroidUtils.getAppContext(context);
    }

    /**
     * The package's version name; "" when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context, String packageName) {
        return getVersionName(context, packageName);
    }

    public static int getVersionCode(Context context, String packageName) {
        return AndroidUtils.getVersionCode(context, packageName);
    }

    /**
     * Whether the package came with the system image.
     */
    public static boolean isPreInstalled(String packageName) {
        try {
            ApplicationInfo info = GlobalHolder.getApplicationContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The package that installed this app; "" when unknown.
     */
    public static String getInstallLevel(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserAgent() {
        return DeviceInfo.getUserAgent();
    }

    public static String getServiceProvider(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? "" : telephony.getSimOperator();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
