package com.mi.android.globalpersonalassistant;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program as Android does (the application from the manifest, under Robolectric) and
 * prints what it started. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("  context stored: " + (Application.getAppContext() == app));
        System.out.println("  image loader initialised: " + ImageLoader.getInstance().isInited());
        System.out.println("  cloud sync time: " + app.getSharedPreferences("pref_config_version",
                Context.MODE_PRIVATE).getLong("last_time", 0));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES
                        | PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
        print("Activities", info.activities);
        print("Services", info.services);
        print("Providers", info.providers);
        print("Receivers", info.receivers);
    }

    private static void print(String title, ComponentInfo[] components) {
        System.out.println(title + ":");
        if (components != null) {
            for (ComponentInfo component : components) {
                System.out.println("  " + component.name);
            }
        }
    }
}
