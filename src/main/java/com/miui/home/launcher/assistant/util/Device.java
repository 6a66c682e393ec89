/*
 * Holds device facts for the assistant: screen size and density, locale, region, a UUID and a
 * local IP address. Screen values and the UUID are read once into static fields and served from
 * there. An empty or zero field means the value has not been read yet. acquireScreenAttr fills all
 * five screen fields in one pass, so the first screen getter called loads the rest too.
 * onConfigurationChanged reads them again after the display changes. Locale and region methods are
 * not cached; they read system properties or the default Locale on each call.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.support.os.SystemPropertiesCompat;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class Device {
    private static final String TAG = "device";
    public static final String AUTHORITY = "miui.yellowpage";

    /**
     * Starts empty; the first getSupports call stores a fixed value, and later calls return it.
     */
    private static String sSupports = "";
    /**
     * The screen fields use 0 to mean "not read yet", which each getter tests before calling
     * acquireScreenAttr.
     */
    private static int sDisplayHeight;
    private static int sDispalyWidth;
    private static int sDisplayDensity;
    private static int sMiShopVersionCode;
    /**
     * Stays empty until the provider returns a non-empty value, so getUUID keeps querying until
     * then.
     */
    private static String sUUID = "";
    private static int sRealDisplayHeight;
    private static int sRealDisplayWidth;

    public static String getSupports(Context context) {
        if (TextUtils.isEmpty(sSupports)) {
            sSupports = "mipay";
        }
        return sSupports;
    }

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds instead of truncating: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        if (sDispalyWidth == 0) {
            acquireScreenAttr(context);
        }

        return sDispalyWidth;
    }

    public static int getDisplayHeight(Context context) {
        if (sDisplayHeight == 0) {
            acquireScreenAttr(context);
        }

        return sDisplayHeight;
    }

    public static int getDisplayDensity(Context context) {
        if (sDisplayDensity == 0) {
            acquireScreenAttr(context);
        }

        return sDisplayDensity;
    }

    /**
     * Gives only the country part, so en_US yields "US", while getLanguage yields the full
     * "en_US".
     */
    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().toString();
    }

    public static String getUUID(Context context) {
        // A null or empty result is not cached, so a failed or empty query is tried again on the
        // next call.
        if (TextUtils.isEmpty(sUUID)) {
            acquireUUID(context);
        }
        return sUUID;
    }

    private static void acquireScreenAttr(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics gives the size available to apps, while getRealMetrics below gives the full
        // panel size including system bars.
        wm.getDefaultDisplay().getMetrics(dm);
        sDisplayHeight = dm.heightPixels;
        sDispalyWidth = dm.widthPixels;
        sDisplayDensity = dm.densityDpi;

        DisplayMetrics dmR = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dmR);
        sRealDisplayHeight = dmR.heightPixels;
        sRealDisplayWidth = dmR.widthPixels;
    }

    private static void acquireUUID(Context context) {
        Cursor cursor = null;
        try{
            // The query uses the same authority as AUTHORITY and asks for a single uuid column.
            cursor = context.getContentResolver().query(Uri.parse("content://miui.yellowpage/uuid"), new String[]{
                            "uuid"
                    }, null, null, null);
            // Only the first row is read; with no rows or a null cursor, sUUID keeps its old
            // value.
            if (cursor != null && cursor.moveToFirst()) {
                sUUID = cursor.getString(0);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Walks the interfaces in enumeration order and returns the first non-loopback address, which
     * may be IPv4 or IPv6. Returns null when none exists or the lookup throws.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
            while (intfs.hasMoreElements()) {
                NetworkInterface intf = intfs.nextElement();
                Enumeration<InetAddress> addrs = intf.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            PALog.e(TAG, ex.toString());
        }
        return null;
    }

    public static String getLanguage() {
        return Locale.getDefault().toString();
    }

    public static String getPropertLanguage() {
        // The system locale property comes first; the default Locale, converted by Util, is used
        // only when the property is empty.
        String result = SystemPropertiesCompat.get("persist.sys.locale");
        if (TextUtils.isEmpty(result)) {
            result = Util.getLanguage(Locale.getDefault());
        }
        return result;
    }

    public static String getRegion() {
        // Uses the region property when it is set, and otherwise the default Locale's country, as
        // in getCountry().
        String regionCode = com.miui.support.os.SystemPropertiesCompat.get("ro.miui.region");
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = getCountry();
        }
        return regionCode;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static int getRealDisplayHeight(Context context) {
        if (sRealDisplayHeight == 0) {
            acquireScreenAttr(context);
        }

        return sRealDisplayHeight;
    }

    public static int getRealDisplayRatio(Context context) {
        if (sRealDisplayWidth == 0 || sRealDisplayHeight == 0) {
            acquireScreenAttr(context);
        }
        // Integer division truncates the ratio: a 2340 by 1080 panel gives 2, not 2.17.
        return sRealDisplayHeight / sRealDisplayWidth;
    }

    /**
     * The real display height less the navigation bar, unless the full screen gesture replaces
     * the bar.
     */
    public static int getRealDisplayHeightWithoutNav(Context context) {
        // Example: a real height of 2340 with a 130-pixel nav bar gives 2210. With the full screen
        // gesture on, it stays 2340.
        int height = getRealDisplayHeight(context);
        if (!NavigationBarUtil.isFullScreenGestureOpen(context)) {
            height -= NavigationBarUtil.getNavigationBarHeight(context);
        }
        return height;
    }

    /**
     * The display may have changed (rotation, size): the kept values are read again when next
     * asked for.
     */
    public static void onConfigurationChanged(Context context) {
        // Reads the display right away, refilling all five screen fields, so the next getter
        // returns the new values.
        acquireScreenAttr(context);
    }
}
