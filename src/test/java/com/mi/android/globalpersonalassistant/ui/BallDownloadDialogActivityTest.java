package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.util.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BallDownloadDialogActivityTest {

    private BallDownloadDialogActivity activity;

    private AlertDialog open() {
        activity = Robolectric.buildActivity(BallDownloadDialogActivity.class).setup().get();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void dontRemindHidesTheBallAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AlertDialog dialog = open();
        assertEquals("Live scores", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Preference.getBoolean(app, "key_ball_hupu_show", true));
        List<android.content.Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("miui.intent.action.MINUS_SCREEN_UPDATE_BALL_HIDE", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installOpensTheSportsAppInTheMarket() {
        open().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("market://details?id=com.hupu.games&ref=globalpersonalassistant&back=true",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
