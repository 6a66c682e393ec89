/*
 * Process-wide cache of navigation bar state: whether a bar exists, whether the full-screen
 * gesture setting is on, and the bar height in pixels. The fields stay false or 0 until init runs.
 * registerObserver makes each change to the global force_fsg_nav_bar setting rerun init, and
 * unregisterObserver stops that. The getters return cached fields, except getNavigationBarHeight,
 * which retries the lookup while the height is not positive.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.view.WindowManagerGlobal;

import com.miui.home.launcher.assistant.AssistantApplication;
import com.miui.home.launcher.assistant.config.PALog;

import java.lang.reflect.Method;

/**
 * Singleton to monitor the nav_bar status and provide APIs to query status.
 */

public class NavBarHelper {

    private static final String TAG = "NavBarHelper";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NavBarHelper sInstance;
    /**
     * Each change of the watched setting refreshes every cached value, not just the gesture flag.
     */
    private final ContentObserver sFSGOpenObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            PALog.d(TAG, "onChange selfChange = " + selfChange + " uri = " + uri);
            init();
        }
    };

    private Context mContext;
    private boolean mIsFSGOpen;
    private boolean mHasNavBar;
    private int mNavBarHeight;

    public static NavBarHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NavBarHelper.class) {
                if (sInstance == null) {
                    sInstance = new NavBarHelper(context);
                }
            }
        }
        return sInstance;
    }

    private NavBarHelper(Context context) {
        // Keeps the application context so the singleton holds no caller's activity.
        mContext = context.getApplicationContext();
    }

    public void init() {
        try {
            PALog.i(TAG, "initialization");
            mHasNavBar = hasNavigationBarInternal();
            mIsFSGOpen = MiuiSettings.Global.getBoolean(mContext.getContentResolver(),
                    "force_fsg_nav_bar");
            acquireNavBarHeight();
        } catch (Exception e) {
            PALog.e(TAG, "init", e);
        }
    }

    public void registerObserver() {
        try {
            PALog.i(TAG, "registerObserver");
            Uri uri = Settings.Global.getUriFor("force_fsg_nav_bar");
            // notifyForDescendants is false, so only this exact setting URI triggers the observer.
            mContext.getContentResolver().registerContentObserver(uri, false, sFSGOpenObserver);
        } catch (Exception e) {
            PALog.e(TAG, "registerObserver", e);
        }
    }

    public void unregisterObserver() {
        try {
            PALog.i(TAG, "unregisterObserver");
            mContext.getContentResolver().unregisterContentObserver(sFSGOpenObserver);
        } catch (Exception e) {
            PALog.e(TAG, "unregisterObserver", e);
        }
    }

    public boolean isFullScreenGestureOpen() {
        return mIsFSGOpen;
    }

    public boolean hasNavigationBar() {
        return mHasNavBar;
    }

    /**
     * Looks the framework dimen up by name; if it is missing the id is 0, the pixel lookup throws,
     * and the earlier height is kept.
     */
    public void acquireNavBarHeight() {
        try {
            int resourceId = mContext.getResources()
                    .getIdentifier("navigation_bar_height", "dimen", "android");
            mNavBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            PALog.e(TAG, "getNavigationBarHeight", e);
        }
    }

    public int getNavigationBarHeight() {
        if (mNavBarHeight <= 0) {
            acquireNavBarHeight();
        }
        return mNavBarHeight;
    }

    /**
     * Asks the window manager service whether a bar exists. Above API 28 the method takes a
     * display id, so it is called by reflection with the application context's display id; older
     * releases use the no-argument form. Any Throwable gives false.
     */
    private boolean hasNavigationBarInternal() {
        try {
            if (Build.VERSION.SDK_INT > 28) {
                Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Method method = windowManagerGlobalClass.getMethod("getWindowManagerService");
                Object wms = method.invoke(null);
                Method hasNavBarMethod = wms.getClass().getMethod("hasNavigationBar", Integer.TYPE);
                Context context = AssistantApplication.getInstance(mContext).getAppContext();
                Method getDisplayIdMethod = context.getClass().getMethod("getDisplayId");
                return (boolean) hasNavBarMethod.invoke(wms, getDisplayIdMethod.invoke(context));
            } else {
                return WindowManagerGlobal.getWindowManagerService().hasNavigationBar();
            }
        } catch (Throwable e) {
            PALog.e(TAG,"hasNavigationBarInternal", e);
            return false;
        }
    }
}
