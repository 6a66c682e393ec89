package com.miui.home.launcher.assistant.note;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The note editor: plain text in which a line can be a check box item, starting with an empty
 * box ("\u2610 ") or a ticked one ("\u2611 "). Tapping a box ticks or clears it (also while read
 * only, when allowed); toggleCheckableState makes the cursor's line a check box item or plain
 * text again. The rich text is the text itself, boxes included.
 */
public class RichEditText extends EditText {
    static final String UNCHECKED = "\u2610 ";
    static final String CHECKED = "\u2611 ";

    private TextWatcherAdapter mWatcher;
    private boolean mSettingUp;
    private boolean mReadonly;
    private boolean mCheckableInReadonly;
    private KeyListener mKeyListener;

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKeyListener = getKeyListener();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mSettingUp && mWatcher != null) {
                    mWatcher.afterTextActuallyChanged(s);
                }
            }
        });
    }

    public void setOnTextWatchListener(TextWatcherAdapter watcher) {
        mWatcher = watcher;
    }

    public void setRichText(String text) {
        mSettingUp = true;
        setText(text);
        mSettingUp = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (mWatcher != null) {
                    mWatcher.afterRichTextSetup();
                }
            }
        });
    }

    public CharSequence getRichText() {
        return getText();
    }

    public void setReadonly(boolean readonly) {
        mReadonly = readonly;
        setKeyListener(readonly ? null : mKeyListener);
        setCursorVisible(!readonly);
    }

    public void setCheckBoxCanBeCheckedInReadOnly(boolean checkable) {
        mCheckableInReadonly = checkable;
    }

    /** The cursor's line becomes a check box item, or plain text if it was one. */
    public void toggleCheckableState() {
        Editable text = getText();
        int lineStart = lineStart(text, Math.max(0, getSelectionStart()));
        String line = text.subSequence(lineStart, text.length()).toString();
        if (line.startsWith(UNCHECKED) || line.startsWith(CHECKED)) {
            text.delete(lineStart, lineStart + UNCHECKED.length());
        } else {
            text.insert(lineStart, UNCHECKED);
        }
    }

    private static int lineStart(CharSequence text, int offset) {
        int start = Math.min(offset, text.length());
        while (start > 0 && text.charAt(start - 1) != '\n') {
            start--;
        }
        return start;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && (!mReadonly || mCheckableInReadonly)
                && getLayout() != null && toggleBoxAt(getOffsetForPosition(event.getX(), event.getY()))) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Ticks or clears the box of the line at the offset when the offset is on the box. */
    private boolean toggleBoxAt(int offset) {
        Editable text = getText();
        if (offset < 0) {
            return false;
        }
        int lineStart = lineStart(text, offset);
        if (offset > lineStart + 1) {
            return false;
        }
        String line = text.subSequence(lineStart, text.length()).toString();
        String replacement;
        if (line.startsWith(UNCHECKED)) {
            replacement = CHECKED;
        } else if (line.startsWith(CHECKED)) {
            replacement = UNCHECKED;
        } else {
            return false;
        }
        mSettingUp = true;
        text.replace(lineStart, lineStart + replacement.length(), replacement);
        mSettingUp = false;
        if (mWatcher != null) {
            mWatcher.afterCheckBoxChanged();
        }
        return true;
    }
}
