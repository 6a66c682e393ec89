/*
 * Process-wide singleton that supplies the shortcut functions for the assistant and handles taps
 * on them. Queries go to ShortCutsHelper with the application context, and fillUserShortcuts then
 * trims or pads the user's list to a fixed grid of eight slots. A tap first passes a gadget check
 * and a one-second debounce. It then either launches the function through TransmissionProvider or,
 * for an app that is not installed, opens a download dialog in the assistant package. Two icon
 * alpha values are read once from resources in the constructor and kept for the life of the
 * instance.
 */
package com.miui.home.launcher.assistant.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.model.QuickStartFunctionGroup;
import com.mi.android.globalpersonalassistant.ui.DownloadDialogActivity;
import com.mi.android.globalpersonalassistant.util.ShortCutsHelper;
import com.mi.android.globalpersonalassistant.util.StringUtils;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.module.SuggestResponse;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.ui.widget.GadgetClearView;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

public class ShortCutsItem implements BaseItem {

    public static final int LINE_NUM = 4;

    private static final int MAX_LAST_INSTALL_USAGE = 6;
    /**
     * Number of entries fillUserShortcuts returns for any non-empty list.
     */
    private static final int MAX_NUM = 8;

    public static final String TAG = "ShortCutsItem";

    private Context mContext;

    /**
     * Volatile so that the double-checked lazy init in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile ShortCutsItem sInstance;
    private float mIconAlpha;
    private float mIconUnAlpha;

    private ShortCutsItem(Context context) {
        // Keeps the application context, so the singleton does not hold an Activity; the context
        // of the first caller fixes the instance for the whole process.
        mContext = context.getApplicationContext();
        // getFraction with base 1 and parent base 1 yields the plain fractional value, so a
        // resource of 50% gives 0.5.
        mIconAlpha = mContext.getResources().getFraction(R.fraction.function_launch_icon_alpha, 1, 1);
        mIconUnAlpha = mContext.getResources().getFraction(R.fraction.function_launch_icon_uninstall_alpha, 1, 1);
    }

    public static ShortCutsItem getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ShortCutsItem.class) {
                if (sInstance == null) {
                    sInstance = new ShortCutsItem(context);
                }
            }
        }
        return sInstance;
    }

    public float getIconAlpha() {
        return mIconAlpha;
    }

    public float getIconUnALpha() {
        return mIconUnAlpha;
    }

    public List<FunctionLaunch> queryUserShortcuts() {
        return ShortCutsHelper.getInstance().getUserFuncList(mContext);
    }

    /**
     * Returns null for a null or empty list, and otherwise exactly MAX_NUM entries: the leading
     * items followed by null placeholders. For example, 3 items give those 3 plus 5 nulls, and 10
     * items give only the first 8.
     */
    public List<FunctionLaunch> fillUserShortcuts(List<FunctionLaunch> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        List<FunctionLaunch> result = new ArrayList<>();
        for (int i = 0; i < Math.min(MAX_NUM, list.size()); i++) {
            result.add(list.get(i));
        }

        for (int i = result.size(); i < MAX_NUM; i++) {
            result.add(null);
        }

        PALog.d(TAG, "fillUserShortcuts size = " + result.size());
        return result;
    }

    public List<QuickStartFunctionGroup> queryAllShortcuts(List<FunctionLaunch> userList, boolean filterUsage) {
        // The two true flags are always passed as they are; only filterUsage comes from the
        // caller.
        List<QuickStartFunctionGroup> data = ShortCutsHelper.getInstance().getAllFuncList(mContext, userList, true, true, filterUsage);

        return data;
    }

    public List<SuggestResponse.AppBean> queryAppSuggest(List<FunctionLaunch> userList) {
        return null;
    }

    private List<String> getAllPrivacyApps() {
        try {
            return ((miui.security.SecurityManager) mContext.getSystemService("security")).getAllPrivacyApps(0);
        } catch (Exception exception) {
            PALog.e(TAG, "getAllPrivacyApps", exception);
            return new ArrayList<>(0);
        }
    }

    @Override
    public ArrayList<FunctionLaunch> queryItem(String excludeId, int num) {
        return null;
    }

