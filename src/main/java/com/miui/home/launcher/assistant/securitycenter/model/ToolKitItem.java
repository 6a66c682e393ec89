/*
 * Reads the cleanup and virus-scan figures that the security center stores in secure settings, and
 * launches its cleanup, app-lock, optimize and scan screens through intents. Instances come from a
 * lazily built singleton that holds the application context, but each query and launch method uses
 * the context passed to it. The three public static flags are shared state. Each garbage getter
 * and getScanDate overwrites its own flag on every call, so a reader such as the card view must
 * call the getter first and read the flag afterwards.
 */
package com.miui.home.launcher.assistant.securitycenter.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.securitycenter.util.Util;
import miui.provider.ExtraSettings;

import miui.text.ExtraTextUtils;

public class ToolKitItem implements BaseItem {


    /**
     * Binary units (powers of 1024) sit beside the *_FILE decimal units (powers of 1000), so
     * choose the family that matches how a size is meant to be shown.
     */
    public static final long KB = 0x400L;
    public static final long MB = 0x100000L;
    public static final long KB_FILE = 1000;
    public static final long GB = 1073741824;
    public static final long GB_FILE = 1000000000;
    public static final long MB_FILE = 1000000;

    /**
     * Milliseconds in one day, 24 * 60 * 60 * 1000, used to turn a time difference into whole
     * days.
     */
    private static final long DAY = 86400000;
    private static final String TAG = "ToolKitItem";
    public static final int TWO_DAYS = 2;
    /**
     * Written by getFacebookGarbageString, getWhatsAppGarbageString and getScanDate respectively,
     * so each holds the result of the last call to its method.
     */
    public static boolean sIsFacebookReachThreshold = false;
    public static boolean sIsWhatsappReachThreshold = false;
    public static boolean sIsScanReachThreshold = false;
    /**
     * volatile lets the double-checked lock in getmInstance hand other threads a fully built
     * instance.
     */
    private static volatile ToolKitItem mInstance;
    private Context mContext;

