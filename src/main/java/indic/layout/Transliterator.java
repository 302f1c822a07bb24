/*
 * Works out what each candidate key of a language would produce after the last few typed
 * characters, using regex rules read from a shared XML document of pattern elements. A caller
 * picks a language through transliterateIndic or transliterateDevanagari. Each builds a list of
 * key strings and a list of key indexes in the same order and hands both to transliterateAsync.
 * That method does the matching on an RxJava io thread and passes a TransliterationResult, keyed
 * by key index, to the subclass's onTransliterated on the main scheduler. Until setDocument
 * supplies a document, every run yields empty maps.
 */
package indic.layout;

import android.content.Context;

import app.threading.MainThreadScheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public abstract class Transliterator {

    /**
     * Holds the last language code seen by the dispatch methods; transliterateDevanagari stores
     * "hi" here whatever code it is given.
     */
    public String language = "";

    /**
     * Shared by every instance: its pattern elements, with their input and replacement attributes,
     * drive all matching. It is replaced only through setDocument.
     */
    static Document document;

    public static Transliterator instance;

    /**
     * vowels and keyIndexes pair up by position: the key string at position i is reported under
     * keyIndexes[i]. A keyIndexes array shorter than vowels makes the run fail with an index
     * error, which goes to onError.
     */
    private void transliterateAsync(final ArrayList<String> vowels, final String input,
                                    final int[] keyIndexes, final String languageCode) {
        Single.fromCallable(new Callable<TransliterationResult>() {
            @Override
            public TransliterationResult call() {
                TransliterationResult result = new TransliterationResult();
                // All three maps are keyed by the value taken from keyIndexes, not by the key's
                // position in vowels.
                HashMap<Integer, String> translitKeyIndexMap = new HashMap<>();
                HashMap<Integer, String> perIndexedSuffixOfAction = new HashMap<>();
                HashMap<Integer, Integer> translitKeyIndexConsumed = new HashMap<>();

                // Only the last 10 characters count; for example, the 12-character input "hello
                // world!" becomes "llo world!".
                String textPreviousInput = (input.length() > 10 ?
                        input.substring(input.length()-10) : input);

                // Leading whitespace is dropped, so " ka" becomes "ka", and input made only of
                // spaces counts as empty below.
                textPreviousInput = trimLeadingSpaces(textPreviousInput);

                // The static field is read once here, so one run uses a single document even if
                // setDocument is called while it runs.
                Document patternDocument = document;
                if (patternDocument != null) {
                    // For each key, patterns are tried in document order and the first one
                    // accepted wins, because every accepted match ends with break.
                    NodeList patterns = patternDocument.getElementsByTagName("pattern");
                    for (int vowelIndex = 0; vowelIndex < vowels.size(); vowelIndex++) {
                        // With nothing typed before, each key produces itself as both output and
                        // suffix, and no pattern is tried.
                        if (textPreviousInput.isEmpty()) {
                            translitKeyIndexMap.put(keyIndexes[vowelIndex], vowels.get(vowelIndex));
                            perIndexedSuffixOfAction.put(keyIndexes[vowelIndex], vowels.get(vowelIndex));
                        } else {
                            for (int patternIndex = 0; patternIndex < patterns.getLength(); patternIndex++) {
                                NamedNodeMap pattern = patterns.item(patternIndex).getAttributes();
                                // A pattern element without an input or replacement attribute, or
                                // with an invalid regex, throws here or at compile time; that
                                // fails the whole run, so onTransliterated is not called.
                                String matchString = pattern.getNamedItem("input").getTextContent();
                                String replacementString = pattern.getNamedItem("replacement").getTextContent();

                                Pattern patternToMatch = Pattern.compile(matchString);
                                // Rules see the trimmed prior text in lower case with the key
                                // appended; for example, prior "ka" and key "അ" give "kaഅ".
                                Matcher matcher =
                                        patternToMatch.matcher((textPreviousInput.trim()).toLowerCase() +
                                                vowels.get(vowelIndex));

                                // Besides matching, the regex source must literally end with this
                                // key's string, which ties each pattern to the keys it ends with.
                                if (matcher.find() && matchString.endsWith(vowels.get(vowelIndex))) {

                                    int start = matcher.start();
                                    int end = matcher.end();

                                    // matchedEndIndex is where the match ends once the key is
                                    // taken off, and it must land at the end of the prior text, so
                                    // only rules that reach the newly typed key apply.
                                    int matchedEndIndex;

                                    if (languageCode.equals("si"))
                                    // Sinhala keys may span several characters, so the whole key length is subtracted
                                        matchedEndIndex = matcher.end() - vowels.get(vowelIndex).length();
                                    else matchedEndIndex = matcher.end() - 1;

                                    // Example: with prior text "k" (length 1) and a one-character
                                    // key X, a match over "kX" ends at 2, and 2 - 1 = 1 equals the
                                    // length. For a two-character key such as gu "અં", a match
                                    // reaching the end of "kઅં" ends at 3, and 3 - 1 = 2, which is
                                    // the length plus one.
                                    if (matchedEndIndex == textPreviousInput.length() || matchedEndIndex ==
                                            textPreviousInput.length() + 1) {

                                        // start is an offset into the combined string and is
                                        // reused on the prior text, so the action string is the
                                        // matched part of what was typed before the key; for "kaഅ"
                                        // matched from 0 it is "ka".
                                        String actionString = textPreviousInput.substring(start);

                                        if (languageCode.equals("si")) {
                                            // Sinhala rules also carry an input_text attribute,
                                            // which can override the replacement and take the last
                                            // character off the action string.
                                            String patternToReplaceIn = pattern.getNamedItem("input_text").getTextContent();
                                            String patternForR = "";

                                            // A blank input_text makes the output and the suffix
                                            // both a single space, since the replacement becomes
                                            // empty.
                                            if (patternToReplaceIn.trim().isEmpty()) {
                                                actionString = " ";
                                                replacementString = "";
                                            } else {
                                                // an optional regex for the last typed character sits between two \u007F marks
                                                int startIndex = patternToReplaceIn.indexOf("\u007F");
                                                int endIndex = patternToReplaceIn.lastIndexOf("\u007F");
                                                // Both marks must be present and at different
                                                // positions. With one mark or none, patternForR
                                                // stays empty and the whole input_text, mark
                                                // included, becomes the replacement.
                                                if (startIndex != -1 && endIndex != -1
                                                        && startIndex != endIndex) {
                                                    patternForR = patternToReplaceIn.substring(startIndex + 1, endIndex);
                                                    // For input_text made of a mark, "[x]", a mark and
                                                    // "abc", this leaves patternForR "[x]" and
                                                    // patternToReplaceIn "abc".
                                                    patternToReplaceIn = patternToReplaceIn.substring(endIndex + 1);
                                                }

                                                if (patternForR.isEmpty()) {
                                                    replacementString = patternToReplaceIn;
                                                } else if (!actionString.isEmpty()) {
                                                    // When a regex is present, the replacement attribute
                                                    // is kept unless the last character of the action
                                                    // string passes that regex.
                                                    String lastCharacterOfActionString = String.valueOf(actionString.charAt
                                                            (actionString.length() - 1));

                                                    // The last character is moved only when it matches
                                                    // the regex and the replacement attribute equals the
                                                    // text after the marks.
                                                    if (lastCharacterOfActionString.matches(patternForR) &&
                                                            (replacementString.equals(patternToReplaceIn))
                                                            && actionString.length() >= 1) {

                                                        // For the two three-character key strings that also
                                                        // appear in the si key list, the moved character is
                                                        // appended after the replacement rather than
                                                        // dropped.
                                                        if (patternToReplaceIn.equals("\u0dca\u200d\u0dbb") || patternToReplaceIn.equals("\u0dca\u200d\u0dba")) {
                                                            replacementString += actionString.charAt
                                                                    (actionString.length() - 1);
                                                        }
                                                        // The character leaves the action string, and
                                                        // consumed records 1 under this key's index to show
                                                        // that one prior character was taken in.
                                                        actionString = actionString.substring(0, actionString.length() - 1);
                                                        translitKeyIndexConsumed.put(keyIndexes[vowelIndex], 1);
                                                    }
                                                }
                                            }
                                        }

                                        String outputString = "";

                                        // ml outputs only the replacement, other languages the action string plus the replacement
                                        if (languageCode.equalsIgnoreCase("ml")) {
                                            outputString = replacementString;
                                        } else outputString = actionString + replacementString;


                                        // For example, outside ml, action "k" and replacement "X"
                                        // give the output "kX"; in ml the output is just "X".
                                        translitKeyIndexMap.put(keyIndexes[vowelIndex], outputString);

                                        // Suffix rules: an empty replacement stores the action
                                        // string; si stores the whole replacement; other languages
                                        // store a one-character replacement. A longer non-si
                                        // replacement leaves no suffix entry for this key.
                                        int replacementLength = replacementString.length();
                                        if (replacementLength == 0) {
                                            perIndexedSuffixOfAction.put(keyIndexes[vowelIndex], actionString);
                                            break;
                                        } else if (languageCode.equals("si")) {
                                            perIndexedSuffixOfAction.put(keyIndexes[vowelIndex], replacementString);
                                            break;
                                        } else if (replacementLength == 1) {
                                            String lastChar = replacementString.substring(replacementLength - 1,
                                                    replacementLength);
                                            perIndexedSuffixOfAction.put(keyIndexes[vowelIndex], lastChar);

                                        }
                                        // Any accepted match ends the pattern loop, even when no
                                        // suffix was stored.
                                        break;
                                    }
                                }

                                /*
                                When no pattern followed copy the key variants
                                as it is
                                 */
                                if (patternIndex == (patterns.getLength() - 1)) {
                                    // This runs only when the last pattern is reached without an
                                    // accepted match, because accepted matches break first. With
                                    // zero pattern elements the loop never runs, and the key gets
                                    // no entry in either map.
                                    translitKeyIndexMap.put(keyIndexes[vowelIndex], vowels.get(vowelIndex));
                                    perIndexedSuffixOfAction.put(keyIndexes[vowelIndex], vowels.get(vowelIndex));
                                }
                            }
                        }
                    }
                }

                // consumed has entries only for si keys whose last prior character was moved, and
                // the other two maps may lack keys in the cases noted above.
                result.suffixes = perIndexedSuffixOfAction;
                result.output = translitKeyIndexMap;
                result.consumed = translitKeyIndexConsumed;
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler()).subscribe(new SingleObserver<TransliterationResult>() {
            // The Disposable is not kept, so a run cannot be cancelled, and the results of
            // overlapping calls are delivered as each one finishes.
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(TransliterationResult values) {
                // Passes the same vowels and keyIndexes back with the result, on the main
                // scheduler, so the subclass can match result entries to its keys.
                onTransliterated(vowels, keyIndexes, values);
            }

            @Override
            public void onError(Throwable error) {
                // A failed run only prints a stack trace, and onTransliterated is not called for
                // it.
                error.printStackTrace();
            }
        });
    }

    /**
     * Returns "" for null input or on any exception; otherwise returns the text without leading
     * whitespace, keeping trailing whitespace.
     */
    private String trimLeadingSpaces(String textPreviousInput) {
        try {
            if (textPreviousInput != null) {
                // The anchored pattern removes only the leading run, so "  ab " becomes "ab ".
                String toBeOutput = textPreviousInput.replaceAll("^\\s+", "");
                if (toBeOutput != null) {
                    return toBeOutput;
                } else {
                    return "";
                }
            } else return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Matches the language code ignoring case. Each branch builds that language's key strings and
     * matching key indexes, then starts one async run on the input as given. Codes not listed here
     * start no run, so onTransliterated is never called for them.
     */
    public void transliterateIndic(final String languageCode, Context context, final String oldInput) {
        final String sanskritInput = oldInput;

        // This is stored before dispatch, so an unlisted code is recorded too.
        language = languageCode;

        if (languageCode.equalsIgnoreCase("ml")) {
            // The 13 indexes pair in order with the 13 key strings added below.
            final int[] keyIndexes = {5, 6, 7, 8, 9, 10, 16, 17, 18, 19, 20, 21, 32};

            ArrayList<String> mlVowels = new ArrayList<String>();

            mlVowels.add("അ");
            mlVowels.add("ആ");
            mlVowels.add("ഇ");
            mlVowels.add("ഈ");
            mlVowels.add("ഉ");
            mlVowels.add("ഊ");
            mlVowels.add("എ");
            mlVowels.add("ഏ");
            mlVowels.add("ഐ");
            mlVowels.add("ഒ");
            mlVowels.add("ഓ");
            mlVowels.add("ഔ");
            mlVowels.add("ഋ");

            transliterateAsync(mlVowels, sanskritInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("te")) {
            // The 17 indexes pair in order with the 17 key strings below.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 20};

            ArrayList<String> teVowels = new ArrayList<String>();

            teVowels.add("అ");
            teVowels.add("ఆ");
            teVowels.add("ఇ");
            teVowels.add("ఈ");
            teVowels.add("ఉ");
            teVowels.add("ఊ");
            teVowels.add("ఋ");
            teVowels.add("ౠ");
            teVowels.add("ఎ");
            teVowels.add("ఏ");
            teVowels.add("ఐ");
            teVowels.add("ఒ");
            teVowels.add("ఓ");
            teVowels.add("ఔ");
            teVowels.add("ం");
            teVowels.add("ః");
            teVowels.add("్");

            transliterateAsync(teVowels, sanskritInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("gu")) {
            // The 15 indexes pair with 15 keys. Two keys are two characters long, and the
            // end-index check accepts them through its length-plus-one case.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

            ArrayList<String> guVowels = new ArrayList<String>();

            guVowels.add("અ");
            guVowels.add("આ");
            guVowels.add("ઇ");
            guVowels.add("ઈ");
            guVowels.add("ઉ");
            guVowels.add("ઊ");
            guVowels.add("એ");
            guVowels.add("ઐ");
            guVowels.add("ઓ");
            guVowels.add("ઔ");
            guVowels.add("અં");
            guVowels.add("અઃ");
            guVowels.add("ઋ");
            guVowels.add("ઍ");
            guVowels.add("ઑ");

            transliterateAsync(guVowels, sanskritInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("bn")) {
            // The 11 indexes pair with the 11 key strings below.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 47};

            ArrayList<String> bnVowels = new ArrayList<String>();

            bnVowels.add("অ");
            bnVowels.add("আ");
            bnVowels.add("ই");
            bnVowels.add("ঈ");
            bnVowels.add("উ");
            bnVowels.add("ঊ");
            bnVowels.add("এ");
            bnVowels.add("ঐ");
            bnVowels.add("ও");
            bnVowels.add("ঔ");
            bnVowels.add("ঋ");

            transliterateAsync(bnVowels, sanskritInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("pa")) {
            // The 17 indexes pair with 17 keys; two of the keys are two characters long.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 19, 29, 45, 46, 47, 48};

            ArrayList<String> paVowels = new ArrayList<>();

            paVowels.add("ਅ");
            paVowels.add("ਆ");
            paVowels.add("ਇ");
            paVowels.add("ਈ");
            paVowels.add("ਉ");
            paVowels.add("ਊ");
            paVowels.add("ਏ");
            paVowels.add("ਐ");
            paVowels.add("ਓ");
            paVowels.add("ਔ");
            paVowels.add("ੰ");
            paVowels.add("ਂ");
            paVowels.add("ੱ");
            paVowels.add("੍ਰ");
            paVowels.add("੍ਹ");
            paVowels.add("੍");
            paVowels.add("਼");

            transliterateAsync(paVowels, sanskritInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("or")) {
            // The 11 indexes pair with the 11 key strings below.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 48};

            ArrayList<String> orVowels = new ArrayList<>();

            orVowels.add("ଅ");
            orVowels.add("ଆ");
            orVowels.add("ଇ");
            orVowels.add("ଈ");
            orVowels.add("ଉ");
            orVowels.add("ଊ");
            orVowels.add("ଋ");
            orVowels.add("ଏ");
            orVowels.add("ଐ");
            orVowels.add("ଓ");
            orVowels.add("୍");

            transliterateAsync(orVowels, sanskritInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("kn")) {
            // The 14 indexes pair with the 14 key strings below.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

            ArrayList<String> knVowels = new ArrayList<String>();

            knVowels.add("ಅ");
            knVowels.add("ಆ");
            knVowels.add("ಇ");
            knVowels.add("ಈ");
            knVowels.add("ಉ");
            knVowels.add("ಊ");
            knVowels.add("ಋ");
            knVowels.add("ಎ");
            knVowels.add("ಏ");
            knVowels.add("ಐ");
            knVowels.add("ಒ");
            knVowels.add("ಓ");
            knVowels.add("ಔ");
            knVowels.add("ಂ");

            transliterateAsync(knVowels, sanskritInput, keyIndexes, languageCode);
        } else if (languageCode.equalsIgnoreCase("ta") || languageCode.equalsIgnoreCase("ta_LK")) {
            // ta and ta_LK share this list of 12 indexes for 12 keys.
            final int[] keyIndexes = {0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 28, 29};

            ArrayList<String> taVowels = new ArrayList<>();

            taVowels.add("அ");
            taVowels.add("ஆ");
            taVowels.add("இ");
            taVowels.add("ஈ");
            taVowels.add("உ");
            taVowels.add("ஊ");
            taVowels.add("எ");
            taVowels.add("ஏ");
            taVowels.add("ஐ");
            taVowels.add("ஒ");
            taVowels.add("ஓ");
            taVowels.add("ஔ");

            transliterateAsync(taVowels, sanskritInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("as")) {
            // The 11 indexes pair with 11 keys; the strings match bn, but the last index is 48.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 48};

            ArrayList<String> asVowels = new ArrayList<String>();

            asVowels.add("অ");
            asVowels.add("আ");
            asVowels.add("ই");
            asVowels.add("ঈ");
            asVowels.add("উ");
            asVowels.add("ঊ");
            asVowels.add("এ");
            asVowels.add("ঐ");
            asVowels.add("ও");
            asVowels.add("ঔ");
            asVowels.add("ঋ");

            transliterateAsync(asVowels, sanskritInput, keyIndexes, languageCode);
        } else if (languageCode.equalsIgnoreCase("mni")) {
            // These are the same 11 key strings and indexes as the bn branch.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 47};

            ArrayList<String> mniVowels = new ArrayList<String>();

            mniVowels.add("অ");
            mniVowels.add("আ");
            mniVowels.add("ই");
            mniVowels.add("ঈ");
            mniVowels.add("উ");
            mniVowels.add("ঊ");
            mniVowels.add("এ");
            mniVowels.add("ঐ");
            mniVowels.add("ও");
            mniVowels.add("ঔ");
            mniVowels.add("ঋ");

            transliterateAsync(mniVowels, sanskritInput, keyIndexes, languageCode);
        } else if (languageCode.equalsIgnoreCase("si")) {
            // The 17 indexes pair with 17 keys. Two entries are three characters long, which is
            // why the si path subtracts the whole key length.
            final int[] keyIndexes = {0, 1, 2, 3, 10, 11, 12, 13, 20, 21, 22, 23, 30, 31, 32, 33, 40};

            ArrayList<String> siVowels = new ArrayList<>();

            siVowels.add("උ");
            siVowels.add("අ");
            siVowels.add("ඇ");
            siVowels.add("ඔ");
            siVowels.add("ඌ");
            siVowels.add("ආ");
            siVowels.add("ඈ");
            siVowels.add("එ");
            siVowels.add("්");
            siVowels.add("ඉ");
            siVowels.add("ඍ");
            siVowels.add("\u0dca\u200d\u0dbb");
            siVowels.add("ං");
            siVowels.add("ඊ");
            siVowels.add("ඖ");
            siVowels.add("\u0dca\u200d\u0dba");
            siVowels.add("ඓ");

            transliterateAsync(siVowels, sanskritInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("mni_mtei")) {
            // The 7 indexes pair with the 7 key strings below.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6};

            ArrayList<String> mniListVowels = new ArrayList<String>();

            mniListVowels.add("ꯑ");
            mniListVowels.add("\uabe5");
            mniListVowels.add("\uabcf");
            mniListVowels.add("\uabce");
            mniListVowels.add("ꯩ");
            mniListVowels.add("ꯧ");
            mniListVowels.add("ꯪ");

            transliterateAsync(mniListVowels, sanskritInput, keyIndexes, languageCode);
        }

    }

    /**
     * The input is trimmed here as well as inside transliterateAsync, and language is set to "hi"
     * for every code. Any code other than doi, sat, sa or kok falls through to the default list,
     * so this method always starts a run.
     */
    public void transliterateDevanagari(final String languageCode, Context context, final String oldInput) {
        final String hindiInput = trimLeadingSpaces(oldInput);

        this.language = "hi";

        if (languageCode.equalsIgnoreCase("doi") || languageCode.equalsIgnoreCase("sat")) {
            // doi and sat share these 16 indexes, which pair in order with 16 keys.
            final int[] keyIndexes = {7, 8, 9, 17, 18, 19, 27, 28, 29, 37, 38, 39, 45, 46, 47, 48};

            ArrayList<String> doiVowels = new ArrayList<>();

            doiVowels.add("अ");
            doiVowels.add("ऊ");
            doiVowels.add("ए");
            doiVowels.add("आ");
            doiVowels.add("ऋ");
            doiVowels.add("ऐ");
            doiVowels.add("इ");
            doiVowels.add("ऋ");
            doiVowels.add("ओ");
            doiVowels.add("ई");
            doiVowels.add("ऌ");
            doiVowels.add("औ");
            doiVowels.add("्");
            doiVowels.add("़");
            doiVowels.add("ं");
            doiVowels.add("उ");

            transliterateAsync(doiVowels, hindiInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("sa")) {
            // The 15 indexes pair with the 15 key strings below.
            final int[] keyIndexes = {7, 8, 9, 17, 18, 19, 27, 28, 29, 37, 38, 39, 46, 47, 48};

            ArrayList<String> saVowels = new ArrayList<>();

            saVowels.add("अ");
            saVowels.add("उ");
            saVowels.add("ए");
            saVowels.add("आ");
            saVowels.add("ऊ");
            saVowels.add("ऐ");
            saVowels.add("इ");
            saVowels.add("ऋ");
            saVowels.add("ओ");
            saVowels.add("ई");
            saVowels.add("ऌ");
            saVowels.add("औ");
            saVowels.add("ं");
            saVowels.add("ः");
            saVowels.add("्");

            transliterateAsync(saVowels, hindiInput, keyIndexes, languageCode);

        } else if (languageCode.equalsIgnoreCase("kok")) {
            // The 15 indexes pair with the 15 key strings below.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 28, 29, 47, 48};

            ArrayList<String> kokVowels = new ArrayList<>();

            kokVowels.add("अ");
            kokVowels.add("आ");
            kokVowels.add("इ");
            kokVowels.add("ई");
            kokVowels.add("उ");
            kokVowels.add("ऊ");
            kokVowels.add("ए");
            kokVowels.add("ऐ");
            kokVowels.add("ओ");
            kokVowels.add("औ");
            kokVowels.add("ऌ");
            kokVowels.add("़");
            kokVowels.add("ं");
            kokVowels.add("ऋ");
            kokVowels.add("्");

            transliterateAsync(kokVowels, hindiInput, keyIndexes, languageCode);

        } else {
            // The default list of 14 indexes for 14 keys, used for hi and for any code not matched
            // above.
            final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 19, 47, 48};

            ArrayList<String> hiVowels = new ArrayList<>();

            hiVowels.add("अ");
            hiVowels.add("आ");
            hiVowels.add("इ");
            hiVowels.add("ई");
            hiVowels.add("उ");
            hiVowels.add("ऊ");
            hiVowels.add("ए");
            hiVowels.add("ऐ");
            hiVowels.add("ओ");
            hiVowels.add("औ");
            hiVowels.add("़");
            hiVowels.add("ं");
            hiVowels.add("ऋ");
            hiVowels.add("्");

            transliterateAsync(hiVowels, hindiInput, keyIndexes, languageCode);
        }
    }

    /**
     * Called on the main scheduler with the key lists that produced the result; the output,
     * suffixes and consumed maps are keyed by values from keyIndexes.
     */
    abstract void onTransliterated(ArrayList<String> vowels, int[] keyIndexes, final TransliterationResult result);

    /**
     * Replaces the pattern document for every instance; runs already started keep the document
     * they read.
     */
    public static void setDocument(Document document) {
        Transliterator.document= document;
    }
}
