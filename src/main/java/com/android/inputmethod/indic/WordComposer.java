package com.android.inputmethod.indic;

import analytics.TypingStats;

import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.unicode.EmptyRanges;
import app.util3.Logger;
import app.util3.StringUtils2;

import com.android.inputmethod.event.CombinerChain;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.keyboard.transliteratation.WordMappingTransliterator;
import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.android.inputmethod.latin.utils.StringUtils;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.quadarix.bobblesdk.core.interfaces.BobbleFSTTransliterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lang.rules.LanguageRulesFactory;
import lang.rules.ScriptMatcher;

// Holds the state of the word being composed, together with its transliteration
// (regex, word mapping or WFST based) and the raw text the user actually typed.

public final class WordComposer {

    public static final String TRANSLITERATION_TYPE_WFST = "wfst_transliteration";
    public static final String TRANSLITERATION_TYPE_MAPPING = "mapping_transliteration";

    /**
     * This is the capacity of mInputPointers and the cap on per-key pointers.
     */
    private static final int MAX_WORD_LENGTH = 48;

    // The list of events that served to compose this string.
    private final ArrayList<Event> mEvents;

    /**
     * Composing text with combining feedback. Once transliteration has replaced it, this holds the
     * transliterated text, not the raw keys.
     */
    private CharSequence mTypedWordCache;

    // Capitalized modes of the composing word.
    public static final int CAPS_MODE_OFF = 0;
    /**
     * Bit 0 means shifted, bit 1 means locked and bit 2 means automatic, e.g. 0x5 is auto shifted
     * and 0x7 is auto shift-locked.
     */
    public static final int CAPS_MODE_MANUAL_SHIFTED = 0x0001;
    public static final int CAPS_MODE_MANUAL_SHIFT_LOCKED = 0x0003;
    public static final int CAPS_MODE_AUTO_SHIFTED = 0x0005;
    public static final int CAPS_MODE_AUTO_SHIFT_LOCKED = 0x0007;

    // Store the last capitalized mode.
    private int mCapitalizedMode;
    // This is the number of code points entered so far in this word.
    private int mCodePointSize;
    private boolean mIsOnlyFirstCharCapitalized;
    private int mCapsCount;
    private int mDigitsCount;
    // This is the position of the caret, in code points.
    // 0 = before first character, 1 = after first character, etc.
    private int mCursorPositionWithinWord;

    private InputMethod mTransliterationMethod;

    private BobbleFSTTransliterator fstTransliterator;

    private WordMappingTransliterator transliterator;
    private LatinTransliterationType mTansliterationType;
    private String transliterationContext = "";
    private StringBuilder regexTransliteration = new StringBuilder();
    /**
     * Raw text as typed, before transliteration. It is null until reset() or another assignment
     * sets it.
     */
    private String mActualWordCache;
    /**
     * Ranked labels from the last setBigramPredictions call, used to choose among transliteration
     * variations.
     */
    private LinkedHashSet<String> mPreviousPredictions = new LinkedHashSet<>();
    private List<String> mTransliterationSuggestions = new ArrayList<>();
    private String replacementString = "";
    private boolean isDeleteEventSent = false;
    private boolean isTransliteratedEventSent = false;
    private boolean canReplaceWithTransliterator = true;
    private boolean foundReplacementTransliteration = false;
    //condition to sync keyboard events
    private boolean canLogTransliterationReplaced = false;
    private List<String> transliterationOrderList;
    private final ScriptMatcher englishVocabValidator = LanguageRulesFactory.forLanguage("en");
    private ScriptMatcher currentLanguageVocabValidator = new EmptyRanges();
    private boolean isCJK;
    private boolean enableWFSTTransliteration;
    private String wfstTransliterationPath = "";

    private static final boolean DBG = false;

    private String mAutoCorrection;
    // The word as it was before the first character deletion
    private String mCurrentWordOnFirstCharDeletion;
    private boolean mIsResumed;

    // In batch input mode, the {@code mInputPointers} holds batch input points and
    // shouldn't be reset until the end of batch input.
    private final InputPointers mInputPointers = new InputPointers(MAX_WORD_LENGTH);
    private boolean mIsBatchMode;
    // This will keep the rejected suggestion. When a batch mode suggestion is picked, the
    // suggestion strip will start the resuming suggestion with this string. When the user
    // presses revert, it will commit this string to the text box.
    private String mRejectedBatchModeSuggestion;

    private CombinerChain mCombinerChain;
    private String mCombiningSpec;

