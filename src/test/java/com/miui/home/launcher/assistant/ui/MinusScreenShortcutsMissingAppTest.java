package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.ui.view.shortcuts.ShortCutsCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A shortcut whose app is not installed offers its download instead of starting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenShortcutsMissingAppTest {

    @Test
    public void aTapOnAMissingAppsShortcutOpensTheDownloadDialog() {
        Application app = LauncherRun.theApp();
        AssistantContentStorage.getInstance(app).insert("shortcuts.user", "0", "", System.currentTimeMillis(),
                "[{\"id\":\"scan_code\",\"name\":\"scan_code\",\"parentName\":\"scan_parent\","
                        + "\"packageName\":\"com.xiaomi.scanner\",\"className\":\".app.ScanActivity\",\"drawableName\":\"scanner_code\"}]");

        LauncherRun run = new LauncherRun().enter();
        ViewGroup row = run.row(ShortCutsCardView.class).findViewById(R.id.shortcuts);
        LauncherRun.waitFor(() -> row.getChildCount() > 0 && row.getChildAt(0).findViewById(R.id.item_content).getTag() != null);
        LauncherRun.forgetStarted(app);
        row.getChildAt(0).findViewById(R.id.item_content).performClick();

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mi.android.globalpersonalassistant", dialog.getPackage());
        assertEquals("com.miui.personalassistant.DOWNLOAD_DIALOG", dialog.getAction());
        assertEquals("com.xiaomi.scanner", dialog.getStringExtra("packageName"));
    }
}
