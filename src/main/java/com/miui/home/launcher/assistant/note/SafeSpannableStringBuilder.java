/*
 * Adds index guards to SpannableStringBuilder. getChars and setSpan clamp an end index that runs
 * past the text length to that length, and drop the call when the range is still invalid. replace
 * rejects negative or inverted ranges before delegating.
 */
package com.miui.home.launcher.assistant.note;

import android.text.SpannableStringBuilder;
import android.util.Log;

/**
 * SpannableStringBuilder that ignores out-of-range indices and swallows
 * exceptions thrown by replace() instead of propagating them.
 */
public class SafeSpannableStringBuilder extends SpannableStringBuilder {
    private static final String TAG = "SafeSpannableStringBuilder";

    public SafeSpannableStringBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {

        // A negative or inverted range returns the builder unchanged without calling the
        // superclass.
        if (start < 0 || end < 0 || start > end || tbstart < 0 || tbend < 0 || tbstart > tbend) {
            return this;
        }
        try {
            return super.replace(start, end, tb, tbstart, tbend);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "TextView error");
            return this;
        } catch(Exception e) {
            Log.e(TAG, "SpannableStringBuilder replace error");
            return this;
        }
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        int line_length = length();
        // For example, with length 5, getChars(2, 9, ...) copies characters 2 to 5, three in all.
        int fixed_end = end > line_length ? line_length : end;

        // A start beyond the clamped end copies nothing and leaves dest untouched.
        if (start > fixed_end) {
            return;
        }
        super.getChars(start, fixed_end, dest, destoff);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        int line_length = length();
        // Same clamping as getChars; a span whose range is still invalid after clamping is
        // silently not set.
        int fixed_end = end > line_length ? line_length : end;
        if (start > fixed_end || fixed_end < 0 || start < 0) {
            return;
        }
        super.setSpan(what, start, fixed_end, flags);
    }
}
