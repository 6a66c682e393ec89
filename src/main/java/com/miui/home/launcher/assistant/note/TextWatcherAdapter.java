package com.miui.home.launcher.assistant.note;

import android.text.Editable;

/**
 * Hears a RichEditText: a check box ticked or cleared, the text changed by the user, and new text
 * set up (laid out). Each callback does nothing unless overridden.
 */
public class TextWatcherAdapter {
    public void afterCheckBoxChanged() {
    }

    public void afterTextActuallyChanged(Editable s) {
    }

    public void afterRichTextSetup() {
    }
}