    private ToolKitItem(Context context) {
        // Keeps the application context, which lives as long as the process, so the singleton does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later callers get the same instance whatever context
     * they pass.
     */
    public static ToolKitItem getmInstance(Context context) {
        if (mInstance == null) {
            synchronized (ToolKitItem.class) {
                if (mInstance == null) {
                    mInstance = new ToolKitItem(context);
                }
            }
        }
        return mInstance;
    }

    public long getGarbage(Context context) {
        String type = "getGarbage: ";
        String key_garbage_danger_in_size = "key_garbage_danger_in_size";
        try {
            // Integer division by 1,024,000 gives a coarse size count: a stored 5,120,000 yields
            // 5, anything below 1,024,000 yields 0, and a missing key reads as 0.
            long count = ExtraSettings.Secure.getInt(context.getContentResolver(), key_garbage_danger_in_size, 0) / 1024000;
            PALog.d(TAG, type + count);
            return count;
        } catch (Exception e) {
            PALog.d(TAG, type, e);
            return 0;
        }
    }

    public String getFacebookGarbageString(Context context) {
        // A missing key reads as 0 bytes; formatShortFileSize turns the byte count into a short
        // readable size for display.
        long result = Settings.Secure.getLong(context.getContentResolver(), "key_garbage_facebook_size", 0);
        String value = ExtraTextUtils.formatShortFileSize(context, result);
        // The threshold is 50,000,000 bytes and inclusive: 50,000,000 sets the flag, 49,999,999
        // clears it.
        if (result >= 50000000) {
            sIsFacebookReachThreshold = true;
        } else{
            sIsFacebookReachThreshold = false;
        }
        Util.log("facebook garbage long : " + result + " ;  garbade size :" + value
                + " ;  sIsFacebookReachThreshold : " + sIsFacebookReachThreshold);
        return value;
    }

    public String getWhatsAppGarbageString(Context context) {
        long result = Settings.Secure.getLong(context.getContentResolver(), "key_garbage_whatsapp_size", 0);
        String value = ExtraTextUtils.formatShortFileSize(context, result);
        // Same inclusive 50,000,000-byte rule as getFacebookGarbageString, applied to this
        // getter's own flag.
        if (result >= 50000000) {
            sIsWhatsappReachThreshold = true;
        } else{
            sIsWhatsappReachThreshold = false;
        }
        Util.log("whatsapp garbage long : " + result + " ;  garbade size :" + value
                + " ;  sIsWhatsappReachThreshold : " + sIsWhatsappReachThreshold);
        return value;
    }

    @Override
    public Object queryItem(String query, int querySource) {
        // Returns null for every query and source.
        return null;
    }

    public int getScanDate(Context context) {
        long lastVirusScanDate = Settings.Secure.getLong(context.getContentResolver(), "key_latest_virus_scan_date", 0);
        long currentTime = System.currentTimeMillis();
        // Whole days since the last scan, truncated toward zero: 71 hours gives 2, 73 hours gives
        // 3.
        int days = (int) ((currentTime - lastVirusScanDate) / DAY);
        int daysLastScan = 0;
        // Days are reported only past two full days and only when a scan date was ever stored. 3
        // days returns 3 and sets the flag; 2 days, or a stored 0 meaning no scan, returns 0 and
        // clears it.
        if (days > TWO_DAYS && lastVirusScanDate > 0) {
            daysLastScan = days;
            sIsScanReachThreshold = true;
        } else{
            sIsScanReachThreshold = false;
        }
        Util.log("lastVirusScanDate : " + lastVirusScanDate + " ;  days : " +
                daysLastScan + " ;  sIsScanReachThreshold: " + sIsScanReachThreshold);
        return daysLastScan;
    }

    /**
     * A null context does nothing; if no activity handles the intent, startActivity throws and the
     * exception goes to the caller.
     */
    public void startCleanGarbage(Context context) throws Exception {
        if (context != null) {
            Intent i = new Intent();
            i.setAction("miui.intent.action.GARBAGE_CLEANUP");
            i.putExtra("enter_homepage_way", "app_vault");
            // NEW_TASK lets the launch work from a non-Activity context such as the application
            // context, and CLEAR_TASK clears any existing task of the target first; the other
            // launches use the same pair.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }

    public void startAppLock(Context context) throws Exception {
        if (context != null) {
            // Opens the security center's transition screen by action, tagged with an enter_way
            // extra rather than the enter_homepage_way extra the other launches use.
            Intent i = new Intent("com.miui.securitycenter.action.TRANSITION");
            i.putExtra("enter_way", "app_vault");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }

    public static void startOptimize(Context context) throws Exception {
        if (context != null) {
            Intent i = new Intent();
            // An explicit component, so only this activity receives the intent;
            // extra_auto_optimize is passed as true.
            ComponentName cn = new ComponentName("com.miui.securitycenter",
                    "com.miui.securityscan.MainActivity");
            i.setComponent(cn);
            i.putExtra("extra_auto_optimize", true);
            i.putExtra("enter_homepage_way", "app_vault");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }

    public static void startScan(Context context) throws Exception {
        if (context != null) {
            Intent in = new Intent();
            // An explicit component like startOptimize, but for the antivirus main screen and
            // without the auto-optimize extra.
            ComponentName cn = new ComponentName(
                    "com.miui.securitycenter", "com.miui.antivirus.activity.MainActivity");
            in.setComponent(cn);
            in.putExtra("enter_homepage_way", "app_vault");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(in);
        }
    }

    /**
     * method to start Facebook
     * clean up .
     *
     * @param context
     */
    public static void startFacebookCleanUp(Context context) throws Exception {
        if (context != null) {
            // Launched by action alone, so whichever activity handles this action opens; the card
            // view calls this only when the matching app package is installed.
            Intent in = new Intent("miui.intent.action.GARBAGE_DEEPCLEAN_FACEBOOK");
            in.putExtra("enter_homepage_way", "app_vault");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(in);
        }
    }

    /**
     * method to start WhatsApp
     * clean up.
     *
     * @param context
     */
    public static void startWhatsAppCleanUp(Context context) throws Exception {
        if (context != null) {
            // Also launched by action alone; the card view calls this only when com.whatsapp is
            // installed.
            Intent in = new Intent("miui.intent.action.GARBAGE_DEEPCLEAN_WHATSAPP");
            in.putExtra("enter_homepage_way", "app_vault");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(in);
        }
    }

}
