/*
 * Gathers static helpers shared across the assistant: package, icon and label lookups through
 * PackageManager, locale, region and build-type strings, hashing and request signing, activity
 * launching with fallbacks, broadcasts that ask the screen to refresh, edits to the accessibility
 * settings, WebView provider setup and the utility-card list. Most methods take a Context and turn
 * lookup or launch failures into null, empty strings, zero, log lines or a short toast instead of
 * throwing. The only mutable shared state is the static mUtilitiesAppList, which
 * getUtilitiesAppList refills from cached JSON and returns directly to callers. initAppBootService
 * computes needListenApp before it records which keep-alive mechanism exists, so the persist flag
 * it registers matches its decision to start AppBoosterService.
 */
package com.mi.android.globalpersonalassistant.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.mi.android.globalpersonalassistant.services.AppBoosterService;
import com.mi.android.globalpersonalassistant.utilitycard.UtilityConstants;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.UtilityCardData;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.support.os.SystemPropertiesCompat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miui.securityspace.XSpaceUserHandle;
import miui.yellowpage.MiPubUtils;

/**
 * Holds only static members; the private constructor blocks instances, and mUtilitiesAppList is
 * the one static field whose contents change at run time.
 */
public class Util {
    /**
     * Implicit action sent by openWebViewActivity; the system picks the handling activity from
     * installed manifests, so nothing here names that activity.
     */
    private static final String ACTION_WEBVIEW = "com.mi.android.globalpersonalassistant.general.WEBVIEW";
    protected static final int BYTES_IN_KILO = 1000;
    protected static final int BYTES_IN_MEGA = 1000000;
    public static final String CHROME_BROWSER_PKG = "com.android.chrome";
    /**
     * Flattened form of the app's own accessibility service as ComponentName.unflattenFromString
     * reads it; setHelpFunction adds or removes exactly this entry and leaves every other enabled
     * service in place.
     */
    private static final String COMPONENTNAME = "com.mi.android.globalpersonalassistant/com.mi.android.globalpersonalassistant.services.quickstart.AccessibilityVideoService";
    private static final char ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':';
    private static final String GOOGLE_PLAY_MARKET = "com.android.vending";
    private static final String MIMARKET_APP_DETAIL = "market://details?id=%s&ref=globalpersonalassistant&back=true";
    private static final String MI_BROWSER_PKG = "com.android.browser";
    private static final int MULTIPROCESS_SETTING_OFF_VALUE = Integer.MIN_VALUE;
    private static final int MULTIPROCESS_SETTING_ON_VALUE = Integer.MAX_VALUE;
    public static final String PLAYSTORE_APP_BASE_LINK = "market://details?id=";
    public static final String PLAYSTORE_WEB_BASE_LINK = "https://play.google.com/store/apps/details?id=";
    private static final String REGION_LM_CR = "lm_cr";
    private static final String TAG = "Util";
    private static final String WEBVIEW_MULTIPROCESS = "webview_multiprocess";
    private static String[] europeans = new String[]{"Austria", "Belgium", "Bulgaria", "Croatia", "Republic of Cyprus", "Czech Republic", "Denmark", "Estonia", "Finland", "France", "Germany", "Greece", "Hungary", "Ireland", "Italy", "Latvia", "Lithuania", "Luxembourg", "Malta", "Netherlands", "Poland", "Portugal", "Romania", "Slovakia", "Slovenia", "Spain", "Sweden", "UK"};
    /**
     * Two-letter region codes that isEuropean compares against Device.getRegion() with exact,
     * case-sensitive matching, so "gb" would not match "GB".
     */
    private static String[] europeans_sample = new String[]{"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB"};
    /**
     * Shared by getUtilitiesAppList and getAppList; callers receive this list object itself, so a
     * later refill clears or replaces what an earlier caller is still holding.
     */
    private static List<Category> mUtilitiesAppList = new ArrayList();

    private Util() {
    }

    /**
     * Takes up to n leading elements into a set, so duplicates collapse and the result can hold
     * fewer than n items; e.g. [a, b, a] with n = 3 gives {a, b}.
     */
    public static <A> Set<A> setOfFirstN(List<A> list, int n) {
        // Clamps n to the list length; a negative n stays negative here, and the HashSet
        // constructor then throws IllegalArgumentException.
        int size = Math.min(list.size(), n);
        Set<A> set = new HashSet(size);
        for (int i = 0; i < size; i++) {
            set.add(list.get(i));
        }
        return set;
    }

