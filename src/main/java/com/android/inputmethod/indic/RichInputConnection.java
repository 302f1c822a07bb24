/*
 * Mirrors the text just before the cursor (committed text plus the composing text) and the
 * expected selection, so the keyboard can answer context queries without a round trip to the
 * editor. Most editing methods first update those caches, and often a TextHolder copy, then
 * forward the same call to the connection chosen by getActiveInputConnection: the editor's own, or
 * a custom one wrapping an in-keyboard EditText unless it is paused. When the editor reports a
 * cursor move, resetCachesUponCursorMoveAndReturnSuccess reloads the cache from the editor, and
 * reads fall back to IPC only when the cache cannot serve them. IPC reads are skipped when a
 * settings flag disables them, and timed reads mark the connection as slow. Transliteration
 * rewrites recent text by deleting its changed tail and committing the replacement.
 */
package com.android.inputmethod.indic;

import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.android.inputmethod.compat.InputConnectionCompatUtils;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SpacingAndPunctuations;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.keyboard.transliteratation.WordMappingTransliterator;
import com.android.inputmethod.latin.utils.CapsModeUtils;
import com.android.inputmethod.latin.utils.NgramContextUtils;
import com.android.inputmethod.latin.utils.ScriptUtils;
import com.android.inputmethod.latin.utils.SpannableStringUtils;
import com.android.inputmethod.latin.utils.StringUtils;
import com.android.inputmethod.latin.utils.TextRange;
import com.lorlemex.keyboard.services.BobbleKeyboardService;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.fonts.FontStyler;
import acid.TextHolder;
import app.util3.Logger;
import app.util3.Utils;

/**
 * Enrichment to InputConnection
 * <p>
 * Wraps the active InputConnection and caches the text around the cursor.
 */
public final class RichInputConnection {
    private static final String TAG = RichInputConnection.class.getSimpleName();
    private static final boolean DBG = false;
    private static final boolean DEBUG_PREVIOUS_TEXT = false;
    private static final boolean DEBUG_BATCH_NESTING = false;


    /**
     * Starts one persist window in the past, so hasSlowInputConnection is false until a slow call
     * is recorded: with uptime 1000, 1000 - (-600000) = 601000, which exceeds 600000. onStartInput
     * restores this value.
     */
    private long mLastSlowInputConnectionTime = -SLOW_INPUTCONNECTION_PERSIST_MS;
    /**
     * Ten minutes, or 600000 ms, during which a single slow call keeps hasSlowInputConnection
     * true.
     */
    private static final long SLOW_INPUTCONNECTION_PERSIST_MS = TimeUnit.MINUTES.toMillis(10);
    /**
     * Threshold for the 1024-character read in reloadTextCache, above which the call counts as
     * slow.
     */
    private static final long SLOW_INPUT_CONNECTION_ON_FULL_RELOAD_MS = 1000;
    /**
     * Threshold for the smaller reads around the cursor.
     */
    private static final long SLOW_INPUT_CONNECTION_ON_PARTIAL_RELOAD_MS = 200;

    /**
     * Depth of nested beginBatchEdit calls; only the change from 0 to 1 and the change back to 0
     * reach the editor.
     */
    int mNestLevel;

    /**
     * Supplies the editor's current connection and editor info; several methods cast it to the
     * keyboard service class.
     */
    private final InputMethodService mParent;
    private WordMappingTransliterator transliterator;
    /**
     * The connection resolved most recently; most methods re-resolve it before use because the
     * active connection can switch between the editor and the custom one.
     */
    InputConnection mIC;
    /**
     * Expected selection start as an offset in the editor. INVALID_CURSOR_POSITION means unknown,
     * and then getTextBeforeCursor never answers from the cache.
     */
    private int mExpectedSelStart = INVALID_CURSOR_POSITION;
    private int mExpectedSelEnd = INVALID_CURSOR_POSITION;
    /**
     * This contains the committed text immediately preceding the composing text.
     * It is refreshed when the cursor moves by calling upon the TextView.
     */
    public final StringBuilder mCommittedTextBeforeComposingText = new StringBuilder();
    /**
     * This contains the currently composing text, as the keyboard thinks the TextView is seeing it.
     */
    public final StringBuilder mComposingText = new StringBuilder();
    /**
     * Cleared by beginBatchEdit; nothing in this class sets it.
     */
    public boolean mEndBatchEditExecuted;
    /**
     * Reused by each colored commit so that no new builder is allocated per commit; it is cleared
     * before each use.
     */
    private SpannableStringBuilder mTempObjectForCommitText = new SpannableStringBuilder();
    /**
     * Set only after a commit that carried a background span, and cleared by plain commits and
     * finishComposingText; removeBackgroundColorFromHighlightedTextIfNecessary reads it.
     */
    private boolean mLastCommittedTextHasBackgroundColor = false;
    /**
     * The most recent typed input passed to the transliteration method, trimmed to that method's
     * context length.
     */
    private String transliterationContext = "";
    /**
     * Shared singleton that receives a copy of commits, composing text and deletions; its
     * exceptions are logged and never stop the edit.
     */
    private TextHolder mTextHolder;
    /**
     * When false, setComposingRegion returns at once and changes neither the caches nor the
     * editor.
     */
    private boolean allowSetComposingRegion = true;
    /**
     * Gates the word-mapping transliterator in applyTransliteration; when false, the
     * transliteration method is used alone.
     */
    private boolean canReplaceWithTransliterator = true;
    private CharSequence mAllText = "";
    /**
     * When non-null and not paused, receives every edit in place of the editor's connection.
     */
    private InputConnection mCustomInputConnection;
    /**
     * While true, edits go to the editor even though the custom connection is kept.
     */
    private boolean isCustomInputConnectionPaused = false;
    /**
     * True only when the last requestCursorUpdates call that took two booleans succeeded with
     * monitoring enabled.
     */
    private boolean mCursorAnchorInfoMonitorEnabled = false;

    /**
     * Width of the window read on each side of the cursor by getWordRangeAtCursor.
     */
    private static final int NUM_CHARS_TO_GET_BEFORE_CURSOR = 40;
    private static final int NUM_CHARS_TO_GET_AFTER_CURSOR = 40;
    // Number of characters read before the cursor to build the n-gram context.
    private static final int LOOKBACK_CHARACTER_NUM = 195;
    private static final int INVALID_CURSOR_POSITION = -1;

    /**
     * mIC stays null until the first method resolves a connection; the nesting depth starts at
     * zero.
     */
    public RichInputConnection(InputMethodService parent) {
        mParent = parent;
        mIC = null;
        mNestLevel = 0;
        mTextHolder = TextHolder.getInstance();
    }

