package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.home.launcher.assistant.ui.view.shortcuts.ShortCutsCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The shortcuts header: the user's quick-start functions of the installed apps, and a tap starts
 * one through the app ("function_start_app") or says that nothing can. The shortcut store keeps
 * its first context, so this runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenShortcutsTest {

    @Test
    public void theInstalledAppsFunctionsShowAndATapStartsOneOrSaysItIsNotSupported() throws InterruptedException {
        Application app = LauncherRun.theApp();
        LauncherRun.install(app, "com.xiaomi.scanner");
        LauncherRun.install(app, "com.android.deskclock"); // with nothing for the alarm function's action
        ComponentName scan = new ComponentName("com.xiaomi.scanner", "com.xiaomi.scanner.app.ScanActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scan);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scan, launcher);

        LauncherRun run = new LauncherRun().enter();
        ViewGroup row = run.row(ShortCutsCardView.class).findViewById(R.id.shortcuts);
        LauncherRun.waitFor(() -> row.getChildCount() > 1 && row.getChildAt(0).findViewById(R.id.item_content).getTag() != null);

        TextView name = row.getChildAt(0).findViewById(R.id.function_name);
        assertEquals(app.getString(com.mi.android.globalpersonalassistant.R.string.scan_code), name.getText().toString());
        LauncherRun.forgetStarted(app);
        row.getChildAt(0).findViewById(R.id.item_content).performClick();
        Intent[] started = new Intent[1];
        LauncherRun.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals("com.xiaomi.scanner", started[0].getComponent().getPackageName());
        assertTrue(started[0].getComponent().getClassName().endsWith(".app.ScanActivity"));

        Thread.sleep(1100); // the card drops a tap within a second of the last one
        row.getChildAt(1).findViewById(R.id.item_content).performClick();
        LauncherRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(com.mi.android.globalpersonalassistant.R.string.function_not_support), ShadowToast.getTextOfLatestToast());
    }
}