    public WordComposer() {
        mCapsCount = 0;
        mDigitsCount = 0;
        mIsBatchMode = false;
        mCursorPositionWithinWord = 0;
        mCombinerChain = new CombinerChain(""/* processedPreviousWord */);
        mEvents = new ArrayList<>();
        refreshTypedWordCache();
        // Regex is the starting type and the one applyTransliteration falls back to.
        mTansliterationType = LatinTransliterationType.LATIN_TRANSLITERATION_REGEX;
        mCapitalizedMode = CAPS_MODE_OFF;
        mCurrentWordOnFirstCharDeletion = "";
        // The WFST flag starts from the kill switch and can be overridden by
        // setEnableWFSTTransliteration.
        enableWFSTTransliteration = KillSwitchPrefs.getInstance().isWfstTransliterationEnabled();
        transliterationOrderList = LanguagePrefs.getInstance().getDefaultTransliterationOrder();
    }

    private void applyTransliteration(Event event, boolean compositionDone) {
        mTransliterationSuggestions.clear();
        int codePoint = event.mCodePoint;

        // The regex buffer is reset to the shown composing word before anything is appended, so
        // each call transliterates from what is on screen.
        refreshRegexString();
        refreshTypedWordCache();
        String temp = mTypedWordCache.toString();
        // Replacement is logged once per arming through setCanLogTransliterationReplaced, and only
        // when a replacement was found and the composition is done.
        if (foundReplacementTransliteration && compositionDone && canLogTransliterationReplaced) {
            KeyboardEventLogger.getInstance().logTransliterationTextReplaced();
            canLogTransliterationReplaced = false;
        }
        if (mTransliterationMethod != null) {
            String chartoappend = "";
            if (-5 != event.mKeyCode) {
                chartoappend = new String(Character.toChars(codePoint));
            }
            else {
                logTransliterationUndone();
            }
            mActualWordCache = mActualWordCache + chartoappend;
            // Once the raw typed word has any char outside the English matcher, word-level
            // replacement stays off. Only an appended char that the matcher accepts continues, and
            // it falls through to the regex path below. Key code -5 appends nothing and so returns
            // here.
            if(!englishVocabValidator.matchesAll(mActualWordCache)){
                canReplaceWithTransliterator = false;
                if(chartoappend.isEmpty() || !englishVocabValidator.matchesAll(chartoappend)){
                    return;
                }
            }else {
                canReplaceWithTransliterator = true;
            }
            String transliterationText = "";
            try {
                if (canReplaceWithTransliterator) {
                    // Lower-casing means the typed case never changes which variations come back.
                    // When no algorithm produces text, "".split(",") gives [""], so
                    // transliterationText stays empty and the regex fallback below runs.
                    String[] variations = getTransliterations(mActualWordCache.toLowerCase());//get all transliteration suggestions
                    if (variations.length > 1) {
                        ArrayList<String> prevPredictionList = new ArrayList<>(mPreviousPredictions);
                        if (mPreviousPredictions.size() > 0) {
                            // Prefers the variation that ranks earliest among the previous
                            // predictions. For example, predictions [x, y] and variations [y, x]
                            // pick x. If no variation was predicted, the first variation is used.
                            int index = Integer.MAX_VALUE;
                            for (String variation : variations) {
                                if (mPreviousPredictions.contains(variation) && prevPredictionList.indexOf(variation) < index) {
                                    index = prevPredictionList.indexOf(variation);
                                    transliterationText = variation;
                                }
                            }
                            if (index == Integer.MAX_VALUE) {
                                transliterationText = variations[0];
                            }
                        } else {
                            transliterationText = variations[0];
                        }
                        Collections.addAll(mTransliterationSuggestions, variations);
                        // The chosen text is taken out so that the remaining suggestions hold only
                        // the alternatives.
                        mTransliterationSuggestions.remove(transliterationText);
                    } else if (variations.length > 0) {
                        transliterationText = variations[0];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (transliterationText == null || transliterationText.isEmpty()) {
                // fall back to the regex transliteration
                mTansliterationType = LatinTransliterationType.LATIN_TRANSLITERATION_REGEX;
                applyRegexTransliteration(event);
                transliterationText = regexTransliteration.toString();
                TypingStats.addTransAlgoGenerated(mTansliterationType.getType());
            }
            if (!transliterationText.isEmpty() && compositionDone) {
                foundReplacementTransliteration = true;
                // Counted at most once until reset() clears the flag.
                if (!isTransliteratedEventSent) {
                    isTransliteratedEventSent = true;
                    TypingStats.countTrans();
                    TypingStats.countTransAlgo(mTansliterationType.getType());
                }
            }
            replacementString = transliterationText;
            // temp was read before the replacement, so its length covers the whole composing text
            // currently shown, including an earlier transliteration.
            mCombinerChain.replace(0, temp.length(), transliterationText); // to show composing text
        }
    }

    /**
     * Returns the index of the first differing char. Equal strings give 0. When one string is a
     * prefix of the other, the result is the last shared index, e.g. "ab" and "abc" give 1, so the
     * last shared char is rewritten too.
     */
    private static int firstDivergence(final String s1, final String s2) {
        if (s1.equals(s2)) return 0;
        final int maxLength = s1.length() > s2.length() ? s2.length() : s1.length();
        for (int i = 0; i < maxLength; ++i)
            if (s1.charAt(i) != s2.charAt(i)) return i;
        return maxLength - 1;
    }

    private String[] getAllVariations(String str) {
        return str.split(",");
    }

    /**
     * Algorithms are tried in transliterationOrderList order, and the first one with non-empty
     * output wins. Unknown names are skipped. mTansliterationType ends up naming the last
     * algorithm that ran, even if it produced nothing.
     */
    private String[] getTransliterations(String word) {
        String text = "";
        for (String algo : transliterationOrderList) {
            if (TRANSLITERATION_TYPE_WFST.equalsIgnoreCase(algo)) {
                if (enableWFSTTransliteration && fstTransliterator!=null) {
                    text = fstTransliterator.transliterate(word);
                    mTansliterationType = LatinTransliterationType.LATIN_TRANSLITERATION_WFST;
                    TypingStats.addTransAlgoGenerated(mTansliterationType.getType());
                    if (!text.isEmpty()) {
                        String[] variations = getValidTransliterations(text);
                        // A null from the validity filter makes the loop move on to the next
                        // algorithm.
                        if (variations != null) {
                            return variations;
                        }
                    }
                }
            } else if (TRANSLITERATION_TYPE_MAPPING.equalsIgnoreCase(algo)) {
                if (transliterator != null) {
                    text = transliterator.transliterate(word);
                    mTansliterationType = LatinTransliterationType.LATIN_TRANSLITERATION_WORDMAP;
                    TypingStats.addTransAlgoGenerated(mTansliterationType.getType());
                    if (!text.isEmpty()) {
                        return getAllVariations(text);
                    }
                }
            }
        }
        return getAllVariations(text);
    }

    /**
     * Keeps the variations whose first char matches the current language. If none match, all
     * variations are returned unfiltered.
     */
    private String[] getValidTransliterations(String text) {
        String[] possibleWordlist = getAllVariations(text);
        List<String> tansliterationSuggestions = new ArrayList<>();

        boolean hasValid = false;
        for (String variation : possibleWordlist) {
            if (currentLanguageVocabValidator.matchesFirstChar(variation)) {
                hasValid = true;
                tansliterationSuggestions.add(variation);
            }
        }
        if (!hasValid) {
            //passing original variations
            return possibleWordlist;
        }
        if(tansliterationSuggestions.isEmpty()) {
            return null;
        }
        return tansliterationSuggestions.toArray(new String[tansliterationSuggestions.size()]);
    }


    private final void refreshTypedWordCache() {
        mTypedWordCache = mCombinerChain.getComposingWordWithCombiningFeedback();
        // Counts code points, so a surrogate pair adds 1 to size().
        mCodePointSize = Character.codePointCount(mTypedWordCache, 0, mTypedWordCache.length());
    }

    /**
     * Advise the composer of the capitalized mode at the start of composing.
     *
     * This is ignored while a word is being composed.
     *
     * The passed value should be CAPS_MODE_OFF, CAPS_MODE_MANUAL_SHIFTED,
     * CAPS_MODE_MANUAL_SHIFT_LOCKED, CAPS_MODE_AUTO_SHIFTED or CAPS_MODE_AUTO_SHIFT_LOCKED.
     */
    public void adviseCapitalizedModeBeforeFetchingSuggestions(final int capitalizedMode) {
        if (isComposingWord()) return;
        mCapitalizedMode = capitalizedMode;
    }

    /**
     * Interpret the passed event as an already-processed event and apply it.
     */
    public void applyProcessedEvent(final Event event, boolean composingDone) {
        mCombinerChain.applyProcessedEvent(event);
        final int primaryCode = event.mCodePoint;
        final int keyX = event.mX;
        final int keyY = event.mY;
        // This is the code-point count before this event is folded into the typed word cache, so
        // it is the index of the new point.
        final int newIndex = size();
        //Pass the transliterator object to compose text
        if (mTransliterationMethod != null) {
            if(!isCJK()) {
                applyTransliteration(event, composingDone);
            }
        }
        refreshTypedWordCache();
        mCursorPositionWithinWord = mCodePointSize;
        if (0 == mCursorPositionWithinWord) {
            mIsOnlyFirstCharCapitalized = false;
        }
        if (-5 != event.mKeyCode) {
            // Per-key pointers are capped at MAX_WORD_LENGTH. In batch mode they are skipped
            // because setBatchInputPointers supplies the whole gesture.
            if (newIndex < MAX_WORD_LENGTH && !mIsBatchMode) {
                mInputPointers.addPointerAt(newIndex, keyX, keyY, 0, 0);
            }
            // This stays true only while the first code point is upper case and no later one is.
            if (0 == newIndex) {
                mIsOnlyFirstCharCapitalized = Character.isUpperCase(primaryCode);
            } else {
                mIsOnlyFirstCharCapitalized = mIsOnlyFirstCharCapitalized
                        && !Character.isUpperCase(primaryCode);
            }
            if (Character.isUpperCase(primaryCode)) mCapsCount++;
            if (Character.isDigit(primaryCode)) mDigitsCount++;
        }
        mAutoCorrection = null;
    }

    public void applyRegexTransliteration(Event event) {
        int codePoint = event.mCodePoint;

        if (mTransliterationMethod != null)
            try {

                if (-5 == event.mKeyCode) {
                    String newContextStr = mTransliterationMethod.transliterateAll(mActualWordCache, null);
                    regexTransliteration.replace(0, regexTransliteration.length(), newContextStr);
                } else {
                    String chartoappend = new String(Character.toChars(codePoint));
                    String stringToTransliterate = regexTransliteration + chartoappend;
                    int startOfStringToTransliterate = 0;
                    // Only the last getMaxKeyLength()+1 chars are re-transliterated. For example,
                    // 10 chars with a max key length of 3 give a start of 6, so the last 4 chars
                    // are rewritten.
                    if (stringToTransliterate.length() - 1 > mTransliterationMethod.getMaxKeyLength())
                        startOfStringToTransliterate =
                                stringToTransliterate.length() - mTransliterationMethod.getMaxKeyLength() - 1;
                    final String stringToTransliterateSubSequence =
                            stringToTransliterate.subSequence(startOfStringToTransliterate, stringToTransliterate.length()).toString();
                    final String transliterated = mTransliterationMethod.transliterate(stringToTransliterateSubSequence, transliterationContext, false);
                    // Only the part from the first differing char onward is written back, so the
                    // leading text of the window is left untouched.
                    final int firstDivergence = firstDivergence(stringToTransliterateSubSequence, transliterated);
                    final String newText = transliterated.substring(firstDivergence);
                    regexTransliteration.replace(startOfStringToTransliterate + firstDivergence < 0 ? 0 : startOfStringToTransliterate + firstDivergence,
                            stringToTransliterate.length(),
                            newText
                    );
                    // The context grows by one code point per call and is trimmed to the last
                    // getContextLength() chars.
                    transliterationContext += chartoappend;
                    if (transliterationContext.length() > mTransliterationMethod.getContextLength()) {
                        transliterationContext = transliterationContext.substring(transliterationContext.length()
                                - mTransliterationMethod.getContextLength());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void checkTransliterationOnSeparatorEvent() {
        try {

            String word = mActualWordCache.toLowerCase();

            // The fallback runs only when no replacement was found during typing and the word is
            // under 17 chars. It uses only the word mapping transliterator.
            if (!foundReplacementTransliteration && word.length() < 17) {

                if(transliterator!=null) {

                    String text = transliterator.transliterate(word);

                    if (text != null && !text.isEmpty()) {
                        // The replaced range is the full length of the shown composing text.
                        mCombinerChain.replace(0, mTypedWordCache.toString().length(), text); // to show composing text
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearActualWordCache() {
        // A null cache is left unchanged. An empty cache stays empty.
        if (mActualWordCache == null) {
            return;
        }
        if (mActualWordCache.length() == 0) {
            mActualWordCache = "";
        } else {
            int lastIndex = mActualWordCache.length();
            // The last code point is removed, which is 1 or 2 chars. The word is recorded only on
            // the first removal, until resetMaxWordLengthOnFirstCharDeletion clears it.
            int lengthToRemove = Character.charCount(mActualWordCache.codePointBefore(lastIndex));
            if (mCurrentWordOnFirstCharDeletion.equals("")) {
                mCurrentWordOnFirstCharDeletion = mActualWordCache;
            }
            mActualWordCache = mActualWordCache.substring(0, lastIndex - lengthToRemove);
        }
    }

    /**
     * Commit the typed string and reset the composing state of this word.
     *
     * @param type indicates the reason for committing. Unless it is a manual pick (1) or a
     * decided word (2), the returned last composed word is deactivated.
     * @param previousWord the committed word.
     * @param separatorString the separator that made us commit this word.
     * @param ngramContext the context in which we are committing a word.
     * @return a LastComposedWord object containing the composed word.
     */
    public LastComposedWord commitWord(final int type, final CharSequence previousWord,
            final String separatorString, final NgramContext ngramContext) {
        // The snapshot is built before the fields below are cleared, because it reads mEvents,
        // mInputPointers and the typed word.
        final LastComposedWord lastComposedWord = new LastComposedWord(mEvents, mInputPointers,
                mTypedWordCache.toString(), previousWord, separatorString, ngramContext,
                mCapitalizedMode);
        mInputPointers.reset();
        // Types 1 and 2 leave the returned word active so that it can still be cancelled.
        if (2 != type
                && 1 != type) {
            // If we are not going to cancel the suggestion, deactivate the last composed word
            // to prevent the user from cancelling a commit that can't be cancelled
            lastComposedWord.deactivate();
        }
        mCapsCount = 0;
        mDigitsCount = 0;
        mIsBatchMode = false;
        mCombinerChain.reset();
        mEvents.clear();
        mCodePointSize = 0;
        mIsOnlyFirstCharCapitalized = false;
        mCapitalizedMode = CAPS_MODE_OFF;
        refreshTypedWordCache();
        mAutoCorrection = null;
        mCursorPositionWithinWord = 0;
        mIsResumed = false;
        mRejectedBatchModeSuggestion = null;
        return lastComposedWord;
    }

    /**
     * Convenience method to copy the codepoints in the word to a specified destination.
     *
     * @param destination the int array where to copy the codepoints.
     * @return the number of codepoints copied, 0 if nothing is left without the trailing
     * single quotes, or -1 if the destination is too small.
     */
    public int copyCodePointsExceptTrailingSingleQuotesAndReturnCodePointCount(
            final int[] destination) {
        final String word = mTypedWordCache.toString();
        final int trailingSingleQuotesCount = StringUtils.getTrailingSingleQuotesCount(word);
        // This is a char count, not a code-point count. The destination size check below uses code
        // points.
        final int newCodePointSize = word.length() - trailingSingleQuotesCount;
        if (newCodePointSize <= 0) {
            return 0;
        }
        if (Character.codePointCount(word, 0, newCodePointSize) > destination.length) {
            return -1;
        }
        return StringUtils.copyCodePointsAndReturnCodePointCount(destination, word, 0,
                newCodePointSize, true);
    }

    /**
     * Gets transliterated word if possible
     *
     * return transliterated words list
     */
    public ArrayList<String> getTransliteration(String currentWordToReplace, Set<String> setOfSuggestionToRemove) {
        ArrayList<String> transliterationArrList=new ArrayList<>();

        if(canReplaceWithTransliterator && transliterator!=null) {

            try {

                String[] variations = getTransliterations(mActualWordCache.toLowerCase());

                Logger.logTagged("TransliterationChinese", "Word:" + currentWordToReplace.toLowerCase() + ":variations:" + Arrays.toString(variations));

                for (String text : variations) {
                    // The add both skips duplicates and records the text in the caller's set, so
                    // later callers see it as already used.
                    if (!StringUtils2.isNullOrEmpty(text) && setOfSuggestionToRemove.add(text)) {
                        transliterationArrList.add(text);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return transliterationArrList;
    }

    /**
     * Whether we are composing a word with digits.
     *
     * @return true if we are composing a word that contains digits.
     */
    public boolean hasDigits() {
        return mDigitsCount > 0;
    }

    /**
     * Whether the composing word has the only first char capitalized.
     */
    public boolean isOrWillBeOnlyFirstCharCapitalized() {
        // Before any code point is typed, this is predicted from the caps mode: any mode other
        // than CAPS_MODE_OFF counts.
        return isComposingWord() ? mIsOnlyFirstCharCapitalized : CAPS_MODE_OFF != mCapitalizedMode;
    }

    /**
     * Whether we are composing a word with all caps.
     */
    public boolean isAllUpperCase() {
        // With zero or one code point, the case count says nothing, so only the locked caps modes
        // count as all caps.
        if (size() <= 1) {
            return mCapitalizedMode == CAPS_MODE_MANUAL_SHIFT_LOCKED
                    || mCapitalizedMode == CAPS_MODE_AUTO_SHIFT_LOCKED;
        }
        return mCapsCount == size();
    }

    public void logTransliterationUndone() {
        if (foundReplacementTransliteration) {
            foundReplacementTransliteration = false;
            // Counted at most once until reset() clears the flag. Nothing is counted unless a
            // replacement was found.
            if (!isDeleteEventSent) {
                isDeleteEventSent = true;
                TypingStats.countTransUndo();
                TypingStats.countTransAlgoUndo(mTansliterationType.getType());
            }
        }
    }

    /**
     * Moves the cursor by the given amount of chars.
     *
     * @return true if the cursor stays inside the composing word, false otherwise.
     */
    public boolean moveCursorByAndReturnIfInsideComposingWord(final int expectedMoveAmount) {
        // Resetting the combiner chain first drops any pending combining state before the cursor
        // leaves the end.
        mCombinerChain.reset();
        int cursorPos = mCursorPositionWithinWord;
        final int[] codePoints = StringUtils.toCodePointArray(mTypedWordCache);
        int actualMoveAmount = 0;
        // The move is measured in chars, so a surrogate pair counts as 2. Moving 1 over a pair
        // gives 2, which returns false and leaves the cursor unchanged. Running into either end of
        // the word also returns false.
        if (expectedMoveAmount >= 0) {
            while (actualMoveAmount < expectedMoveAmount && cursorPos < mCodePointSize) {
                actualMoveAmount += Character.charCount(codePoints[cursorPos]);
                cursorPos++;
            }
        } else {
            while (actualMoveAmount > expectedMoveAmount && cursorPos > 0) {
                cursorPos--;
                if (cursorPos < codePoints.length) {
                    actualMoveAmount -= Character.charCount(codePoints[cursorPos]);
                }
            }
        }
        if (actualMoveAmount != expectedMoveAmount) {
            return false;
        }
        mCursorPositionWithinWord = cursorPos;
        return true;
    }

    /**
     * Process an event through the combiner chain and return the processed event to apply.
     *
     * @param event the unprocessed event.
     * @return the processed event.
     */
    public Event processEvent(final Event event) {
        // The typed word cache is refreshed before the event is recorded, and is read by
        // applyProcessedEvent.
        final Event processedEvent = mCombinerChain.processEvent(mEvents, event);
        refreshTypedWordCache();
        mEvents.add(event);
        return processedEvent;
    }

    public void reset() {
        mCombinerChain.reset();
        mEvents.clear();
        mAutoCorrection = null;
        mCapsCount = 0;
        mDigitsCount = 0;
        isDeleteEventSent = false;
        isTransliteratedEventSent = false;
        foundReplacementTransliteration = false;
        mIsOnlyFirstCharCapitalized = false;
        mIsResumed = false;
        mIsBatchMode = false;
        mCursorPositionWithinWord = 0;
        mRejectedBatchModeSuggestion = null;
        mActualWordCache = "";
        refreshTypedWordCache();
    }

    public void resetMaxWordLengthOnFirstCharDeletion() {
        mCurrentWordOnFirstCharDeletion = "";
    }


    /**
     * Restart the combining state of the composer, with the passed CombinerChain spec.
     * @param combiningSpec the spec.
     */
    public void restartCombining(String combiningSpec) {
        // A null spec is treated as "". The chain is rebuilt only when the spec changes, and it
        // carries the current composing text into the new chain.
        if (null == combiningSpec) combiningSpec = "";
        if (!combiningSpec.equals(mCombiningSpec)) {
            mCombinerChain = new CombinerChain(
                    mCombinerChain.getComposingWordWithCombiningFeedback().toString(),
                    CombinerChain.createCombiners(combiningSpec));
            mCombiningSpec = combiningSpec;
        }
    }

    public void resumeSuggestionOnLastComposedWord(final LastComposedWord lastComposedWord) {
        mEvents.clear();
        mEvents.addAll(lastComposedWord.mEvents);
        mInputPointers.set(lastComposedWord.mInputPointers);
        mCombinerChain.reset();
        refreshTypedWordCache();
        mCapitalizedMode = lastComposedWord.mCapitalizedMode;
        mAutoCorrection = null;
        mCursorPositionWithinWord = mCodePointSize;
        mRejectedBatchModeSuggestion = null;
        mIsResumed = true;
    }

    public void setBatchInputPointers(final InputPointers batchPointers) {
        mInputPointers.set(batchPointers);
        mIsBatchMode = true;
    }

    public void setBatchInputWord(final String word) {
        // reset() clears the batch flag, so the flag is set again here, before the events are
        // applied, to keep per-key pointers out.
        reset();
        mIsBatchMode = true;
        final int length = word.length();
        // The loop steps by code point, so a surrogate pair becomes one event.
        for (int i = 0; i < length; i = Character.offsetByCodePoints(word, i, 1)) {
            final int codePoint = Character.codePointAt(word, i);
            applyProcessedEvent(processEvent(Event.createEventForCodePointFromUnknownSource(
                    codePoint)),true);
        }
    }

    public void setBigramPredictions(SuggestedWords bigramPredictions) {
        // The insertion order of the LinkedHashSet keeps the prediction rank and drops duplicates,
        // which the earliest-index choice in applyTransliteration relies on.
        mPreviousPredictions = new LinkedHashSet<>();
        if (bigramPredictions != null) {
            for (int i = 0; i < bigramPredictions.size(); i++) mPreviousPredictions.add(bigramPredictions.getLabel(i));
        }
    }

    /**
     * @param canReplaceWithTransliterator when set and nothing is typed, clears the regex
     * transliteration and the actual word cache
     */
    public void setCanReplaceWithTransliterator(boolean canReplaceWithTransliterator) {
        if(canReplaceWithTransliterator && getTypedWord().isEmpty()) {
            regexTransliteration.replace(0, regexTransliteration.length(), "");
            mActualWordCache = "";
        }
    }

    public void setComposingWord(final int[] codePoints, final int[] coordinates) {
        reset();
        final int length = codePoints.length;
        for (int i = 0; i < length; ++i) {
            final int codePoint = codePoints[i];
            final int x = CoordinateUtils.xFromArray(coordinates, i);
            final int y = CoordinateUtils.yFromArray(coordinates, i);
            // composingDone is false, so re-composing existing text does not count as a
            // transliteration.
            applyProcessedEvent(processEvent(
                    Event.createEventForCodePointFromAlreadyTypedText(codePoint, x, y)),false
            );
        }
        // This is set after the loop because reset() clears it.
        mIsResumed = true;
    }

    public void setCursorPositionWithinWord(final int posWithinWord) {
        mCursorPositionWithinWord = posWithinWord;
    }


    public void setRejectedBatchModeSuggestion(final String rejectedSuggestion) {
        mRejectedBatchModeSuggestion = rejectedSuggestion;
    }

    /**
     * Drops the last char of the typed word cache and stops combining
     */
    public void stopComposingMore() {
        mTypedWordCache = mTypedWordCache.subSequence(0, mTypedWordCache.length() - 1);
        mCombinerChain.stopCombining();
    }

    public void updateTransliterationAlgoOrder(List<String> transliterationAlgoOrder){
        // A null or empty list falls back to the default order. A non-empty list is kept by
        // reference, not copied.
        if(transliterationAlgoOrder==null || transliterationAlgoOrder.isEmpty()){
            transliterationOrderList = LanguagePrefs.getInstance().getDefaultTransliterationOrder();
        } else {
            transliterationOrderList=transliterationAlgoOrder;
        }
    }

    private void refreshRegexString() {
        // Overwrites the whole buffer with the current composing text.
        regexTransliteration.replace(0, regexTransliteration.length(), mTypedWordCache.toString());
    }

    int size() {
        return mCodePointSize;
    }

    public int getmCursorPositionWithinWord() {
        return mCursorPositionWithinWord;
    }

    public boolean isBatchMode() {
        return mIsBatchMode;
    }

    public boolean isCJK() {
        return isCJK;
    }

    public final boolean isComposingWord() {
        return size() > 0;
    }

    public boolean isCursorFrontOrMiddleOfComposingWord() {
        // True whenever the caret is not after the last code point, including when the word is
        // empty and the caret is not at 0.
        return mCursorPositionWithinWord != mCodePointSize;
    }

    /**
     * Whether we are composing a word with two or more upper case letters.
     */
    public boolean isMostlyCaps() {
        return mCapsCount > 1;
    }

    public boolean isResumed() {
        return mIsResumed;
    }

    public boolean isSingleLetter() {
        return size() == 1;
    }

    /**
     * Returns the auto-corrected output string, or null if none was set for the
     * current composing word.
     *
     * @return the auto-corrected output string.
     */
    public String getAutoCorrectionOrNull() {
        return mAutoCorrection;
    }

    /**
     * Returns the actual (unchanged from user input) output string.
     */
    public String getActualWordCache() {
        return mActualWordCache;
    }

    /**
     * Returns if transliteration allowed
     */
    public boolean getCanReplaceWithTransliterator() {
        return canReplaceWithTransliterator;
    }

    /**
     * Returns the composed data needed for the suggestion process. The returned object is solely
     * for use by the {@link Suggest} and {@link Dictionary} classes, and is immutable.
     *
     * @return the data for getting suggestions.
     */
    public ComposedData getComposedDataSnapshot() {
        return new ComposedData(getInputPointers(), isBatchMode(), mTypedWordCache.toString());
    }

    public BobbleFSTTransliterator getFstTransliterator() {
        return fstTransliterator;
    }

    /**
     * Returns the input pointer coordinates for suggestion lookup.
     *
     * @return the coordinates to do suggestion lookup with.
     */
    public InputPointers getInputPointers() {
        return mInputPointers;
    }

    /**
     * Returns the last rejected batch input suggestion or null.
     */
    public String getRejectedBatchModeSuggestion() {
        return mRejectedBatchModeSuggestion;
    }

    public String getTansliterationType() {
        return mTansliterationType.getType();
    }

    /**
     * Returns the transliterated string
     */
    public String getTransliteratedWord() {
        return replacementString;
    }

    public List<String> getTransliterationSuggestions() {
        return mTransliterationSuggestions;
    }

    /**
     * Returns the word being composed.
     *
     * @return the typed word we're composing.
     */
    public String getTypedWord() {
        return mTypedWordCache.toString();
    }

    public String getWfstTransliterationPath() {
        return wfstTransliterationPath;
    }

    /**
     * return The current word before deleting characters till first.
     */
    public String getWordBeforeFirstDeletion() {
        return mCurrentWordOnFirstCharDeletion;
    }

    public void logSuggestionChosen() {
        foundReplacementTransliteration = false; // consider transliteration done
    }

    public void setAutoCorrection(String mAutoCorrection) {
        this.mAutoCorrection = mAutoCorrection;
    }

    public void setCJK(boolean cjk) {
        isCJK = cjk;
    }

    public void setCanLogTransliterationReplaced(boolean canLogTransliterationReplaced) {
        this.canLogTransliterationReplaced = canLogTransliterationReplaced;
    }

    /**
     * Sets the capitalized mode at the start of composing, unlike
     * {@link #adviseCapitalizedModeBeforeFetchingSuggestions} this always applies.
     * @param capitalizedMode one of CAPS_MODE_OFF, CAPS_MODE_MANUAL_SHIFTED,
     * CAPS_MODE_AUTO_SHIFTED
     */
    public void setCapitalizedModeAtStartComposingTime(
            final int capitalizedMode) {
        mCapitalizedMode = capitalizedMode;
    }

    public void setCurrentLanguageVocabValidator(ScriptMatcher currentLanguageVocabValidator) {
        this.currentLanguageVocabValidator = currentLanguageVocabValidator;
    }

    public void setEnableWFSTTransliteration(boolean transliterationEnabled) {
        enableWFSTTransliteration = transliterationEnabled;
    }

    public void setFstTransliterator(BobbleFSTTransliterator fstTransliterator) {
        this.fstTransliterator = fstTransliterator;
    }

    public void setTransliterationMethod(InputMethod transliterationMethod) {
        mTransliterationMethod = transliterationMethod;
    }

    public void setTransliterator(WordMappingTransliterator transliterator) {
        this.transliterator = transliterator;
    }

    public void setWfstTransliterationPath(String wfstTransliterationPath) {
        this.wfstTransliterationPath = wfstTransliterationPath;
    }

    /**
     * Returns whether the word was automatically capitalized.
     */
    public boolean wasAutoCapitalized() {
        return CAPS_MODE_AUTO_SHIFTED == mCapitalizedMode
                || CAPS_MODE_AUTO_SHIFT_LOCKED == mCapitalizedMode;
    }

    /**
     * Returns whether the word was shifted without lock.
     * @return true if only shifted without lock
     */
    public boolean wasShiftedNoLock() {
        return CAPS_MODE_AUTO_SHIFTED == mCapitalizedMode || CAPS_MODE_MANUAL_SHIFTED == mCapitalizedMode;
    }
    /**
     * The type strings are what TypingStats receives and what getTansliterationType returns.
     */
    private enum LatinTransliterationType  {
        LATIN_TRANSLITERATION_REGEX("Regex"),
        LATIN_TRANSLITERATION_WORDMAP("WordMap"),
        LATIN_TRANSLITERATION_WFST("WFST");

        private String type;

        LatinTransliterationType(String type) {
            this.type=type;
        }

        public String getType() {
            return type;
        }
    }
}
