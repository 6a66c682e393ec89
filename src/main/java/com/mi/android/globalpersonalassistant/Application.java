/*
 * Starts the assistant through a delegate: the host application asks onCreateApplicationDelegate
 * for a PersonalAssistantApp, whose callbacks do the work. On create, the delegate stores the
 * application context in the static sContext, then sets up cloud sync, the WebView hook, Firebase
 * config and image loading. Memory callbacks drop the image memory cache and the loaded wallpaper,
 * and configuration changes refresh theme and global state.
 */
package com.mi.android.globalpersonalassistant;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;

import com.mi.android.globalpersonalassistant.cloudsync.CloudSyncHelper;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.GlobalUtils;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.util.MiuiThemeChangedHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import miui.externalassistant.ApplicationDelegate;
import miui.os.Build;

public class Application extends miui.externalassistant.Application {
    public static final String KEY_TYPE_LBS_AMAP_COM_NORMAL = "lbs.amap.com.normal";
    public static final String KEY_TYPE_LBS_AMAP_COM_SUPER = "lbs.amap.com.super";
    private static final String TAG = "PersonalAssistantApplication";
    private static Context sContext;

    private class PersonalAssistantApp extends ApplicationDelegate {
        @Override
        public void onCreate() {
            super.onCreate();
            PALog.d(Application.TAG, "onCreate: ");
            // On tablets nothing is initialised, so sContext stays null and getAppContext returns
            // null for the whole process.
            if (Build.IS_TABLET) {
                return;
            }
            Application.init(getApplicationContext());
            // An exception from any setup step is logged and the later steps are skipped; onCreate
            // still returns normally.
            try {
                PALog.d(Application.TAG, "init something ");
                CloudSyncHelper.cloudSync(Application.getAppContext());
                Util.hookWebView();
                Util.initFirebaseConfig(Application.getAppContext());
                ImageUtil.init(Application.sContext);
            } catch (Exception e) {
                PALog.e(Application.TAG, "InterruptedException:", e);
            }
        }

        @Override
        public void onTerminate() {
            super.onTerminate();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            PALog.d(Application.TAG, "onLowMemory...");
            // Checked first so that a low-memory call made before the image loader was set up does
            // nothing.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().clearMemoryCache();
            }
            if (Application.getAppContext() != null) {
                WallpaperManager.getInstance(Application.getAppContext()).forgetLoadedWallpaper();
            }
        }

        @Override
        public void onTrimMemory(int level) {
            super.onTrimMemory(level);
            // 80 is the platform's TRIM_MEMORY_COMPLETE level, so only the most severe trim
            // requests run the low-memory cleanup.
            if (level >= 80) {
                PALog.d(Application.TAG, "onTrimMemory... level = " + level);
                onLowMemory();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            PALog.i(Application.TAG, "onConfigurationChanged:");
            // Passes sContext directly, which is still null on tablets.
            MiuiThemeChangedHelper.acqurireThemeChanged(Application.sContext);
            GlobalUtils.forceInitForConfigurationChanged();
            Util.operatoreDataFunction(Application.getAppContext());
        }
    }

    @Override
    public ApplicationDelegate onCreateApplicationDelegate() {
        return new PersonalAssistantApp();
    }

    /**
     * Returns null until the delegate's onCreate has called init.
     */
    public static Context getAppContext() {
        return sContext;
    }

    protected static void init(Context context) {
        sContext = context;
        PALog.d(TAG, "init: ");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PALog.d(TAG, "attachBaseContext: ");
    }
}
