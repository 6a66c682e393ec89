package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.model.FunctionLaunch;

/**
 * The app's side of "function_start_app": the minus screen's quick-start function, started as the
 * launcher's QuickStartUtil starts it, on the main thread as the launcher does from a tap, so that
 * its "not supported" toast can show.
 */
public class QuickStartUtil {
    private QuickStartUtil() {
    }

    public static void startAppByFunction(Context context, FunctionLaunch function) {
        if (function == null) {
            return;
        }
        com.miui.home.launcher.assistant.module.FunctionLaunch launch = new com.miui.home.launcher.assistant.module.FunctionLaunch();
        launch.setId(function.getId());
        launch.setName(function.getName());
        launch.setDrawableId(function.getDrawableId());
        launch.setUri(function.getUri());
        launch.setParentName(function.getParentName());
        launch.setPackageName(function.getPackageName());
        launch.setClassName(function.getClassName());
        launch.setActionName(function.getActionName());
        launch.setDrawableName(function.getDrawableName());
        launch.setXspace(function.isXspace());
        new Handler(Looper.getMainLooper()).post(() ->
                com.miui.home.launcher.assistant.util.QuickStartUtil.startAppByFunction(context, launch, null));
    }
}
