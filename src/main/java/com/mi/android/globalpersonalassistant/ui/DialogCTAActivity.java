/*
 * Shows a consent dialog whose text links the user agreement and privacy documents, with the links
 * tappable but not underlined. Accepting clears the key_cta card status, broadcasts a screen
 * update, allows yellow-page network access, finishes the activity and opens the card setting
 * screen through the CARDSET action. Declining finishes the activity and ends the whole process
 * with System.exit. Any dismissal finishes the activity.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.Util;

import miui.app.AlertDialog;

public class DialogCTAActivity extends BaseActivity{

    /**
     * Format arguments for R.string.cta_desc, agreement first and privacy second. The formatted
     * string is then parsed as HTML.
     */
    private static final String URL_PROTOCOL = "http://docs.example/res/doc/eula/cn.html";
    private static final String URL_PRIVACY = "http://docs.example/res/doc/privacy/cn.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_cta_view, null);
        final TextView tvContent = (TextView) view.findViewById(R.id.content);
        tvContent.setText(Html.fromHtml(makeTitleString()));
        tvContent.setMovementMethod(
                LinkMovementMethod.getInstance());
        // setMovementMethod leaves the TextView holding spannable text, so a NoUnderlineSpan can
        // be laid over the whole text to remove the link underlines. The instanceof check skips
        // this step if the text is not spannable.
        NoUnderlineSpan ns = new NoUnderlineSpan();
        if (tvContent.getText() instanceof Spannable) {
            Spannable current = (Spannable) tvContent.getText();
            current.setSpan(ns, 0, current.length(), Spannable.SPAN_MARK_MARK);
        }

        showDialog(view);
    }

    private void showDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.cta_dialog_title))
                .setView(view)
                .setPositiveButton(
                        getResources().getString(R.string.cta_dialog_positive),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CardStatusUtil.setCardStatus(DialogCTAActivity.this, "key_cta", false);
                                Util.sendUpdateScreenBroadcast(DialogCTAActivity.this);
                                Util.setYellowPageNetworkAllowed(DialogCTAActivity.this);
                                finish();
                                Intent intent = new Intent();
                                intent.setAction("com.mi.android.globalpersonalassistant.CARDSET");
                                Util.startActivity(DialogCTAActivity.this,intent);
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.cta_dialog_negative),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                // Ends the whole app process, not only this activity.
                                System.exit(0);
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Also runs after either button closes the dialog, so back presses and
                        // outside taps end the activity as well.
                        finish();
                    }
                }).show();

    }

    private String makeTitleString() {
        return getString(R.string.cta_desc, URL_PROTOCOL, URL_PRIVACY);
    }
    /**
     * Draws the text it covers without an underline: the superclass sets the underline flag and
     * this class then clears it. The Parcel constructor ignores its source.
     */
    public static class NoUnderlineSpan extends UnderlineSpan{

        public NoUnderlineSpan() {
        }

        public NoUnderlineSpan(Parcel src) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
