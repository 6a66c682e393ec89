/*
 * Static helpers for the ad SDK. They start activities, holding launches back while the lock
 * screen restricts input until the user unlocks, and open store URLs, apps and deep links. They
 * also read SIM operator codes, device IDs, locale, app package info and system properties (the
 * last through reflection), do DES encryption and hex conversion, check the current process, and
 * decide whether ads may run in EU regions. Shared static state is the pending-intent queue with
 * its unlock receiver and the cached MCC/MNC and Android ID. Most getters return a default such as
 * "unknown", "" or 0 instead of throwing.
 */
package com.xiaomi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.MiAdManager;

import java.security.Key;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Commons {
    /**
     * Transformation used by encrypt; keyGenerator builds the matching DES key from hex text.
     */
    public static final String CIPHER_ALGORITHM = "DES/ECB/PKCS5Padding";

    private static final String CHANNEL_GOOGLE_PLAY = "gp";
    private static final String CHANNEL_MIUI = "miui";

    private static final String TAG = "Commons";

    private static final String UNKNOWN_STR = "unknown";

    private static final String ROM_ALPHA = "alpha";
    private static final String ROM_DEV = "development";
    private static final String ROM_STABLE = "stable";

    /**
     * Non-null only while queued launches wait for an unlock; it is created on the first queued
     * launch and cleared once the receiver has drained the queue.
     */
    private static ScreenReceiver screenReceiver = null;

    /**
     * Launches deferred while the keyguard restricts input; the list object also serves as the
     * lock for adding and draining.
     */
    private static ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();

    /**
     * Incremented before each use, so the first queued launch gets request code 666667 and the
     * next 666668; distinct codes keep PendingIntent.getActivity from handing back an earlier
     * matching PendingIntent.
     */
    private static AtomicInteger requestCode = new AtomicInteger(666666);

    /**
     * Filled lazily by initMNC_MNC; null or empty means the SIM has not been read successfully
     * yet.
     */
    private static String MCC;
    private static String MNC;

    /**
     * Starts empty so getAndroidId keeps retrying until it reads a non-empty ID.
     */
    private static String sAndroidID = "";
    private static Object sAndroidIDLock = new Object();

    /**
     * Hidden framework class reached by reflection in getSystemVariable and getSystemProperties.
     */
    private static final String PKG_NAME_SYSTEMPROPERTIES = "android.os.SystemProperties";

    /**
     * Returns true when the intent was either started or queued for unlock; any exception, such as
     * no matching activity, gives false.
     */
    public static boolean startActivity(Context context, Intent intent) {
        boolean isSucceed = false;
        try {
            // if current context is not activity, we add FLAG_ACTIVITY_NEW_TASK
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // While the lock screen restricts input, the intent is wrapped in a PendingIntent that
            // ScreenReceiver sends on ACTION_USER_PRESENT.
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
                addPendingIntent(context, intent);
            } else {
                context.startActivity(intent);
            }
            isSucceed = true;
        } catch (Throwable tr) {
        }
        return isSucceed;
    }

    /**
     * Holding the pendingIntents lock while adding and registering stops ScreenReceiver from
     * draining and unregistering in between; FLAG_ONE_SHOT lets each PendingIntent be sent once.
     */
    private static void addPendingIntent(Context context, Intent intent) {
        synchronized (pendingIntents) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode.addAndGet(1), intent, PendingIntent.FLAG_ONE_SHOT);
            pendingIntents.add(pendingIntent);
            registerScreenReceiver(context);
        }
    }

    /**
     * At most one receiver, for ACTION_USER_PRESENT only, exists at a time; later calls do nothing
     * while one is registered.
     */
    private static synchronized void registerScreenReceiver(Context context) {
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * Clearing the field lets the next queued launch register a fresh receiver.
     */
    private static synchronized void unregisterScreenReceiver(Context context) {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * On unlock, sends the queued launches in insertion order, logs and skips any send that fails,
     * then empties the queue and unregisters itself, so each batch is handled once.
     */
    private static class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                synchronized (pendingIntents) {
                    try {
                        for (PendingIntent pendingIntent : pendingIntents) {
                            if (pendingIntent != null) {
                                try {
                                    pendingIntent.send();
                                } catch (Exception e) {
                                    MLog.e(TAG, "send pending intent failed", e);
                                }
                            }
                        }
                        // Clearing after the loop means each queued launch is tried once and
                        // failed sends are not retried.
                        pendingIntents.clear();
                        unregisterScreenReceiver(context);
                    } catch (Exception e) {
                        // dropped
                    }
                }
            }
        }
    }

    public static boolean isGooglePlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com") || url.startsWith("market:");
    }

    /**
     * An empty URL does nothing; launch failures are absorbed by startActivity.
     */
    public static void openGooglePlayByUrl(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * The launch intent is looked up through the SDK-wide context from MiAdManager but started
     * with the given context; false when the package has no launch intent or the start fails.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager packageManager = MiAdManager.getContext().getPackageManager();
        Intent intent;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            MLog.e(TAG, "stackError", e);
            intent = null;
        }
        return intent != null && startActivity(context, intent);
    }


    /**
     * Without a deep link this falls back to the app's launch intent; with one it views the deep
     * link URI and does not fall back if that launch fails.
     */
    public static boolean openAppByDeeplink(Context context, String packageName, String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return openApp(context, packageName);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            return startActivity(context, intent);
        }
    }

    /**
     * The first three characters of the SIM operator become MCC and the next two MNC: "310260"
     * gives MCC "310" and MNC "26", and a 4-character value sets only MCC. A missing context,
     * service or operator leaves both unchanged.
     */
    public static void initMNC_MNC(Context ctx) {
        if (ctx == null) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        String simOperator = telephonyManager.getSimOperator();
        if (!TextUtils.isEmpty(simOperator)) {
            if (simOperator.length() >= 3)
                MCC = simOperator.substring(0,3);
            if (simOperator.length() >= 5)
                MNC = simOperator.substring(3,5);
        }
    }

    /**
     * Reads the SIM again whenever the cache is still empty and returns "" instead of null if the
     * value is still unknown.
     */
    public static String getMCC(Context ctx) {
        if (TextUtils.isEmpty(MCC)) {
            initMNC_MNC(ctx);
        }
        return TextUtils.isEmpty(MCC) ? "" : MCC;
    }

    public static String getMNC(Context ctx) {
        if (TextUtils.isEmpty(MNC)) {
            initMNC_MNC(ctx);
        }
        return TextUtils.isEmpty(MNC) ? "" : MNC;
    }

    /**
     * Get IMEI, requires READ_PHONE_STATE
     */
    @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        // A denied permission surfaces as SecurityException and comes back as ""; a null device ID
        // from the service is returned as it is.
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            MLog.e(TAG, "stackError", e);
            return "";
        }
    }


    /**
     * Language and country come from the context's configuration locale, or from the default
     * Locale when any step is missing.
     */
    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        return locale != null ? locale.getLanguage() : null;
    }

    public static String getCountry(Context context) {
        Locale locale = getLocale(context);
        return locale != null ? locale.getCountry() : null;
    }

    /**
     * Walks context, resources and configuration, using Locale.getDefault at whichever step is
     * null.
     */
    private static Locale getLocale(Context context) {
        Locale locale = null;
        if (context == null) {
            locale = Locale.getDefault();
            return locale;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            locale = Locale.getDefault();
            return locale;
        }

        Configuration configuration = resources.getConfiguration();
        locale = configuration != null ? configuration.locale : null;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Double-checked lazy load on sAndroidIDLock: the first non-empty ID is cached, while an empty
     * read or an exception leaves the cache empty so a later call retries. It uses the SDK-wide
     * context, not a caller's.
     */
    public static String getAndroidId() {
        Context context = MiAdManager.getContext();
        if (TextUtils.isEmpty(sAndroidID)) {
            synchronized (sAndroidIDLock) {
                if (TextUtils.isEmpty(sAndroidID)) {
                    try {
                        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (!TextUtils.isEmpty(androidId)) {
                            sAndroidID = androidId;
                        }
                    } catch (Exception e) {
                        // dropped
                    }
                }
            }
        }

        return sAndroidID;
    }

    /**
     * Calls SystemProperties.get(key, def) through reflection; any reflection failure returns def
     * unchanged.
     */
    private static String getSystemVariable(String key, String def) {
        try {
            return (String) Class.forName(PKG_NAME_SYSTEMPROPERTIES).getMethod("get", String.class, String.class).
                    invoke(null, key, def);
        } catch (Exception e) {
            // dropped
        }
        return def;
    }

    /**
     * Returns 0 when the package info can't be read.
     */
    public static int getAppVersionCode(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            MLog.e(TAG, "stackError", e);
        }
        return 0;
    }

    /**
     * Returns "" when the package info can't be read.
     */
    public static String getAppPackageName(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            MLog.e(TAG, "stackError", e);
        }
        return "";
    }

    /**
     * pass is turned into a String and decoded as hex by keyGenerator, so it must hold hex text;
     * DESKeySpec takes the first 8 decoded bytes, so at least 16 hex characters are needed. Key
     * and cipher errors propagate to the caller.
     */
    public static byte[] encrypt(byte[] pass, byte[] b) throws Exception {
        Key key = keyGenerator(new String(pass));
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = cipher.doFinal(b);
        return bytes;
    }

    private static Key keyGenerator(String securityKey) throws Exception {
        byte[] keyAsBytes = hexString2Bytes(securityKey);
        KeySpec keySpec = new DESKeySpec(keyAsBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(keySpec);
    }

    /**
     * Decodes two characters per byte, high nibble first: "1aF0" gives {0x1A, 0xF0}. An odd
     * trailing character is ignored, and non-hex characters still map to some nibble through parse
     * instead of failing.
     */
    public static byte[] hexString2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        int i = 0;
        for (int j = 0; j < bytes.length; j++) {
            char c0 = hex.charAt(i++);
            char c1 = hex.charAt(i++);
            bytes[j] = (byte) ((parse(c0) << 4) | parse(c1));
        }
        return bytes;
    }

    /**
     * Lowercase inverse of hexString2Bytes that pads each byte to two digits: {0x0A, (byte) 0xFF}
     * gives "0aff". Masking with 0xFF keeps negative bytes from printing as "ffffff..". Null or
     * empty input returns null, not "".
     */
    public static String toHexString(byte b[]) {
        StringBuilder hexString = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            String stmp = Integer.toHexString(b[i] & 0xFF);
            if (stmp.length() < 2)
                hexString.append(0);
            hexString.append(stmp);
        }
        return hexString.toString();
    }

    /**
     * Unlike TextUtils.isDigitsOnly alone, null or empty input returns false.
     */
    public static boolean isDigitsOnly(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /**
     * Null or non-numeric input is logged and returns 0, so a result of 0 can't be told apart from
     * a real "0".
     */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            MLog.e(TAG, "stackError", e);
        }
        return 0;
    }

    /**
     * Linear scan; a null array throws NullPointerException.
     */
    public static boolean containIntKey(int[] list, int key) {
        for (int i : list) {
            if (i == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the text after the last dot: "a/b.png" gives "png". A URL without dots returns
     * itself whole, and null returns null.
     */
    public static String getImageType(String url) {
        if (url != null) {
            String[] urlArray = url.split("\\.");
            return urlArray.length > 0 ? urlArray[urlArray.length - 1] : "";
        }
        return null;
    }

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        // The main process is the one whose name equals the package name; a null name from
        // getCurProcessName gives false.
        String packageName = context.getPackageName();
        try {
            return packageName.equals(getCurProcessName(context));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 当前进程
     */
    public static String getCurProcessName(Context context) {
        // Finds this pid in the running app processes; returns null when the service, the list or
        // a matching entry is missing.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * Reflective one-argument get; any failure leaves the result as "".
     */
    private static String getSystemProperties(String key) {
        String value = "";
        try {
            Class c = Class.forName(PKG_NAME_SYSTEMPROPERTIES);
            Object result = c.getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
            value = (String) result;
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Falls back to Build.MODEL when the property is empty, and to defaultValue only when the
     * model is empty too.
     */
    public static String SP2(String key, String defaultValue) {
        String value = getSystemProperties(key);
        if (TextUtils.isEmpty(value)) {
            value = Build.MODEL;
        }

        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * "miui" when isMiui finds the version-name property set, otherwise "gp".
     */
    public static String getChannel() {
        return isMiui() ? CHANNEL_MIUI : CHANNEL_GOOGLE_PLAY;
    }

    /**
     * The null default means a missing property or a reflection failure yields false.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemVariable("ro.miui.ui.version.name", null));
    }

    public static String getMiuiVersion() {
        return getSystemVariable("ro.build.version.incremental", UNKNOWN_STR);
    }

    public static String getDevice() {
        return getSystemVariable("ro.product.device", UNKNOWN_STR);
    }

    public static String getModel() {
        return getSystemVariable("ro.product.model", UNKNOWN_STR);
    }

    public static String getMiuiVersionName() {
        return getSystemVariable("ro.miui.ui.version.name", UNKNOWN_STR);
    }

    /**
     * Checks run in order: an "_alpha" mod_device wins even if the incremental version also looks
     * like a development build, and stable needs a "user" build that is not a development build.
     */
    public static String getBuildType() {
        if (isAlphaBuild()) {
            return ROM_ALPHA;
        }
        if (isDevelopmentBuild()) {
            return ROM_DEV;
        }
        if (isStableBuild()) {
            return ROM_STABLE;
        }
        return UNKNOWN_STR;

    }

    private static boolean isAlphaBuild() {
        String modDevice = getSystemVariable("ro.product.mod_device", "");
        return modDevice.contains("_alpha");
    }

    private static boolean isDevelopmentBuild() {
        return !TextUtils.isEmpty(Build.VERSION.INCREMENTAL) && Build.VERSION.INCREMENTAL.matches("\\d+\\.\\d+\\.\\d+(-internal)?");
    }

    private static boolean isStableBuild() {
        return "user".equals(Build.TYPE) && !isDevelopmentBuild();
    }

    /**
     * Tries the ro.miui.region property first, then the first entry of the default LocaleList on
     * API 24+, then the default Locale's country; "unknown" if all are empty.
     */
    public static String getRegion() {
        String region = getSystemProperties("ro.miui.region");
        if (TextUtils.isEmpty(region)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = LocaleList.getDefault();
                if (localeList.size() > 0) {
                    region = localeList.get(0).getCountry();
                }
            }
            if (TextUtils.isEmpty(region)) {
                Locale locale = Locale.getDefault();
                region = locale.getCountry();
            }
        }
        return TextUtils.isEmpty(region) ? UNKNOWN_STR : region;
    }


    /**
     * A new random UUID string on each call.
     */
    public static String obtainTriggerId() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Asks a platform settings class found by reflection; personalized ads count as disabled when
     * the class or method is absent, throws, or returns something other than a Boolean.
     */
    private static boolean isPersonalizedAdEnabled(Context context) {
        boolean enabled = false;
        try {
            Class cls = Class.forName("android.provider.MiuiSettings$Ad");
            Object object = cls.getDeclaredMethod("isPersonalizedAdEnabled", ContentResolver.class)
                    .invoke(null, context.getContentResolver());
            if (object instanceof Boolean) {
                enabled = (Boolean)object;
                MLog.e(TAG, "isPersonalizedAdEnabled: " + object);
            }
        } catch (Exception e) {
            MLog.e(TAG, "isPersonalizedAdEnabled exception", e);
        }
        return enabled;
    }

    /**
     * Two-letter region codes checked by isInEURegion; HashSet lookups are case-sensitive, so only
     * uppercase codes match.
     */
    private static final Set<String> EU = new HashSet<>(Arrays.asList(
            "AT", //奥地利
            "BE", //比利时
            "BG", //保加利亚
            "CY", //塞浦路斯(南部)
            "CZ", //捷克
            "DE", //德国
            "DK", //丹麦
            "EE", //爱沙尼亚
            "ES", //西班牙
            "FI", //芬兰
            "FR", //法国
            "GB", //英国
            "GR", //希腊
            "HR", //克罗地亚
            "HU", //匈牙利
            "IE", //爱尔兰
            "IT", //意大利
            "LT", //立陶宛
            "LU", //卢森堡
            "LV", //拉脱维亚
            "MT", //马耳他
            "NL", //荷兰
            "PL", //波兰
            "PT", //葡萄牙
            "RO", //罗马尼亚
            "SE", //瑞典
            "SI", //斯洛文尼亚
            "SK" //斯洛伐克
    ));

    /**
     * getRegion returns "unknown" rather than empty, so the "unknown" comparison is what catches a
     * missing region.
     */
    private static boolean isInEURegion() {
        String region = Commons.getRegion();
        if (TextUtils.isEmpty(region) || TextUtils.equals(region, "unknown")) {
            // without region information, treat as in EU
            return true;
        }
        return EU.contains(region);
    }

    /**
     * Outside this set ads are always allowed; inside it, or with an unknown region, they follow
     * the personalized-ad setting, which is false when it can't be read.
     */
    public static boolean isAdEnableInEURegion(Context context) {
        if (!isInEURegion()) {
            return true;
        }
        return isPersonalizedAdEnabled(context);
    }

    /**
     * converts a hex digit to its value in [0,15]
     */
    private static int parse(char c) {
        // Ranges are tested from the top down, so 'a'-'f' and 'A'-'F' give 10-15 and '0'-'9' give
        // 0-9; the & 0x0f keeps any other character in range, for example 'g' gives 0.
        if (c >= 'a') {
            return (c - 'a' + 10) & 0x0f;
        } else if (c >= 'A') {
            return (c - 'A' + 10) & 0x0f;
        } else {
            return (c - '0') & 0x0f;
        }

    }


}
