/*
 * Shows a RedownloadDialog whose title, content and re-tip label depend on the boolean "dual"
 * extra. The re-tip button opens a fixed system settings component when dual is set, or the market
 * page of the "packageName" extra otherwise, and then finishes. The positive button opens
 * ShortCutsSettingActivity and leaves this activity running. The negative button does nothing
 * itself, and dismissing the dialog finishes the activity.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.ui.widget.RedownloadDialog;
import com.mi.android.globalpersonalassistant.util.Util;

public class QuickstartDownloadDialogActivity extends Activity {

    private static final String ACTION_INTENT_KEY = "packageName";
    private static final String ACTION_INTENT_DUAL = "dual";

    private String mTitle;
    private String mContent;
    private String mReString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        final String packageName = getIntent().getStringExtra(ACTION_INTENT_KEY);
        // A missing extra counts as not dual, which selects the redownload wording.
        final boolean isDual = getIntent().getBooleanExtra(ACTION_INTENT_DUAL,false);
        if (isDual) {
            mTitle   = getResources().getString(R.string.launch_no_dapp_dialog_title);
            mContent = getResources().getString(R.string.launch_no_dapp_dialog_content);
            mReString = getResources().getString(R.string.launch_no_dapp_dialog_reset);
        } else {
            mTitle   = getResources().getString(R.string.launch_noapp_dialog_title);
            mContent = getResources().getString(R.string.launch_noapp_dialog_content);
            mReString = getResources().getString(R.string.launch_noapp_dialog_redownload);
        }

        // The fourth label is the replace text in both cases.
        RedownloadDialog dialog = new RedownloadDialog(this, mTitle,
                mContent,mReString, getResources().getString(R.string.launch_noapp_dialog_replace),
                new RedownloadDialog.IOnClickListener() {
                    @Override
                    public void onPositiveBtnClick() {
                        Intent intent = new Intent(QuickstartDownloadDialogActivity.this, ShortCutsSettingActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onReTipBtnClick() {
                        if(isDual) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.miui.securitycore", "com.miui.xspace.ui.activity.XSpaceSettingActivity"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            QuickstartDownloadDialogActivity.this.startActivity(intent);
                        } else {
                            Util.openInMarket(QuickstartDownloadDialogActivity.this, packageName);
                        }
                        finish();
                    }

                    @Override
                    public void onNegativeBtnClick() {
                    }

                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
        dialog.show();
    }
}
