package com.miui.home.launcher.assistant.note;

import android.graphics.drawable.Drawable;
import android.text.Editable;

import org.xml.sax.XMLReader;

/**
 * The hooks HtmlToSpannedConverter hands tags and images to, as in the platform's Html.
 */
public class Html {
    public interface ImageGetter {
        Drawable getDrawable(String source);
    }

    public interface TagHandler {
        void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
    }
}
