package com.mi.android.globalpersonalassistant.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The prompt that offers an app to download: a title and message, the confirm button (positive),
 * cancel (negative) and the re-tip button (neutral, e.g. "don't remind me" or "redownload").
 * Every way the dialog closes ends in onDismiss.
 */
public class RedownloadDialog {
    private final AlertDialog mDialog;

    public interface IOnClickListener {
        void onPositiveBtnClick();

        void onNegativeBtnClick();

        void onReTipBtnClick();

        void onDismiss();
    }

    public RedownloadDialog(Context context, String title, String content, String reTip, String confirm,
                            final IOnClickListener listener) {
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveBtnClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeBtnClick();
                    }
                })
                .setNeutralButton(reTip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onReTipBtnClick();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onDismiss();
                    }
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
