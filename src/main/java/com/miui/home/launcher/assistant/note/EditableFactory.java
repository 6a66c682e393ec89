/*
 * Hands out Editable instances backed by SafeSpannableStringBuilder through one shared factory
 * instance, in place of the platform's default builder.
 */
package com.miui.home.launcher.assistant.note;

import android.text.Editable;

public class EditableFactory extends Editable.Factory {
    private static Editable.Factory sInstance = new EditableFactory();

    public static Editable.Factory getInstance() {
        return sInstance;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        return new SafeSpannableStringBuilder(source);
    }
}
