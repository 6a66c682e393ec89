/*
 * Shows one of two alert dialogs and reports their button clicks and dismissal to a single
 * callback. Callers fill the fields through the setters, then call show with REDOWNLOAD_DIALOG_TAG
 * or SIMPLE_DIALOG_TAG. onCreateDialog reads that tag to choose between a custom-view body and a
 * plain message. show, onStart and onDismiss catch and log exceptions instead of passing them on,
 * and showDownloadDialog builds the custom-view variant in one call.
 */
package com.mi.android.globalpersonalassistant.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;

import miui.app.AlertDialog;

public class CommonDialogFragment extends DialogFragment {
    public static final String TAG = "CommonDialogFragment";
    public static final String REDOWNLOAD_DIALOG_TAG = "redownload_dialog_tag";
    public static final String SIMPLE_DIALOG_TAG = "simple_dialog_tag";

    /**
     * Optional. Every use is null-checked, so leaving it unset only silences the callbacks.
     */
    private OnClickListener mListener;
    private String mTitle;
    private String mMessage;
    private String mEditText;
    private View mCustomView;
    /**
     * Button labels are string resource ids, not text. They are read only when onCreateDialog
     * builds the dialog, so set them before show.
     */
    private int mPositiveResId;
    private int mNegativeResId;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCustomView(View customView) {
        mCustomView = customView;
    }

    public void setPositiveResId(int positiveResId) {
        mPositiveResId = positiveResId;
    }

    public void setNegativeResId(int negativeResId) {
        mNegativeResId = negativeResId;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setEditText(String editText) {
        mEditText = editText;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try{
            // The tag is the one passed to show. For example, show(manager, SIMPLE_DIALOG_TAG)
            // takes the second branch, which uses mMessage and ignores mCustomView. Any other tag
            // is only logged and produces no dialog.
            String tag = getTag();
            if (TextUtils.equals(tag, REDOWNLOAD_DIALOG_TAG)) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle(mTitle)
                        .setView(mCustomView)
                        .setPositiveButton(mPositiveResId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onPositiveBtnClick();
                                }
                            }
                        })
                        .setNegativeButton(mNegativeResId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onNegativeBtnClick();
                                }
                            }
                        })
                        .create();
            } else if (TextUtils.equals(tag, SIMPLE_DIALOG_TAG)) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle(mTitle)
                        .setMessage(mMessage)
                        .setPositiveButton(mPositiveResId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onPositiveBtnClick();
                                }
                            }
                        })
                        .setNegativeButton(mNegativeResId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onNegativeBtnClick();
                                }
                            }
                        })
                        .create();
            }else {
                PALog.i(TAG, "fragment tag is " + tag);
            }
        }catch (Exception ex) {
            PALog.e(TAG, "onCreateDialog", ex);
        }

        return null;
    }

    /**
     * Wrapping super.show means a failure, such as showing after the host's state was saved, is
     * logged and the dialog simply does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            PALog.i(TAG, "show dialogfragment " + tag);
            super.show(manager, tag);
        }catch (Exception ex) {
            PALog.e(TAG, "show " + tag, ex);
        }
    }

    @Override
    public void onStart() {
        try {
            Activity activity = getActivity();
            // super.onStart is what shows the dialog. When the activity is gone, finishing or
            // destroyed it still runs, and the dialog is hidden again right after.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                super.onStart();
            } else{
                PALog.w(TAG, "acitivty is null or activity is Finishing or Destroyed!");
                super.onStart();
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.hide();
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "onStart", e);
        }
    }

    @Override
    public void onStop() {
        // Only the redownload dialog is dismissed on stop, so it does not come back when the host
        // returns; the simple dialog survives stop. The allowing-state-loss variant avoids the
        // exception a plain dismiss throws once state has been saved.
        super.onStop();
        if (TextUtils.equals(getTag(), REDOWNLOAD_DIALOG_TAG)) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try{
            // The framework's dismissal handling runs first. An exception from the listener is
            // logged rather than thrown.
            super.onDismiss(dialog);
            if (mListener != null) {
                mListener.onDismiss();
            }
        }catch (Exception e) {
            PALog.e(TAG, "onDismiss " + dialog, e);
        }
    }

    /**
     * Builds the redownload dialog from dialog_view with a title, body text and an optional
     * underlined link. positiveText is a string resource id, while the negative label is a fixed
     * resource. If inflating fails, nothing is shown and the listener never fires.
     */
    public static void showDownloadDialog(Context context, FragmentManager fragmentManager, String title, String
            content, String reDownloadText, int positiveText, OnClickListener listener) {
        View layout = null;
        try {
            layout = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_view, null);

        } catch (Exception e) {
            PALog.e(TAG, "inflate dialog_view exception:", e);
        }

        if (layout == null) {
            return;
        }
        CommonDialogFragment offlineVassDialogFragment = new CommonDialogFragment();
        offlineVassDialogFragment.setTitle(title);
        offlineVassDialogFragment.setOnClickListener(listener);
        offlineVassDialogFragment.setPositiveResId(positiveText);
        offlineVassDialogFragment.setNegativeResId(R.string.launch_noapp_dialog_cancel);

        final TextView reDownload = (TextView) layout.findViewById(R.id.re_download);
        // A null or empty reDownloadText hides the link. Otherwise tapping it calls
        // onReTipBtnClick, and because that handler does not dismiss, the dialog stays open.
        if (!(TextUtils.isEmpty(reDownloadText))) {
            reDownload.setVisibility(View.VISIBLE);
            reDownload.setText(reDownloadText);
            // setFlags replaces every paint flag with the underline flag alone, which clears
            // anti-aliasing, so the next line turns it back on.
            reDownload.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            reDownload.getPaint().setAntiAlias(true);
            reDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReTipBtnClick();
                    }
                }
            });
        } else {
            reDownload.setVisibility(View.GONE);
        }
        final TextView contentTv = (TextView) layout.findViewById(R.id.content);
        contentTv.setText(content);
        offlineVassDialogFragment.setCustomView(layout);
        // This tag is what makes onCreateDialog take the custom-view branch.
        offlineVassDialogFragment.show(fragmentManager, REDOWNLOAD_DIALOG_TAG);
    }

    /**
     * onReTipBtnClick is called only by the link that showDownloadDialog adds. onDismiss is called
     * from the fragment's onDismiss, whatever closed the dialog.
     */
    public interface OnClickListener {
        void onNegativeBtnClick();

        void onPositiveBtnClick();

        void onReTipBtnClick();

        void onDismiss();
    }

    /**
     * Gives every callback an empty body, so callers override only the events they need even
     * though the class is abstract.
     */
    public static abstract class SampleOnClickListener implements OnClickListener {

        @Override
        public void onPositiveBtnClick() {

        }

        @Override
        public void onNegativeBtnClick() {

        }

        @Override
        public void onReTipBtnClick() {

        }

        @Override
        public void onDismiss() {

        }
    }
}
