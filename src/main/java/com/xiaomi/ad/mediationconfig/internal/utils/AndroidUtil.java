/*
 * Reads device facts for the config request: region, locale, carrier, MCC/MNC, app and OS
 * versions, and which MIUI build flavor is running. Most values come from system properties
 * through SystemPropertiesCompat with a fallback default. On builds whose mod_device lacks
 * "_global", the build flags are read by reflection from miui.os.Build. The flavor checks all
 * depend on isInternationalBuild, and getMIUIBuild combines them in a fixed order. It also has
 * main-thread assertions, an installed-package probe and an EU region test.
 */
package com.xiaomi.ad.mediationconfig.internal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.support.os.SystemPropertiesCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AndroidUtil {
    public static String getRegion() {
        // Falls back in order: the ro.miui.region property, then the first LocaleList entry on API
        // 24+, then the default Locale's country. It can still return "" if none of them has a
        // country.
        String region = SystemPropertiesCompat.get("ro.miui.region", "");
        if (TextUtils.isEmpty(region)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList locales = LocaleList.getDefault();
                if (locales.size() > 0) {
                    Locale locale = locales.get(0);
                    region = locale.getCountry();
                }
            }

            if (TextUtils.isEmpty(region)) {
                Locale locale = Locale.getDefault();
                region = locale.getCountry();
            }
        }
        return region;
    }

    /**
     * Returns the default locale's toString form, for example "en_US".
     */
    public static String getLocale() {
        if (Locale.getDefault() != null) {
            return Locale.getDefault().toString();
        } else {
            return "";
        }
    }

    public static String getCarrierName() {
        String carrier = SystemPropertiesCompat.get("ro.carrier.name", "");
        if (!TextUtils.isEmpty(carrier)) {
            return carrier;
        }
        return "default";
    }

    /**
     * Returns the first five characters of the subscriber id. It returns null for a null context,
     * an empty or shorter id, or any exception from the telephony lookup.
     */
    public static String getMCCMNC(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberID = manager.getSubscriberId();
            if (TextUtils.isEmpty(subscriberID)) {
                return null;
            }
            if (subscriberID.length() < 5) {
                return null;
            }
            return subscriberID.substring(0, 5);
        } catch (Exception e) {
            Log.e("ContentValues", "Get MCC/MNC exception", e);
        }
        return null;
    }

    /**
     * Returns this package's versionCode, or -1 for a null context or an unknown package.
     */
    public static int getAppVersion(Context context) {
        if (context == null) {
            return -1;
        }

        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ContentValues", "getAppVersion", e);
            versionCode = -1;
        }
        return versionCode;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMIUIVersion() {
        return TextUtils.isEmpty(Build.VERSION.INCREMENTAL) ? "UNKNOWN"
                : Build.VERSION.INCREMENTAL;
    }

    public static String getMIUIVersionName() {
        return SystemPropertiesCompat.get("ro.miui.ui.version.name", "UNKNOWN");
    }

    /**
     * Checks run alpha, then stable, then dev, and the first true one wins. On international
     * builds, a "user" build whose incremental fails the dev pattern reports "S".
     */
    public static String getMIUIBuild() {
        if (isAlphaBuild()) {
            return "A";
        } else if (isStableBuild()) {
            return "S";
        } else if (isDevBuild()) {
            return "D";
        }
        return "UNKNOWN";
    }

    public static boolean isInternationalBuild() {
        String mod = SystemPropertiesCompat.get("ro.product.mod_device", "");
        // A mod_device containing "_global" counts as international; an unset property reads as ""
        // and gives false.
        return mod.contains("_global");
    }

    public static boolean isAlphaBuild() {
        try {
            if (isInternationalBuild()) {
                return SystemPropertiesCompat.get("ro.product.mod_device").contains("_alpha");
            } else {
                // Reads the static flag by reflection. Any failure, such as the class being
                // absent, drops into the catch and yields false.
                Class<?> miuiBuildClass = Class.forName("miui.os.Build");
                Object field = miuiBuildClass.getField("IS_ALPHA_BUILD").get(null);
                if (field instanceof Boolean) {
                    return (Boolean) field;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isDevBuild() {
        boolean isDevBuild = false;
        try {
            if (isInternationalBuild()) {
                if (!TextUtils.isEmpty(Build.VERSION.INCREMENTAL)) {
                    // Whole-string match of three digit runs separated by any single character,
                    // optionally followed by "-internal". "9.5.16" and "9.5.16-internal" match; a
                    // version starting with a letter does not.
                    isDevBuild = Build.VERSION.INCREMENTAL.matches("\\d+.\\d+.\\d+(-internal)?");
                }
            } else {
                Class<?> miuiBuildClass = Class.forName("miui.os.Build");
                Object field = miuiBuildClass.getField("IS_DEVELOPMENT_VERSION").get(null);
                if (field instanceof Boolean) {
                    isDevBuild = (Boolean) field;
                }
            }
        } catch (Exception e) {
        }
        return isDevBuild;
    }

    public static boolean isStableBuild() {
        boolean isStableBuild = false;
        try {
            if (isInternationalBuild()) {
                // On international builds, stable means a "user" build type that isDevBuild
                // rejects.
                isStableBuild = "user".equals(Build.TYPE) && !isDevBuild();
            } else {
                Class<?> miuiBuildClass = Class.forName("miui.os.Build");
                Object field = miuiBuildClass.getField("IS_STABLE_VERSION").get(null);
                if (field instanceof Boolean) {
                    isStableBuild = (Boolean) field;
                }
            }
        } catch (Exception e) {
        }
        return isStableBuild;
    }


    public static String getMsaPackageName(Context context) {
        // The global package name is returned only when the build is international and that
        // package is installed; otherwise the default name is returned.
        if (AndroidUtil.isInternationalBuild() && isPackageInstalled(context, "com.miui.msa.global")) {
            return "com.miui.msa.global";
        }
        return "com.miui.systemAdSolution";
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = getPackageInfoOrNull(context, packageName, 0);
        // A package counts as installed only when its info and that info's applicationInfo are
        // both present; lookup failures give null.
        return info != null && info.applicationInfo != null;
    }

    private static PackageInfo getPackageInfoOrNull(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Falls back to the given context, which may itself be null, when no application context is
     * available.
     */
    public static Context getApplicationContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        } else {
            return context;
        }
    }

    /**
     * This guard and assureOnMainThread compare the current Looper with the main one and throw
     * RuntimeException instead of returning a flag.
     */
    public static void avoidOnMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("Should not run on main thread.");
        }
    }

    public static void assureOnMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Should run on main thread.");
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 是否在欧盟地区设备, 地区未知时返回true
     */
    public static boolean isInEURegion() {

        String region = SystemPropertiesCompat.get("ro.miui.region", "unknown");
        if (TextUtils.isEmpty(region) || TextUtils.equals(region, "unknown")) {
            return true;
        }

        // The comparison is exact and case-sensitive against upper-case codes: "DE" gives true,
        // "de" gives false.
        return EU_COUNTRIES.contains(region);

    }

    /**
     * 欧盟地区
     */
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "CY",
            "CZ", "DE", "DK", "EE",
            "ES", "FI", "FR", "GB",
            "GR", "HR", "HU", "IE",
            "IT", "LT", "LU", "LV",
            "MT", "NL", "PL", "PT",
            "RO", "SE", "SI", "SK"
    ));


}
