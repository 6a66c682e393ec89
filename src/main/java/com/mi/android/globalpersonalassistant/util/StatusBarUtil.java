/*
 * Adjusts an Activity's or Window's system bars: their background colors, translucency, fullscreen
 * state and whether status and navigation bar icons are drawn dark. Methods branch on API level:
 * on Lollipop and later, colors go through Window.setStatusBarColor and setNavigationBarColor
 * found by reflection; on KitKat, bars are made translucent and a static SystemBarTintManager
 * paints a view behind the status bar. The icon-tone methods read the decor view's
 * systemUiVisibility, set or clear single bits and write it back, while transparencyBar and
 * darkWordBar replace the whole value, so calling one of them afterwards discards those bits.
 */
package com.mi.android.globalpersonalassistant.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.AssistantApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtil {

    private static final int LOLLIPOP = Build.VERSION_CODES.LOLLIPOP;

    /**
     * Shared across calls and bound to the last Activity it was built for; setStatusBarColor
     * rebuilds it only when the Activity changes.
     */
    private static SystemBarTintManager mTintManager;

    private static final String TAG = "StatusBarUtil";

    private static final int FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS = 0x80000000;
    /**
     * Same bit as View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for dark status bar icons.
     */
    private static final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 0x00002000;

    private StatusBarUtil() {
    }

    /**
     * 设置状态栏背景颜色
     *
     * @param activity 需要设置颜色的Activity
     * @param colorStr #ff000000格式的颜色
     */
    public static void setStatusBarColor(Activity activity, String colorStr) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
            // the window ignores the color set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; this
            // happens outside the try block, so the exception reaches the caller.
            int color = Color.parseColor(colorStr);
            Class<?> clazz = window.getClass();
            try {
                Method setColorMethod = clazz.getMethod("setStatusBarColor", int.class);
                // Reflection failures are only printed, so the previous color stays and the caller
                // is not told.
                setColorMethod.invoke(window, color);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            transparencyBar(activity);
            // When the tint manager already belongs to this Activity the block is skipped, so a
            // repeat call with a different colorStr keeps the color set first.
            if (mTintManager == null
                    || mTintManager.getActivity() != activity) {
                mTintManager = new SystemBarTintManager(activity);
                mTintManager.setStatusBarTintEnabled(true);
                int color = Color.parseColor(colorStr);
                mTintManager.setStatusBarTintColor(color);
            }
        }
    }

    /**
     * 把状态栏和导航栏半透明效果改成透明全屏
     *
     * @param activity
     */
    public static void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Replaces all existing visibility flags; the layout flags let content extend under
            // the status and navigation bars while the insets stay stable.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Class<?> clazz = window.getClass();
            try {
                Method setTransparencyStatusBarMethod = clazz.getMethod("setStatusBarColor", int.class);
                // 0x00000000 has zero alpha, so both bars become fully transparent and show the
                // content laid out behind them.
                setTransparencyStatusBarMethod.invoke(window, 0x00000000);
                Method setTransparencyNavigationBarMethod = clazz.getMethod("setNavigationBarColor", int.class);
                setTransparencyNavigationBarMethod.invoke(window, 0x00000000);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat cannot set bar colors, so both bars are made translucent instead; below
            // KitKat nothing changes.
            Window window = activity.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 把状态栏和导航栏图标改成深色
     *
     * @param activity
     */
    public static void darkWordBar(Activity activity) {
        // Unlike the other branching methods there is no API level check here.
        Window window = activity.getWindow();
        window.addExtraFlags(0x00000010);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Keeps only the light-status-bar bit, dropping any layout flags set earlier by
        // transparencyBar.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Reads the framework dimension status_bar_height from the android package; returns 0 for a
     * null context or when getIdentifier finds no such resource, since it returns 0 in that case.
     */
    public static int getStatusBarHeight(Context c) {
        if (c == null) {
            return 0;
        }
        int result = 0;
        int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = c.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Trace: isDarkMode true passes false to changeStatusBarColor, which sets the light-status-bar
     * bit; isDarkMode false clears it. The Activity comes from AssistantApplication.
     */
    public static void updateStatusBar(Context context, boolean isDarkMode) {
        Activity act = AssistantApplication.getInstance(context).getActivity();
        changeStatusBarColor(act, !isDarkMode);
    }

    /**
     * Here true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false sets it, the opposite sense to
     * changeBGMode's parameter of the same name; other bits are kept.
     */
    public static void changeStatusBarColor(Activity mAct, boolean isStatusBarLight) {
        PALog.e(TAG, "changeStatusBarColor " + isStatusBarLight);
        int uiVisibility = -1;
        try {
            Window window = mAct.getWindow();
            uiVisibility = window.getDecorView().getSystemUiVisibility();
            if (isStatusBarLight) {
                window.getDecorView().setSystemUiVisibility(uiVisibility & ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(uiVisibility | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            // Any failure, such as a null Activity, is logged rather than thrown; uiVisibility
            // still -1 in the log means it failed before the flags were read.
            PALog.e(TAG, "changeStatusBarColor hasLightBg = " + isStatusBarLight + " uiVisibility = " + uiVisibility, e);
        }
    }

    public static void resetBGMode(Activity act) {
        try {
            Window dialogWindow = act.getWindow();
            int uiVisibility = -1;
            // Only runs on API 23 and later, and failures are swallowed without logging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiVisibility = dialogWindow.getDecorView().getSystemUiVisibility();
                uiVisibility &= ~0x00000010/*View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR*/;

                dialogWindow.getDecorView().setSystemUiVisibility(uiVisibility);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * show true adds FLAG_FULLSCREEN, hiding the status bar, and false clears it. A Context that
     * is not an Activity fails the cast and is only logged.
     */
    public static void hideStatusBar(Context mContext, boolean show) {
        try {
            if (show) {
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception ex) {
            PALog.e(TAG, "hideStatusBar " + ex.getMessage());
        }
    }

    /**
     * Builds the new value from the current flags and writes it once, leaving other bits intact.
     * Example: starting from 0 with both arguments true gives 0x2010; with both false any existing
     * 0x2010 bits are removed.
     */
    public static void changeBGMode(Activity mAct, boolean isStatusBarLight, boolean isNavLight) {
        PALog.e(TAG, "changeStatusBarColor " + isStatusBarLight);
        int uiVisibility = -1;
        try {
            View decorView = mAct.getWindow().getDecorView();
            uiVisibility = decorView.getSystemUiVisibility();
            if (isNavLight) {
                uiVisibility |= 0x00000010/*View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR*/;
            } else {
                uiVisibility &= ~0x00000010/*View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR*/;
            }
            if (isStatusBarLight) {
                uiVisibility |= SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                uiVisibility &= ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(uiVisibility);
        } catch (Exception e) {
            PALog.e(TAG, "changeBGMode isNavLight = " + isNavLight + " isStatusBarLight = " + isStatusBarLight + " uiVisiBility = " + uiVisibility, e);
        }
    }

    /**
     * Same bit logic as changeBGMode but takes the Window directly, so it also serves windows that
     * do not belong to an Activity, such as a dialog's.
     */
    public static void changeBackgroundMode(Window window, boolean isStatusBarLight, boolean isNavLight) {
        PALog.d(TAG, "changeStatusBarColor " + isStatusBarLight);
        int uiVisibility = -1;
        try {
            View decorView = window.getDecorView();
            uiVisibility = decorView.getSystemUiVisibility();
            if (isNavLight) {
                uiVisibility |= 0x00000010/*View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR*/;
            } else {
                uiVisibility &= ~0x00000010/*View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR*/;
            }
            if (isStatusBarLight) {
                uiVisibility |= SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                uiVisibility &= ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(uiVisibility);
        } catch (Exception e) {
            PALog.e(TAG, "changeBackgroundMode isNavLight = " + isNavLight + " isStatusBarLight = " + isStatusBarLight + " uiVisiBility = " + uiVisibility, e);
        }
    }
}