    /**
     * Checks the caches against the editor. It compares the editor's selection start with
     * mExpectedSelStart, and the tail of the text before the cursor with the cached committed plus
     * composing text, then hands any mismatch to the service as a report. With IPC disabled,
     * nothing is compared.
     */
    private void checkConsistencyForDebug() {
        final ExtractedTextRequest r = new ExtractedTextRequest();
        r.hintMaxChars = 0;
        r.hintMaxLines = 0;
        r.token = 1;
        r.flags = 0;
        ExtractedText et = null;
        if (!Settings.getInstance().disableIpcCalls) {
            Logger.logTagged(TAG, "triggering getExtractedText IPC round trip (checkConsistencyForDebug)");
            et = mIC.getExtractedText(r, 0);
        }
        // Goes through getTextBeforeCursor, which serves from the cache when the cache covers the
        // request.
        final CharSequence beforeCursor =
                getTextBeforeCursor(1024, 0);
        final StringBuilder internal = new StringBuilder(mCommittedTextBeforeComposingText);
        if (mComposingText.length() > 0) internal.append(mComposingText);
        // We can only trim the head of mCommittedTextBeforeComposingText, but it's better than
        // nothing.
        if (null != et && null != beforeCursor) {
            // Both strings are cut to the shorter length so only their tails are compared. For
            // example, a 50-char cache against 30 fetched chars drops the first 20 cached chars.
            final int inputBufferSize = internal.length();
            final int actualTextSize = Math.min(beforeCursor.length(), inputBufferSize);
            if (inputBufferSize > actualTextSize) {
                internal.delete(0, inputBufferSize - actualTextSize);
            }
            // Keeps the last actualTextSize chars of the fetched text; when it is already that
            // short, it is used whole.
            final String beforeCursorStr = beforeCursor.length() <= actualTextSize
                    ? beforeCursor.toString() : beforeCursor.subSequence(
                            beforeCursor.length() - actualTextSize, beforeCursor.length()).toString();
            if (et.selectionStart != mExpectedSelStart
                    || !(beforeCursorStr).equals(internal.toString())) {
                final String context = "Expected selection start = " + mExpectedSelStart
                        + "\nActual selection start = " + et.selectionStart
                        + "\nExpected text = " + internal.length() + " " + internal
                        + "\nActual text = " + beforeCursorStr.length() + " "
                        + beforeCursorStr;
                ((BobbleKeyboardService)mParent).reportSettingsError(context);
            }
        }
    }

    private void checkBatchEdit() {
    }

    /**
     * Only the outermost call resolves the connection and opens a batch on it; nested calls just
     * raise the depth.
     */
    public void beginBatchEdit() {
        mEndBatchEditExecuted = false;
        if (++mNestLevel == 1) {
            mIC = getActiveInputConnection();
            if (null != mIC) {
                mIC.beginBatchEdit();
            }
        }
    }

    /**
     * Re-resolves the connection on each call, and closes the batch only when the depth returns to
     * zero. The number of calls must match beginBatchEdit, because the depth is not clamped.
     */
    public void endBatchEdit() {
        mIC = getActiveInputConnection();
        if (--mNestLevel == 0 && null != mIC) {
            mIC.endBatchEdit();
        }
    }

    /**
     * Edits are routed into the given EditText from now on. Restarting the input view with the
     * supplied editor info makes the keyboard reconfigure for that field.
     */
    public void changeInputConnection(EditText mTextSearchView, EditorInfo editorInfo) {
        mCustomInputConnection = new CustomInputConnection(mTextSearchView);
        mParent.onStartInputView(editorInfo, true);
    }

    /**
     * In the cache, the completion replaces the composing text and the cursor moves by the length
     * difference: composing "hel" at 10 becoming "hello" gives 12. A null completion is ignored
     * entirely, and null text counts as empty.
     */
    public void commitCompletion(CompletionInfo completionInfo) {
        if (null == completionInfo) return;
        CharSequence text = completionInfo.getText();
        if (null == text) {
            text = "";
        }
        mCommittedTextBeforeComposingText.append(text);
        mExpectedSelEnd = mExpectedSelStart += text.length() - mComposingText.length();
        mComposingText.setLength(0);
        mIC = getActiveInputConnection();
        if (null != mIC) {
            mIC.commitCompletion(completionInfo);
        }
    }

    public void commitCorrection(final CorrectionInfo correctionInfo) {
        mIC = getActiveInputConnection();
        if (null != mIC) {
            mIC.commitCorrection(correctionInfo);
        }
    }

    /**
     * Commits straight to the editor without touching the caches or TextHolder, so the cache
     * reflects this text only after the next reload.
     */
    public void commitTextForFont(CharSequence text) {

        mIC = getActiveInputConnection();
        if (null != mIC) {
            mIC.commitText(text, 1);
        }
    }

    /**
     * Ending composition first keeps the committed text from replacing the current composing span;
     * the caches are not updated.
     */
    public void commitTextForNumberEmojiRow(CharSequence text) {
        mIC = getActiveInputConnection();
        if (null != mIC) {
            mIC.finishComposingText();
            mIC.commitText(text, 1);
        }
    }