    /**
     * Debounce window. mLastClickTime changes only when a tap passes the check, so rejected taps
     * do not extend the window.
     */
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long mLastClickTime = 0;

    // 处理点击事件
    public void clickItem(FunctionLaunch item) {
        // A null item or a gadget id returns before the debounce, so these taps never reset the
        // click timer.
        if (item == null || GadgetClearView.isGadget(item.getId())) {
            PALog.d(TAG, "clickItem gadget is clicked!");
            return;
        }

        PALog.d(TAG, "clickItem item = " + item);

        long curTime = System.currentTimeMillis();
        // abs also counts a clock that moved backwards as a fast click. With the last accepted tap
        // at 5000 ms, taps at 5900 or 6000 are dropped, and a tap at 6001 is accepted and becomes
        // the new reference.
        boolean isFastClick = (Math.abs(curTime - mLastClickTime) <= MIN_CLICK_DELAY_TIME);
        if (isFastClick) {
            PALog.i(TAG, "clickItem less than 1 second!!");
            return;
        }
        mLastClickTime = curTime;

        // An entry with no package name is launched directly; only a named package that is not
        // installed gets the download dialog.
        if (!TextUtils.isEmpty(item.getPackageName()) && !item.isInstalled(mContext)) {
            showDownloadDialog(item, item.isXspace());
        } else {
            startPAFunc(item);
        }
    }

    private void startPAFunc(FunctionLaunch item) {

        // The item's toString form is the single parameter of the function_start_app call.
        String[] params = {item.toString()};
        TransmissionProvider.getInstance(mContext).invokeService(params, "function_start_app", null, null);
    }

    private void showDownloadDialog(FunctionLaunch item, boolean useXSpace) {
        if (item == null) {
            return;
        }
        String pkgName = item.getPackageName();
        String title = null;
        String message = null;
        int imgId = item.getDrawableId();
        // With no drawable id, the raw name is formatted into the title; with a positive id, the
        // name is first resolved as a string resource. Each branch picks an XSpace or plain
        // message. If neither case holds, title and message stay null.
        if (imgId <= 0 && !TextUtils.isEmpty(pkgName)) {
            title = String.format(mContext.getString(R.string.function_open_error_title), item.getName());
            if (useXSpace) {
                message = mContext.getString(R.string.function_open_error_content_app_xspace);
            } else {
                message = mContext.getString(R.string.function_open_error_content_app);
            }
        } else if (imgId > 0) {
            title = String.format(mContext.getString(R.string.function_open_error_title), StringUtils.getStringResource(mContext, item.getName()));
            if (useXSpace) {
                message = mContext.getString(R.string.function_open_error_content_xspace);
            } else {
                message = mContext.getString(R.string.function_open_error_content);
            }
        }
        // In XSpace mode the negative button text is the reset string instead of the redownload
        // string.
        String negativeButton = useXSpace ? mContext.getString(R.string.launch_no_dapp_dialog_reset) : mContext.getString(R.string.launch_noapp_dialog_redownload);
        Intent intent = DownloadDialogActivity.acquireIntent(2, pkgName, title,
                message, negativeButton, R.string.launch_noapp_dialog_replace, useXSpace);
        // Restricts the intent to the assistant package, so it can only resolve to that app's
        // dialog activity.
        intent.setPackage("com.mi.android.globalpersonalassistant");
        Util.startActivityNewClearTask(mContext, intent);
    }

    /**
     * Builds a statistics label. Null gives an empty string, and an empty id gives the raw name.
     * Otherwise the resolved parent and item names are joined by "-", with a fixed suffix added
     * for XSpace items; for example, parent A and name B give "A-B".
     */
    public String getStatsName(FunctionLaunch item) {
        if (item == null)
            return "";
        if (TextUtils.isEmpty(item.getId()))
            return item.getName();

        String name = StringUtils.getStringResource(mContext, item.getName());
        String parentName = StringUtils.getStringResource(mContext, item.getParentName());
        if (item.isXspace())
            return parentName + "-" + name + "-双开";
        else
            return parentName + "-" + name;
    }
}
