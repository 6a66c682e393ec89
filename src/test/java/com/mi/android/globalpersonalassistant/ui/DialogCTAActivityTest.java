package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;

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

    @Test
    public void theConsentTextLinksTheAgreementAndThePrivacyPolicy() {
        DialogCTAActivity activity = Robolectric.buildActivity(DialogCTAActivity.class).setup().get();
        TextView content = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.content);

        Spanned text = (Spanned) content.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertTrue(text.toString().contains("user agreement") && text.toString().contains("privacy policy"));
        assertEquals(2, links.length);
        assertEquals("http://docs.example/res/doc/eula/cn.html", links[0].getURL());
        links[1].onClick(content);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("http://docs.example/res/doc/privacy/cn.html"), open.getData());
    }
}
