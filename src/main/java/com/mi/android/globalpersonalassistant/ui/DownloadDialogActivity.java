/*
 * Shows a download-prompt dialog whose text, target package and behaviour all come from intent
 * extras. Callers build the intent with one of the acquireIntent overloads. onCreate then runs
 * initField, which validates the category and package name and copies the extras into fields, and
 * it calls showDialog only when that succeeds. showDialog picks a
 * CommonDialogFragment.OnClickListener subclass by category. The chosen listener reads the same
 * fields when a button is pressed and then finishes the activity.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.ui.fragment.CommonDialogFragment;
import com.mi.android.globalpersonalassistant.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DownloadDialogActivity extends Activity {

    public static final String TAG = "DownloadDialogActivity";

    /**
     * Implicit action put on every intent from acquireIntent, so the intent is resolved by action
     * rather than by naming this class.
     */
    private static final String DIALOG_ACTION = "com.miui.personalassistant.DOWNLOAD_DIALOG";

    public static final String EXTRA_KEY_CATEGORY = "category";
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_CONTENT = "content";
    public static final String EXTRA_KEY_TIPS = "tips";
    public static final String EXTRA_KEY_PosBtnStringRes = "posBtnStringRes";
    public static final String EXTRA_KEY_PkgName = "packageName";
    public static final String EXTRA_KEY_IS_DUAL = "isDual";
    public static final String EXTRA_KEY_TYPE = "type";

    /**
     * Values stored under EXTRA_KEY_CATEGORY. Any other value makes initField reject the intent,
     * including the default 0 when the extra is missing.
     */
    public static final int CATEGORY_DIDI = 1;
    public static final int CATEGORY_SHORTCUT = 2;
    public static final int CATEGORY_EXPRESS = 3;
    public static final int CATEGORY_BALL = 4;
    /**
     * With SOURCE retention and no members, this marker is dropped at compile time and enforces
     * nothing by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogCategory {
    }

    private int mCategory;
    private String mTitle;
    private String mContent;
    private String mTips;
    /**
     * -1 is the fallback used when the extra is absent, and it is passed unchanged to
     * CommonDialogFragment.
     */
    private int mPosBtnStringRes = -1;
    private String mPackageName;
    private boolean mIsDual; // only for CATEGORY_SHORTCUT
    private int mType; // only for CATEGORY_EXPRESS

    /**
     * Builds the base intent shared by the other two overloads. It does not validate cate or
     * packageName, so a bad value is caught only later by initField in the receiving activity.
     */
    public static Intent acquireIntent(int cate, String packageName, String title, String content,
                                       String tips, int posBtnStringRes) {
        Intent intent = new Intent(DIALOG_ACTION);
        intent.putExtra(EXTRA_KEY_CATEGORY, cate);
        intent.putExtra(EXTRA_KEY_PkgName, packageName);
        intent.putExtra(EXTRA_KEY_TITLE, title);
        intent.putExtra(EXTRA_KEY_CONTENT, content);
        intent.putExtra(EXTRA_KEY_TIPS, tips);
        intent.putExtra(EXTRA_KEY_PosBtnStringRes, posBtnStringRes);
        return intent;
    }

    /**
     * Adds the dual flag. initField reads it only when cate is CATEGORY_SHORTCUT; for any other
     * category it is carried but ignored.
     */
    public static Intent acquireIntent(int cate, String packageName, String title, String content,
                                       String tips, int posBtnStringRes, boolean isDual) {
        Intent intent = acquireIntent(cate, packageName, title, content, tips, posBtnStringRes);
        intent.putExtra(EXTRA_KEY_IS_DUAL, isDual);
        return intent;
    }

    /**
     * Adds t, which initField reads only for CATEGORY_EXPRESS and which ExpressListener later
     * forwards in its broadcast.
     */
    public static Intent acquireIntent(int cate, String packageName, String title, String content,
                                       String tips, int posBtnStringRes, int t) {
        Intent intent = acquireIntent(cate, packageName, title, content, tips, posBtnStringRes);
        intent.putExtra(EXTRA_KEY_TYPE, t);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing when initialization fails keeps an intent with an invalid category or no
        // package name from showing a dialog.
        if (initField()) {
            showDialog();
        } else {
            finish();
        }
    }

    /**
     * Returns false when the category is not one of the four constants or the package name is null
     * or empty; the remaining fields are then left unset. Title, content and tips are not checked
     * and may be null.
     */
    private boolean initField() {
        Intent intent = getIntent();
        mCategory = intent.getIntExtra(EXTRA_KEY_CATEGORY, 0);
        if (!isCategoryValid(mCategory)) {
            PALog.w(TAG, "initField invalid category " + mCategory);
            return false;
        }
        mPackageName = intent.getStringExtra(EXTRA_KEY_PkgName);
        if (TextUtils.isEmpty(mPackageName)) {
            PALog.w(TAG, "initField no pkgName");
            return false;
        }
        mTitle = intent.getStringExtra(EXTRA_KEY_TITLE);
        mContent = intent.getStringExtra(EXTRA_KEY_CONTENT);
        mTips = intent.getStringExtra(EXTRA_KEY_TIPS);
        mPosBtnStringRes = intent.getIntExtra(EXTRA_KEY_PosBtnStringRes, -1);
        // Only the extra relevant to the category is read; otherwise mIsDual stays false and mType
        // stays 0. A missing type extra for CATEGORY_EXPRESS defaults to 2.
        switch (mCategory) {
            case CATEGORY_SHORTCUT:
                mIsDual = intent.getBooleanExtra(EXTRA_KEY_IS_DUAL, false);
                break;
            case CATEGORY_EXPRESS:
                mType = intent.getIntExtra(EXTRA_KEY_TYPE, 2);
                break;
        }
        return true;
    }

    /**
     * DIDI and BALL both get the base market-opening behaviour, because BallListener adds nothing.
     * SHORTCUT opens the shortcut settings screen, and EXPRESS adds a broadcast on the re-tip
     * button.
     */
    public void showDialog() {
        ListenerAdapter listener = null;
        switch (mCategory) {
            case CATEGORY_DIDI:
                listener = new ListenerAdapter();
                break;
            case CATEGORY_SHORTCUT:
                listener = new ShortcutListener();
                break;
            case CATEGORY_EXPRESS:
                listener = new ExpressListener();
                break;
            case CATEGORY_BALL:
                listener = new BallListener();
                break;
        }
        // initField already rejects unknown categories, so this branch is reached only if
        // showDialog, which is public, is called with an unvalidated mCategory.
        if (listener == null) {
            finish();
            PALog.w(TAG, "showDialog listener=null, category " + mCategory);
            return;
        }
        CommonDialogFragment.showDownloadDialog(this, getFragmentManager(),
                mTitle, mContent, mTips, mPosBtnStringRes, listener);
    }

    private boolean isCategoryValid(int category) {
        return category == CATEGORY_DIDI || category == CATEGORY_SHORTCUT
                || category == CATEGORY_EXPRESS || category == CATEGORY_BALL;
    }

    /**
     * Base behaviour: the positive button opens mPackageName in the app market, and the negative
     * and re-tip buttons do nothing. Any dismissal finishes the activity unless it is already
     * finishing or destroyed, which keeps finish from being called a second time after a button
     * handler.
     */
    private class ListenerAdapter implements CommonDialogFragment.OnClickListener {

        @Override
        public void onPositiveBtnClick() {
            try {
                Util.openInMarket(DownloadDialogActivity.this, mPackageName, true);
                // finish runs only after openInMarket returns. If it throws, the exception is
                // logged and the activity is not finished here.
                finish();
            } catch (Exception e) {
                PALog.e(TAG, "onPositiveBtnClick", e);
            }
        }

        @Override
        public void onNegativeBtnClick() {
        }

        @Override
        public void onReTipBtnClick() {
        }

        @Override
        public void onDismiss() {
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    }

    private class ShortcutListener extends ListenerAdapter {

        @Override
        public void onPositiveBtnClick() {
            try {
                // finish only schedules the close, so the settings activity below is still
                // launched from this context.
                finish();
                Intent intent = new Intent(DownloadDialogActivity.this,
                        ShortCutsSettingActivity.class);
                intent.putExtra("source", "download_dialog");
                Util.startActivity(DownloadDialogActivity.this, intent);
            } catch (Exception e) {
                PALog.e(TAG, "onPositiveBtnClick", e);
            }
        }

        @Override
        public void onNegativeBtnClick() {
            PALog.d(TAG, "onNegativeBtnClick");
        }

        @Override
        public void onReTipBtnClick() {
            try {
                // With mIsDual set, the re-tip button opens a fixed settings component in another
                // package instead of the market page.
                if (mIsDual) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.miui.securitycore",
                            "com.miui.xspace.ui.activity.XSpaceSettingActivity"));
                    Util.startActivity(DownloadDialogActivity.this, intent);
                } else {
                    Util.openInMarket(DownloadDialogActivity.this, mPackageName, true);
                }
                finish();
            } catch (Exception e) {
                PALog.e(TAG, "onReTipBtnClick", e);
            }
        }
    }

    private class ExpressListener extends ListenerAdapter {

        @Override
        public void onReTipBtnClick() {
            try {
                // If sendBroadcast throws, finish is skipped and only the error is logged.
                Intent intent = new Intent("com.miui.personalassistant.action.EXPRESS_UPDATE");
                intent.putExtra("type", mType);
                sendBroadcast(intent);
                finish();
            } catch (Exception e) {
                PALog.e(TAG, "onReTipBtnClick", e);
            }
        }
    }

    /**
     * Adds no overrides, so CATEGORY_BALL behaves exactly like CATEGORY_DIDI.
     */
    private class BallListener extends ListenerAdapter {
    }
}
