package com.miui.home.launcher.assistant.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Debug;
import android.text.TextUtils;
import android.view.View;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.OrderUtil;

import com.miui.home.launcher.assistant.config.PALog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The launcher side's helpers; where the app's util.Util holds the method, it is called.
 */
public class Util {
    private static final String APP_PACKAGE = "com.mi.android.globalpersonalassistant";
    private static final String GOOGLE_SEARCH_PACKAGE = "com.google.android.googlequicksearchbox";
    private static final String BROWSER_PACKAGE = "com.mi.globalbrowser";

    /** Set by checkIsOnlyGoogleSearchEngine: whether it ran, and whether only Google answers web searches. */
    public static volatile boolean sHasCheckOnlyGoogleSearchEngine;
    public static volatile boolean sIsOnlyGoogleSearchEngine;

    private Util() {
    }

    public static ArrayList<String> getCardOrder(Context context) {
        return OrderUtil.getCardOrder(context);
    }

    /**
     * The card's own page in the app (CommonSettingActivity with the card's key).
     */
    public static void gotoCardSettingActivity(Context context, String cardKey) {
        Intent intent = new Intent().setClassName(APP_PACKAGE, APP_PACKAGE + ".ui.CommonSettingActivity");
        intent.putExtra("setting_type", cardKey);
        startActivityNewTask(context, intent);
    }

    /**
     * The app's card settings.
     */
    public static void gotoSettingActivity(Context context) {
        startActivityNewTask(context, new Intent(Constants.ACTION_ACTIVITY_CARDSETTINGSACTIVITY).setPackage(APP_PACKAGE));
    }

    public static void gotoHome(Context context) {
        startActivityNewTask(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Opens the address in the browser, the MIUI one when it is installed.
     */
    public static void startMiuiBrowserByUri(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isInstalled(context, BROWSER_PACKAGE)) {
            intent.setPackage(BROWSER_PACKAGE);
        }
        startActivityNewTask(context, intent);
    }

    /**
     * Opens the web search: the MIUI browser's when it is there, the system's otherwise.
     */
    public static void startSearchActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        if (isNeedStartMiBrowerActivity(context)) {
            intent.setPackage(BROWSER_PACKAGE);
        }
        startActivityNewTask(context, intent);
    }

    public static boolean isNeedStartMiBrowerActivity(Context context) {
        return isInstalled(context, BROWSER_PACKAGE);
    }

    public static void startActivityNoHistory(Context context, String uri) {
        Intent intent = createIntentByUri(context, uri, false);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityNewTask(context, intent);
        }
    }

    /**
     * Whether Google's app is the only one that answers a web search; the answer is kept in the
     * static fields.
     */
    public static void checkIsOnlyGoogleSearchEngine() {
        Context context = Application.getAppContext();
        List<ResolveInfo> engines = context.getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_WEB_SEARCH), 0);
        boolean onlyGoogle = !engines.isEmpty();
        for (ResolveInfo engine : engines) {
            onlyGoogle &= GOOGLE_SEARCH_PACKAGE.equals(engine.activityInfo.packageName);
        }
        sIsOnlyGoogleSearchEngine = onlyGoogle;
        sHasCheckOnlyGoogleSearchEngine = true;
    }

    /** "google" becomes "Google". */
    public static String captureName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1);
    }

    /** Counts one entry of the minus screen at this hour ("hour_9"). */
    public static void recordHourOfDayAnalytics(Context context, String hourEvent) {
        com.miui.home.launcher.assistant.module.Analysis.trackEvent(context, hourEvent);
    }

    /** The hour of the day, 0 to 23. */
    public static int getTimeIn24Format() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** What the view shows, drawn at its current size; null before it is laid out. */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean showTwitterMoments() {
        return com.mi.android.globalpersonalassistant.util.Util.showTwitterMoments();
    }

    public static String getNetworkClass(Context context) {
        return com.mi.android.globalpersonalassistant.util.Util.getNetworkClass(context);
    }

    public static void startHybridActivity(Context context, String url) {
        com.mi.android.globalpersonalassistant.util.Util.startHybridActivity(context, url);
    }

    public static void openInMarket(Context context, String packageName) {
        com.mi.android.globalpersonalassistant.util.Util.openInMarket(context, packageName);
    }

    public static void openAppWithDeeplink(Context context, String packageName, String deeplink) {
        com.mi.android.globalpersonalassistant.util.Util.openAppWithDeeplink(context, packageName, deeplink);
    }

    public static boolean isRegionLmCr() {
        return com.mi.android.globalpersonalassistant.util.Util.isRegionLmCr();
    }

    public static String getAppName(Context context, String packageName) {
        return com.mi.android.globalpersonalassistant.util.Util.getAppName(context, packageName);
    }

    public static String getAppName(Context context, FunctionLaunch functionLaunch) {
        return com.mi.android.globalpersonalassistant.util.Util.getAppName(context, functionLaunch);
    }

    /** The launcher side's function: named by its activity, as the app names its own. */
    public static String getAppName(Context context, com.miui.home.launcher.assistant.module.FunctionLaunch functionLaunch) {
        FunctionLaunch app = new FunctionLaunch();
        app.setPackageName(functionLaunch.getPackageName());
        app.setClassName(functionLaunch.getClassName());
        return getAppName(context, app);
    }

    public static Drawable getAppIcon(Context context, com.miui.home.launcher.assistant.module.FunctionLaunch functionLaunch, String packageName) {
        return com.mi.android.globalpersonalassistant.util.Util.getAppIcon(context, functionLaunch.getClassName(), packageName);
    }

    public static Drawable getAppIcon(Context context, FunctionLaunch functionLaunch, String packageName) {
        return com.mi.android.globalpersonalassistant.util.Util.getAppIcon(context, functionLaunch, packageName);
    }

    public static Drawable getThemeStyleFromId(Context context, int resId) {
        return ImageUtil.getThemeStyleFromId(context, resId);
    }

    public static Drawable getIconWithThemeStyle(Context context, int resId) {
        return getThemeStyleFromId(context, resId);
    }

    public static Drawable getLabelView(Context context, int id) {
        return com.mi.android.globalpersonalassistant.util.Util.getLabelView(context, id);
    }

    public static int getAppVersionCode(Context context, String packageName) {
        return com.mi.android.globalpersonalassistant.util.Util.getVersionCode(context, packageName);
    }

    public static <E extends View> E findViewById(View view, int id) {
        return com.mi.android.globalpersonalassistant.util.Util.findViewById(view, id);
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
