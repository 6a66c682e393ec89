/*
 * Process-wide helper for the shortcuts card: it tracks whether the card shows functions or recent
 * apps, builds the recent-app list and launches a chosen app. updateConfig copies the stored style
 * into static flags that other code can read, including whether the style changed since the
 * previous read. getList queries recent tasks, resolves each one to a package, title and icon,
 * then filters and deduplicates them. It keeps icons in the singleton's map under a
 * package-plus-title key. startActivity reuses a task's intent only when it targets a public
 * activity that needs no permission, and otherwise uses the package's launch intent.
 */
package com.miui.home.launcher.assistant.shortcuts.module.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.shortcuts.module.model.RecentAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.maml.util.AppIconsHelper;

public class ShortCutsUtils {

    private static final String TAG = "ShortCutsUtils";
    private Context mContext;

    /**
     * Packages that never appear in the recent list; filled once by the static initializer.
     */
    static final List<String> sRecentsBlacklist = new ArrayList<>();

    static {
        sRecentsBlacklist.add("com.miui.hybrid");
    }

    private static volatile ShortCutsUtils mInstance;
    private static final int SHORTCUTS_STYLE_FUNCTION = 0;
    public static final int SHORTCUTS_STYLE_RECENT_APP = 1;

    /**
     * Only updateConfig writes these flags. sLastStyle starts as the function style, so a first
     * read that finds the recent style counts as a change.
     */
    public static boolean sIsRecentAppStyle = false;
    public static boolean sShouldChangeStyle = false;
    public static int sLastStyle = SHORTCUTS_STYLE_FUNCTION;

    /**
     * Icon cache keyed by package name plus title. An entry is added for each recent app kept by
     * getList, and the whole map is cleared when at most one recent task exists.
     */
    private HashMap<String, Drawable> mImageStorageAppIcons;

    private ShortCutsUtils(Context context) {
        mContext = context.getApplicationContext();
        mImageStorageAppIcons = new HashMap<String, Drawable>();
    }

