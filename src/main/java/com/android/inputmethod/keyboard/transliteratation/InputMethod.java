package com.android.inputmethod.keyboard.transliteratation;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A transliteration scheme: an ordered list of rules, each turning the end of the typed keys (and,
 * for some rules, of the text before them) into the script's letters. The scheme is read from the
 * XML resource "ime_" + its name (dashes as underscores):
 * {@code <inputmethod maxKeyLength="4" contextLength="1"><pattern input="ka" replacement="..."
 * context="" altGr="false"/>...</inputmethod>}.
 */
public class InputMethod {
    private final int mMaxKeyLength;
    private final int mContextLength;
    private final ArrayList<Rule> mPatterns = new ArrayList<>();
    private final ArrayList<Rule> mAltGrPatterns = new ArrayList<>();

    private static final class Rule {
        final Pattern mInput;
        final Pattern mContext;
        final String mReplacement;

        Rule(final String input, final String context, final String replacement) {
            mInput = Pattern.compile(input + "$");
            mContext = context == null || context.isEmpty() ? null : Pattern.compile(context + "$");
            mReplacement = replacement;
        }
    }

    public InputMethod(final int maxKeyLength, final int contextLength) {
        mMaxKeyLength = maxKeyLength;
        mContextLength = contextLength;
    }

    /** Adds a rule after the others; rules are tried in the order they were added. */
    public void addPattern(final String input, final String context, final String replacement,
            final boolean altGr) {
        (altGr ? mAltGrPatterns : mPatterns).add(new Rule(input, context, replacement));
    }

    /** Reads the scheme of the given name from the app's XML resources. */
    public static InputMethod fromName(final String name, final Context context) throws Exception {
        final int id = context.getResources().getIdentifier("ime_" + name.replace('-', '_'),
                "xml", context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("No transliteration scheme " + name);
        }
        final XmlResourceParser parser = context.getResources().getXml(id);
        InputMethod inputMethod = null;
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("inputmethod".equals(parser.getName())) {
                    inputMethod = new InputMethod(parser.getAttributeIntValue(null, "maxKeyLength", 1),
                            parser.getAttributeIntValue(null, "contextLength", 0));
                } else if ("pattern".equals(parser.getName()) && inputMethod != null) {
                    inputMethod.addPattern(parser.getAttributeValue(null, "input"),
                            parser.getAttributeValue(null, "context"),
                            parser.getAttributeValue(null, "replacement"),
                            parser.getAttributeBooleanValue(null, "altGr", false));
                }
            }
        } finally {
            parser.close();
        }
        if (inputMethod == null) {
            throw new IllegalArgumentException("Empty transliteration scheme " + name);
        }
        return inputMethod;
    }

    public int getMaxKeyLength() {
        return mMaxKeyLength;
    }

    public int getContextLength() {
        return mContextLength;
    }

    /**
     * Applies the first rule whose keys end the input (and whose context, if any, ends the
     * context): that end is replaced. The input comes back unchanged when no rule applies.
     */
    public String transliterate(final String input, final String context, final boolean altGr) {
        for (final Rule rule : altGr ? mAltGrPatterns : mPatterns) {
            final Matcher matcher = rule.mInput.matcher(input);
            if (!matcher.find()) continue;
            if (rule.mContext != null && (context == null || !rule.mContext.matcher(context).find())) {
                continue;
            }
            final StringBuffer result = new StringBuffer();
            matcher.appendReplacement(result, rule.mReplacement);
            matcher.appendTail(result);
            return result.toString();
        }
        return input;
    }

    /**
     * Transliterates a whole string as if its keys were typed one by one after the context: each
     * key re-runs the rules over the last keys, as the keyboard does.
     */
    public String transliterateAll(final String input, final String context) {
        final StringBuilder output = new StringBuilder();
        String currentContext = context == null ? "" : context;
        if (input == null) return "";
        for (int i = 0; i < input.length(); ) {
            final int codePoint = input.codePointAt(i);
            i += Character.charCount(codePoint);
            final String key = new String(Character.toChars(codePoint));
            final String toTransliterate = output + key;
            final int start = Math.max(0, toTransliterate.length() - mMaxKeyLength - 1);
            final String window = toTransliterate.substring(start);
            final String transliterated = transliterate(window, currentContext, false);
            output.replace(start, output.length(), transliterated);
            currentContext += key;
            if (currentContext.length() > mContextLength) {
                currentContext = currentContext.substring(currentContext.length() - mContextLength);
            }
        }
        return output.toString();
    }
}
