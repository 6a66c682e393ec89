/*
 * Card view that shows one stored note as read-only rich text, or an empty-state header tip when
 * there is no note. queryItemData loads the note string through NoteboardItem, and refreshView
 * takes a String to choose the layout. Checkbox toggles inside the read-only text are persisted
 * through writeItemData on a background thread. Clicks on the text or the ellipsis marker, and
 * clicks on the header in the empty state, ask AssistHolderController to expand the card.
 */
package com.miui.home.launcher.assistant.note;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.ui.view.BaseView;
import com.miui.internal.R;

public class NoteboardCardView extends BaseView implements View.OnClickListener {

    /**
     * Storage key for the note; its last three characters also form part of the decryption key in
     * NoteboardItem.queryItem.
     */
    private static String CARD_NAME = "noteboard";

    public static final String TAG = "NoteboardCardView";

    /**
     * Last string passed to refreshView; isItemContentEmpty and getItemQuantity depend on it, and
     * checkbox toggles do not update it.
     */
    private String mNoteStr;

    private RichEditText mNotesView;
    private TextView mTvEllipEnd;

    public NoteboardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.icon1).setBackgroundResource(R.drawable.s_note);
        mHeaderView.setOnClickListener(this);
        mHeaderEmptyTip.setText(R.string.card_title_empty_note);
        mTvEllipEnd = (TextView) findViewById(R.id.tv_ellipsis);
        mNotesView = (RichEditText) findViewById(R.id.notes_text);
        ((TextView) findViewById(R.id.name)).setText(R.string.card_title_noteboard);
        mNotesView.setOnClickListener(this);
        // The text stays read-only, but checkboxes can still be toggled, which fires
        // afterCheckBoxChanged.
        mNotesView.setReadonly(true);
        mNotesView.setCheckBoxCanBeCheckedInReadOnly(true);
        mNotesView.setOnTextWatchListener(new TextWatcherAdapter() {
            @Override
            public void afterCheckBoxChanged() {
                // Persists the whole rich text, checkbox states included, not just the toggled
                // item.
                writeItemData(mNotesView.getRichText().toString());
            }

            @Override
            public void afterTextActuallyChanged(Editable s) {

            }

            @Override
            public void afterRichTextSetup() {
                PALog.d(TAG, "afterRichTextSetup " + mNotesView.getLineCount() + " " + mNotesView.getMaxLines());
                // Shows the ellipsis marker only when the text has more lines than fit; for
                // example, 7 lines with a maximum of 5 shows it, while 5 lines hides it.
                if (mNotesView.getLineCount() > mNotesView.getMaxLines()) {
                    mTvEllipEnd.setVisibility(VISIBLE);
                } else {
                    mTvEllipEnd.setVisibility(GONE);
                }
            }
        });
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing exceptions are logged here instead of being thrown from the draw pass.
        try {
            super.dispatchDraw(canvas);
            PALog.d(TAG, "dispatchDraw");
        } catch (Exception e) {
            PALog.e(TAG, "dispatchDraw ", e);
        }
    }

    @Override
    public void refreshView(Object data) {
        try {
            // Null or non-String data shows the empty UI but leaves the previous rich text in
            // place; an empty String also clears the text.
            if (data != null && data instanceof String) {
                String model = (String) data;
                mNoteStr = model;
                if (TextUtils.isEmpty(mNoteStr)) {
                    updateEmptyUI();
                    mNotesView.setRichText("");
                } else {
                    updateTextUI();
                }
            } else {
                updateEmptyUI();
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    private void updateTextUI() {
        PALog.d(TAG, "updateTextUI");
        // Deselecting the header means onClick will not expand the card from a header click while
        // a note is shown.
        mHeaderView.setSelected(false);
        mHeaderEmptyTip.setVisibility(GONE);
        mNotesView.setRichText(mNoteStr);
        mNotesView.setVisibility(VISIBLE);
        setBackgroundForHeader(R.drawable.card_title_top_curved);
        if (TextUtils.isEmpty(mNoteStr)) {
            mNotesView.setHint(R.string.card_hint_noteboard);
            mNotesView.setGravity(Gravity.CENTER);
        } else {
            mNotesView.setGravity(Gravity.LEFT);
        }
    }

    private void updateEmptyUI() {
        PALog.d(TAG, "updateEmptyUI");
        // The selected header marks the empty state, which is the only state in which a header
        // click expands the card.
        mHeaderView.setSelected(true);
        mNotesView.setVisibility(GONE);
        mHeaderEmptyTip.setVisibility(VISIBLE);
        setBackgroundForHeader(R.drawable.corner_radius);
        mTvEllipEnd.setVisibility(GONE);
    }


    @Override
    public Object queryItemData() {
        PALog.d(TAG, "queryItemData");
        // Returns "" when there is no stored row or decryption yields nothing.
        return NoteboardItem.getInstance(getContext()).queryItem(CARD_NAME, 0);
    }


    public void writeItemData(final String text) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                NoteboardItem.getInstance(getContext()).writeItem(text, CARD_NAME);
            }
        });
    }

    public String getNoteStr() {
        return mNotesView.getRichText().toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.card_header) {
            // A header click expands the card only in the empty state.
            if (mHeaderView.isSelected()) {
                AssistHolderController.getInstance().expandNoteBoardCardView(this);
            }
        } else if (id == R.id.notes_text || id == R.id.tv_ellipsis) {
            AssistHolderController.getInstance().expandNoteBoardCardView(this);
        }
        // Recorded for every click, including header clicks that do not expand the card.
        Analysis.trackOnClickItemEvent(getContext(), "card_item_click_note",
                "17", "NoteboardCardView", "note", "0");
    }

    @Override
    public boolean isItemContentEmpty() {
        // Checks the last refreshed string, not the current editor contents.
        return TextUtils.isEmpty(mNoteStr);
    }

    @Override
    public int getItemQuantity() {
        return isItemContentEmpty() ? 0 : 1;
    }

    public RichEditText getRichEditText() {
        return mNotesView;
    }

    @Override
    public int getDrawable() {
        return R.drawable.s_note;
    }
}
