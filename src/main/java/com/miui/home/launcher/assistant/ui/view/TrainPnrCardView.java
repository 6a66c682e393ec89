/*
 * A launcher card for checking train PNR status, with a text box, a proceed button and up to two
 * recent PNR codes. Tapping the box or the button opens a dialog, which is built lazily and reused
 * until it is dismissed. In the dialog, the proceed button or the keyboard search action validates
 * the code. A valid code is opened through a hybrid-app deep link, saved to
 * TrainPnrSearchHistoryItem, and the recent list is refreshed. The dialog is torn down when the
 * card is detached, when the minus screen is left, and when the note receiver fires its dismiss
 * callback.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.carditem.TrainPnrSearchHistoryItem;
import com.miui.home.launcher.assistant.module.receiver.NoteReceiver;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

public class TrainPnrCardView extends BaseView
        implements View.OnClickListener, NoteReceiver.DismissCallback,
        DialogInterface.OnShowListener, DialogInterface.OnCancelListener, TextView.OnEditorActionListener {

    private final String CARD_NAME = "TrainPnrCardView";

    /**
     * matches() must cover the whole string, so this accepts digits only: "123456789a" is
     * rejected.
     */
    private final String TRAIN_PNR_CODE_REGEX = "[0-9]+";
    private final int TRAIN_PNR_CODE_LENGTH = 10;

    private TextView mTrainPnrSearch1Tv;
    private TextView mTrainPnrSearch2Tv;
    private LinearLayout mRecentTrainPnrLayout;

    private Context mContext;
    private Dialog mDialog;
    private EditText mDialogEditText;
    private TrainPnrSearchHistoryItem mTrainPnrSearchHistoryItem;

    private Toast mToast;


    public TrainPnrCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Registers this card for the receiver's dismiss callback, which closes the dialog and
        // goes home.
        NoteReceiver.getInstance(mContext).setOnDismissListener(this);
        mTrainPnrSearchHistoryItem = TrainPnrSearchHistoryItem.getInstance(mContext);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addCardHeaderInfo((ImageView) findViewById(R.id.icon1), (TextView) findViewById(R.id.name),
                (TextView) findViewById(R.id.header_desc));

        (findViewById(R.id.train_pnr_edit_tv)).setOnClickListener(this);
        (findViewById(R.id.train_pnr_proceed)).setOnClickListener(this);

        mRecentTrainPnrLayout = findViewById(R.id.train_recent_pnr_layout);
        mTrainPnrSearch1Tv = findViewById(R.id.train_pnr_history1_tv);
        mTrainPnrSearch2Tv = findViewById(R.id.train_pnr_history2_tv);
        mTrainPnrSearch1Tv.setOnClickListener(this);
        mTrainPnrSearch2Tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.train_pnr_edit_tv) {
            recordCardItemClick("text_box");
            AssistHolderController.getInstance().playAnimation(true);
            // mContext is cast to Activity, so the card must be inflated with an Activity context;
            // showing a dialog on a finishing Activity is skipped.
            if (!((Activity) mContext).isFinishing()) {
                showPnrDialog();
            }

        } else if (id == R.id.train_pnr_proceed) {
            recordCardItemClick("proceed_button");
            AssistHolderController.getInstance().playAnimation(true);
            if (!((Activity) mContext).isFinishing()) {
                showPnrDialog();
            }

        } else if (id == R.id.train_pnr_history1_tv) {
            recordCardItemClick("recent_pnr1");
            launchPnrDirectApp(mTrainPnrSearch1Tv.getText().toString());

        } else if (id == R.id.train_pnr_history2_tv) {
            recordCardItemClick("recent_pnr2");
            launchPnrDirectApp(mTrainPnrSearch2Tv.getText().toString());

        } else if (id == R.id.train_pnr_dialog_proceed) {
            if (mDialogEditText != null) {
                handleEnteredPnrCode(mDialogEditText.getText().toString());
            }

        }
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_icon_train;
    }

    /**
     * Builds the dialog on first use only; dismissDialog nulls mDialog, so the next call builds a
     * fresh one.
     */
    private void showPnrDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.NDialog);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setContentView(R.layout.dialog_pnr_view);

            // The dialog layout reuses the card header ids, so it gets the same icon, title and
            // credit line as the card.
            addCardHeaderInfo((ImageView) mDialog.findViewById(R.id.icon1),(TextView) mDialog.findViewById(R.id.name),
                              (TextView) mDialog.findViewById(R.id.header_desc));
            mDialogEditText = mDialog.findViewById(R.id.pnr_edit_text);
            mDialog.setOnShowListener(this);
            mDialogEditText.setOnEditorActionListener(this);
            mDialog.findViewById(R.id.train_pnr_dialog_proceed).setOnClickListener(this);
            mDialog.setOnCancelListener(this);
            mDialog.show();
            // Window settings are applied after show(); -1 and -2 are MATCH_PARENT width and
            // WRAP_CONTENT height.
            Window window = mDialog.getWindow();
            window.setLayout(-1, -2);
            window.setGravity(Gravity.CENTER);
            window.setSoftInputMode(5);

        } else {
            mDialog.show();
        }
    }

    /**
     * Returns true only when the code was accepted and launched; onEditorAction relies on this
     * result.
     */
    private boolean handleEnteredPnrCode(String pnrCode) {

        // Exactly 10 characters, all digits: "1234567890" passes, while "12345 67890" (11 chars)
        // fails on length.
        if (pnrCode.length() != TRAIN_PNR_CODE_LENGTH || !pnrCode.matches(TRAIN_PNR_CODE_REGEX)) {

            recordSearchStatus("invalid");
            showToast(R.string.train_pnr_code_invalid);
            return false;
        }

        // The dialog is cancelled before the app is launched, which also fires onCancel and
        // reverses the header animation.
        dismissDialog();
        launchPnrDirectApp(pnrCode);
        recordSearchStatus("valid");
        addAndUpdateSearchedPnrItems(pnrCode);

        return true;
    }

    private void addAndUpdateSearchedPnrItems(String pnrCode) {
        mTrainPnrSearchHistoryItem.insertSearchItem(pnrCode);
        updateSearchedPnrItems();
    }

    /**
     * This only makes the slots visible and fills them; it never hides them. pnr1 and pnr2 must be
     * non-null. If pnr1 is "1234567890" and pnr2 is "", the layout and first slot are shown and
     * the second slot keeps its previous state.
     */
    private void updateSearchedPnrItems() {
        String pnr1 = mTrainPnrSearchHistoryItem.getPnr1();
        String pnr2 = mTrainPnrSearchHistoryItem.getPnr2();
        if (!pnr1.isEmpty()) {
            mRecentTrainPnrLayout.setVisibility(View.VISIBLE);
            mTrainPnrSearch1Tv.setText(pnr1);
            if (!pnr2.isEmpty()) {
                findViewById(R.id.ixigo_pnr_item_divider).setVisibility(View.VISIBLE);
                mTrainPnrSearch2Tv.setVisibility(View.VISIBLE);
                mTrainPnrSearch2Tv.setText(pnr2);
            }
        }
    }

    private void launchPnrDirectApp(String pnrCode) {
        // The PNR code is appended to the query string as given; callers pass validated codes or
        // text taken from the history views.
        final String uri = "com.miui.hybrid://hybrid.xiaomi.com/app/com.ixigo.mix?"
                +"__DSP__=true&key=" + pnrCode;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        Util.startActivityNewTask(getContext(), intent);
    }

    private void addCardHeaderInfo(ImageView icon, TextView name, TextView desc) {

        icon.setBackgroundResource(getDrawable());
        name.setText(R.string.train_pnr_card_title);
        desc.setTypeface(null, Typeface.ITALIC);
        desc.setText(getResources().getString(R.string.train_pnr_powered_by,
                getResources().getString(R.string.train_pnr_ixigo)));
        desc.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless the dialog is currently showing, so repeated calls from the lifecycle
     * hooks are harmless.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * Each click is logged twice: once as an item-click event keyed by the card name, and once as
     * a common-data event prefixed with "train_card_".
     */
    private void recordCardItemClick(String s) {
        Analysis.trackOnClickItemEvent(getContext(), "card_item_click_pnr", "21", CARD_NAME, s, "0");
        Analysis.trackNomalEvent(mContext, "common_data",
                "train_card_" + s);
    }

    private void recordSearchStatus(String s) {
        Analysis.trackNomalEvent(mContext,"common_data",
                "train_pnr_code_" + s);
    }

    private void showToast(int resid) {
        // Skips a new toast while the previous one is still on screen, so repeated invalid entries
        // do not queue up toasts.
        if (mToast != null && mToast.getView() != null && mToast.getView().isShown()) {
            return;
        }
        mToast = Toast.makeText(mContext, resid, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Refreshes the recent-PNR rows each time the card is shown, picking up entries saved
     * elsewhere.
     */
    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);
        updateSearchedPnrItems();
    }

    @Override
    public void onLeaveMinus() {
        dismissDialog();
        super.onLeaveMinus();
    }

    /**
     * Callback from NoteReceiver that closes any open dialog and then sends the user to the home
     * screen.
     */
    @Override
    public void onDismiss() {
        dismissDialog();
        Util.gotoHome(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissDialog();
        super.onDetachedFromWindow();
    }

    /**
     * Clears the previous entry each time the reused dialog is shown.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (mDialogEditText != null) {
            mDialogEditText.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mDialogEditText != null) {
                // Returns true, consuming the action and keeping the dialog and keyboard up, when
                // the code is invalid; returns false after a successful search.
                return !handleEnteredPnrCode(mDialogEditText.getText().toString());
            }
        }
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AssistHolderController.getInstance().playAnimation(false);
    }

}
