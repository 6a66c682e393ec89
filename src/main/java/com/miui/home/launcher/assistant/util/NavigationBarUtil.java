/*
 * Static helpers that colour the navigation bar, either through the window API or, on older
 * releases, by laying a coloured view over a translucent bar. They also look up the bar height and
 * read a full-screen gesture flag. setDarkModeNavigationBarColor applies the theme colour only
 * when night mode is on.
 */
package com.miui.home.launcher.assistant.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.internal.R;

public class NavigationBarUtil {
    private static final String TAG = "NavigationBarUtil";

    public static void setNavigationBarColor(Activity activity, int color) {
        // API 22 and above use the window call, 19 to 21 fall back to the overlay view, and below
        // 19 nothing changes.
        if (Build.VERSION.SDK_INT > 21) {
            // should set the navigation bar color
            activity.getWindow().setNavigationBarColor(color);
        } else if (19 <= Build.VERSION.SDK_INT) {
            // should add a view to cover the navigation bar
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
            View view = getNavigationBarView(activity);
            // The overlay spans the full width at the bar's height and is pinned to the bottom of
            // the decor view.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getNavigationBarHeight(activity));
            params.gravity = Gravity.BOTTOM;
            view.setLayoutParams(params);
            view.setBackgroundColor(color);
            contentView.addView(view);
        }
    }


    public static View getNavigationBarView(Activity activity) {
        View view = new View(activity);
        return view;
    }

    /**
     * Returns 0 when the framework dimen is not found, where a lookup of id 0 would throw.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;

    }

    /**
     * Sets the navigation bar background color when night mode is on.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static void setDarkModeNavigationBarColor(Activity activity) {
        UiModeManager um = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        if (um.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            setNavigationBarColor(activity, activity.getResources().getColor(R.color.navigation_bar_bg));
        }
    }

    /**
     * Reads the app's own Preference store under the same name as the global setting, not the
     * setting itself; the default and any exception give false.
     */
    public static boolean isFullScreenGestureOpen(Context context) {
        try {
            return Preference.getBoolean(context, "force_fsg_nav_bar", false);
        } catch (Exception e) {
            PALog.e(TAG, "isForceFullScreenGesture ", e);
        }
        return false;
    }
}