    public static ShortCutsUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ShortCutsUtils.class) {
                if (mInstance == null) {
                    mInstance = new ShortCutsUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Bit flags OR-ed together for the getRecentTasks request in getList.
     */
    private static final int RECENT_INGORE_PINNED_STACK_TASKS = 0x00000020;
    private static final int RECENT_INGORE_DOCKED_STACK_TOP_TASK = 0x00000010;
    private static final int RECENT_INCLUDE_PROFILES = 0x00000004;


    public void updateConfig() {
        int style;
        try {
            style = Preference.getInt(mContext, "app_shortcuts_style", SHORTCUTS_STYLE_FUNCTION);
        } catch (Exception e) {
            // A failed read falls back to the function style, which itself flags a change if the
            // recent style was active before.
            style = SHORTCUTS_STYLE_FUNCTION;
            PALog.e(TAG, "get error: ", e);
        }

        // For example, with sLastStyle 0 and a stored style of 1, sShouldChangeStyle and
        // sIsRecentAppStyle become true and sLastStyle becomes 1; a second call that reads 1 sets
        // sShouldChangeStyle back to false. Any value other than 1 counts as non-recent.
        sShouldChangeStyle = style != sLastStyle;
        sIsRecentAppStyle = style == SHORTCUTS_STYLE_RECENT_APP ? true : false;
        sLastStyle = style;

    }

    public static void updateDataFromRemoteConfig(Context context) {
        TransmissionProvider.getInstance(context).invokeService(null, "shortcuts_card_config", null, null);
    }

    public List<RecentAppInfo> getList() {

        ArrayList<RecentAppInfo> recentApps = new ArrayList<RecentAppInfo>();
        ArrayList<String> recentActivities = new ArrayList<String>();

        PackageManager pm = mContext.getPackageManager();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // 0x8 is a hidden ActivityManager flag
        int flags = RECENT_INGORE_PINNED_STACK_TASKS | RECENT_INGORE_DOCKED_STACK_TOP_TASK | RECENT_INCLUDE_PROFILES
                | ActivityManager.RECENT_IGNORE_UNAVAILABLE | 0x00000008;
        // Asks for at most 10 tasks, but the loop below reads at most 9 of them.
        List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(10, flags);

        int numTasks = tasks.size();
        // With zero or one recent task, the icon cache is emptied before the list is built.
        if (numTasks <= 1) {
            mImageStorageAppIcons.clear();
        }
        PALog.d(TAG, "numTasks:" + numTasks);

        for (int i = 0; i < numTasks && i < 9; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();

            ActivityManager.RecentTaskInfo recentInfo = tasks.get(i);
            ActivityManager.TaskDescription taskDescription = recentInfo.taskDescription;
            Intent intent = recentInfo.baseIntent;

            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            // Tasks whose base intent no longer resolves to an activity are skipped.
            if (resolveInfo == null) {
                continue;
            }

            String packageName = resolveInfo.activityInfo.packageName;
            if (sRecentsBlacklist.contains(packageName)) {
                continue;
            }

            String title = "";
            // Uses the task's own label when it has one, and otherwise the component's activity
            // label, which getTitle returns as empty when the activity cannot be found.
            if (taskDescription != null && taskDescription.getLabel() != null) {
                title = taskDescription.getLabel();
            } else {
                title = getTitle(mContext, intent.getComponent());
            }

            // A cache hit skips icon loading; the cache key is the same package-plus-title string
            // used for deduplication below.
            Drawable defaultIcon = mImageStorageAppIcons.get(packageName + title);
            if (defaultIcon == null) {
                defaultIcon = getImageIcon(taskDescription, packageName);

            }

            PALog.d(TAG, "title:" + title);
            PALog.d(TAG, "packageName:" + packageName);
            PALog.d(TAG, "iconDrawable:" + (defaultIcon == null ? "" : "not") + "null");

            // An entry is kept only if it has a non-empty title, an icon, and a package-plus-title
            // pair not already listed. For example, three tasks A, B, A with matching titles give
            // two entries, A then B.
            if (!TextUtils.isEmpty(title) && defaultIcon != null && !recentActivities.contains(packageName + title)) {
                map.put("title", title);
                map.put("icon", defaultIcon);
                map.put("tag", intent);
                map.put("packageName", packageName);
                map.put("id", recentInfo.persistentId); // taskId
                recentActivities.add(packageName + title);
                RecentAppInfo recentAppInfo = new RecentAppInfo(map);
                recentApps.add(recentAppInfo);
                mImageStorageAppIcons.put(packageName + title, defaultIcon);
            }
        }
        return recentApps;

    }

    /**
     * Uses the task's bitmap icon when one can be read. A missing or failing bitmap falls back to
     * the installed app's icon, which stays null if the package is unknown.
     */
    private Drawable getImageIcon(ActivityManager.TaskDescription taskDescription, String packageName) {
        Drawable icon = null;
        Bitmap bitmap = null;
        try {
            bitmap = (taskDescription != null ? taskDescription.getIcon() : null);
        } catch (Exception e) {
            bitmap = null;
            PALog.e(TAG, "getIcon fail:", e);
        }
        if (bitmap == null) {
            icon = getImageDrawable(mContext, packageName);
            PALog.d(TAG, "getImageDrawable:" + packageName);
        } else {
            icon = new BitmapDrawable(mContext.getResources(), bitmap);
            PALog.d(TAG, "getIcon:" + packageName);
        }
        return icon;
    }

    public String getTitle(Context context, ComponentName componentName) {
        PackageManager pm = context.getPackageManager();
        String title = "";
        try {
            // If the activity is missing, the stack trace is printed and the empty title is
            // returned.
            title = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return title;
    }

    private Drawable getImageDrawable(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Drawable drawable = null;
        try {
            drawable = AppIconsHelper.getIconDrawable(context, pm.getApplicationInfo(packageName, 0), pm, 60000L);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public void startActivity(Context context, String packageName, Intent intent) {

        // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The given intent is used only if it resolves to an exported activity with no required
        // permission; otherwise the package's launch intent is used.
        Intent startIntent = ((resolveInfo != null &&
                resolveInfo.activityInfo != null &&
                resolveInfo.activityInfo.exported &&
                TextUtils.isEmpty(resolveInfo.activityInfo.permission)) ?
                intent : mContext.getPackageManager().getLaunchIntentForPackage(packageName));
        try {
            // The context parameter is used only to resolve the intent; the launch itself goes
            // through the stored application context, and failures are logged without being
            // rethrown.
            mContext.startActivity(startIntent);
        } catch (Exception e) {
            PALog.e(TAG, "startActivity failed", e);
        }
    }
}