    /**
     * Returns the application-level icon, or null when the package is not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(packageName, 128).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
            return null;
        }
    }

    /**
     * Prefers the icon of the specific activity named by functionLaunch, falling back to the
     * application icon when functionLaunch is null, the component does not resolve, or it yields
     * no drawable.
     */
    public static Drawable getAppIcon(Context context, FunctionLaunch functionLaunch, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            Drawable info;
            if (functionLaunch != null) {
                intent.setComponent(new ComponentName(packageName, functionLaunch.getClassName()));
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    info = resolveInfo.loadIcon(packageManager);
                    if (info != null) {
                        return info;
                    }
                }
            }
            // The fallback also covers a resolved activity whose icon is null; a missing package
            // still ends in the catch below and returns null.
            info = packageManager.getApplicationInfo(packageName, 128).loadIcon(packageManager);
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
            return null;
        }
    }

    /**
     * Same two-step lookup as the FunctionLaunch overload, but an empty or null class name skips
     * straight to the application icon.
     */
    public static Drawable getAppIcon(Context context, String classStr, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            Drawable info;
            if (!TextUtils.isEmpty(classStr)) {
                intent.setComponent(new ComponentName(packageName, classStr));
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    info = resolveInfo.loadIcon(packageManager);
                    if (info != null) {
                        return info;
                    }
                }
            }
            info = packageManager.getApplicationInfo(packageName, 128).loadIcon(packageManager);
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
            return null;
        }
    }

    /**
     * Returns the application label as a String, or null when the package is missing.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(packageName, 128).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
            return null;
        }
    }

    /**
     * Uses the label of the exact activity first, since one package can expose several launchable
     * activities with different labels, then falls back to the application label.
     */
    public static String getAppName(Context context, FunctionLaunch functionLaunch) {
        if (functionLaunch == null) {
            return null;
        }
        String packageName = functionLaunch.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, functionLaunch.getClassName()));
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            String appName = resolveInfo != null ? resolveInfo.loadLabel(packageManager).toString() : null;
            // An empty label counts as missing, so the application label is used instead.
            if (!TextUtils.isEmpty(appName)) {
                return appName;
            }
            return packageManager.getApplicationInfo(packageName, 128).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
            return null;
        }
    }

    /**
     * Builds an android.resource URI for a resource id, returning null and logging when the id
     * does not exist in this context's resources.
     */
    public static Uri getResourceUri(Context context, int resourceId) {
        try {
            return getResourceUri(context.getResources(), context.getPackageName(), resourceId);
        } catch (Resources.NotFoundException e) {
            PALog.e(TAG, "Resource not found: " + resourceId + " in " + context.getPackageName(), e);
            return null;
        }
    }

    private static Uri getResourceUri(Resources resources, String appPkg, int resId) throws Resources.NotFoundException {
        return makeResourceUri(appPkg, resources.getResourcePackageName(resId), resources.getResourceTypeName(resId), resources.getResourceEntryName(resId));
    }

    private static Uri makeResourceUri(String appPkg, String resPkg, String type, String name) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("android.resource");
        uriBuilder.encodedAuthority(appPkg);
        uriBuilder.appendEncodedPath(type);
        // The package qualifier is added only for resources outside the app's own package, so
        // foreign resources stay unambiguous.
        if (appPkg.equals(resPkg)) {
            uriBuilder.appendEncodedPath(name);
        } else {
            uriBuilder.appendEncodedPath(resPkg + ":" + name);
        }
        return uriBuilder.build();
    }

    /**
     * Decides whether a language keeps its country suffix: only en-GB, zh-CN, zh-TW, pt-BR and
     * pt-PT do; every other pair returns false.
     */
    private static boolean useLangCountryHl(String lang, String country) {
        boolean z = true;
        if ("en".equals(lang)) {
            if (!"GB".equals(country)) {
                z = false;
            }
            return z;
        } else if ("zh".equals(lang)) {
            if (!("CN".equals(country) || "TW".equals(country))) {
                z = false;
            }
            return z;
        } else if (!"pt".equals(lang)) {
            return false;
        } else {
            if (!("BR".equals(country) || "PT".equals(country))) {
                z = false;
            }
            return z;
        }
    }

    /**
     * Returns the bare language or language-country; en_GB gives "en-GB", en_US gives "en", zh_TW
     * gives "zh-TW", fr_FR gives "fr".
     */
    public static String getLanguage(Locale currentLocale) {
        String language = currentLocale.getLanguage();
        StringBuilder sb = new StringBuilder(language);
        String country = currentLocale.getCountry();
        // A locale with no country never gets a suffix, even for a language that useLangCountryHl
        // would accept.
        if (!(TextUtils.isEmpty(country) || !useLangCountryHl(language, country))) {
            sb.append('-');
            sb.append(country);
        }
        return sb.toString();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Maps the device property language onto three values: empty gives "en", "zh-CN" or "zh" gives
     * "zh", "zh-TW" or "zh-HK" gives "zh-hant", and anything else, such as "fr", gives "en".
     */
    public static String getStockLanguage() {
        String language = Device.getPropertLanguage();
        PALog.d(TAG, "language = " + language);
        if (TextUtils.isEmpty(language)) {
            return "en";
        }
        if (language.equals("zh-CN") || language.equals("zh")) {
            return "zh";
        }
        if (language.equals("zh-TW") || language.equals("zh-HK")) {
            return "zh-hant";
        }
        return "en";
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * Signature is SHA-256 hex of the Base64 of str1 + str2; the two inputs are joined with no
     * separator, so ("ab","c") and ("a","bc") sign identically.
     */
    public static String sign(String str1, String str2) {
        String str3 = str1 + str2;
        PALog.d(TAG, "str1 = " + str3);
        str1 = new String(encodeBase64(str3));
        PALog.d(TAG, "str2 = " + str1);
        String shaEncrypt = shaEncrypt(str1);
        PALog.d(TAG, "sign = " + shaEncrypt);
        return shaEncrypt;
    }

    /**
     * Encodes the platform-default-charset bytes of the string into a single Base64 line with no
     * line breaks.
     */
    public static final byte[] encodeBase64(String data) {
        return Base64.encode(data.getBytes(), 2);
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and returns 64 lowercase hex characters, or null when
     * either checked exception occurs.
     */
    public static String shaEncrypt(String strSrc) {
        String strDes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(strSrc.getBytes("UTF-8"));
            strDes = bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        return strDes;
    }

    /**
     * Writes two lowercase hex digits per byte; masking with 255 turns negative bytes into
     * 128..255, so -1 gives "ff" and 10 gives "0a".
     */
    public static String bytes2Hex(byte[] bts) {
        StringBuilder des = new StringBuilder();
        for (byte b : bts) {
            String tmp = Integer.toHexString(b & 255);
            // Pads a single digit with a leading zero so every byte takes exactly two characters.
            if (tmp.length() == 1) {
                des.append("0");
            }
            des.append(tmp);
        }
        return des.toString();
    }

    /**
     * Draws each character uniformly from the 62-letter alphabet; a length of zero or less yields
     * an empty string.
     */
    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // The bound 62 equals the alphabet length, so every index is valid and each character
            // can appear.
            sb.append(str.charAt(random.nextInt(62)));
        }
        return sb.toString();
    }

    /**
     * 1 for tablet builds, 0 otherwise.
     */
    public static int getDeviceType() {
        return miui.os.Build.IS_TABLET ? 1 : 0;
    }

    /**
     * Reports true only when an active network exists and is available; a missing
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * Returns "wifi" when the active network has type 1; otherwise it classes the telephony
     * network type into "2g", "3g" or "4g".
     */
    public static String getNetworkClass(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info == null || info.getType() != 1) {
            switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return "2g";
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return "3g";
                case 13:
                    return "4g";
                // Any telephony code not listed above also falls through to "wifi".
                default:
                    return "wifi";
            }
        }
        return "wifi";
    }

    /**
     * Build flags are checked in the order alpha, development, stable, so an alpha build reports
     * "alpha" even if another flag is also set.
     */
    public static String getSystemVersion() {
        if (miui.os.Build.IS_ALPHA_BUILD) {
            return "alpha";
        }
        if (miui.os.Build.IS_DEVELOPMENT_VERSION) {
            return "dev";
        }
        return miui.os.Build.IS_STABLE_VERSION ? "stable" : "custom";
    }

    /**
     * Same checks in the same order as getSystemVersion, but worded "development" and "default"
     * for this consumer.
     */
    public static String getSystemVersionForShop() {
        return miui.os.Build.IS_ALPHA_BUILD ? "alpha" : miui.os.Build.IS_DEVELOPMENT_VERSION ? "development" : miui.os.Build.IS_STABLE_VERSION ? "stable" : "default";
    }

    /**
     * Same order again; a build with none of the three flags reports "unknown".
     */
    public static String getSystemVersionForNewsFlow() {
        String systemVersion = "unknown";
        if (miui.os.Build.IS_ALPHA_BUILD) {
            return "alpha";
        }
        if (miui.os.Build.IS_DEVELOPMENT_VERSION) {
            return "development";
        }
        if (miui.os.Build.IS_STABLE_VERSION) {
            return "stable";
        }
        return systemVersion;
    }

    /**
     * Returns this app's versionName, or null on any failure.
     */
    public static String getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never returns null: a missing package or a null versionName both give "".
     */
    public static String getAppVersionName(Context context, String appPkg) {
        try {
            String version = context.getPackageManager().getPackageInfo(appPkg, 0).versionName;
            if (version == null) {
                return "";
            }
            return version;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns this app's versionCode, or 0 on any failure.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rebuilds the unsigned value from the low seven bits plus 128 for negative bytes, so -1 gives
     * 127 + 128 = 255, printed as "ff", and 5 gives "05".
     */
    private static String byte2Hex(byte bt) {
        int i = bt & Byte.MAX_VALUE;
        if (bt < (byte) 0) {
            i += 128;
        }
        return (i < 16 ? "0" : "") + Integer.toHexString(i).toLowerCase();
    }

    /**
     * Returns 32 lowercase hex characters of the MD5 of the platform-default-charset bytes; a null
     * input or a missing MD5 algorithm gives null.
     */
    public static String MD5_32(String str) {
        if (str == null) {
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            PALog.e(TAG, "NoSuchAlgorithmException", e);
            md = null;
        }
        if (md == null) {
            return null;
        }
        StringBuilder tmp = new StringBuilder();
        md.update(str.getBytes());
        byte[] bs = md.digest();
        for (byte b2 : bs) {
            tmp.append(byte2Hex(b2));
        }
        return tmp.toString();
    }

    /**
     * Any exception while reading the device id turns into the string "0"; a null returned by
     * getDeviceId passes through unchanged.
     */
    public static String getIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * A null IMEI yields null here, because MD5_32 returns null for null input.
     */
    public static String getMD5Imei(Context context) {
        return MD5_32(getIMEI(context));
    }

    public static String getSHAImei(Context context) {
        return CoderUtils.encodeSHA(getIMEI(context));
    }

    /**
     * Uses decimal units, so 1500 gives "1.5 K", 2500000 gives "2.5 M", and negative counts give
     * "".
     */
    public static String getByteString(long byteCount) {
        if (byteCount < 0) {
            return "";
        }
        String suffix;
        double count;
        // The strict comparisons keep exactly 1000000 in kilobytes ("1000.0 K") and exactly 1000
        // in bytes ("1000 B").
        if (byteCount > 1000000) {
            suffix = " M";
            count = ((double) ((1.0d * ((double) byteCount)) / 1000000.0d));
        } else if (byteCount > 1000) {
            suffix = " K";
            count = ((double) ((1.0d * ((double) byteCount)) / 1000.0d));
        } else {
            return String.valueOf(byteCount) + " B";
        }
        // String.format here uses the default locale, so the decimal separator can be a comma,
        // e.g. "1,5 K".
        return String.format("%.1f", new Object[]{Double.valueOf(count)}) + suffix;
    }

    /**
     * Scans from the end and stops at the first '>' or '&'; "a &amp; b" and "<b>" are true, "<b"
     * is false, and null or empty is false.
     */
    public static boolean looksLikeHtml(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (c == '>' || c == '&') {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the installed versionCode, or 0 when the package is missing.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFound " + packageName);
            return 0;
        }
    }

    /**
     * A null package name returns false without querying the package manager; a missing package is
     * logged at debug level only.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.d(TAG, "NameNotFound " + packageName);
            return false;
        }
    }

    /**
     * The flag picks which space to check: the normal user's packages when false, the XSpace copy
     * when true; the two are never combined.
     */
    public static boolean isInstalled(Context context, String packageName, boolean isInXSpace) {
        return (!isInXSpace && isInstalled(context, packageName)) || (isInXSpace && XSpaceUserHandle.isAppInXSpace(context, packageName));
    }

    /**
     * Id 0 returns null instead of asking Resources to load it.
     */
    public static Drawable getLabelView(Context context, int id) {
        if (id == 0) {
            return null;
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * Scans running processes for the pid and returns its name without any ":" suffix, so
     * "com.a.b:push" gives "com.a.b"; no match or any exception gives null.
     */
    public static String getProcessName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    String processName = processInfo.processName;
                    if (!processName.contains(":")) {
                        return processName;
                    }
                    return processName.substring(0, processName.indexOf(":"));
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
        return null;
    }

    /**
     * Launches the package's launcher entry; a package with no launch intent or an unresolvable
     * launch shows the "no found" toast instead of throwing.
     */
    public static void startAppByPackageName(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName) && context != null) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.setFlags(268468224);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "no found", 0).show();
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "no found", 0).show();
            }
        }
    }

    /**
     * Requires the package to have a launch intent, then swaps its component for the given class,
     * so a package without a launcher entry is rejected even if the class exists.
     */
    public static void startAppByPackageNameAndClassName(Context context, String packageName, String activityClassName) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityClassName) && context != null) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.setComponent(new ComponentName(packageName, activityClassName));
                    intent.setFlags(268468224);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "no found", 0).show();
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "no found", 0).show();
            }
        }
    }

    /**
     * Opens the URI with ACTION_VIEW; empty input or a null context does nothing, and an
     * unresolvable URI shows the toast.
     */
    public static void startActivityByUri(Context context, String uri) {
        if (!TextUtils.isEmpty(uri) && context != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(uri));
                intent.setFlags(268435456);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "no found", 0).show();
            }
        }
    }

    /**
     * Parses uri with Intent.parseUri and keeps it only if IntentUtil.canResolveIntent accepts it;
     * otherwise rebuilds a plain ACTION_VIEW for the same string; a parse exception returns null.
     */
    public static Intent createIntentByUri(Context context, String uri, boolean shouldExported) {
        Intent intent;
        if (TextUtils.isEmpty(uri) || context == null) {
            return null;
        }
        try {
            intent = Intent.parseUri(uri, 0);
            if (IntentUtil.canResolveIntent(context, intent, shouldExported)) {
                // setFlags replaces any flags carried by the parsed URI.
                intent.setFlags(268435456);
            } else {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(uri));
                intent.setFlags(268435456);
            }
            return intent;
        } catch (Exception e) {
            PALog.e(TAG, "createIntentByUri" + e);
            return null;
        }
    }

    /**
     * Pins the market package only when usePlayStore is true and that package is installed;
     * otherwise the system chooses any handler of the market URI, and a failed launch is only
     * logged.
     */
    public static void openInMarket(Context context, String packageName, boolean usePlayStore) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format(MIMARKET_APP_DETAIL, new Object[]{packageName}))).addFlags(268435456);
            if (usePlayStore && isInstalled(context, GOOGLE_PLAY_MARKET)) {
                intent.setPackage(GOOGLE_PLAY_MARKET);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                PALog.e(TAG, "openInMarket: ", e);
            }
        }
    }

    public static void openInMarket(Context context, String packageName) {
        openInMarket(context, packageName, false);
    }

    /**
     * Unlike openInMarket it always prefers the market package when installed and has no catch, so
     * ActivityNotFoundException reaches the caller.
     */
    public static void openStockInMarket(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format(MIMARKET_APP_DETAIL, new Object[]{packageName}))).addFlags(268435456);
            if (isInstalled(context, GOOGLE_PLAY_MARKET)) {
                intent.setPackage(GOOGLE_PLAY_MARKET);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The view type is inferred from the assignment target, so a wrong type shows up as
     * ClassCastException in the caller rather than here.
     */
    public static <E extends View> E findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <E extends View> E findViewById(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Reads versionCode from getPackageInfo, which returns null when this package cannot be found.
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Returns null and logs when the package lookup fails.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "packageName exception");
            return info;
        }
    }

    /**
     * Joins the raw user data of every non-null part, in array order, into one buffer and decodes
     * it as UTF-16; null parts are skipped and a failed decode returns null.
     */
    public static String buildMessageString(SmsMessage[] msgs) {
        String messageString = null;
        StringBuilder sb = new StringBuilder();
        int len = 0;
        // First pass only sums the user-data lengths so the second pass can copy into one exactly
        // sized array.
        for (SmsMessage msg : msgs) {
            if (msg != null) {
                len += msg.getUserData().length;
                try {
                    sb.append(msg.getDisplayMessageBody());
                } catch (NullPointerException e) {
                }
            }
        }
        byte[] bytes = new byte[len];
        int index = 0;
        for (SmsMessage msg2 : msgs) {
            if (msg2 != null) {
                byte[] temp = msg2.getUserData();
                int tempLen = temp.length;
                // index advances by each part's length, so parts land back to back with no gaps.
                System.arraycopy(temp, 0, bytes, index, tempLen);
                index += tempLen;
            }
        }
        try {
            messageString = new String(bytes, "utf-16");
        } catch (Exception e2) {
        }
        return messageString;
    }

    /**
     * Always closes the stream. On a read error it returns what was read before the error. All
     * bytes read are decoded together with the platform default charset.
     */
    public static String inputStream2String(InputStream inputStream) {
        StringBuffer sb = new StringBuffer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes are collected whole and decoded only once at the end, so a multibyte character
        // split across two 4096-byte reads still decodes correctly.
        byte[] data = new byte[4096];
        try {
            while (true) {
                int readLen = inputStream.read(data);
                if (readLen == -1) {
                    break;
                }
                out.write(data, 0, readLen);
            }
        } catch (IOException e) {
            PALog.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    PALog.e(TAG, e2.getMessage());
                }
            }
        }
        sb.append(new String(out.toByteArray()));
        return sb.toString();
    }

    /**
     * Reads the colon-separated enabled-services setting, adds or removes this app's service,
     * writes the list back, then sets accessibility_enabled to 1 or 0.
     */
    public static void setHelpFunction(Context mContext, boolean on) {
        Set<ComponentName> enabledServices = getEnabledServicesFromSettings(mContext);
        // getEnabledServicesFromSettings returns the immutable shared empty set when the setting
        // is absent, so it is replaced by a mutable set before add or remove.
        if (enabledServices == (Set) Collections.emptySet()) {
            enabledServices = new HashSet();
        }
        ComponentName toggledService = ComponentName.unflattenFromString(COMPONENTNAME);
        int accessibilityEnabled = 0;
        if (on) {
            enabledServices.add(toggledService);
            accessibilityEnabled = 1;
        } else {
            enabledServices.remove(toggledService);
        }
        StringBuilder enabledServicesBuilder = new StringBuilder();
        for (ComponentName enabledService : enabledServices) {
            enabledServicesBuilder.append(enabledService.flattenToString());
            enabledServicesBuilder.append(':');
        }
        // Removes the trailing separator, so {a/.A, b/.B} is written as "a/.A:b/.B"; an empty set
        // is written as "".
        int enabledServicesBuilderLength = enabledServicesBuilder.length();
        if (enabledServicesBuilderLength > 0) {
            enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1);
        }
        Settings.Secure.putString(mContext.getContentResolver(), "enabled_accessibility_services", enabledServicesBuilder.toString());
        // Turning off writes 0 even when other services remain in the list just written.
        Settings.Secure.putInt(mContext.getContentResolver(), "accessibility_enabled", accessibilityEnabled);
    }

    /**
     * Splits the setting on ':' into component names; a null setting gives an empty set.
     */
    private static Set<ComponentName> getEnabledServicesFromSettings(Context context) {
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (enabledServicesSetting == null) {
            return Collections.emptySet();
        }
        Set<ComponentName> enabledServices = new HashSet();
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);
        while (colonSplitter.hasNext()) {
            // Entries that do not parse as a component are skipped, and duplicates collapse in the
            // set, so "a/.A:bad:a/.A" yields one component.
            ComponentName enabledService = ComponentName.unflattenFromString(colonSplitter.next());
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }
        return enabledServices;
    }

    /**
     * Counts location as on when either the GPS or the network provider is enabled.
     */
    public static final boolean isGpsOpen(Context context) {
        LocationManager alm = (LocationManager) context.getSystemService("location");
        if (alm.isProviderEnabled("gps") || alm.isProviderEnabled("network")) {
            return true;
        }
        return false;
    }

    /**
     * Sizes a ListView to show every row, so it can sit inside another scrolling container; a null
     * view or adapter leaves the layout untouched.
     */
    public static void resetListViewHeight(ListView listView) {
        if (listView != null) {
            ListAdapter mAdapter = listView.getAdapter();
            if (mAdapter != null) {
                int totalHeight = 0;
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    // A null convertView makes the adapter build a fresh view per row, and
                    // measure(0, 0) asks each row for its unconstrained height.
                    View mView1 = mAdapter.getView(i, null, listView);
                    mView1.measure(0, 0);
                    totalHeight += mView1.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Adds dividers only between rows: three 50-pixel rows with a 2-pixel divider give
                // 150 + 2 * 2 = 154.
                params.height = (listView.getDividerHeight() * (mAdapter.getCount() - 1)) + totalHeight;
                listView.setLayoutParams(params);
            }
        }
    }

    /**
     * The four update broadcasts share one action; receivers tell them apart by the extras cardKey
     * and isIPLStatusChanged.
     */
    public static void sendUpdateScreenBroadcast(Context context) {
        PALog.i(TAG, "sendUpdateScreenBroadcast context=" + context);
        Intent mIntent = new Intent();
        mIntent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        mIntent.putExtra("isFromSetting", true);
        context.sendBroadcast(mIntent);
    }

    public static void sendUpdateScreenBroadcastFromAddressSetting(Context context, String cardKey) {
        PALog.i(TAG, "sendUpdateScreenBroadcast context=" + context);
        Intent mIntent = new Intent();
        mIntent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        mIntent.putExtra("isFromSetting", true);
        mIntent.putExtra("cardKey", cardKey);
        context.sendBroadcast(mIntent);
    }

    public static void sendIPLUpdateScreenBroadcast(Context context) {
        PALog.i(TAG, "sendIPLUpdateScreenBroadcast context=" + context);
        Intent mIntent = new Intent();
        mIntent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        mIntent.putExtra("isFromSetting", true);
        mIntent.putExtra("isIPLStatusChanged", true);
        context.sendBroadcast(mIntent);
    }

    /**
     * Uses a separate action from the update broadcasts, with no extras.
     */
    public static void sendIPLBeforeCloseSecondScreenBroadcast(Context context) {
        PALog.i(TAG, "sendIPLBeforeCloseSecondScreenBroadcast context=" + context);
        Intent mIntent = new Intent();
        mIntent.setAction("com.mi.android.globalpersonalassistant.action_ipl_before_close_second_screen");
        context.sendBroadcast(mIntent);
    }

    public static void sendRevokeAuthorizationBroadcast(Context context) {
        PALog.i(TAG, "sendRevokeAuthorizationBroadcast context=" + context);
        Intent mIntent = new Intent();
        mIntent.setAction("com.mi.android.globalpersonalassistant.gdpr_revoke_authorization");
        context.sendBroadcast(mIntent);
    }

    /**
     * Changes the setting only on non-international builds where it is not already allowed; a null
     * context does nothing.
     */
    public static void setYellowPageNetworkAllowed(Context context) {
        if (context != null) {
            if (miui.os.Build.IS_INTERNATIONAL_BUILD || MiPubUtils.isYellowPageNetworkAllowed(context)) {
                return;
            }
            MiPubUtils.setYellowPageNetworkAllowed(context);
        }
    }

    /**
     * Reports whether any provider answers for the URI by acquiring an unstable client and
     * releasing it at once.
     */
    public static boolean isContentProviderInstalled(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        ContentProviderClient contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
        if (contentProviderClient == null) {
            PALog.e(TAG, "The content provider is not installed");
            return false;
        }
        // Released immediately, because only existence is checked and no query follows.
        contentProviderClient.release();
        return true;
    }

    /**
     * Maps single-letter codes G, D, C, Z, T and K to their strings; any other value, including
     * null, gives the generic train string.
     */
    public static String getTrainType(Context context, String trainType) {
        if ("G".equals(trainType)) {
            return context.getResources().getString(R.string.train_G);
        }
        if ("D".equals(trainType)) {
            return context.getResources().getString(R.string.train_D);
        }
        if ("C".equals(trainType)) {
            return context.getResources().getString(R.string.train_C);
        }
        if ("Z".equals(trainType)) {
            return context.getResources().getString(R.string.train_Z);
        }
        if ("T".equals(trainType)) {
            return context.getResources().getString(R.string.train_T);
        }
        if ("K".equals(trainType)) {
            return context.getResources().getString(R.string.train_K);
        }
        return context.getResources().getString(R.string.train_normal);
    }

    // Creates the WebView provider instance through reflection when WebViewFactory has none yet.
    public static void hookWebView() {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field sProviderInstance = factoryClass.getDeclaredField("sProviderInstance");
            sProviderInstance.setAccessible(true);
            // A provider that already exists is left alone, so calling this again or after WebView
            // has loaded changes nothing.
            Object sProviderInstanceObject = sProviderInstance.get(null);
            if (sProviderInstanceObject != null) {
                PALog.d(TAG, "sProviderInstance isn't null");
                return;
            }
            Method getProviderClassMethod = null;
            // API 23 and later read the provider class through getProviderClass, API 22 through
            // getFactoryClass, and older releases return without changes.
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass", new Class[0]);
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass", new Class[0]);
            } else {
                PALog.d(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> providerClass = (Class) getProviderClassMethod.invoke(factoryClass, new Object[0]);
            Class delegateClass;
            Constructor<?> providerConstructor;
            Object providerObject;
            // Above API 25 the provider comes from its static create(WebViewDelegate) method; at
            // API 25 and below from a constructor that takes a WebViewDelegate.
            if (sdkInt > 25) {
                delegateClass = Class.forName("android.webkit.WebViewDelegate");
                Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor(new Class[0]);
                delegateConstructor.setAccessible(true);
                Method createMethod = providerClass.getMethod("create", new Class[]{delegateClass});
                createMethod.setAccessible(true);
                providerObject = createMethod.invoke(null, new Object[]{delegateConstructor.newInstance(new Object[0])});
                PALog.d(TAG, "sProviderInstance:{}", providerObject);
                // sProviderInstance is static, so Field.set ignores its first argument and writes
                // the static field.
                sProviderInstance.set("sProviderInstance", providerObject);
            } else {
                delegateClass = Class.forName("android.webkit.WebViewDelegate");
                providerConstructor = providerClass.getConstructor(new Class[]{delegateClass});
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor(new Class[0]);
                    delegateConstructor.setAccessible(true);
                    // On API 22 a failing delegate constructor falls back to the provider's
                    // no-argument constructor.
                    if (sdkInt == 22) {
                        try {
                            providerObject = providerConstructor.newInstance(new Object[]{delegateConstructor.newInstance(new Object[0])});
                        } catch (Exception e) {
                            providerObject = providerClass.newInstance();
                        }
                    } else {
                        providerObject = providerConstructor.newInstance(new Object[]{delegateConstructor.newInstance(new Object[0])});
                    }
                    PALog.d(TAG, "sProviderInstance:{}", providerObject);
                    sProviderInstance.set("sProviderInstance", providerObject);
                }
            }
            PALog.d(TAG, "Hook done!");
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Writes webview_multiprocess in Settings.Global; a failure, such as lacking the permission to
     * write global settings, is only logged.
     */
    private static void setWebViewMultiProcess(Context context, int value) {
        try {
            Settings.Global.putInt(context.getContentResolver(), "webview_multiprocess", value);
        } catch (Exception e2) {
            PALog.e(TAG, "setWebViewMultiProcess exception:", e2);
        }
    }

    /**
     * Returns 0 when the setting is absent or cannot be read.
     */
    private static int getWebViewMultiProcess(Context context) {
        int value = 0;
        try {
            value = Settings.Global.getInt(context.getContentResolver(), "webview_multiprocess", 0);
        } catch (Exception e) {
            PALog.e(TAG, "getWebViewMultiProcess exception:", e);
        }
        return value;
    }

    // Records which keep-alive mechanism is available (ProcessManager, whetstone provider or none)
    // and starts AppBoosterService when app listening is needed.
    public static void initAppBootService(Context context) {
        ContentResolver resolver;
        // Computed before the mechanism probe, so the persist flag sent to the provider and the
        // later start decision agree.
        boolean isNeedStartService = needListenApp(context).booleanValue();
        PALog.d(TAG, "need start app boot service to listen " + isNeedStartService);
        try {
            // The class probe alone decides the first case: if ProcessManager exists, the flag is
            // set to 0 and nothing is registered.
            Class.forName("miui.process.ProcessManager");
            Preference.setInt(context, "flag_app_listener_machine", 0);
        } catch (Exception ee) {
            PALog.d(TAG, "process manager protect it failed ", ee);
            try {
                resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // Reads the contract's column names and URI by reflection, then sets the flag to 1
                // before inserting the service row.
                Class<?> sManangerContract = Class.forName("com.miui.whetstone.provider.WhetstoneProviderContract$ServiceManager");
                String S_SERVICE_NAME = String.valueOf(ReflectUtil.getStaticObjectField(sManangerContract, "SERVICE_NAME"));
                String S_IS_PERSIST = String.valueOf(ReflectUtil.getStaticObjectField(sManangerContract, "IS_PERSIST"));
                Uri S_CONTENT_URI = (Uri) ReflectUtil.getStaticObjectField(sManangerContract, "CONTENT_URI");
                PALog.d(TAG, "serviceName = " + S_SERVICE_NAME + " isPersist" + S_IS_PERSIST + " contentUri = " + S_CONTENT_URI.toString());
                Preference.setInt(context, "flag_app_listener_machine", 1);
                contentValues.put(S_SERVICE_NAME, "com.mi.android.globalpersonalassistant/.services.AppBoosterService");
                contentValues.put(S_IS_PERSIST, Boolean.valueOf(isNeedStartService));
                // Registers this app's service with IS_PERSIST equal to isNeedStartService, so a
                // false value is written as well as a true one.
                resolver.insert(S_CONTENT_URI, contentValues);
                PALog.d(TAG, " whetstone protect it success " + isNeedStartService);
            } catch (Exception e) {
                PALog.d(TAG, " whetstone protect it failed");
                try {
                    // 2 marks that neither mechanism was available; an error while storing it is
                    // logged.
                    Preference.setInt(context, "flag_app_listener_machine", 2);
                } catch (Exception exception) {
                    PALog.e(TAG, "Preference.setInt NO_MACHINE", exception);
                }
            }
        }
        // The service starts whenever listening is needed, whichever mechanism branch ran,
        // including none.
        if (isNeedStartService) {
            Intent intent = new Intent(context, AppBoosterService.class);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
    }

    /**
     * True only when at least every_display_interval days have passed since the stored time and
     * either FacebookUtil or InstagramUtil asks for the service.
     */
    private static Boolean needListenApp(Context context) {
        Long oldDisplaytime = LikePrefs.getEveryLikeTime(context);
        Long everyDisplayInterval = FirebaseRemoteConfig.getInstance().getLong("every_display_interval");
        PALog.d(TAG, "oldDisplaytime = " + TimeUtil.getFormatTimeString(oldDisplaytime.longValue()) + " everyDisplayInterval = " + everyDisplayInterval + " System.current time  = " + TimeUtil.getFormatTimeString(System.currentTimeMillis()));
        // Compares whole seconds: an interval of 3 days needs 3 * 24 * 60 * 60 = 259200 seconds
        // since the stored time.
        if (((System.currentTimeMillis() / 1000) - (oldDisplaytime.longValue() / 1000)) >= ((everyDisplayInterval.longValue() * 24) * 60) * 60) {
            if (FacebookUtil.needStartService(context) || InstagramUtil.needStartService(context)) {
                return Boolean.valueOf(true);
            }
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(false);
    }

    /**
     * Colours every occurrence of keyword in title and returns a SpannableString built from the
     * unescaped title.
     */
    public static SpannableString matcherSearchTitle(int color, String title, String keyword) {
        PALog.d(TAG, "matcherSearchTitle() called with: color = [" + color + "], text = [" + title + "], keyword = [" + keyword + "]");
        // Both strings are escaped so characters like "." or "(" in user text match literally
        // instead of acting as regex syntax.
        String strTitle = escapeExprSpecialWord(title);
        String strKeyword = escapeExprSpecialWord(keyword);
        SpannableString spannableString = new SpannableString(title);
        if (StringUtil.containIgnore(strTitle, strKeyword)) {
            int length = title.length();
            // The escaped keyword is matched against the original title, so offsets line up with
            // the span string; flag 66 is passed to Pattern.compile.
            Matcher m = Pattern.compile(strKeyword, 66).matcher(title);
            while (m.find()) {
                int start = m.start();
                // Clamps the end to the title length before setting the span.
                int end = m.end() <= length ? m.end() : length;
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, 33);
            }
        }
        return spannableString;
    }

    public static SpannableString matcherSearchTitle(Context context, String title, String keyword) {
        return matcherSearchTitle(context.getResources().getColor(R.color.launch_type_selected), title, keyword);
    }

    /**
     * Prefixes each regex metacharacter with a backslash; e.g. "a.b" becomes "a\.b" and "1+1"
     * becomes "1\+1". Null or empty input returns unchanged.
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return keyword;
        }
        // The backslash comes first in the list, so backslashes added for later characters are not
        // escaped a second time.
        for (String key : new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"}) {
            if (keyword.contains(key)) {
                keyword = keyword.replace(key, "\\" + key);
            }
        }
        return keyword;
    }

    public static boolean isEuropean() {
        String region = Device.getRegion();
        // A missing or empty region is treated as European.
        if (TextUtils.isEmpty(region)) {
            return true;
        }
        for (String eu : europeans_sample) {
            if (TextUtils.equals(eu, region)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIndia() {
        return "IN".equals(Device.getRegion());
    }

    public static boolean isBrazil() {
        return "BR".equals(Device.getRegion());
    }

    public static boolean isRussia() {
        return "RU".equals(Device.getRegion());
    }

    private static boolean isEnglishLanguage() {
        return "en".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    /**
     * Any default language containing "pt" counts, whatever its country.
     */
    private static boolean isPortugueseBraziLanguage() {
        String lan = Locale.getDefault().getLanguage();
        return !TextUtils.isEmpty(lan) && lan.contains("pt");
    }

    /**
     * True for India with English or Brazil with a Portuguese default language; any other region
     * and language pair gives false.
     */
    public static boolean showTwitterMoments() {
        return (isIndia() && isEnglishLanguage()) || (isBrazil() && isPortugueseBraziLanguage());
    }

    /**
     * Also depends on the news-flow content style read from the application context.
     */
    public static boolean isNeedShowOlaInFunctionCard() {
        return isIndia() && NewsFlowUtils.getInstance(Application.getAppContext()).isContentStyle();
    }

    /**
     * Turns on analytics collection and starts Crashlytics through Fabric; operatoreDataFunction
     * does only the first step.
     */
    public static void initFirebaseConfig(Context context) {
        FirebaseAnalytics fanalytics = FirebaseAnalytics.getInstance(context);
        fanalytics.setAnalyticsCollectionEnabled(true);
        Fabric.with(context, new Crashlytics());
    }

    public static void operatoreDataFunction(Context context) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
    }

    /**
     * Prefixes the incremental build string with "MIUI-".
     */
    public static String getMiuiVersion() {
        return "MIUI-" + android.os.Build.VERSION.INCREMENTAL;
    }

    /**
     * Returns the cached list when the JSON cache is empty but the list was filled earlier, an
     * empty new list when neither exists, and otherwise re-parses the JSON into the shared list.
     */
    public static List getUtilitiesAppList(Context mContext) {
        String jsonResponse = Cache.get(mContext, UtilityConstants.KEY_UTILITY_CARD_DATA);
        PALog.d(TAG, "getUtilitiesAppList: config" + jsonResponse);
        if (TextUtils.isEmpty(jsonResponse) && mUtilitiesAppList != null && !mUtilitiesAppList.isEmpty()) {
            return mUtilitiesAppList;
        }
        if (TextUtils.isEmpty(jsonResponse)) {
            return new ArrayList();
        }
        // Cleared before parsing, so when the JSON lacks a card list or parsing throws, the shared
        // list stays empty.
        mUtilitiesAppList.clear();
        try {
            UtilityCardData utilityCardData = (UtilityCardData) new Gson().fromJson(jsonResponse, new TypeToken<UtilityCardData>() {
            }.getType());
            if (!(utilityCardData == null || utilityCardData.getUtilityCardList() == null)) {
                mUtilitiesAppList = utilityCardData.getUtilityCardList();
                for (int i = 0; i < mUtilitiesAppList.size(); i++) {
                    Category cat = (Category) mUtilitiesAppList.get(i);
                    // Logs one load event per non-null category with its 1-based position, e.g.
                    // the first card gives "utility_loads_<title>_1".
                    if (cat != null) {
                        trackSeenEvent(mContext, cat.getTitle(), i + 1);
                    }
                }
            }
            // Returns the shared static list itself, not a copy.
            return getAppList();
        } catch (Exception e) {
            PALog.e(TAG, "setCardStatus: ", e);
            return new ArrayList();
        }
    }

    private static void trackSeenEvent(Context context, String category, int position) {
        Analysis.trackNomalEvent(context, "common_data", "utility_loads_" + category + "_" + position);
    }

    private static List getAppList() {
        return mUtilitiesAppList;
    }

    /**
     * An empty url does nothing; otherwise isOpenInBrowser chooses between an external handler and
     * the in-app WebView screen.
     */
    public static void launchInBrowserOrWebView(Context mContext, Category category) {
        String url = category.getUrl_action();
        boolean isLaunchInBrowser = category.isOpenInBrowser();
        String title = category.getTitle();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Order of preference: hybrid launch, then the Chrome package if requested and installed,
        // then the stock browser package, then a plain ACTION_VIEW.
        if (isLaunchInBrowser) {
            if (category.isHybrid_launch()) {
                startHybridActivity(mContext, url);
            } else if (category.isChrome_launch() && isInstalled(mContext, CHROME_BROWSER_PKG)) {
                startInBrowser(mContext, url, CHROME_BROWSER_PKG);
            } else if (isInstalled(mContext, MI_BROWSER_PKG)) {
                startInBrowser(mContext, url, MI_BROWSER_PKG);
            } else {
                startHybridActivity(mContext, url);
            }
            return;
        }
        openWebViewActivity(mContext, title, url);
    }

    /**
     * Lets the system pick any handler for the URL; if none exists the failure is only logged.
     */
    public static void startHybridActivity(Context mContext, String url) {
        try {
            Intent urlIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            urlIntent.addFlags(268435456);
            mContext.startActivity(urlIntent);
        } catch (ActivityNotFoundException e) {
            PALog.e(TAG, "startHybridActivity ActivityNotFoundException", e);
        }
    }

    /**
     * Pins the given browser package and adds BROWSABLE and DEFAULT categories; a missing handler
     * is logged, not thrown.
     */
    public static void startInBrowser(Context mContext, String url, String packageName) {
        try {
            Intent chromeIntent = new Intent("android.intent.action.VIEW");
            chromeIntent.setData(Uri.parse(url));
            chromeIntent.addCategory("android.intent.category.BROWSABLE");
            chromeIntent.addCategory("android.intent.category.DEFAULT");
            chromeIntent.addFlags(268435456);
            chromeIntent.setPackage(packageName);
            mContext.startActivity(chromeIntent);
        } catch (ActivityNotFoundException e) {
            PALog.e(TAG, "startInBrowser ActivityNotFoundException", e);
        }
    }

    /**
     * Null context or intent does nothing; only ActivityNotFoundException is caught, so other
     * exceptions reach the caller.
     */
    public static void startActivity(Context mContext, Intent intent) {
        if (mContext != null && intent != null) {
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                PALog.e(TAG, "startActivity ActivityNotFoundException", e);
            }
        }
    }

    /**
     * Adds a flag to the caller's intent, changing that object, and catches every exception.
     */
    public static void startActivityWithNewTask(Context mContext, Intent intent) {
        if (mContext != null && intent != null) {
            try {
                intent.addFlags(268435456);
                mContext.startActivity(intent);
            } catch (Exception e) {
                PALog.e(TAG, "startActivityWithNewTask ", e);
            }
        }
    }

    /**
     * Has no null checks; a null argument throws inside the try and is logged like any other
     * failure.
     */
    public static void startActivityNewClearTask(Context mContext, Intent intent) {
        try {
            intent.addFlags(268468224);
            mContext.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "startActivityNewClearTask", e);
        }
    }

    public static void openWebViewActivity(Context mContext, String title, String url) {
        openWebViewActivity(mContext, title, url, true, false);
    }

    /**
     * Sends title, url and can_go_back in the extras; clearTop adds one more flag, and any launch
     * failure is logged.
     */
    public static void openWebViewActivity(Context mContext, String title, String url, boolean canGoBack, boolean clearTop) {
        try {
            Intent i = new Intent(ACTION_WEBVIEW);
            i.addFlags(268435456);
            if (clearTop) {
                i.addFlags(67108864);
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            bundle.putBoolean("can_go_back", canGoBack);
            i.putExtras(bundle);
            mContext.startActivity(i);
        } catch (Exception e) {
            PALog.e(TAG, "openWebViewActivity", e);
        }
    }

    /**
     * True only when the customized-region property equals "lm_cr".
     */
    public static boolean isRegionLmCr() {
        return REGION_LM_CR.equals(SystemPropertiesCompat.get("ro.miui.customized.region"));
    }

    /**
     * Builds image options with memory and disk caching, EXIF orientation handling and corners
     * rounded by cornerRadius pixels.
     */
    public static DisplayImageOptions getImageDisplayOptions(int cornerRadius) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    public static synchronized boolean isKeyguardSecure(Context context) {
        boolean isKeyguardSecure;
        // The synchronized method already holds the Util.class monitor, so this block re-enters
        // the same lock.
        synchronized (Util.class) {
            isKeyguardSecure = ((KeyguardManager) context.getSystemService("keyguard")).isKeyguardSecure();
        }
        return isKeyguardSecure;
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService("input_method");
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * A null view does nothing; a detached view has no window token.
     */
    public static void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void hideSoftInput(Activity activity) {
        // peekDecorView returns null before the window's decor exists, and then nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * No catch here, so a deeplink the package cannot handle throws ActivityNotFoundException to
     * the caller.
     */
    public static void openAppWithDeeplink(Context context, String packageName, String deeplink) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(deeplink));
        intent.addFlags(268435456);
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