    /**
     * Replaces the composing text with text, both in the cache and in the editor. With a non-zero
     * color, the first length chars get a background span, and the highlight flag is set so a
     * later call can clear it.
     */
    public void commitTextWithBackgroundColor(final CharSequence text, final int newCursorPosition,
                                              final int color, final int length) {

        mCommittedTextBeforeComposingText.append(text);
        final BobbleKeyboardService keyboardService = (BobbleKeyboardService) mParent;
        // The cursor moves by the difference between the new text and the replaced composing text,
        // then collapses: at 10 with composing "ab", committing "abc" gives 11/11.
        mExpectedSelEnd = mExpectedSelStart += text.length() - mComposingText.length();
        mComposingText.setLength(0);
        mLastCommittedTextHasBackgroundColor = false;
        try {
            // TextHolder is given the cursor position after the commit.
            mTextHolder.commitText(text, mExpectedSelStart);
        } catch (Exception e) {
            Utils.logSilently(TextHolder.class.getSimpleName(), e);
        }
        mIC = getActiveInputConnection();
        if (null != mIC) {
            // A color of 0 means a plain commit with no span.
            if (color == 0) {
                mIC.commitText(text, newCursorPosition);
            } else {
                mTempObjectForCommitText.clear();
                mTempObjectForCommitText.append(text);
                final Object foregroundColorSpan = new BackgroundColorSpan(color);
                // Clamped to the text length; for "world" with length 3 only "wor" is highlighted,
                // and a span length of zero or less adds no span.
                final int spanLength = Math.min(length, text.length());
                try {
                    if (mTempObjectForCommitText.length() >= spanLength && spanLength > 0) {
                        mTempObjectForCommitText.setSpan(
                                foregroundColorSpan, 0, spanLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_COMPOSING);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mIC.commitText(mTempObjectForCommitText, newCursorPosition);
                mLastCommittedTextHasBackgroundColor = true;

            }
        }
    }

    /**
     * Uses the expected cursor only, so an unknown cursor (-1) or a cursor at 0 both report false.
     */
    public boolean canDeleteCharacters() {
        return mExpectedSelStart > 0;
    }

    /**
     * Gets the caps modes we should be in after the text before the cursor.
     *
     * While a word is being composed, only the character caps mode (and the word caps mode
     * when hasSpaceBeforeCursor is set) of inputType is kept.
     * @return the caps modes that should be on as a set of bits
     */
    public int getCursorCapsMode(final int inputType,
                                 final SpacingAndPunctuations spacingAndPunctuations,
                                 final boolean hasSpaceBeforeCursor) {
        // Returns 0 when there is no connection, before looking at any text.
        mIC = getActiveInputConnection();
        if (null == mIC) {
            return 0;
        }
        if (!TextUtils.isEmpty(mComposingText) && mComposingText.length() > 0) {
            return hasSpaceBeforeCursor
                    ? inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS)
                    : inputType & TextUtils.CAP_MODE_CHARACTERS;

        }
        // Decided from the cached committed text alone, with no IPC.
        return CapsModeUtils.getCapsMode(mCommittedTextBeforeComposingText, inputType,
                spacingAndPunctuations, hasSpaceBeforeCursor);
    }

    /**
     * @param spacingAndPunctuations Details the spacing and punctuation rules.
     * @param n which previous word the context starts from.
     * @return the previous words info.
     */
    public NgramContext getNgramContextFromNthPreviousWord(
            final SpacingAndPunctuations spacingAndPunctuations,
            final int n, BobbleKeyboardService keyboardService) {
        // mIC comes from the active connection, which may be the custom connection.
        mIC = getActiveInputConnection();
        // Returns the empty context when there is no active connection.
        if (!isConnected()) {
            return NgramContext.EMPTY_PREV_WORDS_INFO;
        }
        // Reads up to 195 chars before the cursor, from the cache when it covers them, otherwise
        // from the editor.
        CharSequence prev = getTextBeforeCursor(LOOKBACK_CHARACTER_NUM, 0);
        if (prev != null) {
            // Styled-font characters are mapped back to plain text with the current font id before
            // the text is split into words.
            prev = FontStyler.getInstance().unstyle(prev.toString(),keyboardService.getFontId());
            return NgramContextUtils.getNgramContextFromNthPreviousWord(
                    prev, spacingAndPunctuations, n);
        }
        // Reached only when no text came back; null is passed on to the utility.
        return NgramContextUtils.getNgramContextFromNthPreviousWord(
                prev, spacingAndPunctuations, n);
    }

    /**
     * Same lookup as getNgramContextFromNthPreviousWord, with the connection checked through mIC
     * directly.
     */
    public NgramContext getPrevWordsInfoFromNthPreviousWord(
            final SpacingAndPunctuations spacingAndPunctuations,
            final int n,
            final BobbleKeyboardService keyboardService) {
        mIC = getActiveInputConnection();
        if (null == mIC) {
            return NgramContext.EMPTY_PREV_WORDS_INFO;
        }
        CharSequence prev = getTextBeforeCursor(LOOKBACK_CHARACTER_NUM, 0);
        if (prev != null) {
            prev = FontStyler.getInstance().unstyle(prev.toString(),
                    keyboardService.getFontId());
            return NgramContextUtils.getNgramContextFromNthPreviousWord(
                    prev, spacingAndPunctuations,
                    n);
        }
        return NgramContextUtils.getNgramContextFromNthPreviousWord(prev, spacingAndPunctuations,
                n);
    }

    /**
     * Goes to the editor on each call. With IPC disabled it returns an empty string rather than
     * null; with no connection it returns null.
     */
    public CharSequence getSelectedText(final int flags) {
        final BobbleKeyboardService handler = (BobbleKeyboardService) mParent;
        if (!Settings.getInstance().disableIpcCalls) {
            return getActiveInputConnection() == null ?
                    null : getActiveInputConnection().getSelectedText(flags);
        } else return "";
    }

    /**
     * Never served from the cache, because only text before the cursor is cached.
     */
    public CharSequence getTextAfterCursor(final int n, final int flags) {
        return getTextAfterCursorAndDetectLaggyConnection(
                OPERATION_GET_TEXT_AFTER_CURSOR,
                SLOW_INPUT_CONNECTION_ON_PARTIAL_RELOAD_MS,
                n, flags);
    }

    /**
     * These ids index OPERATION_NAMES, so the two must stay in the same order.
     */
    private static final int OPERATION_GET_TEXT_BEFORE_CURSOR = 0;
    private static final int OPERATION_GET_TEXT_AFTER_CURSOR = 1;
    private static final int OPERATION_GET_WORD_RANGE_AT_CURSOR = 2;
    private static final int OPERATION_RELOAD_TEXT_CACHE = 3;
    private static final String[] OPERATION_NAMES = {
            "GET_TEXT_BEFORE_CURSOR",
            "GET_TEXT_AFTER_CURSOR",
            "GET_WORD_RANGE_AT_CURSOR",
            "RELOAD_TEXT_CACHE",
    };

    /**
     * Measures from the given start to now. When that is at or above the threshold, it stamps the
     * current uptime, which hasSlowInputConnection then uses: a 250 ms call against a 200 ms
     * threshold marks the connection slow.
     */
    private void detectLaggyConnection(final int operation, final long inputConnectionCallTime,
                                       final long inputConnectionCallThreshold) {
        final long inputConnectionCallEndTime = SystemClock.uptimeMillis();
        final long duration = inputConnectionCallEndTime - inputConnectionCallTime;
        if (duration >= inputConnectionCallThreshold) {
            final String operationName = OPERATION_NAMES[operation];
            StringBuilder message = new StringBuilder();
            message.append("Slow InputConnection: ");
            message.append(operationName);
            message.append(" took ");
            message.append(duration);
            message.append(" ms.");
            mLastSlowInputConnectionTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Returns null when nothing is connected or IPC is disabled; the disabled path is still timed.
     */
    private CharSequence getTextAfterCursorAndDetectLaggyConnection(
            final int operation, final long inputConnectionCallThreshold, final int n,
            final int flags) {
        mIC = getActiveInputConnection();
        final BobbleKeyboardService handler = (BobbleKeyboardService) mParent;
        if (!isConnected()) {
            return null;
        }
        final long startTime = SystemClock.uptimeMillis();
        final CharSequence result;
        if (null == mIC || Settings.getInstance().disableIpcCalls) {
            result = null;
        } else {
            Logger.logTagged(TAG, "triggering getTextAfterCursor IPC round trip "
                    + "(getTextAfterCursorAndDetectLaggyConnection)");
            result = mIC.getTextAfterCursor(n, flags);
        }
        detectLaggyConnection(operation, startTime, inputConnectionCallThreshold);
        return result;
    }

    /**
     * Serves from the cache when the cursor is known and the cache either holds n chars or holds
     * everything up to the cursor. For example, 30 cached chars with the cursor at 30 answer a
     * request for 195 with all 30 chars. Otherwise it asks the editor.
     */
    public CharSequence getTextBeforeCursor(final int n, final int flags) {
        final BobbleKeyboardService handler = (BobbleKeyboardService) mParent;
        final int cachedLength =
                mCommittedTextBeforeComposingText.length() + mComposingText.length();
        // If we have enough characters to satisfy the request, or if we have all characters in
        // the text field, then we can return the cached version right away.
        // Without an expected cursor position, the text is always fetched from the editor.
        if (INVALID_CURSOR_POSITION != mExpectedSelStart
                && (cachedLength >= n || cachedLength >= mExpectedSelStart)) {
            try {
                final StringBuilder s =
                        new StringBuilder(mCommittedTextBeforeComposingText);
                // #toString() takes a snapshot of mComposingText, which may be changed
                // from another thread.
                s.append(mComposingText.toString());
                final int length = s.length();
                if (length > n) {
                    // Keeps only the last n chars: with 30 cached and n = 10, the first 20 are
                    // removed.
                    s.delete(0, length - n);
                }
                return s;
            } catch (Exception ex) {
                // A failure while copying falls through to the editor read below instead of being
                // thrown.
                Utils.logSilently(TAG, ex);
            }
        }
        mIC = getActiveInputConnection();
        return getTextBeforeCursorAndDetectLaggyConnection(
                OPERATION_GET_TEXT_BEFORE_CURSOR,
                SLOW_INPUT_CONNECTION_ON_PARTIAL_RELOAD_MS,
                n,
                flags
        );
    }

    /**
     * Empties the committed cache first, so a failed read leaves it empty. It then refetches up to
     * 1024 chars with the full-reload threshold; null marks the cursor as unknown. The composing
     * cache is left to the caller.
     */
    private boolean reloadTextCache() {
        mCommittedTextBeforeComposingText.setLength(0);
        mIC = getActiveInputConnection();
        final BobbleKeyboardService handler = (BobbleKeyboardService) mParent;
        final CharSequence textBeforeCursor =
                getTextBeforeCursorAndDetectLaggyConnection(
                        OPERATION_RELOAD_TEXT_CACHE,
                        SLOW_INPUT_CONNECTION_ON_FULL_RELOAD_MS,
                        1024,
                        0 /* flags */);
        if (null == textBeforeCursor) {
            mExpectedSelStart = INVALID_CURSOR_POSITION;
            mExpectedSelEnd = INVALID_CURSOR_POSITION;
            // We should not even be connected. Bail out.
            return false;
        }
        mCommittedTextBeforeComposingText.append(textBeforeCursor);
        return true;
    }

    /**
     * Returns the word around the cursor: the text after the last space before the cursor, joined
     * to the text before the first space after it. With "say hel" before and "lo there" after, the
     * result is "hello". Only the space character splits words, so newlines and punctuation stay
     * in the word.
     */
    public CharSequence getWordBeforeCursor() {
        mIC = getActiveInputConnection();
        String str = "";
        if (mIC == null) return str;

        Logger.logTagged(TAG, "triggering getTextBeforeCursor IPC round trip (getWordBeforeCursor)");

        CharSequence textBeforeCursor = null;
        if (!Settings.getInstance().disableIpcCalls) {
            textBeforeCursor = mIC.getTextBeforeCursor(1024, 0);
        }
        if(textBeforeCursor != null && textBeforeCursor.length() > 0) {
            // Scans backward. A space right at the cursor gives an empty prefix; any other space
            // ends the prefix just after it.
            for(int j=textBeforeCursor.length()-1;j>=0;j--) {
                if((String.valueOf(textBeforeCursor.charAt(j))).equals(" ")
                        && j != textBeforeCursor.length()-1) {
                    str = String.valueOf(textBeforeCursor.subSequence(j+1,textBeforeCursor.length()));
                    break;
                }
                else if((String.valueOf(textBeforeCursor.charAt(j))).equals(" ")
                        && j == textBeforeCursor.length()-1) {
                    str = "";
                    break;
                }
                str = "";
            }
            // No space was found, so the prefix is the whole fetched text, unless it ends in a
            // space.
            if(str.length() == 0) {
                if((String.valueOf(textBeforeCursor.charAt(textBeforeCursor.length()-1))).equals(" ")) {
                    str = "";
                } else{
                    str = String.valueOf(textBeforeCursor.subSequence(0,textBeforeCursor.length()));
                }
            }
        }



        CharSequence textAfterCursor = null;

        if (mIC != null && !Settings.getInstance().disableIpcCalls) {
            Logger.logTagged(TAG, "triggering getTextAfterCursor IPC round trip "
                    + "(getWordBeforeCursor)");
            textAfterCursor = mIC.getTextAfterCursor(1024, 0);
        }

        String wordAfterCursor = "";
        if(textAfterCursor != null && textAfterCursor.length() > 0) {
            // Stops at the first space. When the text starts with a space, the suffix stays empty.
            for(int j=0;j<textAfterCursor.length();j++) {
                if ((String.valueOf(textAfterCursor.charAt(j))).equals(" ")) {
                    wordAfterCursor = String.valueOf(textAfterCursor.subSequence(0, j));
                    break;
                }
            }
            // No space after the cursor, so the whole fetched text is the suffix.
            if(wordAfterCursor.length() == 0){
                if (!(String.valueOf(textAfterCursor.charAt(0))).equals(" ")) {
                    wordAfterCursor = String.valueOf(textAfterCursor.subSequence(0, textAfterCursor.length()));
                }
            }
        }

        return str + wordAfterCursor;
    }

    @SuppressWarnings("unused")
    public boolean hasSelection() {
        // Compares expected values only; when both are unknown (-1/-1), it reports no selection.
        return mExpectedSelEnd != mExpectedSelStart;
    }

    public void commitText(final CharSequence text, final int i) {
        // A plain commit through the colored path, using color 0 and the full text length.
        commitTextWithBackgroundColor(text, i, 0 /* color */, text.length());
    }

    @SuppressWarnings("unused")
    public void deleteSurroundingText(final int beforeLength, final int afterLength) {
        // Deletion eats the composing text first, then spills into the committed cache. With
        // composing "ab", committed "xyz" and beforeLength 3, the composing text is cleared and
        // the committed cache becomes "xy"; afterLength has no effect on the caches.
        int remainingComposingTextLength = mComposingText.length() - beforeLength;
        if (remainingComposingTextLength >= 0) {
            mComposingText.setLength(remainingComposingTextLength);
        }else{
            mComposingText.setLength(0);
            final int newLength =
                    mCommittedTextBeforeComposingText.length() + remainingComposingTextLength;
            mCommittedTextBeforeComposingText.setLength(Math.max(newLength, 0));
        }

        try {
            // TextHolder receives the cursor position from before the deletion.
            mTextHolder.deleteSurroundingText(mExpectedSelStart, beforeLength, afterLength);
        } catch (Exception e) {
            Utils.logSilently(TextHolder.class.getSimpleName(), e);
        }
        // When fewer chars exist before the cursor than requested, the cursor clamps to 0 and the
        // end moves back by what was actually there: start = end = 2 with beforeLength 5 gives
        // 0/0.
        if (mExpectedSelStart > beforeLength) {
            mExpectedSelStart -= beforeLength;
            mExpectedSelEnd -= beforeLength;
        } else {
            // There are fewer characters before the cursor in the buffer than we are being asked to
            // delete. Only delete what is there, and update the end with the amount deleted.
            mExpectedSelEnd -= mExpectedSelStart;
            mExpectedSelStart = 0;
        }
        // Uses the connection resolved by an earlier call rather than resolving it again here.
        if (mIC != null) {
            final BobbleKeyboardService handler = (BobbleKeyboardService) mParent;
            mIC.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Applies the same cache and cursor bookkeeping as deleteSurroundingText, but sends nothing to
     * the editor or to TextHolder.
     */
    public void deleteSurroundingTextComposition(int before , int after) {
        int remainingComposingTextLength = mComposingText.length() - before;
        if (remainingComposingTextLength >= 0) {
            mComposingText.setLength(remainingComposingTextLength);
        } else{
            mComposingText.setLength(0);
            final int newLength =
                    mCommittedTextBeforeComposingText.length() + remainingComposingTextLength;
            mCommittedTextBeforeComposingText.setLength(Math.max(newLength, 0));
        }
        if (mExpectedSelStart > before) {
            mExpectedSelStart -= before;
            mExpectedSelEnd -= before;
        } else{
            // There are fewer characters before the cursor in the buffer than we are being asked to
            // delete. Only delete what is there, and update the end with the amount deleted.
            mExpectedSelEnd -= mExpectedSelStart;
            mExpectedSelStart = 0;
        }
    }

    public void finishComposingText() {

        // The composing text becomes committed in the cache, matching what the editor does when
        // composition ends.
        mCommittedTextBeforeComposingText.append(mComposingText);
        mComposingText.setLength(0);
        mLastCommittedTextHasBackgroundColor = false;
        mIC = getActiveInputConnection();
        if (null != mIC) {
            mIC.finishComposingText();
        }
    }

    @SuppressWarnings("unused")
    public int getExpectedSelectionEnd() {
        return mExpectedSelEnd;
    }

    @SuppressWarnings("unused")
    public int getExpectedSelectionStart() {
        return mExpectedSelStart;
    }

    public boolean isCursorFollowedByWordCharacter(final SpacingAndPunctuations spacingAndPunctuations) {
        // Fetches a single char from the editor; null or empty text means nothing follows.
        final CharSequence after = getTextAfterCursor(1, 0);
        if (TextUtils.isEmpty(after)) {
            return false;
        }
        final int firstCodePoint = Character.codePointAt(after, 0);
        // A word character here is one that is neither a separator nor a connector.
        return !spacingAndPunctuations.isWordSeparator(firstCodePoint)
                && !spacingAndPunctuations.isWordConnector(firstCodePoint);
    }

    public boolean hasSlowInputConnection() {
        // True while less than ten minutes have passed since the last slow call: a slow call at
        // 5000 ms uptime keeps this true until 605000.
        return SystemClock.uptimeMillis() - mLastSlowInputConnectionTime
                <= SLOW_INPUTCONNECTION_PERSIST_MS;
    }

    /**
     * Joins up to the method's maximum key length of committed chars with the typed text, and
     * transliterates the result. It then deletes the divergent tail from the editor and commits
     * the new tail. For example, committed "ka" plus typed "a" gives "kaa"; if that becomes "kA",
     * the divergence is 1, one char is deleted, and "A" is committed, leaving "kA". Without a
     * transliteration method it returns "".
     */
    public String applyTransliteration(CharSequence typedText, int newCursorPosition, boolean commitToAppController) {

        String transliteratedWord = "";
        if (mTransliterationMethod != null && typedText.length() > 0 && !TextUtils.isEmpty(typedText)) {
            int start = 0;
            // Only the last maxKeyLength committed chars are reconsidered: with 12 cached and a
            // max of 5, the window starts at 7.
            if (mCommittedTextBeforeComposingText.length() > mTransliterationMethod.getMaxKeyLength()) {
                start = mCommittedTextBeforeComposingText.length() - mTransliterationMethod.getMaxKeyLength();
            }
            String toBeTransliterated = mCommittedTextBeforeComposingText.subSequence(start, mCommittedTextBeforeComposingText.length()).toString();
            toBeTransliterated += typedText;
            try {
                if (canReplaceWithTransliterator && transliterator != null) {
                    transliteratedWord = transliterator.transliterate(toBeTransliterated.toLowerCase());
                }
                if (transliteratedWord != null && !transliteratedWord.isEmpty()) {
                    // The word map may return several candidates separated by commas; the first is
                    // taken.
                    transliteratedWord = transliteratedWord.split(",")[0];
                } else {
                    // Falls back to the rule-based method when the word map is absent, disallowed,
                    // or returns nothing.
                    transliteratedWord = mTransliterationMethod.transliterate(toBeTransliterated, transliterationContext, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // firstDivergence gives the index of the first differing char: "abc" vs "abd" gives 2,
            // equal words give 0, and when one word is a prefix of the other it gives maxLen - 1
            // ("ab" vs "abc" gives 1). An empty transliteration gives -1, which is clamped to 0
            // before the deletion below.
            int diff = firstDivergence(toBeTransliterated, transliteratedWord);
            if (diff < 0) diff = 0;
            // The minus one matches a single typed char, which is not in the editor yet. The call
            // also updates the caches and the expected cursor.
            deleteSurroundingText(toBeTransliterated.length() - 1 - diff, 0);
            try {
                transliteratedWord = transliteratedWord.substring(diff);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The context keeps the newest chars: with a context length of 3, "abc" plus "d"
            // becomes "bcd".
            transliterationContext += typedText;
            if (transliterationContext.length() > mTransliterationMethod.getContextLength()) {
                transliterationContext = transliterationContext.substring(transliterationContext.length() - mTransliterationMethod.getContextLength());
            }
        }
        // The deletion above has already happened; this flag only controls whether the replacement
        // is committed.
        if (commitToAppController) {
            commitTextWithBackgroundColor(transliteratedWord, newCursorPosition, 0, transliteratedWord.length());
        }
        return transliteratedWord;
    }

    /**
     * Can check the char after the cursor through IPC, then the last code point of the committed
     * cache, which excludes composing text. A trailing connector counts only when it follows a
     * word char: in "don" plus a trailing connector, "n" decides. A lone connector at the start,
     * and the zero-width space U+200B, do not count.
     */
    public boolean isCursorTouchingWord(final SpacingAndPunctuations spacingAndPunctuations,
                                        final boolean checkTextAfterCursor) {
        if (checkTextAfterCursor && isCursorFollowedByWordCharacter(spacingAndPunctuations)) {
            return true;
        }
        final String text = mCommittedTextBeforeComposingText.toString();
        final int length = text.length();
        final int codePoint = length == 0 ? -1 : text.codePointBefore(length);
        if (spacingAndPunctuations.isWordConnector(codePoint)) {
            // The index just before the trailing connector; an index of 0 means nothing precedes
            // it, which gives -1.
            final int codePointBeforeCodePoint = length - Character.charCount(codePoint);
            final int refCodePoint =
                    codePointBeforeCodePoint == 0 ? -1
                            : text.codePointBefore(codePointBeforeCodePoint);
            return -1 != refCodePoint
                    && !spacingAndPunctuations.isWordSeparator(refCodePoint)
                    && !spacingAndPunctuations.isWordConnector(refCodePoint)
                    && !(0x200B == refCodePoint);
        } else {
            return -1 != codePoint
                    && !spacingAndPunctuations.isWordSeparator(codePoint)
                    && !spacingAndPunctuations.isWordConnector(codePoint)
                    && !(0x200B == codePoint);
        }
    }

    public void performEditorAction(final int actionId) {
        mIC = getActiveInputConnection();
        if (null != mIC) {
            mIC.performEditorAction(actionId);
        }
    }

    public void removeBackgroundColorFromHighlightedTextIfNecessary() {
        // Acts only after a highlighted commit and while nothing is being composed, so live
        // composing text is never finished early.
        if (!mLastCommittedTextHasBackgroundColor) {
            return;
        }
        if (mComposingText.length() > 0) {
            return;
        }
        finishComposingText();
    }

    /**
     * Edits return to the editor's connection. Unless transliteration was switched, the input view
     * restarts with the editor's own info.
     */
    public void removeCustomInputConnection(boolean isTransliterationSwitched) {
        mCustomInputConnection = null;
        if (!isTransliterationSwitched)
            mParent.onStartInputView(getOriginalEditorInfo(), true);
    }

    /**
     * Order of precedence: paused means the editor, otherwise the custom connection if set,
     * otherwise the editor. The result can be null.
     */
    public InputConnection getActiveInputConnection() {
        if (isCustomInputConnectionPaused)
            return mParent.getCurrentInputConnection();
        if (mCustomInputConnection != null)
            return mCustomInputConnection;
        return mParent.getCurrentInputConnection();
    }

    public void removeTrailingSpace() {
        // Checks the cached committed text only, so a space still inside the composing text is not
        // removed.
        final int codePointBeforeCursor = getCodePointBeforeCursor();
        if (' ' == codePointBeforeCursor) {
            deleteSurroundingText(1, 0);
        }
    }

    @SuppressWarnings("unused")
    public boolean requestCursorUpdates(boolean enableMonitor, boolean requestImmediateCallback) {
        mIC = getActiveInputConnection();
        final boolean requestStatus;
        if (null != mIC) {
            requestStatus = InputConnectionCompatUtils.requestCursorUpdates(mIC, enableMonitor,
                    requestImmediateCallback);
        } else {
            requestStatus = false;
        }
        // Monitoring counts as enabled only when the request succeeded and asked to enable it.
        mCursorAnchorInfoMonitorEnabled = requestStatus && enableMonitor;
        return requestStatus;
    }

    public boolean isCursorAnchorInfoMonitorEnabled()
    {
        return mCursorAnchorInfoMonitorEnabled;
    }

    /**
     * The caller's new selection is taken as the expected one, and the composing cache is dropped.
     * The committed cache is then reloaded from the editor, and false means no connection, in
     * which case the cursor becomes unknown. Composition is finished only after a successful
     * reload; with a custom connection, the cursor is then corrected from the text actually found.
     */
    public boolean resetCachesUponCursorMoveAndReturnSuccess(int newSelStart, int newSelEnd,
                                                             boolean shouldFinishComposition) {
        mExpectedSelStart = newSelStart;
        mExpectedSelEnd = newSelEnd;
        mComposingText.setLength(0);
        if (!reloadTextCache()) {
            return false; // Not connected
        }
        mIC = getActiveInputConnection();
        if (null != mIC && shouldFinishComposition) {
            // The cursor has been moved : we now finish composing the current word
            mIC.finishComposingText();
        }
        if(mCustomInputConnection!=null) {
            tryFixLyingCursorPosition();
        }
        return true;
    }

    public boolean sameAsTextBeforeCursor(final CharSequence text) {
        // Compares with the last text.length() chars before the cursor, which may come from the
        // cache.
        final CharSequence beforeText = getTextBeforeCursor(text.length(), 0);
        return TextUtils.equals(text, beforeText);
    }

    public void selectAllText() {
        mIC = getActiveInputConnection();
        if (null != mIC) {
            mIC.performContextMenuAction(android.R.id.selectAll);
        }
    }

    /**
     * Only key-down events (action 0) update the caches; every event is forwarded to the editor.
     */
    public void sendKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == 0) {
            switch (keyEvent.getKeyCode()) {
                // Multi-character events carry their text in getCharacters, which is appended as
                // committed text.
                case KeyEvent.KEYCODE_UNKNOWN:
                    if (keyEvent.getCharacters() != null) {
                        mCommittedTextBeforeComposingText.append(keyEvent.getCharacters());
                        mExpectedSelStart += keyEvent.getCharacters().length();
                        mExpectedSelEnd = mExpectedSelStart;
                    }
                    break;
                case KeyEvent.KEYCODE_DEL:
                    // Removes the last composing char if there is one, otherwise the last
                    // committed char.
                    if (mComposingText.length() == 0) {
                        if (mCommittedTextBeforeComposingText.length() > 0)
                            mCommittedTextBeforeComposingText.delete(mCommittedTextBeforeComposingText.length() - 1, mCommittedTextBeforeComposingText.length());
                    } else {
                        mComposingText.delete(mComposingText.length() - 1, mComposingText.length());
                    }
                    // The cursor steps back only when it is collapsed and above 0. A selection
                    // such as 5/8 collapses to 5/5 without stepping back.
                    if (mExpectedSelStart > 0 && mExpectedSelStart == mExpectedSelEnd) {
                        mExpectedSelStart--;
                    }
                    mExpectedSelEnd = mExpectedSelStart;
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    mCommittedTextBeforeComposingText.append("\n");
                    mExpectedSelStart += 1;
                    mExpectedSelEnd = mExpectedSelStart;
                    break;
                default:
                    // Other keys add the key's Unicode char as one code point and mirror it to
                    // TextHolder.
                    String newText = StringUtils.newSingleCodePointString(keyEvent.getUnicodeChar());
                    mCommittedTextBeforeComposingText.append(newText);
                    mExpectedSelStart += newText.length();
                    try {
                        mTextHolder.commitText(newText, mExpectedSelStart);
                    } catch (Exception e) {
                        Utils.logSilently(TextHolder.class.getSimpleName(), e);
                    }
                    mExpectedSelEnd = mExpectedSelStart;
                    break;
            }

        }
        mIC = getActiveInputConnection();
        if (null != mIC) {
            final BobbleKeyboardService keyboardService = (BobbleKeyboardService) mParent;

            mIC.sendKeyEvent(keyEvent);
        }
    }
    private static boolean isSeparator(int code, int[] separators) {
        // The binary search requires the separators array to be sorted ascending.
        return Arrays.binarySearch(separators, code) >= 0;
    }

    /**
     * Reads 40 chars on each side with flag 1, which keeps styles, and grows outward from the
     * cursor over chars that belong to the word. With "say hel" before and "lo you" after, the
     * range is [4, 9) of "say hello you", with the cursor at 7. Returns null when either read
     * fails.
     */
    public TextRange getWordRangeAtCursor(final SpacingAndPunctuations spacingAndPunctuations, int mSpacingStatePrivateOption, boolean hasSpaceBeforeCursor,
                                          final int textType /* TextType*/) {
        mIC = getActiveInputConnection();
        if (null == mIC) {
            return null;
        }
        final CharSequence before = getTextBeforeCursorAndDetectLaggyConnection(
                OPERATION_GET_WORD_RANGE_AT_CURSOR,
                SLOW_INPUT_CONNECTION_ON_PARTIAL_RELOAD_MS,
                NUM_CHARS_TO_GET_BEFORE_CURSOR, 1 /* flags */);
        final CharSequence after = getTextAfterCursorAndDetectLaggyConnection(
                OPERATION_GET_WORD_RANGE_AT_CURSOR,
                SLOW_INPUT_CONNECTION_ON_PARTIAL_RELOAD_MS,
                NUM_CHARS_TO_GET_AFTER_CURSOR, 1 /* flags */);
        if (null == before || null == after) {
            return null;
        }

        int startIndexInBefore = before.length();
        int endIndexInAfter = -1;

        // URL spans are ignored for these two text types.
        final boolean isManualSuggestion = textType
                == 9
                || textType
                == 2;
        
        // Walks left one code point at a time; a supplementary code point moves two chars so a
        // surrogate pair is never split.
        while (startIndexInBefore > 0) {
            final int codePoint = Character.codePointBefore(before, startIndexInBefore);
            if (!isPartOfCompositionForScript(codePoint, spacingAndPunctuations, mSpacingStatePrivateOption, hasSpaceBeforeCursor))
                break;
            --startIndexInBefore;
            if (Character.isSupplementaryCodePoint(codePoint)) {
                --startIndexInBefore;
            }
        }
        // endIndexInAfter is the last included index in the after-text, so -1 means none is
        // included.
        while (endIndexInAfter < after.length() - 1) {
            final int codePoint = Character.codePointAt(after, endIndexInAfter + 1);
            if (!isPartOfCompositionForScript(codePoint, spacingAndPunctuations, mSpacingStatePrivateOption, hasSpaceBeforeCursor))
                break;
            ++endIndexInAfter;
            if (Character.isSupplementaryCodePoint(codePoint)) {
                ++endIndexInAfter;
            }
        }
        final boolean hasUrlSpans =
                (SpannableStringUtils.hasUrlSpans(before, startIndexInBefore, before.length())
                        || SpannableStringUtils.hasUrlSpans(after, 0, endIndexInAfter + 1))
                        && !isManualSuggestion;
        // Offsets are in before followed by after: the end adds before.length() and one, because
        // endIndexInAfter is inclusive.
        return new TextRange(
                SpannableStringUtils.concatWithNonParagraphSuggestionSpansOnly(before, after),
                startIndexInBefore, endIndexInAfter + before.length() + 1 /* end */,
                before.length() /* cursorIndex */, hasUrlSpans);
    }

    /**
     * Evaluates as connector OR (not separator AND (space before cursor OR letter of the given
     * script)). Connectors are always part of the word.
     */
    private static boolean isPartOfCompositionForScript(final int codePoint,
                                                        final SpacingAndPunctuations spacingAndPunctuations,
                                                        int mSpacingStatePrivateOption, boolean hasSpaceBeforeCursor) {
        return spacingAndPunctuations.isWordConnector(codePoint)
                || !spacingAndPunctuations.isWordSeparator(codePoint)
                && (hasSpaceBeforeCursor || ScriptUtils.isLetterPartOfScript(codePoint, mSpacingStatePrivateOption));
    }

    public boolean textBeforeCursorLooksLikeURL() {
        // Examines the cached committed text only.
        return StringUtils.lastPartLooksLikeURL(mCommittedTextBeforeComposingText);
    }

    /**
     * Always asks the editor, bypassing the cache, and times the call against the given threshold.
     * It returns null when nothing is connected or IPC is disabled.
     */
    private CharSequence getTextBeforeCursorAndDetectLaggyConnection(
            final int operation,
            final long inputConnectionCallThreshold, final int n,
            final int flags) {
        mIC = getActiveInputConnection();
        final BobbleKeyboardService handler = (BobbleKeyboardService) mParent;
        if (!isConnected()) {
            return null;
        }
        final long startTime = SystemClock.uptimeMillis();
        final CharSequence result;
        if (null == mIC || Settings.getInstance().disableIpcCalls) {
            result = null;
        } else {
            Logger.logTagged(TAG, "triggering getTextBeforeCursor IPC round trip "
                    + "(getTextBeforeCursorAndDetectLaggyConnection)");
            result = mIC.getTextBeforeCursor(n, flags);
        }
        detectLaggyConnection(operation, startTime, inputConnectionCallThreshold);
        return result;
    }

    public void setComposingRegion(int start, int end) {
        if (!allowSetComposingRegion)
            return;
        // Reads the region length plus 1024 chars before the cursor.
        final CharSequence textBeforeCursor = getTextBeforeCursor(end - start + 1024, 0);
        mCommittedTextBeforeComposingText.setLength(0);
        if (!TextUtils.isEmpty(textBeforeCursor)) {
            // Splits the text at region start, counted back from the expected cursor. With the
            // cursor at 20, start 15 and 20 chars read, the split is at 15: 5 chars are appended
            // to the composing cache and 15 become the committed cache.
            int diff = Math.max(textBeforeCursor.length() - (mExpectedSelStart - start), 0);
            mComposingText.append(textBeforeCursor.subSequence(diff, textBeforeCursor.length()));
            mCommittedTextBeforeComposingText.append(textBeforeCursor.subSequence(0, diff));
        }

        mIC = getActiveInputConnection();
        if (null != mIC) {
            final BobbleKeyboardService keyboardService = (BobbleKeyboardService) mParent;

            mIC.setComposingRegion(start, end);
        }
    }

    public void setComposingText(CharSequence newComposingText, int newCursorPosition) {
        // The cursor moves by the length change of the composing text: "he" at 12 replaced by
        // "hel" gives 13, with start and end equal.
        mExpectedSelEnd = mExpectedSelStart += newComposingText.length() - mComposingText.length();

        mComposingText.setLength(0);

        mComposingText.append(newComposingText);
        try {
            mTextHolder.setComposingText(newComposingText, mExpectedSelStart);
        } catch (Exception e) {
            Utils.logSilently(TextHolder.class.getSimpleName(), e);
        }
        final BobbleKeyboardService keyboardService = (BobbleKeyboardService) mParent;
        mIC = getActiveInputConnection();
        if (null != mIC) {
            mIC.setComposingText(newComposingText, newCursorPosition);
        }

    }

    /**
     * Set the selection of the text editor.
     *
     * Calls through to {@link InputConnection#setSelection(int, int)}.
     *
     * @param start the character index where the selection should start.
     * @param end the character index where the selection should end.
     * @return Returns true on success, false on failure: the input connection is no longer
     * valid, or the range of selection in the editor is invalid.
     */
    public boolean setSelection(int start, int end) {
        // Negative offsets are rejected before any state changes.
        if (start < 0 || end < 0) {
            return false;
        }
        // The expected values are set before the editor call, so they remain set even when the
        // editor refuses.
        mExpectedSelStart = start;
        mExpectedSelEnd = end;
        mIC = getActiveInputConnection();
        if (null != mIC) {
            final BobbleKeyboardService handler = (BobbleKeyboardService) mParent;
            if (!mIC.setSelection(start, end)) {
                return false;
            }
        }
        // After the selection moves, the committed cache is reloaded; without a connection this
        // returns false.
        return reloadTextCache();
    }

    @SuppressWarnings("unused")
    public void tryFixLyingCursorPosition() {
        mIC = getActiveInputConnection();
        final CharSequence textBeforeCursor = getTextBeforeCursor(1024, 0);

        CharSequence selectedText = "";
        if (!Settings.getInstance().disableIpcCalls) {
            // With IPC disabled, the selection is treated as empty.
            selectedText = isConnected() ? mIC.getSelectedText(0) : null;
        }
        if (null == textBeforeCursor || (!TextUtils.isEmpty(selectedText) && mExpectedSelEnd==mExpectedSelStart)) {
            // Reset the selection to invalid.
            mExpectedSelStart = INVALID_CURSOR_POSITION;
            mExpectedSelEnd = INVALID_CURSOR_POSITION;
            return;
        }
        // Move the expected cursor to the length of the text actually found before it.
        final int actualLength = textBeforeCursor.length();
        if (actualLength < 1024 && (actualLength > mExpectedSelStart || mExpectedSelStart < 1024)) {
            final boolean wasCollapsed = mExpectedSelStart == mExpectedSelEnd;
            mExpectedSelStart = actualLength;
            // The end follows the start when the selection was collapsed or would fall before it:
            // 10/10 with 12 found gives 12/12, 3/8 with 5 found gives 5/8, and 3/8 with 9 found
            // gives 9/9.
            if (wasCollapsed || actualLength > mExpectedSelEnd) {
                mExpectedSelEnd = actualLength;
            }
        }
    }

    /**
     * Acts only if a connection was resolved earlier; it then re-resolves and forwards the mode.
     */
    public void requestCursorUpdates(final int requestMode) {
        if (null != mIC) {
            mIC = getActiveInputConnection();
            mIC.requestCursorUpdates(requestMode);
        }
    }

    public void allowSetComposingRegion(boolean value) {
        allowSetComposingRegion = value;
    }

    public void setTransliterator(WordMappingTransliterator transliterator) {

        this.transliterator = transliterator;
    }

    public void setCanReplaceWithTransliterator(boolean canReplaceWithTransliterator) {
        this.canReplaceWithTransliterator = canReplaceWithTransliterator;
    }

    @SuppressWarnings("unused")
    public void maybeMoveTheCursorAroundAndRestoreToWorkaroundABug() {
    }

    /**
     * Reads the committed cache only, excluding composing text, and joins surrogate pairs into one
     * code point. Returns -1 when the cache is empty.
     */
    public int getCodePointBeforeCursor() {
        final int length = mCommittedTextBeforeComposingText.length();

        if (length < 1) return -1;
        return Character.codePointBefore(mCommittedTextBeforeComposingText, length);
    }

    public void setTransliterationMethod(InputMethod transliterationMethod) {
        this.mTransliterationMethod = transliterationMethod;
    }

    private static int firstDivergence(String oldWord, String newWord) {
        if (oldWord.equals(newWord))
            return 0;
        int maxLen = (oldWord.length() > newWord.length()) ? newWord.length() : oldWord.length();
        for (int i = 0; i < maxLen; i++)
            if (oldWord.charAt(i) != newWord.charAt(i))
                return i;
        return maxLen - 1;
    }

    public boolean revertDoubleSpacePeriod() {
        // Replaces a trailing ". " with a single space: "end. " becomes "end ".
        if (!TextUtils.equals(". ", getTextBeforeCursor(2, 0))) {
            return false;
        }
        deleteSurroundingText(2, 0);
        commitText(" ", 1);
        return true;
    }

    public boolean revertSwapPunctuation() {
        final CharSequence lastTwo = getTextBeforeCursor(2, 0);
        // Requires a space as the second of the last two chars, then swaps them: "hi! " becomes
        // "hi !".
        if (TextUtils.isEmpty(lastTwo) || ' ' != lastTwo.charAt(1)) {
            return false;
        }
        deleteSurroundingText(2, 0);
        commitText(" " + lastTwo.subSequence(0, 1), 1);
        return true;

    }

    public boolean isCursorPositionKnown() {
        return INVALID_CURSOR_POSITION != mExpectedSelStart;
    }

    /**
     * Returns true when the editor's new selection is one the keyboard expected. This holds for an
     * exact match, or for a collapsed selection that lies between the old position and the
     * expected one on both ends. With old 5 and expected 10, a new 8 gives (3)(2) >= 0, which is
     * belated; a new 12 gives (7)(-2) < 0, which is not.
     */
    public boolean isBelatedExpectedUpdate(final int oldSelStart, final int newSelStart,
                                           final int oldSelEnd, final int newSelEnd) {
        if (mExpectedSelStart == newSelStart && mExpectedSelEnd == newSelEnd) {
            return true;
        }
        // The editor moved away from a position the keyboard expected, so this update is new
        // rather than belated.
        if (mExpectedSelStart == oldSelStart && mExpectedSelEnd == oldSelEnd
                && (oldSelStart != newSelStart || oldSelEnd != newSelEnd)) {
            return false;
        }
        return newSelStart == newSelEnd
                && (newSelStart - oldSelStart) * (mExpectedSelStart - newSelStart) >= 0
                && (newSelEnd - oldSelEnd) * (mExpectedSelEnd - newSelEnd) >= 0;
    }

    public String getTextBeforeCursorCached() {
        return mCommittedTextBeforeComposingText.toString();
    }

    public boolean isConnected() {
        return getActiveInputConnection() != null;
    }

    public EditorInfo getOriginalEditorInfo() {
        return mParent.getCurrentInputEditorInfo();
    }

    public void setAllTextToNull() {
        mAllText = null;
    }

    /**
     * Fetches the whole field through extracted text. It returns "" when there is no connection,
     * IPC is disabled, no text comes back, or the call throws.
     */
    public CharSequence getAllText() {

        try {
            mIC = getActiveInputConnection();
            if (mIC == null)
                return "";

            ExtractedText extractedText = null;
            if (!Settings.getInstance().disableIpcCalls)
            {

                Logger.logTagged(TAG, "triggering getExtractedText IPC round trip (getAllText)");
                extractedText = mIC.getExtractedText(new ExtractedTextRequest(), 0);
            }
            if(null == extractedText){
                return "";
            }
            if (extractedText.text != null)
                return extractedText.text;
            else
                return "";
        } catch (Exception error) {
            error.printStackTrace();
        }
        return "";
    }

    public boolean isCustomInputConnectionActive()
    {
        return mCustomInputConnection != null;
    }

    public void onStartInput() {
        // Clears the slow marker for a new input session.
        mLastSlowInputConnectionTime = -SLOW_INPUTCONNECTION_PERSIST_MS;
    }

    public boolean isInsideDoubleQuoteOrAfterDigit() {
        // Uses the cached committed text only.
        return StringUtils.isInsideDoubleQuoteOrAfterDigit(mCommittedTextBeforeComposingText);
    }

    /**
     * The rule-based transliterator; while it is null, applyTransliteration changes nothing and
     * returns "".
     */
    private InputMethod mTransliterationMethod;

    public boolean isIsCustomInputConnectionPaused() {
        return isCustomInputConnectionPaused;
    }

    public void setIsCustomInputConnectionPaused(boolean isCustomInputConnectionPaused) {
        this.isCustomInputConnectionPaused = isCustomInputConnectionPaused;
    }

}
