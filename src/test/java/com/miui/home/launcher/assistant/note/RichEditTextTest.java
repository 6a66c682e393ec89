package com.miui.home.launcher.assistant.note;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The note editor keeps the note as HTML: styles and check boxes are read and written back. */
@RunWith(RobolectricTestRunner.class)
public class RichEditTextTest {

    @Test
    public void stylesAndCheckBoxesReadBackTheSameAndALineBecomesAnItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RichEditText editor = new RichEditText(activity, null);
        activity.setContentView(editor);
        String note = "<b>Shopping</b>\n<input type=\"checkbox\" checked=\"true\" />Eggs &amp; milk\nBread";

        editor.setRichText(note);
        assertEquals("Shopping\n\ufffcEggs & milk\nBread", editor.getText().toString());
        assertEquals(note, editor.getRichText().toString());

        editor.setSelection(editor.getText().length());
        editor.toggleCheckableState();
        assertEquals("<b>Shopping</b>\n<input type=\"checkbox\" checked=\"true\" />Eggs &amp; milk\n"
                + "<input type=\"checkbox\" />Bread", editor.getRichText().toString());
        editor.toggleCheckableState();
        assertEquals(note, editor.getRichText().toString());
    }

    @Test
    public void tappingABoxClearsItUnlessReadOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RichEditText editor = new RichEditText(activity, null);
        activity.setContentView(editor);
        editor.setRichText("<input type=\"checkbox\" checked=\"true\" />Eggs");
        editor.layout(0, 0, 400, 200);

        editor.setReadonly(true);
        tapAtStart(editor);
        assertEquals("<input type=\"checkbox\" checked=\"true\" />Eggs", editor.getRichText().toString());
        editor.setCheckBoxCanBeCheckedInReadOnly(true);
        tapAtStart(editor);
        assertEquals("<input type=\"checkbox\" />Eggs", editor.getRichText().toString());
    }

    private static void tapAtStart(RichEditText editor) {
        long now = SystemClock.uptimeMillis();
        float x = editor.getTotalPaddingLeft() + 1;
        float y = editor.getTotalPaddingTop() + 1;
        editor.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
