package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.ShortCutsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortCutsSettingActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(mApp);
        PackageInfo scanner = new PackageInfo();
        scanner.packageName = "com.xiaomi.scanner";
        scanner.applicationInfo = new ApplicationInfo();
        scanner.applicationInfo.packageName = scanner.packageName;
        shadowOf(mApp.getPackageManager()).installPackage(scanner);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private List<String> savedIds() {
        List<String> ids = new ArrayList<>();
        for (FunctionLaunch launch : ShortCutsHelper.getInstance().getUserFuncList(mApp)) {
            ids.add(launch.getId() + "/" + launch.getPackageName());
        }
        return ids;
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addingAFunctionFromTheListAndAnAppFromThePickerSavesTheShortcuts() throws Exception {
        final ShortCutsSettingActivity activity = Robolectric.buildActivity(ShortCutsSettingActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.setting_launch_recyclerview);
        waitFor(() -> grid.getAdapter() != null && findText(activity.getWindow().getDecorView(), "Scan document") != null);

        View scanDocCell = (View) findText(activity.getWindow().getDecorView(), "Scan document").getParent().getParent();
        scanDocCell.findViewById(R.id.item_remove_icon).performClick();
        assertEquals(2, savedIds().size());
        assertEquals("scan_doc/com.xiaomi.scanner", savedIds().get(1));
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("isFromShortCutSetting", false));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.reader";
        app.activityInfo.name = "com.example.reader.MainActivity";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.reader";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(main, app);
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.applicationInfo = app.activityInfo.applicationInfo;
        shadowOf(mApp.getPackageManager()).installPackage(reader);

        activity.findViewById(R.id.setting_launch_tv_other_app).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        final AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, pick).setup().get();
        final ListView apps = picker.findViewById(android.R.id.list);
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0);
        apps.getAdapter().getView(0, null, apps).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("com.example.reader", ShortCutsHelper.getInstance().getUserFuncList(mApp).get(2).getPackageName());
    }

    @Test
    public void theDownloadDialogsOpenTheMarketOrTheShortcutSettings() {
        Robolectric.buildActivity(DownloadDialogActivity.class, DownloadDialogActivity.acquireIntent(
                DownloadDialogActivity.CATEGORY_DIDI, "com.example.cab", "Cab", "Install the cab app", null,
                R.string.setting_btn_add)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(mApp).getNextStartedActivity();
        assertEquals("market://details?id=com.example.cab&ref=globalpersonalassistant&back=true", market.getDataString());

        Robolectric.buildActivity(DownloadDialogActivity.class, DownloadDialogActivity.acquireIntent(
                DownloadDialogActivity.CATEGORY_SHORTCUT, "com.example.cab", "Cab", "Install the cab app", null,
                R.string.setting_btn_setting, false)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ComponentName(mApp, ShortCutsSettingActivity.class),
                shadowOf(mApp).getNextStartedActivity().getComponent());

        Robolectric.buildActivity(QuickstartDownloadDialogActivity.class,
                new Intent().putExtra("packageName", "com.example.cab")).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.cab&ref=globalpersonalassistant&back=true",
                shadowOf(mApp).getNextStartedActivity().getDataString());
    }
}
