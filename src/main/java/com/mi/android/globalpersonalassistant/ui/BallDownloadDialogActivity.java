/*
 * Hosts a RedownloadDialog that asks whether to get the app with package name com.hupu.games from
 * the market. The activity has no layout of its own, so its life follows the dialog. The positive
 * button finishes and opens the market page. The re-tip button turns off the "key_ball_hupu_show"
 * preference and broadcasts a hide action. Dismissing also finishes, while the negative callback
 * does nothing itself.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.ui.widget.RedownloadDialog;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.mi.android.globalpersonalassistant.util.Util;

public class BallDownloadDialogActivity extends Activity {
    private static final String PACKAGE_HUPU = "com.hupu.games";
    private String mTitle;
    private String mContent;
    private String mReString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mTitle = getResources().getString(R.string.ball_dialog_title);
        mContent = getResources().getString(R.string.ball_dialog_content);
        mReString = getResources().getString(R.string.ball_dialog_tip);
        String confirmString = getResources().getString(R.string.ball_dialog_confirm);
        RedownloadDialog mRedownloadDialog = new RedownloadDialog(BallDownloadDialogActivity.this,
                mTitle, mContent, mReString, confirmString, new RedownloadDialog.IOnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                // finish() only schedules the activity to close, so this activity can still be
                // used as the context for openInMarket right after.
                finish();
                Util.openInMarket(BallDownloadDialogActivity.this, PACKAGE_HUPU);
            }
            @Override
            public void onNegativeBtnClick() {}

            @Override
            public void onReTipBtnClick() {
                // The preference is cleared before the broadcast, so receivers reading
                // "key_ball_hupu_show" already see false.
                Preference.setBoolean(BallDownloadDialogActivity.this, "key_ball_hupu_show", false);
                Intent intent = new Intent("miui.intent.action.MINUS_SCREEN_UPDATE_BALL_HIDE");
                sendBroadcast(intent);
                finish();
            }
            @Override
            public void onDismiss() {
                finish();
            }
        });
        mRedownloadDialog.show();
    }
}
