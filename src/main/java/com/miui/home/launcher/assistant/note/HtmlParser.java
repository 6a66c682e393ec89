/*
 * Turns HTML source into styled text in a SpannableStringBuilder by overriding the SAX callbacks
 * of HtmlToSpannedConverter, and hands media content to an IMediaHandler. Each input tag becomes
 * an InputElement or CheckBoxElement. The handler turns it into a span, which is attached to one
 * placeholder character. Text and tag events also go to the handler first, and del tags become
 * strikethrough spans. While mElementStack holds an element, tags and text are collected into a
 * GeneralElement tree instead of styled text. The tree can be written back out with toHtml.
 */
package com.miui.home.launcher.assistant.note;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlParser extends HtmlToSpannedConverter implements Html.TagHandler {
    /**
     * Callbacks that let the caller turn inputs, text and tags into spans or edits on the builder
     * being filled.
     */
    public interface IMediaHandler {
        public IElementSpan handleInput(SpannableStringBuilder spannable, InputElement element);
        public boolean handleText(SpannableStringBuilder spannable, String text);
        public void handleTag(SpannableStringBuilder spannable, String tag, boolean opening);
    }

    private IMediaHandler mHandler;
    private Stack<GeneralElement> mElementStack;
    public static final char MEDIA_DUMMY_CHAR = 0xfffc; // placeholder character that carries a media span

    /**
     * Sets this object as the inherited tag handler, so unknown tags reach handleTag and then
     * mHandler.
     */
    public HtmlParser(String source, Parser parser, IMediaHandler handler) {
        super(source, null, null, parser);
        mHandler = handler;
        mTagHandler = this;
    }

    /**
     * Nothing is appended when the handler returns null, so the input leaves no trace. Otherwise
     * one placeholder is added: at builder length 5 it lands at index 5 and the span covers 5 to
     * 6. With the exclusive flags, text typed at either edge stays outside the span.
     */
    protected void startInput(Attributes attributes) {
        InputElement element = InputElement.createElement(attributes);
        IElementSpan span = mHandler.handleInput(mSpannableStringBuilder, element);
        if (span == null) {
            return;
        }
        Editable text = mSpannableStringBuilder;
        int len = text.length();
        text.append(MEDIA_DUMMY_CHAR); // placeholder character for the input span
        text.setSpan(span, len, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Passes the shared builder rather than output, and drops xmlReader.
        mHandler.handleTag(mSpannableStringBuilder, tag, opening);
    }

    @Override
    public void startDocument() throws SAXException {
        // A fresh stack per document, so no elements carry over between parses.
        mElementStack = new Stack<GeneralElement>();
    }

    @Override
    public void endDocument() throws SAXException {
        while (!mElementStack.isEmpty()) {
            mElementStack.pop();
        }
    }

    /**
     * While an element is open, every start tag becomes its child and is pushed, so nested markup
     * is kept as a tree and produces no spans.
     */
    @Override
    protected void handleStartTag(String tag, Attributes attributes) {
        if (!mElementStack.isEmpty()) {
            GeneralElement parent = mElementStack.peek();
            GeneralElement current = GeneralElement.createElement(tag, attributes);
            parent.addElement(current);
            mElementStack.push(current);
            return;
        }
        // Tag names are compared case-insensitively, so "DEL" and "Input" match as well.
        if (tag.equalsIgnoreCase("del")) {
            // Puts a Strike marker at the current position; the matching end call below turns it
            // into a StrikethroughSpan.
            start(mSpannableStringBuilder, new Strike());
        } else if (tag.equalsIgnoreCase(InputElement.TAG)) {
            startInput(attributes);
        } else if (tag.equalsIgnoreCase("html") || tag.equalsIgnoreCase("body")) {
            // ignore these
        } else {
            super.handleStartTag(tag, attributes);
        }
    }

    @Override
    protected void handleEndTag(String tag) {
        // The top element is popped only when the end tag matches its name. A stray end tag is
        // dropped and leaves the stack as it was.
        if (!mElementStack.isEmpty()) {
            GeneralElement current = mElementStack.peek();
            if (current.getTag().equalsIgnoreCase(tag)) {
                mElementStack.pop();
            }
            return;
        }

        if (tag.equalsIgnoreCase("del")) {
            end(mSpannableStringBuilder, Strike.class, new StrikethroughSpan());
        } else {
            super.handleEndTag(tag);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (!mElementStack.isEmpty()) {
            GeneralElement current = mElementStack.peek();
            String text = String.valueOf(ch, start, length);
            current.addElement(new TextElement(text));
        } else {
            String text = String.valueOf(ch, start, length);
            // The handler may consume the text, for example by adding its own span. Only when it
            // returns false is the raw text appended.
            if (!mHandler.handleText(mSpannableStringBuilder, text)) {
                mSpannableStringBuilder.append(text);
            }
        }
    }

    /**
     * Empty marker type, used only to find where a del tag started.
     */
    private static class Strike {
    }

    /**
     * One HTML node with attributes and children, kept in memory so it can be written back to HTML
     * with toHtml.
     */
    public static class GeneralElement {
        private String tag;
        private ArrayList<GeneralElement> children;
        private HashMap<String, String> attrs;

        public GeneralElement(String tag, Attributes attributes) {
            this.tag = tag;
            // Attributes are keyed by qualified name. A null or empty attribute list leaves attrs
            // null until setAttribute creates it.
            int len = attributes == null ? 0 : attributes.getLength();
            if (len > 0) {
                attrs = new HashMap<String, String>(len);
                for(int i = 0; i < len; i++) {
                    attrs.put(attributes.getQName(i), attributes.getValue(i));
                }
            }
        }

        public static GeneralElement createElement(String tag, Attributes attributes) {
            // Only the exact lowercase input tag becomes an InputElement, since this check is
            // case-sensitive.
            if (InputElement.TAG.equals(tag)) {
                return InputElement.createElement(attributes);
            }
            return new GeneralElement(tag, attributes);
        }

        public String getTag() {
            return tag;
        }

        public void setAttribute(String key, String value) {
            if (attrs == null) {
                attrs = new HashMap<String, String>();
            }
            attrs.put(key, value);
        }

        /**
         * True is stored as the string "true", while false removes the key. Absent and false
         * therefore look the same to getBooleanAttribute.
         */
        public void setAttribute(String key, boolean value) {
            if (value) {
                setAttribute(key, String.valueOf(value));
            } else {
                removeAttribute(key);
            }
        }

        public String getAttribute(String key) {
            return attrs == null ? null : attrs.get(key);
        }

        public boolean getBooleanAttribute(String key) {
            String value = getAttribute(key);
            // A missing value reads as false. Boolean.parseBoolean accepts "true" in any case and
            // returns false for anything else.
            return value == null ? false : Boolean.parseBoolean(value);
        }

        public void removeAttribute(String key) {
            if (attrs != null) {
                attrs.remove(key);
            }
        }

        public void addElement(GeneralElement element) {
            if (children == null) {
                children = new ArrayList<GeneralElement>();
            }
            children.add(element);
        }

        /**
         * Attribute order follows HashMap iteration, so it is not fixed. An element without
         * children is self-closed. For example, a checked checkbox is written as an input tag
         * carrying type="checkbox" and checked="true", followed by " />".
         */
        public void toHtml(Appendable builder) throws IOException {
            builder.append('<').append(tag);
            if (attrs != null && !attrs.isEmpty()) {
                for(Map.Entry<String, String> attr : attrs.entrySet()) {
                    appendAttributeToHtml(builder, attr.getKey(), attr.getValue());
                }
            }
            if (children == null || children.size() <= 0) {
                builder.append(" />");
            } else {
                builder.append('>');
                for(GeneralElement element : children) {
                    element.toHtml(builder);
                }
                builder.append("</").append(tag).append('>');
            }
        }

        protected void appendAttributeToHtml(Appendable builder, String name, String value) throws IOException {
            // Only attribute values are escaped with htmlEncode; names are written as given.
            builder.append(' ').append(name).append("=\"")
            .append(TextUtils.htmlEncode(value))
            .append('"');
        }
    }

    public static class TextElement extends GeneralElement {
        public static final String TAG = "";
        private String mText;

        public TextElement(String text) {
            super(TAG, null);
            mText = text;
        }

        public String getText() {
            return mText;
        }

        @Override
        public void toHtml(Appendable builder) throws IOException {
            // The text is written as stored, with no escaping, so any markup characters in it
            // reach the output unchanged.
            builder.append(mText);
        }
    }

    public static class InputElement extends GeneralElement {
        public static final String TAG = "input";
        protected static final String KEY_TYPE = "type";

        public InputElement(Attributes attributes) {
            super(TAG, attributes);
        }

        public String getType() {
            return getAttribute(KEY_TYPE);
        }

        public void setType(String type) {
            setAttribute(KEY_TYPE, type);
        }

        public static InputElement createElement(Attributes attributes) {
            // The type is compared case-insensitively, and a missing type yields a plain
            // InputElement.
            String type = attributes == null ? null : attributes.getValue(KEY_TYPE);
            if (CheckBoxElement.TYPE.equalsIgnoreCase(type)) {
                return new CheckBoxElement(attributes);
            }
            return new InputElement(attributes);
        }

    }

    static class CheckBoxElement extends InputElement {
        public static final String TYPE = "checkbox";
        private static final String KEY_CHECKED = "checked";

        public CheckBoxElement(Attributes attributes) {
            super(attributes);
            // Overwrites whatever case the source used, so getType always returns the lowercase
            // constant.
            setType(TYPE);
        }

        public CheckBoxElement(boolean checked) {
            // Starts with no attributes, so the element holds only the type and, if true, the
            // checked flag.
            this(null);
            setChecked(checked);
        }

        public boolean isChecked() {
            return getBooleanAttribute(KEY_CHECKED);
        }

        public void setChecked(boolean check) {
            setAttribute(KEY_CHECKED, check);
        }

    }

    /**
     * Implemented by spans that the media handler returns, so each placeholder can lead back to
     * the element it stands for.
     */
    public static interface IElementSpan {
        public GeneralElement getElement();
    }
}
