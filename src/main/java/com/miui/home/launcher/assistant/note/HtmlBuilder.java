/*
 * Converts a Spanned text into an HTML string by walking its spans in start order and writing tags
 * around the text they cover. The constructor gathers and sorts the spans once, and build then
 * alternates between escaped plain text and groups of spans that open at the same offset. Each
 * group is nested from the widest span inward, and spans that open later inside it are handled by
 * recursion. Element spans from HtmlParser write their own HTML in place of the text they cover.
 * The end comparator breaks ties by building throwaway HtmlBuilder instances.
 */
package com.miui.home.launcher.assistant.note;

import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class HtmlBuilder {
    private static final String TAG = "HtmlBuilder";
    /**
     * Orders spans by ascending start; cacheSpans sorts with it, and nextSpanStart and
     * getSpansStartAt rely on that order to stop scanning early.
     */
    private static Comparator<SpanWrapper> SPAN_START_COMPARATOR = new Comparator<SpanWrapper>() {
        @Override
        public int compare(SpanWrapper a, SpanWrapper b) {
            return a.start - b.start;
        }
    };
    /**
     * Orders spans that open at one offset so the outer span comes first: later end first, then
     * non-element spans before element spans, then class simple name, and finally the HTML each
     * span renders over a single space, which fixes an order even among spans of one class.
     */
    private static Comparator<SpanWrapper> SPAN_END_COMPARATOR = new Comparator<SpanWrapper>() {
        @Override
        public int compare(SpanWrapper a, SpanWrapper b) {
            int diff = b.end - a.end;
            if (diff == 0) {
                // A positive diff puts an element span after a non-element one with the same end,
                // so the element span ends up innermost.
                if (HtmlParser.IElementSpan.class.isAssignableFrom(a.style.getClass())) {
                    if (!HtmlParser.IElementSpan.class.isAssignableFrom(b.style.getClass())) {
                        diff = 1;
                    }
                } else if (HtmlParser.IElementSpan.class.isAssignableFrom(b.style.getClass())) {
                    diff = -1;
                }
            }
            if (diff == 0) {
                diff = a.style.getClass().getSimpleName().compareTo(b.style.getClass().getSimpleName());
            }
            if (diff == 0) {
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                spanBuilder.append(" ");
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; a's span is removed before b's is set,
                // so each build renders exactly one span.
                spanBuilder.setSpan(a.style, 0, spanBuilder.length(), 33);
                HtmlBuilder htmlBuilder = new HtmlBuilder(spanBuilder);
                String first = htmlBuilder.build();
                spanBuilder.removeSpan(a.style);
                spanBuilder.setSpan(b.style, 0, spanBuilder.length(), 33);
                diff = first.compareTo(new HtmlBuilder(spanBuilder).build());
            }
            return diff;
        }
    };
    /**
     * Never reset, so build should be called once per instance.
     */
    private StringBuilder mOut;
    /**
     * Every kept span with its offsets, sorted by start once construction finishes.
     */
    private ArrayList<SpanWrapper> mSpans;
    private Spanned mText;

    /**
     * Marker interface: cacheSpans leaves out every span whose class implements it.
     */
    public interface IIgnorable {
    }

    private static class SpanWrapper {
        int end;
        int start;
        Object style;

        public SpanWrapper(int start, int end, Object sp) {
            this.start = start;
            this.end = end;
            this.style = sp;
        }
    }

    /**
     * Spans and their offsets are read once here, and build works from this snapshot.
     */
    public HtmlBuilder(Spanned text) {
        this.mText = text;
        this.mOut = new StringBuilder();
        cacheSpans(this.mText);
    }

    /**
     * Null or empty input comes back unchanged; otherwise the text carries no spans, so the result
     * is the text with <, > and & escaped.
     */
    public static String escapeHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        HtmlBuilder htmlBuilder = new HtmlBuilder(new SpannableString(text));
        return htmlBuilder.build();
    }

    /**
     * Unlike the String overload, null or empty input yields "", and existing spans are rendered
     * as tags.
     */
    public static String escapeHtml(SpannableStringBuilder text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return new HtmlBuilder(text).build();
    }

    public String build() {
        withinBlock(0, this.mText.length());
        return this.mOut.toString();
    }

    /**
     * Writes [start, end): text up to the next span start is escaped, then every span opening
     * there is rendered and scanning resumes at the widest span's end. Example: "abcdef" with bold
     * 0–4 and underline 0–2 gives <b><u>ab</u>cd</b>ef.
     */
    private void withinBlock(int start, int end) {
        while (start < end) {
            int next = nextSpanStart(start, end);
            if (start < next) {
                withText(start, next);
            }
            if (next < end) {
                start = withStyles(next);
            } else {
                start = next;
            }
        }
    }

    /**
     * withStyle has already written everything up to the widest span's end, so that end is where
     * scanning resumes.
     */
    private int withStyles(int start) {
        ArrayList<SpanWrapper> stylesInOrder = getSpansStartAt(start);
        Collections.sort(stylesInOrder, SPAN_END_COMPARATOR);
        withStyle(stylesInOrder, 0);
        return stylesInOrder.get(0).end;
    }

    /**
     * Opens lst[index], then either recurses into the next narrower span of the group or, for the
     * innermost one, writes its text up to the first later span start; the rest up to this span's
     * end goes through withinBlock, so later spans nest inside. For an element span none of this
     * runs: its covered text and any narrower spans in the group are not written.
     */
    private void withStyle(ArrayList<SpanWrapper> lst, int index) {
        SpanWrapper spanw = lst.get(index);
        Object obj = spanw.style;
        withStyleStart(obj);
        if (!HtmlParser.IElementSpan.class.isAssignableFrom(obj.getClass())) {
            int nextEnd;
            if (index < lst.size() - 1) {
                index++;
                nextEnd = lst.get(index).end;
                withStyle(lst, index);
            } else {
                // Searching from start + 1 passes over the spans that opened at start, which are
                // already open.
                nextEnd = spanw.start + 1;
                nextEnd = nextSpanStart(nextEnd, spanw.end);
                withText(spanw.start, nextEnd);
            }
            withinBlock(nextEnd, spanw.end);
        }
        withStyleEnd(obj);
    }

    /**
     * Only <, > and & are escaped; quotes and every other character pass through unchanged.
     */
    private void withText(int start, int end) {
        for (int i = start; i < end; i++) {
            char c = this.mText.charAt(i);
            if (c == '<') {
                this.mOut.append("&lt;");
            } else if (c == '>') {
                this.mOut.append("&gt;");
            } else if (c == '&') {
                this.mOut.append("&amp;");
            } else {
                this.mOut.append(c);
            }
        }
    }

    /**
     * Span types not listed here, TypefaceSpan families other than monospace and ALIGN_NORMAL
     * alignment write nothing, matching withStyleEnd.
     */
    private void withStyleStart(Object span) {
        String hex;
        if (span instanceof StyleSpan) {
            int style = ((StyleSpan) span).getStyle();
            // Bits 1 and 2 are Typeface.BOLD and Typeface.ITALIC; BOLD_ITALIC sets both and opens
            // <b><i>.
            if ((style & 1) != 0) {
                this.mOut.append("<b>");
            }
            if ((style & 2) != 0) {
                this.mOut.append("<i>");
            }
        } else if (span instanceof TypefaceSpan) {
            if (((TypefaceSpan) span).getFamily().equals("monospace")) {
                this.mOut.append("<tt>");
            }
        } else if (span instanceof SuperscriptSpan) {
            this.mOut.append("<sup>");
        } else if (span instanceof SubscriptSpan) {
            this.mOut.append("<sub>");
        } else if (span instanceof UnderlineSpan) {
            this.mOut.append("<u>");
        } else if (span instanceof StrikethroughSpan) {
            this.mOut.append("<del>");
        } else if (span instanceof URLSpan) {
            this.mOut.append("<a href=\"");
            // Quotes and angle brackets in the URL are escaped so they stay inside the attribute
            // value; & is left as is.
            this.mOut.append(((URLSpan) span).getURL().replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;"));
            this.mOut.append("\">");
        } else if (span instanceof AbsoluteSizeSpan) {
            this.mOut.append("<size>");
        } else if (span instanceof ForegroundColorSpan) {
            this.mOut.append("<font color =\"#");
            // Adding 0x1000000 drops an opaque alpha byte: blue 0xFF0000FF is -16776961, plus
            // 16777216 gives 255, hex "ff", padded to "0000ff".
            hex = Integer.toHexString(((ForegroundColorSpan) span).getForegroundColor() + 16777216);
            while (hex.length() < 6) {
                hex = "0" + hex;
            }
            this.mOut.append(hex);
            this.mOut.append("\">");
        } else if (HtmlParser.IElementSpan.class.isAssignableFrom(span.getClass())) {
            // The element appends its own markup to mOut; an IOException is logged and the build
            // carries on.
            try {
                ((HtmlParser.IElementSpan) span).getElement().toHtml(this.mOut);
            } catch (IOException e) {
                Log.e(TAG, "Fail to append html", e);
            }
        } else if (span instanceof AlignmentSpan) {
            Layout.Alignment alignment = ((AlignmentSpan) span).getAlignment();
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                this.mOut.append("<center>");
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                this.mOut.append("<right>");
            }
        }
    }

    /**
     * Returns the first span start in [position, before), or before if there is none; the early
     * return on start >= before relies on mSpans being sorted.
     */
    private int nextSpanStart(int position, int before) {
        for (SpanWrapper spanw : this.mSpans) {
            if (spanw.start >= before) {
                return before;
            }
            if (spanw.start >= position) {
                return spanw.start;
            }
        }
        return before;
    }

    /**
     * Collects spans starting exactly at start, stopping at the first later start because the list
     * is sorted.
     */
    private ArrayList<SpanWrapper> getSpansStartAt(int start) {
        ArrayList<SpanWrapper> lst = new ArrayList<>();
        for (SpanWrapper spanw : this.mSpans) {
            if (spanw.start > start) {
                break;
            } else if (spanw.start == start) {
                lst.add(spanw);
            }
        }
        return lst;
    }

    /**
     * Mirrors withStyleStart; for StyleSpan, italic closes before bold so the tags nest properly.
     */
    private void withStyleEnd(Object span) {
        if (span instanceof ForegroundColorSpan) {
            this.mOut.append("</font>");
        } else if (span instanceof AbsoluteSizeSpan) {
            this.mOut.append("</size>");
        } else if (span instanceof URLSpan) {
            this.mOut.append("</a>");
        } else if (span instanceof StrikethroughSpan) {
            this.mOut.append("</del>");
        } else if (span instanceof UnderlineSpan) {
            this.mOut.append("</u>");
        } else if (span instanceof SubscriptSpan) {
            this.mOut.append("</sub>");
        } else if (span instanceof SuperscriptSpan) {
            this.mOut.append("</sup>");
        } else if (span instanceof TypefaceSpan) {
            if (((TypefaceSpan) span).getFamily().equals("monospace")) {
                this.mOut.append("</tt>");
            }
        } else if (span instanceof StyleSpan) {
            int style = ((StyleSpan) span).getStyle();
            if ((style & 2) != 0) {
                this.mOut.append("</i>");
            }
            if ((style & 1) != 0) {
                this.mOut.append("</b>");
            }
        } else if (span instanceof AlignmentSpan) {
            Layout.Alignment alignment = ((AlignmentSpan) span).getAlignment();
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                this.mOut.append("</center>");
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                this.mOut.append("</right>");
            }
        }
    }

    /**
     * Spans are looked up under three types and merged in a set, so a span matching several of
     * them is kept once.
     */
    private void cacheSpans(Spanned text) {
        CharacterStyle[] spans = text.getSpans(0, text.length(), CharacterStyle.class);
        HtmlParser.IElementSpan[] eSpans = text.getSpans(0, text.length(), HtmlParser.IElementSpan.class);
        AlignmentSpan[] alignmentSpans = text.getSpans(0, text.length(), AlignmentSpan.class);
        Set<Object> allSpans = new HashSet<>();
        Collections.addAll(allSpans, spans);
        Collections.addAll(allSpans, eSpans);
        Collections.addAll(allSpans, alignmentSpans);
        this.mSpans = new ArrayList<>(allSpans.size());
        for (Object obj : allSpans) {
            // plain URLSpan instances are skipped, subclasses are kept
            if (obj != null && !IIgnorable.class.isAssignableFrom(obj.getClass())
                    && !obj.getClass().getName().equals(URLSpan.class.getName())) {
                int start = text.getSpanStart(obj);
                int end = text.getSpanEnd(obj);
                // Zero-length spans cover no text and are dropped.
                if (start != end) {
                    SpanWrapper wrapper = new SpanWrapper(start, end, obj);
                    this.mSpans.add(wrapper);
                }
            }
        }
        // The set iterates in no fixed order; spans sharing a start keep that order until
        // withStyles sorts them.
        Collections.sort(this.mSpans, SPAN_START_COMPARATOR);
    }
}
