package com.miui.home.launcher.assistant.note;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Turns HTML into styled text: the tags HtmlBuilder writes become the spans it reads; tags it
 * does not know go to the tag handler.
 */
public class HtmlToSpannedConverter implements ContentHandler {
    /** The tags whose start marks where a span begins and whose end closes it. */
    private static final Set<String> MARKED_TAGS = new HashSet<>(Arrays.asList("b", "strong", "i", "em",
            "tt", "u", "s", "strike", "sup", "sub", "center", "right", "a", "font"));
    private final String mSource;
    private final Parser mReader;
    private final Html.ImageGetter mImageGetter;
    protected Html.TagHandler mTagHandler;
    protected SpannableStringBuilder mSpannableStringBuilder;

    public HtmlToSpannedConverter(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, Parser parser) {
        mSource = source;
        mImageGetter = imageGetter;
        mTagHandler = tagHandler;
        mReader = parser;
        mSpannableStringBuilder = new SpannableStringBuilder();
    }

    public Spannable convert() {
        mReader.setContentHandler(this);
        try {
            mReader.parse(new InputSource(new StringReader(mSource)));
        } catch (IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        // Marks still open at the end of the text are dropped.
        for (Object mark : mSpannableStringBuilder.getSpans(0, mSpannableStringBuilder.length(), Mark.class)) {
            mSpannableStringBuilder.removeSpan(mark);
        }
        return mSpannableStringBuilder;
    }

    protected void handleStartTag(String tag, Attributes attributes) {
        String t = tag.toLowerCase();
        if (t.equals("br")) {
            mSpannableStringBuilder.append('\n');
        } else if (t.equals("b") || t.equals("strong")) {
            start(mSpannableStringBuilder, new Mark(new StyleSpan(android.graphics.Typeface.BOLD)));
        } else if (t.equals("i") || t.equals("em")) {
            start(mSpannableStringBuilder, new Mark(new StyleSpan(android.graphics.Typeface.ITALIC)));
        } else if (t.equals("tt")) {
            start(mSpannableStringBuilder, new Mark(new TypefaceSpan("monospace")));
        } else if (t.equals("u")) {
            start(mSpannableStringBuilder, new Mark(new UnderlineSpan()));
        } else if (t.equals("s") || t.equals("strike")) {
            start(mSpannableStringBuilder, new Mark(new StrikethroughSpan()));
        } else if (t.equals("sup")) {
            start(mSpannableStringBuilder, new Mark(new SuperscriptSpan()));
        } else if (t.equals("sub")) {
            start(mSpannableStringBuilder, new Mark(new SubscriptSpan()));
        } else if (t.equals("center")) {
            start(mSpannableStringBuilder, new Mark(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)));
        } else if (t.equals("right")) {
            start(mSpannableStringBuilder, new Mark(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE)));
        } else if (t.equals("a")) {
            String href = attributes.getValue("href");
            start(mSpannableStringBuilder, new Mark(href == null ? null : new URLSpan(href)));
        } else if (t.equals("font")) {
            String color = attributes.getValue("color");
            Object span = null;
            try {
                span = color == null ? null : new ForegroundColorSpan(Color.parseColor(color.trim()) | 0xff000000);
            } catch (IllegalArgumentException e) {
                // an unreadable colour leaves the text plain
            }
            start(mSpannableStringBuilder, new Mark(span));
        } else if (t.equals("img") && mImageGetter != null) {
            Drawable d = mImageGetter.getDrawable(attributes.getValue("src"));
            if (d != null) {
                int len = mSpannableStringBuilder.length();
                mSpannableStringBuilder.append('\uFFFC');
                mSpannableStringBuilder.setSpan(new ImageSpan(d, attributes.getValue("src")), len, len + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (mTagHandler != null) {
            mTagHandler.handleTag(true, tag, mSpannableStringBuilder, mReader);
        }
    }

    protected void handleEndTag(String tag) {
        String t = tag.toLowerCase();
        if (MARKED_TAGS.contains(t)) {
            Mark mark = getLast(mSpannableStringBuilder, Mark.class);
            if (mark != null) {
                end(mSpannableStringBuilder, Mark.class, mark.span);
            }
        } else if (!t.equals("br") && !t.equals("img") && mTagHandler != null) {
            mTagHandler.handleTag(false, tag, mSpannableStringBuilder, mReader);
        }
    }

    /** Marks where a tag opened with a zero-length span of the mark. */
    protected static void start(SpannableStringBuilder text, Object mark) {
        int len = text.length();
        text.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
    }

    /** Closes the last mark of the kind: the span covers the text written since it opened. */
    protected static void end(SpannableStringBuilder text, Class<?> kind, Object span) {
        Object mark = getLast(text, kind);
        if (mark == null) {
            return;
        }
        int where = text.getSpanStart(mark);
        text.removeSpan(mark);
        int len = text.length();
        if (span != null && where != len) {
            text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static <T> T getLast(Spanned text, Class<T> kind) {
        T[] marks = text.getSpans(0, text.length(), kind);
        return marks.length == 0 ? null : marks[marks.length - 1];
    }

    private static class Mark {
        final Object span;

        Mark(Object span) {
            this.span = span;
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        handleStartTag(localName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        handleEndTag(localName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        mSpannableStringBuilder.append(new String(ch, start, length));
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }
}
