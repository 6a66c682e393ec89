package com.miui.home.launcher.assistant.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The note editor. The rich text is the note's HTML (NoteSchema): text and styles, and check boxes
 * as <input type="checkbox" /> elements, each shown as a box at the start of its line. Tapping a
 * box ticks or clears it (also while read only, when allowed); toggleCheckableState makes the
 * cursor's line a check box item or plain text again.
 */
public class RichEditText extends EditText {
    private final HtmlParser.IMediaHandler mMediaHandler = new HtmlParser.IMediaHandler() {
        @Override
        public HtmlParser.IElementSpan handleInput(SpannableStringBuilder spannable, HtmlParser.InputElement element) {
            return element instanceof HtmlParser.CheckBoxElement
                    ? new CheckBoxSpan((HtmlParser.CheckBoxElement) element) : null;
        }

        @Override
        public boolean handleText(SpannableStringBuilder spannable, String text) {
            return false;
        }

        @Override
        public void handleTag(SpannableStringBuilder spannable, String tag, boolean opening) {
        }
    };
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

    public void setRichText(String html) {
        mSettingUp = true;
        setText(NoteSchema.parse(html == null ? "" : html, mMediaHandler));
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
        return NoteSchema.build(getText());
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
        if (boxAt(text, lineStart) != null) {
            text.delete(lineStart, lineStart + 1);
        } else {
            text.insert(lineStart, String.valueOf(HtmlParser.MEDIA_DUMMY_CHAR));
            text.setSpan(new CheckBoxSpan(new HtmlParser.CheckBoxElement(false)), lineStart, lineStart + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static int lineStart(CharSequence text, int offset) {
        int start = Math.min(offset, text.length());
        while (start > 0 && text.charAt(start - 1) != '\n') {
            start--;
        }
        return start;
    }

    private static CheckBoxSpan boxAt(Spanned text, int offset) {
        if (offset >= text.length() || text.charAt(offset) != HtmlParser.MEDIA_DUMMY_CHAR) {
            return null;
        }
        CheckBoxSpan[] boxes = text.getSpans(offset, offset + 1, CheckBoxSpan.class);
        return boxes.length == 0 ? null : boxes[0];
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
        CheckBoxSpan box = offset > lineStart + 1 ? null : boxAt(text, lineStart);
        if (box == null) {
            return false;
        }
        box.mElement.setChecked(!box.mElement.isChecked());
        // Set again so the line is laid out and drawn with the new state.
        mSettingUp = true;
        text.removeSpan(box);
        text.setSpan(box, lineStart, lineStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSettingUp = false;
        if (mWatcher != null) {
            mWatcher.afterCheckBoxChanged();
        }
        return true;
    }

    /** A check box element drawn as an empty or ticked box followed by a space. */
    private static class CheckBoxSpan extends ReplacementSpan implements HtmlParser.IElementSpan {
        private final HtmlParser.CheckBoxElement mElement;

        CheckBoxSpan(HtmlParser.CheckBoxElement element) {
            mElement = element;
        }

        private String glyph() {
            return mElement.isChecked() ? "\u2611 " : "\u2610 ";
        }

        @Override
        public HtmlParser.GeneralElement getElement() {
            return mElement;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return (int) Math.ceil(paint.measureText(glyph()));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                int bottom, Paint paint) {
            canvas.drawText(glyph(), x, y, paint);
        }
    }
}
