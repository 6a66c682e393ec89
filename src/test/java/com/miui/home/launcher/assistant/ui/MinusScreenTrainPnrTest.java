package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.home.launcher.assistant.ui.view.TrainPnrCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/**
 * The train PNR card of an Indian phone: a PNR that is not ten digits is refused, a valid one
 * opens the PNR page and goes to the recent list. The card's region and history keep their first
 * reading, so this runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenTrainPnrTest {

    @Test
    public void aTenDigitPnrOpensItsPageAndIsKeptAndAShortOneIsRefused() {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        LauncherRun run = new LauncherRun().enter();
        TrainPnrCardView card = run.row(TrainPnrCardView.class);

        card.findViewById(R.id.train_pnr_proceed).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pnr = dialog.findViewById(R.id.pnr_edit_text);
        pnr.setText("12345");
        dialog.findViewById(R.id.train_pnr_dialog_proceed).performClick();

        assertEquals(app.getString(R.string.train_pnr_code_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        while (shadowOf(run.host).getNextStartedActivity() != null) {
            // what the screen started on entering
        }
        pnr.setText("1234567890");
        dialog.findViewById(R.id.train_pnr_dialog_proceed).performClick();
        LauncherRun.waitFor(() -> ((TextView) card.findViewById(R.id.train_pnr_history1_tv)).getText().length() > 0);

        Intent page = shadowOf(run.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("key=1234567890"));
        assertEquals("1234567890", ((TextView) card.findViewById(R.id.train_pnr_history1_tv)).getText().toString());
    }
}
