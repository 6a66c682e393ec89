package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.util.CardStatusUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogCTAActivityTest {

    @Test
    public void agreeingClearsTheConsentCardAndOpensCardSettings() {
        Application app = RuntimeEnvironment.getApplication();
        CardStatusUtil.setCardStatus(app, "key_cta", true);
        DialogCTAActivity activity = Robolectric.buildActivity(DialogCTAActivity.class).setup().get();

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(CardStatusUtil.getCardStatus(app, "key_cta"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("miui.intent.action.MINUS_SCREEN_UPDATE", sent.get(sent.size() - 1).getAction());
        assertEquals("com.mi.android.globalpersonalassistant.CARDSET", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
