/*
 * Converts note text between a line-marker form, where a checked line reads "√ text", and an HTML
 * form, where it reads "<del>text</del>". It also pulls out media file ids, the first image id and
 * plain text. The ancient methods rewrite checked lines before parsing and after building. Parsing
 * wraps the HTML in a body element and hands it to HtmlParser with a TagSoup parser that uses one
 * shared HTMLSchema.
 */
package com.miui.home.launcher.assistant.note;

import android.text.Spannable;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class NoteSchema {
    public static final String IMAGE_SUBSTITUTE = "☺";
    private static final String REPLACE_ANCIENT_CHECK = "<del>$1</del>";
    private static final String REPLACE_MODERN_CHECK = "√ $1";
    private static final String REPLACE_MODERN_CONTACT = "##$1@$2##";
    private static final String REPLACE_MODERN_IMAGE = "☺ $1";
    private static final String TAG = NoteSchema.class.getSimpleName();
    /**
     * MULTILINE makes ^ and $ match at each line, and the lazy .+? needs at least one character,
     * so a bare "√ " line is left unconverted.
     */
    private static final Pattern PATTERN_ANCIENT_CHECK = Pattern.compile("^√ (.+?)$", Pattern.MULTILINE);
    private static final Pattern PATTERN_ANCIENT_CONTACT = Pattern.compile("##([^\r\n]+?)@([^\r\n]+?)##");
    private static final Pattern PATTERN_ANCIENT_IMAGE = Pattern.compile("^☺ ([^\r\n]+)$", Pattern.MULTILINE);
    private static final Pattern PATTERN_INPUT_CHECKBOX = Pattern.compile("<input [^>]*type=\"checkbox\"[^>]*>");
    private static final Pattern PATTERN_INTERNAL_MEDIA = Pattern.compile("fileid=\"([^\"]+?)\"");
    /**
     * Unlike the ancient check pattern, this accepts empty content, so "<del></del>" becomes "√ "
     * with a trailing space.
     */
    private static final Pattern PATTERN_MODERN_CHECK = Pattern.compile("^<del>(.*?)</del>$", Pattern.MULTILINE);
    private static final Pattern PATTERN_MODERN_IMAGE = Pattern.compile("^<img fileid=\"([^\"]+?)\" />$", Pattern.MULTILINE);
    private static final Pattern PATTERN_MODERN_TAG = Pattern.compile("<[^>]+>");

    /**
     * The nested holder class is initialised on first access, so the schema is built once on the
     * first parse and then reused.
     */
    public static class HTMLSchemaHolder {
        private static final HTMLSchema schema = new HTMLSchema();
    }

    public static String removeImagesTag(String html) {
        // Only the line content is matched, not its line break, so each removed image line leaves
        // an empty line.
        return PATTERN_ANCIENT_IMAGE.matcher(html).replaceAll("");
    }

    public static Spannable parse(String html, HtmlParser.IMediaHandler mediaHandler) {
        Parser parser = new Parser();
        try {
            // A rejected schema property is rethrown unchecked, so callers never handle SAX
            // exceptions.
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", HTMLSchemaHolder.schema);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e2) {
            throw new RuntimeException(e2);
        }
        // The body wrapper makes the fragment parse as body content rather than as a full
        // document.
        return new HtmlParser("<body>" + html + "</body>", parser, mediaHandler).convert();
    }

    public static String build(Spanned content) {
        return new HtmlBuilder(content).build();
    }

    public static Spannable parseAncient(String html, HtmlParser.IMediaHandler mediaHandler) {
        return parse(convertFromAncient(html), mediaHandler);
    }

    public static String buildAncient(Spanned content) {
        // For example, a built line "<del>milk</del>" comes back as "√ milk".
        return convertToAncient(build(content));
    }

    /**
     * Every fileid value is collected in document order, duplicates kept, and an empty list is
     * returned when none match.
     */
    public static List<String> retrieveMedias(String html) {
        Matcher matcher = PATTERN_INTERNAL_MEDIA.matcher(html);
        List<String> medias = new ArrayList<>();
        while (matcher.find()) {
            medias.add(matcher.group(1));
        }
        return medias;
    }

    public static List<String> retrieveMediasAncient(String html) {
        return retrieveMedias(convertFromAncient(html));
    }

    /**
     * Only a whole line of the form "☺ id" matches; the text after the space is returned, or null
     * when no such line exists.
     */
    public static String retrieveFirstImage(String html) {
        Matcher matcher = PATTERN_ANCIENT_IMAGE.matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    private static String convertFromAncient(String html) {
        return PATTERN_ANCIENT_CHECK.matcher(html).replaceAll("<del>$1</del>");
    }

    private static String convertToAncient(String html) {
        return PATTERN_MODERN_CHECK.matcher(html).replaceAll("√ $1");
    }

    private static boolean matches(CharSequence html, Pattern pattern) {
        return pattern.matcher(html).find();
    }

    public static boolean containsSchema(String html) {
        // These are substring tests, so "<b" also matches "<br" or "<body" and "<i" matches
        // "<img".
        return matches(html, PATTERN_ANCIENT_CHECK) || matches(html, PATTERN_ANCIENT_IMAGE) || matches(html, PATTERN_ANCIENT_CONTACT) || html.contains("<img") || html.contains("<input") || html.contains("<center") || html.contains("<b") || html.contains("<i") || html.contains("<size");
    }

    public static String extractPlainText(String html) {
        // Example: "√ milk" becomes "<del>milk</del>" and then "milk", so check marks are dropped.
        return PATTERN_MODERN_TAG.matcher(convertFromAncient(html)).replaceAll("");
    }

    public static String removeCheckboxTag(String html) {
        return PATTERN_INPUT_CHECKBOX.matcher(html).replaceAll("");
    }

}
