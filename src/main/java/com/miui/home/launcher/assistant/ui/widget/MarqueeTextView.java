/*
 * A TextView whose isFocused returns true whatever the real focus is; each constructor only
 * forwards to TextView.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView (Context context) {
        super(context);
    }

    public MarqueeTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }

}
