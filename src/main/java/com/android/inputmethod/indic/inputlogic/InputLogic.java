package com.android.inputmethod.indic.inputlogic;

import acid.AcidLogger;
import acid.TextHolder;

import analytics.LanguageEvents;
import analytics.SuggestionStats;
import analytics.TypingStats;

import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.SuggestionSpan;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;

import clipboard.ClipboardTextState;

import com.android.inputmethod.EventLogger.TransliterationTimeLogger;
import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;
import com.android.inputmethod.compat.SuggestionSpanUtils;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.event.InputTransaction;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.LastComposedWord;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.RichInputConnection;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.WordComposer;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.indic.settings.SpacingAndPunctuations;
import com.android.inputmethod.indic.suggestions.SuggestionStripViewAccessor;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.LayoutDimensionsInfo;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.TextDecorator;
import com.android.inputmethod.keyboard.TextDecoratorUiOperator;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.keyboard.transliteratation.LatinTransliterator;
import com.android.inputmethod.keyboard.transliteratation.WordMappingTransliterator;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.android.inputmethod.latin.utils.AsyncResultHolder;
import com.android.inputmethod.latin.utils.ExecutorUtils;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.RecapitalizeStatus;
import com.android.inputmethod.latin.utils.StringUtils;
import com.android.inputmethod.latin.utils.TextRange;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloadManager;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.LanguageLayoutManager;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator;
import com.quadarix.bobblesdk.core.DependencyResolver;
import com.quadarix.bobblesdk.core.interfaces.BobbleFSTTransliterator;

import eventmanager.ConfigHolder;
import executors.AppExecutors;
import app.flags.RuntimeFlags;
import app.fonts.FontStyler;
import app.language.ActiveLayouts;
import app.language.LanguageUtils;
import prediction.ai.PredictionLogger;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.UserPrefs;
import io.reactivex.disposables.Disposable;
import indic.layout.IndicLayoutHelper;
import app.swipe.ProximityInfoLogger;
import app.swipe.SwipeLogger;
import typingevents.CorrectionAction;
import events.InputEvent;
import typingevents.KeyInputKind;
import app.util3.AppUtils;
import app.util3.AppConstants;
import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;
import lang.rules.ScriptMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * This class interprets all that the user inputs given input events.
 */
public final class InputLogic {
    // Current space state of the input method.
    public int mSpaceState;
    public SuggestedWords mSuggestedWords = SuggestedWords.EMPTY;

    private static final String TAG = "InputLogic";

    private final TextDecorator mTextDecorator = new TextDecorator(text -> {

    });
    public LastComposedWord mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    public final WordComposer mWordComposer;
    private final RecapitalizeStatus mRecapitalizeStatus = new RecapitalizeStatus();

    public final RichInputConnection mConnection;
    private final SuggestionStripViewAccessor mSuggestionStripViewAccessor;

    private final BobbleKeyboardService mLatinIME;
    private final DictionaryFacilitator mDictionaryFacilitator;
    public final Suggest mSuggest;
    private InputLogicHandler mInputLogicHandler = InputLogicHandler.NULL_HANDLER;

    /**
     * Cleared on every startInput.
     */
    public final TreeSet<Long> mCurrentlyPressedHardwareKeys = new TreeSet<Long>();

    // Start time of the double-space-period countdown.
    private long mDoubleSpacePeriodCountdownStart;
    /**
     * Uptime of the last key; onCodeInput uses it for the 200 ms delete-run limit.
     */
    private long mLastKeyTime;
    private int mDeleteCount;
    /**
     * Used only when enableAcceleratedWordDeletion is true; otherwise the limit is 20.
     */
    private int initiateWordDeletionAfter = 20;
    private boolean enableAcceleratedWordDeletion = false;

    // Keeps track of most recently inserted text (multi-character key) for reverting
    private String mEnteredText;

    // Word at the cursor, added to the user history when the cursor moves away from it.
    private String mWordBeingCorrectedByCursor;

    private boolean isCJK = false;

    // Sequence number of the batch input used for auto-commit.
    private int mAutoCommitSequenceNumber = 1;

    private long fstMappingReloadRequestId;
    private boolean isTransliteration;
    Disposable mFSTDisposable;
    private boolean mIsAutoCorrectionIndicatorOn;
    private boolean shouldNotAutoCapitalize;
    private boolean emojiAutoCorrected = false;
    /**
     * Grows by 500 ms each time a delete run outlasts it; resetDeleteVars restores 500.
     */
    private long deleteThreshold = 500L;

    /**
     * Starts at 1 and grows during a long delete run; 2 or more logs a long press once.
     */
    private int cursorDelLength = 1;
    private boolean isLongBackSpaceEventSent = false;
    private long delStartTime = 0;
    private boolean isDeletedTextInSuggestion = false;
    private boolean isDeleteWordEventSent = false;

    private TextHolder mTextHolder;
    private ConfigHolder mKbEventManager;

    /**
     * Milliseconds between the last debounced request and the FST load.
     */
    private static final long FST_TRANSLITERATION_DEBOUNCE_DELAY = 1500;

    private Timer debounceFSTTransliterationTimer;

    public InputLogic(final BobbleKeyboardService latinIME,
            final SuggestionStripViewAccessor suggestionStripViewAccessor,
            final DictionaryFacilitator dictionaryFacilitator) {
        mLatinIME = latinIME;
        mSuggestionStripViewAccessor = suggestionStripViewAccessor;
        mWordComposer = new WordComposer();
        mConnection = new RichInputConnection(latinIME);
        mSuggest = new Suggest(dictionaryFacilitator);
        mDictionaryFacilitator = dictionaryFacilitator;
        mTextHolder = TextHolder.getInstance();
        mKbEventManager = ConfigHolder.getInstance();
        debounceFSTTransliterationTimer = new Timer();
    }

    public void setShouldNotAutoCapitalize(boolean shouldNotAutoCapitalize) {
        this.shouldNotAutoCapitalize = shouldNotAutoCapitalize;
    }

    /**
     * Commits the chosen word, adds it to the user history dictionary and records it as the
     * last composed word.
     *
     * @param settingsValues the current values of the settings.
     * @param chosenWord the word we want to commit.
     * @param keyboardState the commit type recorded in the last composed word.
     * @param separatorString the separator that's causing the commit. MUST NOT be null.
     * @param shouldShowUndoToast whether the committed text is styled with the current font.
     */
    private void commitChosenWord(final SettingsValues settingsValues, final String chosenWord,
            final int keyboardState, final String separatorString,
            boolean shouldShowUndoToast) {
        final SuggestedWords suggestedWords = mSuggestedWords;
        final CharSequence chosenWordWithSuggestions = SuggestionSpanUtils.getTextWithSuggestionSpan(mLatinIME, chosenWord,
                suggestedWords);
        // The n-gram context is read before the commit, so it describes the words in front of the
        // chosen word. While composing, n is 2 so the word under composition is skipped.
        final NgramContext ngramContext = mConnection.getNgramContextFromNthPreviousWord(
                settingsValues.mSpacingAndPunctuations, mWordComposer.isComposingWord() ? 2 : 1, mLatinIME);

        // The plain string is committed, without spans. The spanned copy goes into
        // mLastComposedWord, and revertCommit rebuilds suggestion spans from it when the commit is
        // undone.
        mConnection.commitText(shouldShowUndoToast ? FontStyler.getInstance().style(chosenWordWithSuggestions.toString(), mLatinIME.getFontId()) : chosenWordWithSuggestions.toString(), 1);
        TypingStats.countWord();
        TypingStats.addCharacters(chosenWord.length());

        // Add the word to the user history dictionary
        performAdditionToUserHistoryDictionary(settingsValues, chosenWord, ngramContext);

        // separatorString is only recorded, never committed here. revertCommit deletes the
        // committed length plus the separator's length, so the separator must equal what the
        // caller commits right after, or "" when nothing follows.
        mLastComposedWord = mWordComposer.commitWord(keyboardState, chosenWordWithSuggestions,
                separatorString, ngramContext);

        // Commit type 1 is what onPickSuggestionManually and commitText pass, so manually picked
        // and directly committed text never produce this swipe event.
        if (BobbleKeyboardService.emojiEnabled && keyboardState != 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("package_name", mLatinIME.getContainerPackageName());
                jsonObject.put("session_id", BobbleKeyboardService.keyboardLanguage);
                jsonObject.put("swipe_id", BobbleKeyboardService.keyboardLayoutName);
                jsonObject.put("next_action", "continued");
            } catch (Exception e) {
                e.printStackTrace();
            }
            KeyboardEventLogger.getInstance().logEvent("session", "swipe_typing_used", "", "kb_home", 1, jsonObject.toString());
        }
    }

    /**
     * Commits the current auto-correction, or the typed word if there is none.
     *
     * @param settingsValues The current values of the settings.
     * @param separatorString The separator that's causing the commit.
     * @param handler The handler used to fetch pending suggestions.
     */
    private void commitCurrentAutoCorrection(final SettingsValues settingsValues,
            final String separatorString, final BobbleKeyboardService.KeyboardServiceHandler handler) {
        // Pending suggestions are fetched synchronously first, so the auto-correction taken below
        // matches the last typed character rather than an older fetch.
        if (handler.hasPendingSuggestions()) {
            handler.cancelSuggestionFetch();
            performUpdateSuggestionStripSync(settingsValues, 1);
        }
        final String typedAutoCorrection;

        final String typedWord = mWordComposer.getTypedWord();

        // A null auto-correction means the typed word is committed as is.
        final String autoCorrectionOrNull = mWordComposer.getAutoCorrectionOrNull();
        typedAutoCorrection = (autoCorrectionOrNull != null) ? autoCorrectionOrNull : typedWord;

        // Correction statistics and the suggestion-bar flag are only touched when the committed
        // word really differs from what was typed.
        if (autoCorrectionOrNull != null && typedWord != null && !autoCorrectionOrNull.equals(typedWord)) {
            TypingStats.logAutoCorrected(true, StringUtils.editDistWithoutReplacement(typedWord, typedAutoCorrection));

            mKbEventManager.logCorrectionAction(CorrectionAction.Commit);
            AiUiPrefs.getInstance().setLastWordPickedFromSuggestionBar(true);
            AiUiPrefs.getInstance().applyChanges();
        }

        if (null != typedAutoCorrection) {
            // The typed word must be non-empty whenever there is something to commit; an empty
            // composition here raises a RuntimeException instead of committing.
            if (TextUtils.isEmpty(typedWord)) {
                throw new RuntimeException("We have an auto-correction but the typed word "
                        + "is empty? Impossible! I must commit suicide.");
            }

            commitChosenWord(settingsValues, typedAutoCorrection, 2,
                    separatorString, true);

            if (!typedWord.equals(typedAutoCorrection)) {
                BobbleKeyboardService.sIsBigmojiEnabled = true;
                handleAcidAddTextHistoryEvent("autocorrect", typedWord, typedAutoCorrection, mLatinIME.getFullText().split(" ").length - 1, false);
                Logger.logTagged("AcidLogger", "commitCurrentAutoCorrection called, word : " + typedAutoCorrection
                        + " typedAutoCorrection : " + autoCorrectionOrNull
                        + " typedWord " + typedWord);
                // The correction starts where the committed word starts. For example, with the
                // expected selection end at 12 after a 5-character correction, CorrectionInfo
                // covers offset 7.
                final CorrectionInfo correctionInfo =
                        new CorrectionInfo(mConnection.getExpectedSelectionEnd() - typedAutoCorrection.length(),
                                typedWord, typedAutoCorrection);
                mConnection.commitCorrection(correctionInfo);

                int count = UserPrefs.getInstance().getAutoCorrectionUsedCountPerSession();
                UserPrefs.getInstance().setAutoCorrectionUsedCountPerSession(count + 1);
                UserPrefs.getInstance().apply();
            }
        }
    }

    /**
     * Releases the input logic handler and closes the dictionaries.
     */
    public void recycle() {
        final InputLogicHandler inputLogicHandler = mInputLogicHandler;
        // Ensure the handler can't accept messages anymore, and dispose of the resources it holds
        mInputLogicHandler = InputLogicHandler.NULL_HANDLER;
        inputLogicHandler.destroy();
        mDictionaryFacilitator.closeDictionaries();
    }

    /**
     * Resets the whole input state to the starting state.
     *
     * This will clear the composing word, reset the last composed word, optionally clear the
     * suggestion strip and tell the input connection about it so that it can refresh its caches.
     *
     * @param newSelectionStart the new position of the cursor after the reset goes through.
     * @param newSelectionEnd the new position of the anchor after the reset goes through.
     * @param shouldFinishComposition whether the suggestion strip is cleared.
     */
    private void resetEntireInputState(final int newSelectionStart, final int newSelectionEnd,
            final boolean shouldFinishComposition) {
        Logger.logTagged(TAG, "resetEntireInputState called, clearSuggestionStrip : " + String.valueOf(shouldFinishComposition));
        // Captured before resetComposingState, because the reset clears the composer and the
        // connection must still learn whether a composition was active.
        final boolean isComposingWord = mWordComposer.isComposingWord();
        resetComposingState(true /* alsoResetLastComposedWord */);
        if (shouldFinishComposition) {
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
        }
        mConnection.resetCachesUponCursorMoveAndReturnSuccess(newSelectionStart, newSelectionEnd,
                 isComposingWord);
    }

    /**
     * Resets only the composing state.
     * Compare with #resetEntireInputState
     *
     * @param alsoResetLastComposedWord whether we also reset the last composed word.
     */
    private void resetComposingState(final boolean alsoResetLastComposedWord) {
        Logger.logTagged(TAG, "resetComposingState called, alsoResetLastComposedWord : " + String.valueOf(alsoResetLastComposedWord));
        mWordComposer.reset();
        if (alsoResetLastComposedWord) {
            mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
        }
    }

    /**
     * Handles input of a "normal" character, like "a", "%", or an emoji, or the enter key.
     *
     * @param event the input event to decode
     * @param inputTransaction the transaction being executed.
     * @param handler the handler of the keyboard service.
     */
    private void handleNonFunctionalEvent(final Event event, final InputTransaction inputTransaction, BobbleKeyboardService.KeyboardServiceHandler handler) {
        inputTransaction.setDidAffectContents();
        switch (event.mCodePoint) {
            default:
                handleNonSpecialCharacterEvent(event, inputTransaction, handler);
                break;
            case 10:
                final EditorInfo editorInfo = getCurrentInputEditorInfo();
                final int imeOptionsActionId =
                        InputTypeUtils.getImeOptionsActionIdFromEditorInfo(editorInfo);
                if (InputTypeUtils.IME_ACTION_CUSTOM_LABEL == imeOptionsActionId) {
                    // Either we have an actionLabel and we should performEditorAction with
                    // actionId regardless of its value.
                    performEditorAction(editorInfo.actionId);
                } else if (EditorInfo.IME_ACTION_NONE != imeOptionsActionId) {
                    // We didn't have an actionLabel, but we had another action to execute.
                    performEditorAction(imeOptionsActionId);
                } else {
                    // No action label, and the action from imeOptions is NONE: this is a regular
                    // enter key that should input a newline.
                    handleNonSpecialCharacterEvent(event, inputTransaction, handler);
                }
                break;
        }
    }

    /**
     * Handle the tentative firing of a double-space.
     *
     * @param event the current input event
     * @param inputTransaction the current transaction, in progress
     * @return true if the double space was turned into a period, false otherwise.
     */
    private boolean tryPerformDoubleSpacePeriod(final Event event,
            final InputTransaction inputTransaction) {
        final boolean spaceState = inputTransaction.mSettingsValues.mUseDoubleSpacePeriod
                && 32 == event.mCodePoint
                && isDoubleSpacePeriodCountdownActive(inputTransaction);
        if (!spaceState) {
            return false;
        }
        // handle double space for currently selected text box.
        final CharSequence lastTwo = mConnection.getTextBeforeCursor(3 /* n */, 0);
        if (lastTwo == null) {
            return false;
        }
        final int length = lastTwo.length();
        if (length < 2) {
            return false;
        }
        if (lastTwo.charAt(length - 1) != ' ') {
            return false;
        }
        final int firstCodePoint;
        if (Character.isSurrogatePair(lastTwo.charAt(0), lastTwo.charAt(1))) {
            firstCodePoint = Character.codePointAt(lastTwo, length - 3);
        } else {
            firstCodePoint = lastTwo.charAt(length - 2);
        }
        final boolean canBeFollowedByPeriod = canBeFollowedByDoubleSpacePeriod(firstCodePoint);
        if (!canBeFollowedByPeriod) {
            return false;
        }
        cancelDoubleSpacePeriodCountdown();
        // The earlier space is replaced by the sentence separator and a space; the current space
        // is never sent, because handleSeparatorEvent takes this branch first. With ". " as the
        // separator, "end " becomes "end. ".
        mConnection.deleteSurroundingText(1, 0);
        final String sentenceSeparatorAndSpace = inputTransaction.mSettingsValues.mSpacingAndPunctuations.mSentenceSeparatorAndSpace;
        mConnection.commitText(FontStyler.getInstance().style(sentenceSeparatorAndSpace, mLatinIME.getFontId()), 1);
        inputTransaction.requireShiftUpdate(1);
        inputTransaction.setRequiresUpdateSuggestions();
        return true;
    }

    private static boolean canBeFollowedByDoubleSpacePeriod(final int codePoint) {
        return Character.isLetterOrDigit(codePoint)
                || IndicLayoutHelper.CombiningMarks.isCombiningMark(codePoint)
                || '\'' == codePoint
                || '"' == codePoint
                || ')' == codePoint
                || ']' == codePoint
                || '}' == codePoint
                || '>' == codePoint
                || '+' == codePoint || '%' == codePoint
                || Character.getType(codePoint) == Character.OTHER_SYMBOL;
    }

    public void startDoubleSpacePeriodCountdown(final InputTransaction inputTransaction) {
        mDoubleSpacePeriodCountdownStart = inputTransaction.mTimestamp;
    }

    public void cancelDoubleSpacePeriodCountdown() {
        mDoubleSpacePeriodCountdownStart = 0;
    }

    public boolean isDoubleSpacePeriodCountdownActive(final InputTransaction inputTransaction) {
        // After cancelDoubleSpacePeriodCountdown the start is 0, so the elapsed time equals the
        // uptime timestamp and exceeds the timeout for any uptime beyond it.
        return inputTransaction.mTimestamp - mDoubleSpacePeriodCountdownStart
                < inputTransaction.mSettingsValues.mDoubleSpacePeriodTimeout;
    }

    /**
     * Apply the next recapitalization mode to the selected text.
     *
     * @param settingsValues the current values of the settings.
     */
    private void performRecapitalization(final SettingsValues settingsValues) {
        if (!mConnection.hasSelection()) {
            return; // No selection
        }
        if (!mRecapitalizeStatus.mIsEnabled()) {
            return;
        }

        final int newSelectionStart = mConnection.getExpectedSelectionStart();
        final int newSelectionEnd = mConnection.getExpectedSelectionEnd();
        final int numCharsSelected = newSelectionEnd - newSelectionStart;
        // If we have too many chars selected, do nothing
        if (numCharsSelected > 102400) {
            return;
        }
        // If we have not started yet, initialize the status.
        if (!mRecapitalizeStatus.isStarted()
                || !mRecapitalizeStatus.isSetAt(newSelectionStart, newSelectionEnd)) {
            final CharSequence charSequence = mConnection.getSelectedText(0 /* flags */);
            if (TextUtils.isEmpty(charSequence)) {
                // Race condition, or somehow we can't get the selected text. Bail out.
                return;
            }
            mRecapitalizeStatus.start(newSelectionStart, newSelectionEnd,
                    charSequence.toString(), settingsValues.mLocale,
                    settingsValues.mSpacingAndPunctuations.mSortedWordSeparators);
            mRecapitalizeStatus.trim(); // Weed out residual whitespace if any.
        }
        // Order matters: composition is finished, the selection collapses to its end, the selected
        // length is deleted backward, the new text is committed, and the selection is restored
        // from the status.
        mConnection.finishComposingText();
        mRecapitalizeStatus.rotate();
        mConnection.setSelection(newSelectionEnd, newSelectionEnd);
        mConnection.deleteSurroundingText(numCharsSelected, 0);
        mConnection.commitText(FontStyler.getInstance().style(mRecapitalizeStatus.getRecapitalizedString(), mLatinIME.getFontId()), 0);
        mConnection.setSelection(mRecapitalizeStatus.getNewCursorStart(),
                mRecapitalizeStatus.getNewCursorEnd());
    }

    public void onCancelBatchInput(BobbleKeyboardService.KeyboardServiceHandler handler) {
        mInputLogicHandler.onCancelBatchInput();
        handler.postSuggestions(SuggestedWords.EMPTY, true);
    }

    public void onStartBatchInput(final SettingsValues settingsValues,
            final KeyboardSwitcher keyboardSwitcher, BobbleKeyboardService.KeyboardServiceHandler handler) {
        mWordBeingCorrectedByCursor = null;
        mInputLogicHandler.onStartBatchInput();
        handler.postSuggestions(SuggestedWords.EMPTY, false);
        handler.cancelSuggestionFetch();
        // Incrementing the sequence number makes suggestions from earlier gestures too old to
        // trigger an auto-commit in onUpdateBatchInput.
        mAutoCommitSequenceNumber++;

        mConnection.beginBatchEdit();
        // Whatever was being composed is settled before the gesture starts. A cursor inside the
        // word resets the state, a single letter commits its auto-correction, and anything else
        // commits as typed.
        if (!mWordComposer.isComposingWord()) {
            mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        } else if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
            resetEntireInputState(mConnection.getExpectedSelectionStart(),
                    mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
        } else if (mWordComposer.isSingleLetter()) {
            // Auto-commit the current auto-correction (the best suggestion).
            commitCurrentAutoCorrection(settingsValues, "" /* separator */, handler);
        } else {
            commitTyped(settingsValues, "" /* separator */);
        }

        // A new swipe_id per gesture; the swipe_typing_used events logged for this gesture reuse
        // it.
        BobbleKeyboardService.keyboardLayoutName = "swipe_" + String.valueOf(System.currentTimeMillis());

        final int codePointBeforeCursor = mConnection.getCodePointBeforeCursor();
        // Space state 4 is set after a letter, digit or a character usually followed by a space,
        // so the gesture's word can be separated from it by promotePhantomSpace later.
        if (Character.isLetterOrDigit(codePointBeforeCursor)
                || settingsValues.isUsuallyFollowedBySpace(codePointBeforeCursor)) {
            final boolean shouldAvoidSendingCode = keyboardSwitcher.getKeyboardShiftMode() != getCurrentAutoCapsState(
                    settingsValues);
            mSpaceState = 4;
            if (!shouldAvoidSendingCode) {
                keyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(settingsValues),
                        getCurrentRecapitalizeState());
            }
        }
        mConnection.endBatchEdit();

        mWordComposer.setCapitalizedModeAtStartComposingTime(getActualCapsMode(settingsValues,
                keyboardSwitcher.getKeyboardShiftMode()));
    }

    public void onUpdateBatchInput(final SettingsValues settingsValues, final InputPointers batchPointers, final KeyboardSwitcher keyboardSwitcher) {
        if (settingsValues.mPhraseGestureEnabled) {
            final SuggestedWords.SuggestedWordInfo autoCommitStartPoint = mSuggestedWords.getAutoCommitCandidate();
            // Only suggestions whose sequence number is at least the current one may auto-commit,
            // so results from a finished gesture are ignored.
            if (autoCommitStartPoint != null
                    && mSuggestedWords.mSequenceNumber >= mAutoCommitSequenceNumber) {
                if (autoCommitStartPoint.mSourceDict.shouldAutoCommit(autoCommitStartPoint)) {
                    // For a candidate "see you", "see" is committed and the pointers of the first
                    // word are shifted away, so recognition continues on the rest. The sequence
                    // number is bumped so the same candidate can't commit twice.
                    final String[] commithunks = autoCommitStartPoint.mWord.split(" ", 2);
                    batchPointers.shift(autoCommitStartPoint.mIndexOfTouchPointOfSecondWord);
                    promotePhantomSpace(settingsValues);
                    mConnection.commitText(
                            FontStyler.getInstance().style(commithunks[0], mLatinIME.getFontId()),
                            0);
                    mSpaceState = 4;
                    keyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(
                            settingsValues), getCurrentRecapitalizeState());
                    mWordComposer.setCapitalizedModeAtStartComposingTime(
                            getActualCapsMode(settingsValues, keyboardSwitcher.getKeyboardShiftMode()));
                    mAutoCommitSequenceNumber++;
                }
            }
        }

        mInputLogicHandler.onUpdateBatchInput(batchPointers, mAutoCommitSequenceNumber);
    }

    public void onEndBatchInput(final InputPointers batchPointers) {
        // The tail request is sent with the current number, which is then bumped, so later
        // auto-commit checks treat this gesture's suggestions as old.
        mInputLogicHandler.updateTailBatchInput(batchPointers, mAutoCommitSequenceNumber);
        mAutoCommitSequenceNumber++;
    }


    /**
     * Handle a tail batch input is completed event.
     *
     * @param settingsValues the current values of the settings.
     * @param suggestedWords suggested words retrieved for the batch input.
     * @param keyboardSwitcher the keyboard switcher used to update the shift state.
     */
    public void onUpdateTailBatchInputCompleted(final SettingsValues settingsValues,
            final SuggestedWords suggestedWords, final KeyboardSwitcher keyboardSwitcher) {
        String wordFromSuggestions = "";
        if (suggestedWords.isEmpty()) {
        	wordFromSuggestions = null;
        } else {
        	wordFromSuggestions = suggestedWords.getWord(0);
        }

        // With no usable top suggestion the composition is left as it was, and only the no-results
        // event is logged.
        if (TextUtils.isEmpty(wordFromSuggestions)) {
        	//Send No results from swipe information
        	sendEmptySwipeSuggestionEvent();

        	// no need to update Batch input as we have got empty suggestion
        	return;
        }

        try {
            String text = mLatinIME.getCurrentText();
            if (text != null) {
                StringBuilder sb;
                // The logged text adds a space unless one is already there: "good" plus "morning"
                // gives "good morning", logged with word index 1.
                if (text.length() > 0) {
                    final String space = text.charAt(text.length() - 1) == ' ' ? "" : " ";
                    sb = new StringBuilder();
                    sb.append(text);
                    sb.append(space);
                    sb.append(wordFromSuggestions);
                } else {
                    sb = new StringBuilder(wordFromSuggestions);
                }
                handleAcidTextUpdateEvent(sb.toString());

                String[] textArray = sb.toString().split(" ");
                if (textArray.length > 0) {
                    handleAcidAddTextHistoryEvent("swipe", mWordComposer.getInputPointers().toJSON().toString(), textArray[textArray.length - 1], textArray.length - 1, false);
                    handleSwipeTextEvent(textArray[textArray.length - 1], mWordComposer.getInputPointers().toSwipeJSON().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isTransliteration && isIndic) {
            String transliteratedText = "";
            for (int i = 0; i < wordFromSuggestions.length() - 1; i++) {
                transliteratedText += mConnection.applyTransliteration(String.valueOf(wordFromSuggestions.charAt(i)), 1, false);
            }

            mWordComposer.setBatchInputWord(transliteratedText);
            setComposingTextInternal(transliteratedText, 1);
        } else {
            mConnection.beginBatchEdit();
            if (4 == mSpaceState) {
                promotePhantomSpace(settingsValues);
            }
            final boolean isAutoCommit = mSuggestedWords.getAutoCommitCandidate() != null;
            final String typedWord;
            // For a phrase gesture the words before the last space are committed with that space,
            // and only the last word is composed. "see you later" commits "see you " and composes
            // "later". With no space, substring(0) keeps the whole word.
            if (settingsValues.mPhraseGestureEnabled && isAutoCommit) {
                int indexOfLastSpace = wordFromSuggestions.lastIndexOf(32);
                if (indexOfLastSpace != -1) {
                    final String firstWords = wordFromSuggestions.substring(0, indexOfLastSpace + 1);
                    mConnection.commitText(
                            FontStyler.getInstance().style(firstWords, mLatinIME.getFontId()),
                            1);
                    SuggestedWords oneWordSuggestions =
                            suggestedWords.getSuggestedWordsForLastWordOfPhraseGesture();

                    mLatinIME.showSuggestionStrip(oneWordSuggestions);
                }
                typedWord = wordFromSuggestions.substring(indexOfLastSpace + 1);
                mWordComposer.setBatchInputWord(typedWord);
                setComposingTextInternal(typedWord, 1);
            } else {
                typedWord = wordFromSuggestions;
                mWordComposer.setBatchInputWord(typedWord);
                setComposingTextInternal(typedWord, 1);
            }
            mConnection.endBatchEdit();
        }
        // Space state must be updated before calling updateShiftState
        mSpaceState = 4;
        // getCurrentAutoCapsState passes 4 == mSpaceState to getCursorCapsMode, which is why the
        // space state is set before this call.
        keyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(settingsValues),
                getCurrentRecapitalizeState());
    }

    public void disableTransliteration() {
        if (transliterator != null) {
            transliterator.closeTransliterator();
        }
        mWordComposer.setTransliterationMethod(null);
        mConnection.setTransliterationMethod(null);
        mWordComposer.setTransliterator(null);
        deleteWFSTTransliteratorObject();
        isTransliteration = false;
        // Cancelling the timer drops a pending debounced enable, so it can't switch
        // transliteration back on after this.
        if (debounceFSTTransliterationTimer != null) {
            debounceFSTTransliterationTimer.cancel();
        }
    }

    public synchronized void applyFSTTransliterationWithDebounce(final boolean enableTransliterationLogging, final Context context, final Long keyboardLaunchTime) {
        if (debounceFSTTransliterationTimer != null) {
            debounceFSTTransliterationTimer.cancel();
        }
        // A cancelled java.util.Timer can't schedule again, so each call needs a new Timer. Only
        // the last call within FST_TRANSLITERATION_DEBOUNCE_DELAY (1500 ms) reaches
        // enableFstTransliteration.
        debounceFSTTransliterationTimer = new Timer();
        debounceFSTTransliterationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.logTagged(TAG, "applyDebounce called...");
                enableFstTransliteration(enableTransliterationLogging, context, keyboardLaunchTime);
            }
        }, FST_TRANSLITERATION_DEBOUNCE_DELAY);
    }

    public void deleteWFSTTransliteratorObject(BobbleFSTTransliterator fstTransliterator) {
        mWordComposer.setFstTransliterator(null);
        mWordComposer.setWfstTransliterationPath(null);
        if (fstTransliterator != null) {
            try {
                fstTransliterator.release();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void deleteWFSTTransliteratorObject() {
        ExecutorUtils.getExecutor("wfst-transliterator").execute(() -> {
            String transliterationModelPath = LanguageLayoutManager.getInstance().getLanguageTransliterationModelFilePath();
            String wfstTransliterationPath = mWordComposer.getWfstTransliterationPath();
            BobbleFSTTransliterator currentWFSTTransliterator = mWordComposer.getFstTransliterator();
            // The loaded transliterator is released only when the model path has changed or there
            // is no model path at all. An identical path keeps it for reuse.
            if (transliterationModelPath != null && wfstTransliterationPath != null && !transliterationModelPath.equals(wfstTransliterationPath)) {
                this.deleteWFSTTransliteratorObject(currentWFSTTransliterator);
            } else if (transliterationModelPath == null) {
                this.deleteWFSTTransliteratorObject(currentWFSTTransliterator);
            }
        });
    }

    // Invoked when the WFST transliteration kill switch changes.
    public void notifyWFSTKillSwitchChanged(boolean enableWFSTTransliteration) {

        if (enableWFSTTransliteration) {
            if (isTransliteration && (mWordComposer.getFstTransliterator() == null)) {
                applyFSTTransliterationWithDebounce(false, mLatinIME, System.currentTimeMillis());
            }
        } else {
            deleteWFSTTransliteratorObject();
        }

        mWordComposer.setEnableWFSTTransliteration(enableWFSTTransliteration);

    }

    public void enableFstTransliteration(boolean enableTransliterationLogging, Context context,
            Long keyboardLaunchTime) {
        deleteWFSTTransliteratorObject();
        // The old transliterator is released before the kill-switch check, so turning the switch
        // off still frees it.
        if (!KillSwitchPrefs.getInstance().isWfstTransliterationEnabled()) {
            return;
        }
        ExecutorUtils.getExecutor("wfst-transliterator").execute(() -> {
            try {
                BobbleFSTTransliterator fstTransliterator = this.initialiseFstTransliterator(
                        enableTransliterationLogging, keyboardLaunchTime);

                mWordComposer.setFstTransliterator(fstTransliterator);
                Logger.logTagged(TAG, "enableFstTransliteration called...");
                isTransliteration = true;
            } catch (Exception e) {
                Logger.printIfDebug(e);
            }
        });
    }

    private BobbleFSTTransliterator initialiseFstTransliterator(boolean enableTransliterationLogging,
            Long keyboardLaunchTime) {
        try {
            String transliterationModelPath = LanguageLayoutManager.getInstance().getLanguageTransliterationModelFilePath();
            Logger.logTagged("LanguageDebugging", "Loading fst model path :" + transliterationModelPath);
            // A missing path or a missing resource returns null; the caller then stores null as
            // the transliterator.
            if (StringUtils2.isEmpty(transliterationModelPath)) {
                return null;
            }

            if (!FileUtils.resourceExists(BobbleApp.getInstance().getApplicationContext(), transliterationModelPath)) {
                return null;
            }

            String wfstTransliterationPath = mWordComposer.getWfstTransliterationPath();

            // Reuse the loaded transliterator if it was built from the same model.
            if (wfstTransliterationPath != null && transliterationModelPath.equals(wfstTransliterationPath) && mWordComposer.getFstTransliterator() != null) {
                return mWordComposer.getFstTransliterator();
            }

            // The path is stored before loading, and the reuse test above compares against it.
            mWordComposer.setWfstTransliterationPath(transliterationModelPath);
            BobbleFSTTransliterator newWFSTTransliterator = DependencyResolver.newBobbleFSTTransliterator();
            newWFSTTransliterator.loadModel(transliterationModelPath);
            if (enableTransliterationLogging) {
                TransliterationTimeLogger.getInstance().logSuccess(System.currentTimeMillis() - keyboardLaunchTime);
            }

            logFSTModelLoadEvent(true, "");

            return newWFSTTransliterator;

        } catch (Exception exception) {
            logFSTModelLoadEvent(false, exception.getMessage());
            Utils.logSilently(TAG, exception);
            return null;
        }
    }


    public void enableTransliteration(boolean enableTransliterationLogging, final String transliterationMethod, final Context context, final Long keyboardLaunchTime, final Locale locale) {
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {

            @Override
            public Object call() {
                try {
                    // This runs on a background executor. If InputMethod.fromName fails, the
                    // method stays null, but the transliterator is still installed and
                    // isTransliteration is set.
                    initialiseTransliterator(context, enableTransliterationLogging, keyboardLaunchTime, locale);
                    InputMethod inputMethod = null;
                    try {
                        inputMethod = InputMethod.fromName(transliterationMethod, context);
                        mWordComposer.setTransliterationMethod(inputMethod);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mWordComposer.setTransliterator(transliterator);
                    mConnection.setTransliterationMethod(inputMethod);
                    mConnection.setTransliterator(transliterator);
                    isTransliteration = true;
                    return null;
                } catch (Exception e) {
                    Utils.logSilently(TAG, e);
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private WordMappingTransliterator transliterator;

    private void initialiseTransliterator(Context context, boolean enableTransliterationLogging, Long keyboardLaunchTime, Locale locale) {
        try {
            String transliterationDictionaryUrl = LanguageDownloadManager.getInstance().getTransliterationDictionaryV2Url();
            String languageBinFilePath = LanguageDownloadManager.getInstance().getTransliterationMappingUrl();

            Logger.logTagged("LanguageRequest", "Received Transliteration v2 Dict Path:" + transliterationDictionaryUrl);
            Logger.logTagged("LanguageRequest", "Received Transliteration bin Path:" + languageBinFilePath);

            // A V2 dictionary URL takes precedence and selects LatinTransliterator. Without it,
            // the bin mapping path selects BobbleTransliterator for non-CJK input only. With
            // neither, no transliterator is set.
            if (StringUtils2.isEmpty(transliterationDictionaryUrl)) {
                transliterator = null;
                if (StringUtils2.isEmpty(languageBinFilePath)) {
                    transliterator = null;
                    return;
                }
                if (!isCJK) {
                    transliterator = new BobbleTransliterator(isCJK);
                    transliterator.initTransliterator(context, languageBinFilePath, locale);
                }
            } else {
                transliterator = new LatinTransliterator();
                transliterator.initTransliterator(context, transliterationDictionaryUrl, locale);
            }

            if (enableTransliterationLogging) {
                TransliterationTimeLogger.getInstance().logSuccess(System.currentTimeMillis() - keyboardLaunchTime);
            }

        } catch (Exception e) {
            KeyboardEventLogger.getInstance().log("ERROR LOG", "Transliteration Initialise Error", "transliteration_initialise_error", Utils.stackTraceToString(e), System.currentTimeMillis() / 1000);

            Utils.logSilently(TAG, e);
        }
    }

    /**
     * Handle a press on a separator key, like space or punctuation.
     *
     * @param event the input event
     * @param inputTransaction the current transaction, in progress.
     * @param handler the handler to use to do delayed work
     */
    private void handleSeparatorEvent(final Event event, final InputTransaction inputTransaction, BobbleKeyboardService.KeyboardServiceHandler handler) {
        emojiAutoCorrected = false;
        final int primaryCode = event.mCodePoint;
        final SettingsValues settingsValues = inputTransaction.mSettingsValues;
        // Captured before the commit below, so later checks refer to whether this separator ended
        // a word.
        final boolean isComposingWord = mWordComposer.isComposingWord();
        // A space in a language without spaces only commits the composing word.
        final boolean shouldAvoidSendingCode = 32 == primaryCode
                && !settingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces
                && isComposingWord;

        if (isTransliteration) {
            mWordComposer.checkTransliterationOnSeparatorEvent();
        }

        if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
            resetEntireInputState(mConnection.getExpectedSelectionStart(),
                    mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
        }

        if (mWordComposer.isComposingWord()) {
            // Auto-correction is skipped while transliterating; the typed word is committed as is.
            if (settingsValues.mAutoCorrectionEnabledPerUserSettings && !isTransliteration) {
                final String separator = shouldAvoidSendingCode
                        ? "" : StringUtils.newSingleCodePointString(primaryCode);
                AiUiPrefs.getInstance().setLastWordPickedFromSuggestionBar(false);
                AiUiPrefs.getInstance().applyChanges();
                commitCurrentAutoCorrection(settingsValues, separator, handler);
                inputTransaction.setDidAutoCorrect();
            } else {
                BobbleKeyboardService.sIsBigmojiEnabled = false;
                commitTyped(settingsValues, StringUtils.newSingleCodePointString(primaryCode));
            }
        }

        // The trailing space is stripped or marked for swapping before any space promotion, so the
        // two never act on the same space.
        final boolean swapWeakSpace = tryStripSpaceAndReturnWhetherShouldSwapInstead(event,
                inputTransaction);

        final boolean isInsideDoubleQuoteOrAfterDigit = '"' == primaryCode
                && mConnection.isInsideDoubleQuoteOrAfterDigit();

        final boolean isFollowedByASpace;
        // In space state 4 a double quote gets a space only when it opens a quote. Other
        // characters get one when they are usually preceded by a space, unless both they and the
        // character before the cursor are clustering symbols.
        if (4 == inputTransaction.mSpaceState) {
            if ('"' == primaryCode) {
                isFollowedByASpace = !isInsideDoubleQuoteOrAfterDigit;
            } else if (!settingsValues.mSpacingAndPunctuations.isClusteringSymbol(primaryCode)
                    || !settingsValues.mSpacingAndPunctuations.isClusteringSymbol(
                    mConnection.getCodePointBeforeCursor())) {
                isFollowedByASpace = settingsValues.isUsuallyPrecededBySpace(primaryCode);
            } else {
                isFollowedByASpace = false;
            }
        } else {
            isFollowedByASpace = false;
        }

        if (isFollowedByASpace) {
            promotePhantomSpace(settingsValues);
        }

        // Precedence: a double-space period wins, then a swap with the previous space, then a
        // plain space; every other separator falls to the last branch.
        if (tryPerformDoubleSpacePeriod(event, inputTransaction)) {
            mSpaceState = 1;
            inputTransaction.setRequiresUpdateSuggestions();
        } else if (swapWeakSpace && trySwapSwapperAndSpace(event, inputTransaction)) {
            mSpaceState = 2;
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
        } else if (32 == primaryCode) {
            if (!mSuggestedWords.isPunctuationSuggestions()) {
                mSpaceState = 3;
            }
            startDoubleSpacePeriodCountdown(inputTransaction);
            // Suggestions at index 2 or 1 that fail the pattern, such as "café" (é is outside the
            // ASCII ranges), count as mixed. Those make room for word 1 when bigram prediction is
            // on instead of requesting an update.
            if (isComposingWord && !mSuggestedWords.isEmpty() && !isIndic) {
                // Suggestions holding non-Latin words are mixed suggestions.
                if ((mSuggestedWords.size() > 2 && mSuggestedWords.getWord(2) != null && !mSuggestedWords.getWord(2).matches("[0-9A-Za-z!-/:-@_ ]+")) ||
                        (mSuggestedWords.size() > 1 && mSuggestedWords.getWord(1) != null && !mSuggestedWords.getWord(1).matches("[0-9A-Za-z!-/:-@_ ]+"))) {
                    if (settingsValues.mBigramPredictionEnabled) {
                        mLatinIME.makeSpaceForSuggestion(mSuggestedWords.getWord(1));
                    }
                } else {
                    inputTransaction.setRequiresUpdateSuggestions();
                }
            } else if (isIndic) {
                inputTransaction.setRequiresUpdateSuggestions();
            }
            if (!shouldAvoidSendingCode) {
                sendKeyCodePoint(settingsValues, primaryCode, false, event.deletePreviousCount);
                String committedWord = mWordComposer.getTransliteratedWord();
                // A transliteration is logged only when the committed word differs from what was
                // actually typed; an empty actual word skips the suggestion stats but not the
                // history event.
                if (isTransliteration && committedWord != null && !mWordComposer.getActualWordCache().equals(committedWord)) {
                    String text = mLatinIME.getCurrentText();
                    String[] lastWord = text.split(" ");
                    if (!mWordComposer.getActualWordCache().isEmpty()) {
                        SuggestionStats.getInstance().recordSuggestionEvent(mWordComposer.getTansliterationType(), mWordComposer.getActualWordCache(), committedWord, "", Boolean.FALSE);
                    }

                    handleAcidAddTextHistoryEvent("transliteration", mWordComposer.getActualWordCache(), committedWord, lastWord.length - 1, false);
                }
            }
        } else {
            // Read as (state 4 and usually followed by space) or (a quote inside double quotes or
            // after a digit).
            if (4 == inputTransaction.mSpaceState && settingsValues.isUsuallyFollowedBySpace(primaryCode)
                    || '"' == primaryCode && isInsideDoubleQuoteOrAfterDigit) {
                mSpaceState = 4;
            }

            // After a picked suggestion, onPickSuggestionManually leaves "hello " with space state
            // 5. Typing "," then yields "hello, " instead of "hello ,".
            if (5 == inputTransaction.mSpaceState
                    && settingsValues.isUsuallyFollowedBySpace(primaryCode)) {
                mConnection.removeTrailingSpace();
                sendKeyCodePoint(settingsValues, primaryCode, false /* isTransliteration */, event.deletePreviousCount);
                sendKeyCodePoint(settingsValues, 32, false /* isTransliteration */, event.deletePreviousCount);
            } else {
                sendKeyCodePoint(settingsValues, primaryCode, false /* isTransliteration */, event.deletePreviousCount);
            }
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
        }

        inputTransaction.requireShiftUpdate(1);

        // After a separator the next word may be replaced by the transliterator again.
        if (isTransliteration) {
            mWordComposer.setCanReplaceWithTransliterator(true);
            mConnection.setCanReplaceWithTransliterator(true);
            mWordComposer.setCanLogTransliterationReplaced(true);
        }
    }

    private void handleSwipeTextEvent(String committedWord, String inputPointers) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                    !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2 &&
                    KillSwitchPrefs.getInstance().isSwipeLoggingEnabled() &&
                    committedWord != null) {

                Logger.logTagged("SwipeLogger", "handleSwipeTextEvent, text : " + committedWord);
                SwipeLogger.getInstance(mLatinIME.getBaseContext()).logSwipe(committedWord, inputPointers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSwipeTextRejectionEvent(boolean isRejected) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                    !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2 && KillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) {

                Logger.logTagged("SwipeLogger", "handleSwipeTextRejectionEvent, isRejected : " + String.valueOf(isRejected));
                SwipeLogger.getInstance(mLatinIME.getBaseContext()).logTextRejection(isRejected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAcidLastTextHistoryUpdateEvent(String committedWord, boolean isRejected) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                    !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2 &&
                    KillSwitchPrefs.getInstance().isAcdLoggingEnabled() &&
                    UserPrefs.getInstance().isUepPromptEnabled()) {

                AcidLogger.getInstance(mLatinIME.getBaseContext()).logTextHistoryUpdate(committedWord, isRejected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAcidTextUpdateEvent(String text) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2 &&
                    text != null) {
                Logger.logTagged("AcidLogger", "handleAcidTextUpdateEvent, text : " + text);
                AcidLogger.getInstance(mLatinIME.getBaseContext()).logTextUpdate(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAcidAddTextHistoryEvent(String eventStr, String stringIn, String stringOut, int wordIndex, boolean isRejected) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                    !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2 &&
                    KillSwitchPrefs.getInstance().isAcdLoggingEnabled() &&
                    UserPrefs.getInstance().isUepPromptEnabled()) {

                Logger.logTagged("AcidLogger", "handleAcidAddTextHistoryEvent, type : " + eventStr + " in : " + stringIn + " out : " + stringOut + " index : " + String.valueOf(wordIndex) + " rejected : " + String.valueOf(isRejected));
                AcidLogger.getInstance(mLatinIME.getBaseContext()).logTextHistory(eventStr, stringIn, stringOut, wordIndex, isRejected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAcidLanguageSwitchEvent() {
        try {
            LayoutsModel currentLanguage = ActiveLayouts.getInstance().getCurrentLayout();
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                    !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2 &&
                    KillSwitchPrefs.getInstance().isAcdLoggingEnabled() &&
                    UserPrefs.getInstance().isUepPromptEnabled() && currentLanguage.getLanguageCode() != null) {
                Logger.logTagged("AcidLogger", "handleAcidLanguageSwitchEvent, lang : " + currentLanguage.getLanguageCode());
                AcidLogger.getInstance(mLatinIME.getBaseContext()).logLangUpdate(currentLanguage.getLanguageCode(), currentLanguage.getId(), LanguageUtils.getLanguageIds(), LanguageUtils.getLanguageVersions(), currentLanguage.isTransliterationMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleNonSeparatorEvent(final Event event,
            final SettingsValues settingsValues, final InputTransaction inputTransaction,
            boolean shouldUpdateComposingText) {
        mWordComposer.resetMaxWordLengthOnFirstCharDeletion();
        final int codePoint = event.mCodePoint;
        boolean isComposingWord = mWordComposer.isComposingWord();

        // Space state 4 must never coexist with a composing word; the commit done for state 4 in
        // handleNonSpecialCharacterEvent keeps this true. Calls with shouldUpdateComposingText
        // false, for e-mail and URL characters, skip both the check and the space promotion, so no
        // space is pushed into an address.
        if (4 == inputTransaction.mSpaceState
                && !settingsValues.isWordConnector(codePoint) && shouldUpdateComposingText) {
            if (isComposingWord) {
                throw new RuntimeException("Should not be composing here");
            }
            promotePhantomSpace(settingsValues);
        }

        if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
            // If we are in the middle of a recorrection, we need to commit the recorrection
            // first so that we can insert the character at the current cursor point.
            resetEntireInputState(mConnection.getExpectedSelectionStart(),
                    mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
            isComposingWord = false;
        }

        // Start composing a new word unless the cursor touches an existing word.
        if (!isComposingWord
                && (settingsValues.isWordCodePoint(codePoint) || mLatinIME.getSettings().getCurrent().mInputAttributes.mIsEmail)
                && settingsValues.needsToLookupSuggestions()) {
            if (!mConnection.isCursorTouchingWord(settingsValues.mSpacingAndPunctuations, !mConnection.hasSlowInputConnection())
                    || !settingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces) {
                isComposingWord = !settingsValues.mSpacingAndPunctuations.isWordConnector(codePoint);
                resetComposingState(false);
            }
        }

        // For CJK input, alphabetic characters always go into the composer, even when no word was
        // being composed.
        if (!isComposingWord && (!isCJK() || !Character.isAlphabetic(event.mCodePoint))) {
            final boolean swapWeakSpace = tryStripSpaceAndReturnWhetherShouldSwapInstead(event,
                    inputTransaction);

            if (swapWeakSpace && trySwapSwapperAndSpace(event, inputTransaction)) {
                mSpaceState = 3;
            } else {
                sendKeyCodePoint(settingsValues, codePoint, isTransliteration, event.deletePreviousCount);
            }
        } else {
            mWordComposer.applyProcessedEvent(event, true);
            // The capitalization mode is fixed at the first letter from the shift state captured
            // in the transaction.
            if (mWordComposer.isSingleLetter()) {
                mWordComposer.setCapitalizedModeAtStartComposingTime(
                        inputTransaction.mShiftState);
            }
            setComposingTextInternal(getTextWithUnderline(mWordComposer.getTypedWord()), 1);
        }
        inputTransaction.setRequiresUpdateSuggestions();
    }

    private CharSequence getTextWithUnderline(final String text) {
        return mIsAutoCorrectionIndicatorOn
                ? SuggestionSpanUtils.getTextWithAutoCorrectionIndicatorUnderline(mLatinIME, text)
                : text;
    }

    private static boolean isResumableWord(final SettingsValues settingsValues,
            final String word) {
        // The word must be non-empty, since codePointAt(0) throws on "". The caller checks
        // range.length() > 0 first.
        final int firstCodePoint = word.codePointAt(0);
        return settingsValues.isWordCodePoint(firstCodePoint)
                && '\'' != firstCodePoint
                && '-' != firstCodePoint;
    }

    /**
     * Handle a non-functional key, dispatching it as a separator or as part of a word.
     *
     * @param event the input event containing the data
     * @param inputTransaction the transaction in progress
     * @param handler the handler of the keyboard service
     */
    private void handleNonSpecialCharacterEvent(final Event event,
            final InputTransaction inputTransaction, BobbleKeyboardService.KeyboardServiceHandler handler) {
        if (!mWordComposer.isComposingWord()) {
            mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        }
        final int codePoint = event.mCodePoint;
        // mSpaceState is cleared here, but the handlers below test inputTransaction.mSpaceState,
        // the state this key arrived in. Tests of the previous space state must read the
        // transaction copy. mSpaceState only holds what this key reset it to or what a handler has
        // set since.
        mSpaceState = 0;
        final SettingsValues settingsValues = inputTransaction.mSettingsValues;
        boolean isWordSepator = settingsValues.isWordSeparator(codePoint);
        // A period inside an e-mail address is part of the word.
        if (isWordSepator) {
            if ((codePoint == '.') && (mWordComposer.getTypedWord().contains("@")))
                isWordSepator = false;
        }

        if (isWordSepator || (Character.getType(codePoint) == Character.OTHER_SYMBOL)) {
            // E-mail fields treat '.' and '_' as word characters and URI fields treat URL special
            // characters the same way. Passing false keeps space handling from splitting the
            // address.
            if (mLatinIME.getSettings().getCurrent().mInputAttributes.mIsEmail &&
                    ( codePoint == '.' || codePoint == '_')) {
                handleNonSeparatorEvent(event, inputTransaction.mSettingsValues, inputTransaction,false);
            } else if (mLatinIME.getSettings().getCurrent().mInputAttributes.mIsUri &&
                    mLatinIME.getSettings().getCurrent().mSpacingAndPunctuations.isUrlSpecialCharacter(codePoint)) {
                handleNonSeparatorEvent(event, inputTransaction.mSettingsValues, inputTransaction,false);
            } else {
                handleSeparatorEvent(event, inputTransaction, handler);
            }
            if (isTransliteration) {
                mKbEventManager.logKeyInputKind(KeyInputKind.SpaceInput);
            }
        } else {
            // Committing or resetting here clears the composing word. handleNonSeparatorEvent
            // depends on that: in space state 4 it throws if a word is still being composed,
            // before it promotes the space.
            if (4 == inputTransaction.mSpaceState) {
                if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
                    // If we are in the middle of a recorrection, we need to commit the recorrection
                    // first so that we can insert the character at the current cursor point.
                    resetEntireInputState(mConnection.getExpectedSelectionStart(),
                            mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
                } else {
                    commitTyped(settingsValues, "" /* separatorString */);
                }
            }
            if (isTransliteration) {
                mKbEventManager.logKeyInputKind(KeyInputKind.CharacterInput);
            }
            handleNonSeparatorEvent(event, inputTransaction.mSettingsValues, inputTransaction,true);
        }
    }

    private void sendDownUpKeyEvent(final int keyEventCode) {
        final long eventTime = SystemClock.uptimeMillis();
        mConnection.sendKeyEvent(new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, keyEventCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        // Both events share the down time; the up event carries its own event time.
        mConnection.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                KeyEvent.ACTION_UP, keyEventCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    private void sendEmptySwipeSuggestionEvent() {
    	JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboardService.keyboardLanguage);
            jsonObject.put("swipe_id", BobbleKeyboardService.keyboardLayoutName);
            jsonObject.put("next_action","no_results_received");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent("session", "swipe_typing_used", "", "kb_home",1, jsonObject.toString());
    }


    private void sendKeyCodePoint(final SettingsValues settingsValues, final int code, boolean isTransliteration, int deletePreviousCount) {
		// Digits go out as hardware key events, bypassing font styling, transliteration and
		// deletePreviousCount. '7' maps to KEYCODE_0 + 7, i.e. KEYCODE_7.
		if (code >= '0' && code <= '9') {
            sendDownUpKeyEvent(code - '0' + KeyEvent.KEYCODE_0);
            return;
        }
        if (10 == code && settingsValues.isBeforeJellyBean()) {
            // Backward compatibility mode. Before Jelly bean, the keyboard would simulate
            // a hardware keyboard event on pressing enter or delete. This is bad for many
            // reasons (there are race conditions with commits) but some applications are
            // relying on this behavior so we continue to support it for older apps.
            sendDownUpKeyEvent(KeyEvent.KEYCODE_ENTER);
        } else if (isTransliteration && isIndic) {
            final String text = StringUtils.newSingleCodePointString(code);
            mConnection.applyTransliteration(text, 1, true);
        } else {
            // The preceding characters are removed before the new one is committed, so the
            // replacement lands where they were.
            if (deletePreviousCount > 0) {
                mConnection.deleteSurroundingText(deletePreviousCount, 0);
            }
            mConnection.commitText(FontStyler.getInstance().style(StringUtils.newSingleCodePointString(code), mLatinIME.getFontId()), 1);
        }
    }

    private void handleBackspaceEvent(Event event, InputTransaction inputTransaction, int nbTypedWordsCap) {
        // delStartTime marks the first backspace of a run and stays until resetDeleteVars sets it
        // back to 0, so elapsed time is measured from that first press.
        if (delStartTime == 0) {
            delStartTime = System.currentTimeMillis();
        }
        final long currentTime = System.currentTimeMillis();
        // While the backspace slide gesture is active, the gesture handles deletion itself.
        if (PointerTracker.isInBackSpaceSlideMode()) {
            return;
        }
        PointerTracker.disableBackSpaceSlideMode();

        mSpaceState = 0;
        mDeleteCount++;
        WordComposer wordComposer = mWordComposer;
        wordComposer.clearActualWordCache();

        boolean isUnFinishedLigature = false;

        if ((mWordComposer.getWordBeforeFirstDeletion().length() > 0)
                && (!mWordComposer.getActualWordCache().equals(""))
                && (!mWordComposer.getActualWordCache().isEmpty())
                && (Character.getType(mWordComposer.getActualWordCache().charAt(0)) != Character.OTHER_LETTER)) {

            String wordBeforeFirstDeletion = mWordComposer.getWordBeforeFirstDeletion();
            String wordBeforeCurrentDelete = mWordComposer.getActualWordCache();

            // The word lost exactly its last character since the first deletion.
            String wordBeforeLastDeletion = wordBeforeFirstDeletion.substring(0, wordBeforeFirstDeletion.length() - 1);
            if (wordBeforeCurrentDelete.equals(wordBeforeLastDeletion)) {
                isUnFinishedLigature = true;
            }
        }
        if (isUnFinishedLigature)
            SuggestionStats.getInstance().recordSuggestionEvent(mWordComposer.getTansliterationType(), mWordComposer.getWordBeforeFirstDeletion(), mWordComposer.getTransliteratedWord(), "", Boolean.TRUE);

        inputTransaction.requireShiftUpdate(event.isKeyRepeat() && mConnection.getExpectedSelectionStart() > 0 ? 2 : 1);
        // The word is unlearned before the reset, since the reset clears the typed word.
        if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
            // If we are in the middle of a recorrection, we need to commit the recorrection
            // first so that we can remove the character at the current cursor point.
            unlearnWord(mWordComposer.getTypedWord());
            resetEntireInputState(mConnection.getExpectedSelectionStart(),
                    mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
        }
        // A gesture word is removed as a whole. It is remembered as the rejected batch suggestion
        // and dropped from the user history.
        if (mWordComposer.isComposingWord()) {
            if (mWordComposer.isBatchMode()) {
                final String rejectedSuggestion = mWordComposer.getTypedWord();
                mWordComposer.reset();
                mWordComposer.setRejectedBatchModeSuggestion(rejectedSuggestion);
                if (!TextUtils.isEmpty(rejectedSuggestion)) {
                    unlearnWord(rejectedSuggestion);
                }
                KeyboardEventLogger.getInstance().logKeyboardSwipeUndone();
                mKbEventManager.logInputEvent(InputEvent.Revert);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("package_name", mLatinIME.getContainerPackageName());
                    jsonObject.put("session_id", BobbleKeyboardService.keyboardLanguage);
                    jsonObject.put("swipe_id", BobbleKeyboardService.keyboardLayoutName);
                    jsonObject.put("next_action", "deleted");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                KeyboardEventLogger.getInstance().logEvent("session", "swipe_typing_used", "", "kb_home",1, jsonObject.toString());
            } else {
            	mWordComposer.applyProcessedEvent(event, false);
            }
            // When this deletion empties the composer, committing "" removes the remaining
            // composing text.
            if (mWordComposer.isComposingWord()) {
                setComposingTextInternal(getTextWithUnderline(mWordComposer.getTypedWord()), 1);
            } else {
            	mConnection.commitText("", 1);
            }
            inputTransaction.setRequiresUpdateSuggestions();

            if(!isDeleteWordEventSent){
                KeyboardEventLogger.getInstance().logAutoCorrectRecall();
                isDeleteWordEventSent = true;
            }
        } else {
            // Undoing the last commit takes priority over every other kind of deletion; the
            // remaining cases below are tried in order and each returns once it acts.
            if (mLastComposedWord.canRevertCommit()) {
                isDeleteWordEventSent = false;
                revertCommit(inputTransaction, inputTransaction.mSettingsValues);
                if (inputTransaction.mSettingsValues.isSuggestionsEnabledPerUserSettings()) {
                    final SpacingAndPunctuations spacingAndPunctuations = inputTransaction.mSettingsValues.mSpacingAndPunctuations;
                    if (spacingAndPunctuations.mCurrentLanguageHasSpaces &&
                            !mConnection.isCursorFollowedByWordCharacter(spacingAndPunctuations)) {
                        restartSuggestionsOnWordTouchedByCursor(inputTransaction.mSettingsValues,
                                false, nbTypedWordsCap);
                    }
                }
                return;
            }
            // mEnteredText is set by onTextInput. While the text before the cursor still equals
            // it, one backspace removes the whole insertion, e.g. all 4 characters of ":-) ".
            if (mEnteredText != null && mConnection.sameAsTextBeforeCursor(mEnteredText)) {
                // Cancel multi-character input: remove the text we just entered.
                mConnection.deleteSurroundingText(mEnteredText.length(), 0);
                mEnteredText = null;
                return;
            }
            final int spaceState = inputTransaction.mSpaceState;
            // Space state 1 is what handleSeparatorEvent sets after a double-space period, so
            // backspace first tries to revert that period. The countdown is cancelled either way.
            if (1 == spaceState) {
                cancelDoubleSpacePeriodCountdown();
                if (mConnection.revertDoubleSpacePeriod()) {
                    inputTransaction.setRequiresUpdateSuggestions();
                    mWordComposer.setCapitalizedModeAtStartComposingTime(0);
                    return;
                }
            } else if (2 == spaceState && mConnection.revertSwapPunctuation()) {
                return;
            }

            // The selection collapses to its end and its length is deleted backward: a selection
            // 3..8 puts the cursor at 8 and deletes 5 characters.
            if (mConnection.hasSelection()) {
                int mSelLength = mConnection.getExpectedSelectionEnd()-mConnection.getExpectedSelectionStart();
                mConnection.setSelection(mConnection.getExpectedSelectionEnd(), mConnection.getExpectedSelectionEnd());
                mConnection.deleteSurroundingText(mSelLength, 0);
            } else if (!inputTransaction.mSettingsValues.isBeforeJellyBean()
                    && !inputTransaction.mSettingsValues.mInputAttributes.isTypeNull()
                    && -1 != mConnection.getExpectedSelectionEnd()) {
                if (isDeletedTextInSuggestion) {
                    mLatinIME.setNeutralSuggestionStrip();
                }

                // With no code point reported before the cursor, one character is deleted and the
                // length calculation, which reads mCommittedTextBeforeComposingText, is skipped.
                if (mConnection.getCodePointBeforeCursor() == -1) {
                    mConnection.deleteSurroundingText(1, 0);
                    return;
                }

                // Long presses delete faster as time goes by.
                if ((currentTime - delStartTime) > deleteThreshold) {
                    cursorDelLength++;
                    deleteThreshold = deleteThreshold + 500;
                }

                int len;
                if(enableAcceleratedWordDeletion){
                    len = initiateWordDeletionAfter;
                }else{
                    len = 20;
                }

                // For the first len deletes of a run (20, or initiateWordDeletionAfter when
                // accelerated deletion is on), the length is computed without acceleration; after
                // that with enableAcceleratedWordDeletion.
                if (this.mDeleteCount < len) {
                    int mLen = Utils.graphemeLength(mConnection.mCommittedTextBeforeComposingText.toString(), false);
                    mConnection.deleteSurroundingText(mLen, 0);
                } else if (mConnection.getCodePointBeforeCursor() != -1) {
                    int mLen = Utils.graphemeLength(mConnection.mCommittedTextBeforeComposingText.toString(), enableAcceleratedWordDeletion);
                    mConnection.deleteSurroundingText(mLen, 0);
                }

                // A long press is logged once per run; resetDeleteVars clears
                // isLongBackSpaceEventSent.
                if (cursorDelLength >= 2 && !isLongBackSpaceEventSent) {
                    TypingStats.logLongPressBackspace(enableAcceleratedWordDeletion);
                    isLongBackSpaceEventSent = true;
                }
            } else {
                // This path (pre-Jelly Bean, null input type or unknown selection end) sends real
                // DEL key events; after more than 20 deletes in a run each press sends two.
                sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);
                if (mDeleteCount > 20) {
                    sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);
                }
            }

            // Ending the batch edit early and setting mEndBatchEditExecuted tells onCodeInput to
            // skip its own endBatchEdit for this key.
            if (RuntimeFlags.isEnabled()) {
                mConnection.mEndBatchEditExecuted = true;
                mConnection.endBatchEdit();
            }
            if (mConnection.hasSlowInputConnection()) {
                mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
            } else if (inputTransaction.mSettingsValues.isSuggestionsEnabledPerUserSettings()) {
                final SpacingAndPunctuations spacingAndPunctuations = inputTransaction.mSettingsValues.mSpacingAndPunctuations;

                if (spacingAndPunctuations.mCurrentLanguageHasSpaces &&
                        !mConnection.isCursorFollowedByWordCharacter(spacingAndPunctuations)) {
                    restartSuggestionsOnWordTouchedByCursor(inputTransaction.mSettingsValues, true,
                            nbTypedWordsCap);
                }
            }
        }

        // The transliterator may replace text only when nothing is being composed.
        if (!mWordComposer.getTypedWord().isEmpty()) {
            mWordComposer.setCanReplaceWithTransliterator(false);
            mConnection.setCanReplaceWithTransliterator(false);
        } else {
            mWordComposer.setCanReplaceWithTransliterator(true);
            mConnection.setCanReplaceWithTransliterator(true);
            mWordComposer.setCanLogTransliterationReplaced(false);
        }
    }

    /**
     * Removes a trailing space where needed and tells whether the space should be swapped
     * with the entered character instead.
     *
     * @param event the event to handle.
     * @param inputTransaction the transaction in progress.
     * @return whether the space should be swapped with the character.
     */
    private boolean tryStripSpaceAndReturnWhetherShouldSwapInstead(final Event event,
            final InputTransaction inputTransaction) {
        final int codePoint = event.mCodePoint;
        final boolean isFromSuggestionStrip = event.isSuggestionStripPress();

        // Enter in space state 2 drops the trailing space and never swaps.
        if (10 == codePoint
                && 2 == inputTransaction.mSpaceState) {
            mConnection.removeTrailingSpace();
            return false;
        }

        // For a suggestion-strip press after a space: characters usually preceded by a space keep
        // it, characters usually followed by one swap with it, and anything else removes it.
        if ((3 == inputTransaction.mSpaceState
                || 2 == inputTransaction.mSpaceState)
                && isFromSuggestionStrip) {
            if (inputTransaction.mSettingsValues.isUsuallyPrecededBySpace(codePoint)) {
                return false;
            }

            if (inputTransaction.mSettingsValues.isUsuallyFollowedBySpace(codePoint)) {
                return true;
            }

            mConnection.removeTrailingSpace();
        }
        return false;
    }

    /**
     * Handle a press on the language switch key (the "globe key")
     */
    public void handleLanguageSwitchKey() {
        // Both layouts are read before switching, so the event gets the old and the new id.
        LayoutsModel oldLanguageObj = ActiveLayouts.getInstance().getCurrentLayout();
        LayoutsModel newLanguageObj = ActiveLayouts.getInstance().getNextLayout();

        if (StringUtils2.isNotNull(mLatinIME)) {
            Context baseContext = mLatinIME.getBaseContext();
            String topActivityName = AppUtils.getTopActivityName(baseContext);
            // While a theme is being previewed in the keyboard's own theme screen, the globe key
            // only shows a toast.
            if (topActivityName != null && mLatinIME.getContainerPackageName() != null
                    && mLatinIME.getContainerPackageName().equalsIgnoreCase(AppConstants.packageName)
                    && topActivityName.equalsIgnoreCase("com.lorlemex.keyboard.themes.view.ThemeActivity")
                    && BobbleApp.getInstance().isReady()) {
                Utils.showToastIfAllowed(baseContext,
                        baseContext.getResources().getString(R.string.apply_theme_before_using_this_feature));
                return;
            }
            // With a single active layout there is nothing to switch to, so the language selection
            // opens instead.
            if (ActiveLayouts.getInstance().getLayouts().size() == 1) {
                mLatinIME.openLanguageSettings(false, "single_tap", "bottom_bar_icon", "globe");
                LanguageEvents.logLanguageIconTapped("tap", AppConstants.GLOBE_KEY, ActiveLayouts.getInstance().getLayouts().size(), BobbleKeyboardService.currentScreenName, baseContext.getPackageName());
            } else {
                mLatinIME.reloadLayouts();
                if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.topBarIconName)) {
                    LanguageEvents.logLanguageSwitched(oldLanguageObj.getId(), newLanguageObj.getId(), BobbleKeyboardService.currentPackageName, BobbleKeyboardService.currentScreenName, "top_bar_icon");
                } else {
                    LanguageEvents.logLanguageSwitched(oldLanguageObj.getId(), newLanguageObj.getId(), BobbleKeyboardService.currentPackageName, BobbleKeyboardService.currentScreenName, "bottom_bar_icon");
                }
            }
        }
    }

    public boolean isShowingMixedSuggestions() {
        // The pattern allows ASCII digits, letters, space, '_' and the ranges '!'..'/' and
        // ':'..'@'. A word at index 2, or else index 1, that fails it means mixed suggestions.
        // With fewer than two suggestions the result is false.
        if (mSuggestedWords != null && mSuggestedWords.size() > 2) {
            boolean is1stOrAdditionalSuggestionNotEngText =
                    !mSuggestedWords.getWord(2).matches("[0-9A-Za-z!-/:-@_ ]+");
            if (is1stOrAdditionalSuggestionNotEngText) {
                return is1stOrAdditionalSuggestionNotEngText;
            } else {
                return !(mSuggestedWords.getWord(1)).matches("[0-9A-Za-z!-/:-@_ ]+");
            }
        } else if (mSuggestedWords != null && mSuggestedWords.size() > 1) {
            return !(mSuggestedWords.getWord(1)).matches("[0-9A-Za-z!-/:-@_ ]+");
        } else {
            return false;
        }
    }

    /**
     * Performs the specific action for this editor action.
     */
    private void performEditorAction(final int actionId) {
        Logger.logTagged(TAG, "performEditorAction called, actionId : " + String.valueOf(actionId));
        mConnection.performEditorAction(actionId);
    }

    /**
     * action upon sticker sharing event
     * clears the current InputField text
     */
    public void clearTextOnStickerShare() {
        //delete the composing text in case of sticker sharing
        if (mWordComposer.isComposingWord()) {
            TypingStats.addCharacters(mWordComposer.getTypedWord().length());
        }

        // Select-all plus an empty commit clears the field; the deletion then removes up to 3000
        // characters on each side of the cursor.
        mConnection.selectAllText();
        mConnection.commitText("", 1);
        mConnection.deleteSurroundingText(3000, 3000);
    }

    public boolean isCJK() {
        return isCJK;
    }

    public void setIsCJK(boolean isCJK) {
        this.isCJK = isCJK;
    }

    public void setIndic(boolean indic) {
        isIndic = indic;
    }

    private boolean isIndic;

    public void restartSuggestionsOnWordTouchedByCursor(final SettingsValues settingsValues,
            final boolean includeResumedWordInSuggestions, int nbTypedWordCap) {
        final SpacingAndPunctuations spacingAndPunctuations = settingsValues.mSpacingAndPunctuations;
        final TextRange range = mConnection.getWordRangeAtCursor(
                spacingAndPunctuations, nbTypedWordCap, isTransliteration, mLatinIME.getFontId());
        // The full text is stored whenever a word range is found, even if suggestions aren't
        // restarted below.
        if (range != null) {
            TextHolder.getInstance().setText(mConnection.getAllText().toString());
        }

        // Suggestions restart only for a collapsed selection with a known cursor, outside a
        // gesture, in languages with spaces, and when recorrection and suggestion lookup are
        // allowed. Otherwise the composition is finished and the strip cleared.
        if (!settingsValues.isBrokenByRecorrection()
                && spacingAndPunctuations.mCurrentLanguageHasSpaces
                && settingsValues.needsToLookupSuggestions()
                && !mInputLogicHandler.isInBatchInput()
                && !mConnection.hasSelection()
                && mConnection.getExpectedSelectionStart() >= 0) {
            LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
            if (!BobbleKeyboardService.isEmptyFieldCheckDisabled
                    && TextUtils.isEmpty(mConnection.mCommittedTextBeforeComposingText)
                    && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPhone
                    && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsDate) {
                currentLayout.isTransliterationMode();
            }

            int expectedSelectionStart = mConnection.getExpectedSelectionStart();

            // With no word at the cursor, the composition starts over uncapitalized and the strip
            // is refreshed as prediction.
            if (!mConnection.isCursorTouchingWord(spacingAndPunctuations, true)) {
                mWordComposer.setCapitalizedModeAtStartComposingTime(0);
                mLatinIME.handler.scheduleSuggestionUpdate(5);
                return;
            }

            if (range == null) {
                return;
            }
            if (range.length() > 0 && !isCJK) {
                if (range.mHasUrlSpans) {
                    // If there are links, we don't show suggestions to avoid clobbering the
                    // link spans.
                    return;
                }
                final int numberOfCharsInWordBeforeCursor = range.getNumberOfCharsInWordBeforeCursor();
                // More characters before the cursor than the cursor offset means the range and
                // selection disagree, so nothing is changed.
                if (numberOfCharsInWordBeforeCursor > expectedSelectionStart) {
                    return;
                }

                final ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>();
                final String typedWordString = range.mWord.toString();

                if (includeResumedWordInSuggestions) {
                    // The resumed word goes first with score 19, above every span suggestion.
                    suggestions.add(new SuggestedWords.SuggestedWordInfo(typedWordString, 19, 0,
                            Dictionary.DICTIONARY_USER_TYPED, -1, -1));
                }

                if (!isResumableWord(settingsValues, typedWordString)) {
                    mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
                    if (mLatinIME.getFontId() == 2 || mLatinIME.getFontId() == 9 || mLatinIME.getFontId() == 6 || mLatinIME.getFontId() == 25) {
                        final int[] codePoints = StringUtils.toCodePointArray(typedWordString);
                        mWordComposer.setComposingWord(codePoints,
                                mLatinIME.getKeyCoordinates(codePoints));
                        mWordComposer.setCursorPositionWithinWord(
                                typedWordString.codePointCount(0, numberOfCharsInWordBeforeCursor));
                        mConnection.maybeMoveTheCursorAroundAndRestoreToWorkaroundABug();
                        mConnection.setComposingRegion(expectedSelectionStart - numberOfCharsInWordBeforeCursor,
                                expectedSelectionStart + range.getNumberOfCharsInWordAfterCursor());
                    }
                    return;
                }

                // Add the suggestions from the suggestion spans of the word.
                final SuggestionSpan[] suggestionSpans = range.getSuggestionSpansAtWord();
                int index = 0;
                for (final SuggestionSpan span : suggestionSpans) {
                    if (isTransliteration || isIndic) {
                        break;
                    }
                    for (final String suggestion : span.getSuggestions()) {
                        index++;
                        if (!TextUtils.equals(suggestion, typedWordString)) {
                            // index grows before use, so span suggestions score 17, 16, 15 and so
                            // on, in span order. Suggestions equal to the word itself are dropped
                            // but still use up a score.
                            suggestions.add(new SuggestedWords.SuggestedWordInfo(suggestion, 18 - index, 9,
                                    Dictionary.DICTIONARY_RESUMED, -1, -1));
                        }
                    }
                }

                try {
                    String text = mLatinIME.getCurrentText();
                    if (StringUtils2.isNotNull(text)) {
                        handleAcidTextUpdateEvent(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final int[] codePoints = StringUtils.toCodePointArray(typedWordString);
                getPrevWordsInfoFromNthPreviousWordForSuggestion(spacingAndPunctuations,
                        numberOfCharsInWordBeforeCursor == 0 ? 1 : 2);
                mWordComposer.setComposingWord(codePoints,
                        mLatinIME.getKeyCoordinates(codePoints));
                mWordComposer.setCursorPositionWithinWord(
                        typedWordString.codePointCount(0, numberOfCharsInWordBeforeCursor));
                mConnection.maybeMoveTheCursorAroundAndRestoreToWorkaroundABug();
                // The composing region covers the whole word around the cursor: cursor 10 with 3
                // characters before and 2 after gives 7..12.
                mConnection.setComposingRegion(expectedSelectionStart - numberOfCharsInWordBeforeCursor,
                        expectedSelectionStart + range.getNumberOfCharsInWordAfterCursor());
                // Only the resumed word, or nothing, means the spans gave no suggestions, so they
                // are computed instead.
                if (suggestions.size() <= (includeResumedWordInSuggestions ? 1 : 0)) {
                    // We come here if there weren't any suggestion spans on this word.
                    // We will try to compute suggestions for it instead.
                    mInputLogicHandler.getSuggestedWords(0, -1,
                            new Suggest.OnGetSuggestedWordsCallback() {
                                @Override
                                public void onGetSuggestedWords(final SuggestedWords suggestedWords) {
                                    final SuggestedWords suggestedWordsToShow;
                                    // Without the resumed word in the list, the typed word is
                                    // removed from the computed suggestions before showing them.
                                    if (suggestedWords.size() > 1 && !includeResumedWordInSuggestions) {
                                        // We have some suggestions to show besides the resumed word. Get
                                        // them all except the resumed word.
                                        suggestedWordsToShow = suggestedWords
                                                .getSuggestedWordsExcludingTypedWordForRecorrection();
                                    } else {
                                        suggestedWordsToShow = suggestedWords;
                                    }
                                    mIsAutoCorrectionIndicatorOn = false;
                                    mLatinIME.handler.postSuggestionsNow(suggestedWordsToShow);
                                }
                            });
                } else {
                    final SuggestedWords suggestedWords = new SuggestedWords(suggestions,
                            null /* rawSuggestions */, typedWordString, false /* typedWordValid */,
                            false /* willAutoCorrect */, false /* isObsoleteSuggestions */,
                            5, -1);
                    mIsAutoCorrectionIndicatorOn = false;
                    mLatinIME.handler.postSuggestionsNow(suggestedWords);
                }
                return;
            }
            mWordComposer.reset();
            mConnection.finishComposingText();
            mLatinIME.setNeutralSuggestionStrip();
            return;
        }

        mWordComposer.reset();
        mConnection.finishComposingText();
        mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
    }

    private JsonObject getAcidTextHolderDiffObject(String groundText, String simulatedText, String packageName) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ground", groundText);
        jsonObject.addProperty("simulated", simulatedText);
        jsonObject.addProperty("package", packageName);
        return jsonObject;
    }

    private void handleConsumedEvent(final Event event, final InputTransaction inputTransaction) {
        final CharSequence textToCommit = event.getTextToCommit();
        // Event text is committed before the composing text is refreshed, so the composition stays
        // after it.
        if (!TextUtils.isEmpty(textToCommit)) {
            Logger.logTagged(AcidLogger.TAG, textToCommit.toString());
            mConnection.commitText(FontStyler.getInstance().style(textToCommit.toString(), mLatinIME.getFontId()), 1);
            inputTransaction.setDidAffectContents();
        }
        if (mWordComposer.isComposingWord()) {
            setComposingTextInternal(mWordComposer.getTypedWord(), 1);
            inputTransaction.setDidAffectContents();
            inputTransaction.setRequiresUpdateSuggestions();
        }
    }

    private void handleFunctionalEvent(final Event event, final InputTransaction inputTransaction,
            int nbTypedWordsCap, BobbleKeyboardService.KeyboardServiceHandler handler) {
        final int keyCode = event.mKeyCode;
        switch (keyCode) {
            // These key codes change nothing here; the default branch throws, so every functional
            // key code must appear in this switch.
            case -17:
            case -14:
            case -13:
            case -11:
            case -7:
            case -3:
            case -2:
                break;
            case -16:
            case -15:
            case -1:
                performRecapitalization(inputTransaction.mSettingsValues);
                inputTransaction.requireShiftUpdate(1);
                if (mSuggestedWords.isPrediction()) {
                    inputTransaction.setRequiresUpdateSuggestions();
                }
                break;
            case -12:
                // Shift + enter inputs a newline.
                handleNonSpecialCharacterEvent(Event.createSoftwareKeypressEvent(10, keyCode, event.mX, event.mY,
                        event.isKeyRepeat(), event.deletePreviousCount), inputTransaction, handler);
                inputTransaction.setDidAffectContents();
                break;
            case -10:
                handleLanguageSwitchKey();
                break;
            case -9:
                performEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
                break;
            case -8:
                performEditorAction(EditorInfo.IME_ACTION_NEXT);
                break;
            case -6:
                onSettingsKeyPressed();
                break;
            case -5:
                handleBackspaceEvent(event, inputTransaction, nbTypedWordsCap);
                inputTransaction.setDidAffectContents();
                if (isTransliteration) {
                    mKbEventManager.logKeyInputKind(KeyInputKind.BackspaceInput);
                }
                break;
            default:
                throw new RuntimeException("Unknown key code : " + event.mKeyCode);
        }
    }

    private void handleSwipeTextUpdateEvent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package_name", mLatinIME.getContainerPackageName());
            jsonObject.put("session_id", BobbleKeyboardService.keyboardLanguage);
            jsonObject.put("swipe_id", BobbleKeyboardService.keyboardLayoutName);
            jsonObject.put("next_action", "replaced");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent("session", "swipe_typing_used", "", "kb_home", 1, jsonObject.toString());
    }

    private void logFSTModelLoadEvent(boolean isSuccess, String errorMessage) {
        LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
        String transliterationModelURL = currentLayout.getTransliterationModelURL();
        long languageId = currentLayout.getLanguageId();
        long layoutId = currentLayout.getId();
        if (isSuccess) {
            PredictionLogger.logModelLoad(1, "" + AppPrefs.getInstance().getAppVersion(), transliterationModelURL, "load_success", errorMessage, "" + languageId, "" + layoutId);
        } else {
            PredictionLogger.logModelLoad(0, "" + AppPrefs.getInstance().getAppVersion(), transliterationModelURL, "load_failed", errorMessage, "" + languageId, "" + layoutId);
        }
    }

    private void onSettingsKeyPressed() {
        final BobbleKeyboardService latinIME = mLatinIME;
        if (latinIME != null) {
            latinIME.toggleActions();
            mLatinIME.onSwitchKeyboardView();
            mLatinIME.hidePopText();
        }
    }

    private void performAdditionToUserHistoryDictionary(final SettingsValues settingsValues,
            final String suggestion, final NgramContext ngramContext) {
        if (!settingsValues.getIsAutoCorrectSettingsEnabled()) {
            return;
        }
        if (mConnection.hasSlowInputConnection()) {
            return;
        }
        if (TextUtils.isEmpty(suggestion)) {
            return;
        }
        // Mostly-capital words don't count as auto-capitalized, so they are stored with their
        // capitals.
        final boolean wasAutoCapitalized = mWordComposer.wasAutoCapitalized() && !mWordComposer.isMostlyCaps();
        final int timeStampInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        mDictionaryFacilitator.addToUserHistory(suggestion, wasAutoCapitalized, ngramContext, timeStampInSeconds,
                settingsValues.mBlockPotentiallyOffensive,
                mLatinIME.getSettings().getCurrent().mInputAttributes.mIsEmail);
    }

    private String performSpecificTldProcessingOnTextInput(String text) {
        Logger.logTagged(TAG, "performSpecificTldProcessingOnTextInput called, text : " + text);
        // A leading ".com" after a period drops its own period: "example." plus ".com" becomes
        // "example.com". The space state is cleared so no space is promoted before it.
        if (text.length() > 1 && text.charAt(0) == '.' && Character.isLetter(text.charAt(1))) {
            // Don't double the period of a top-level domain like ".com".
            mSpaceState = 0;
            if ('.' == mConnection.getCodePointBeforeCursor()) {
                text = text.substring(1);
            }
        }
        return text;
    }

    private void promotePhantomSpace(final SettingsValues settingsValues) {
        // No space is added in languages without spaces, when automatic spaces are off, or when
        // the text before the cursor looks like a URL.
        if (settingsValues.shouldInsertSpacesAutomatically()
                && settingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces
                && !mConnection.textBeforeCursorLooksLikeURL()) {
            sendKeyCodePoint(settingsValues, 32, false, 0);
        }
    }

    private SuggestedWords retrieveOlderSuggestions(final String typedWord,
            SuggestedWords previousSuggestedWords) {
        if (previousSuggestedWords.isPunctuationSuggestions()) {
            previousSuggestedWords = SuggestedWords.EMPTY;
        }
        // Punctuation suggestions are never carried over. The actual typed text, when cached,
        // replaces the typed word at the head.
        final ArrayList<SuggestedWords.SuggestedWordInfo> typedWordAndPreviousSuggestions =
                SuggestedWords.getTypedWordAndPreviousSuggestions(
                        mWordComposer.getActualWordCache() != null && !mWordComposer.getActualWordCache().isEmpty()
                                ? mWordComposer.getActualWordCache() : typedWord,
                        previousSuggestedWords);
        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = isTransliteration && isCJK
                ? Suggest.getTransformedSuggestedWordInfoListForTransliteration(mWordComposer,
                        typedWordAndPreviousSuggestions)
                : typedWordAndPreviousSuggestions;
        return new SuggestedWords(suggestions, null, false, false, true,
                previousSuggestedWords.mInputStyle);
    }

    private void revertCommit(final InputTransaction inputTransaction,
            final SettingsValues settingsValues) {
        if (emojiAutoCorrected) {
            emojiAutoCorrected = false;
            KeyboardEventLogger.getInstance().logKeyboardEmojiAutoCorrectUndo();
        } else {
            final LastComposedWord lastComposedWord = mLastComposedWord;
            // Reverts log twice the edit distance plus one, so an edit distance of 1 is logged as
            // 3.
            TypingStats.logAutoCorrected(false,
                    StringUtils.editDistWithoutReplacement(lastComposedWord.mTypedWord,
                            lastComposedWord.mCommittedWord.toString()) * 2 + 1);
            mKbEventManager.logCorrectionAction(CorrectionAction.Revert);
            int count = UserPrefs.getInstance().getAutoCorrectionRevertedCountPerSession();
            UserPrefs.getInstance().setAutoCorrectionRevertedCountPerSession(count + 1);
            UserPrefs.getInstance().apply();
        }
        final CharSequence originallyTypedWord = mLastComposedWord.mTypedWord;
        final String originallyTypedWordString;
        if (originallyTypedWord != null) {
            originallyTypedWordString = originallyTypedWord.toString();
        } else {
            originallyTypedWordString = "";
        }
        final CharSequence committedWord = mLastComposedWord.mCommittedWord;
        final String committedWordString = committedWord.toString();
        // The length is measured after font styling, because that is the text commitChosenWord
        // committed.
        final int committedLength = FontStyler.getInstance().style(committedWord.toString(), mLatinIME.getFontId()).length();
        final String separatorString = mLastComposedWord.mSeparatorString;
        // Deleting "hello" plus a " " separator removes 6 characters, provided styling keeps the
        // length.
        final int cancelLength = committedLength + separatorString.length();
        mConnection.deleteSurroundingText(cancelLength, 0);
        if (!TextUtils.isEmpty(committedWord)) {
            unlearnWord(committedWordString);
        }
        if (!TextUtils.isEmpty(originallyTypedWordString)) {
            performAdditionToUserHistoryDictionary(settingsValues, originallyTypedWordString,
                    mConnection.getNgramContextFromNthPreviousWord(settingsValues.mSpacingAndPunctuations,
                            mWordComposer.isComposingWord() ? 2 : 1, mLatinIME));
        }
        final String stringToCommit = originallyTypedWord + separatorString;
        final SpannableString textToCommit = new SpannableString(stringToCommit);
        if (committedWord instanceof SpannableString) {
            final SpannableString committedWordWithSuggestionSpans = (SpannableString) committedWord;
            final Object[] spans = committedWordWithSuggestionSpans.getSpans(0,
                    committedWord.length(), Object.class);
            // Spans are applied over 0..length-1. With a one-character separator, "helo " puts
            // them on "helo" only.
            final int lastCharIndex = textToCommit.length() - 1;
            // We will collect all suggestions in the following array.
            final ArrayList<String> suggestions = new ArrayList<>();
            // First, add the committed word. It will be the first suggestion.
            suggestions.add(committedWordString);
            for (final Object span : spans) {
                if (span instanceof SuggestionSpan) {
                    final SuggestionSpan suggestionSpan = (SuggestionSpan) span;
                    // Only suggestion spans in the current locale contribute, and the committed
                    // word stays first in the list.
                    if (suggestionSpan.getLocale().equals(inputTransaction.mSettingsValues.mLocale.toString())) {
                        for (final String suggestion : suggestionSpan.getSuggestions()) {
                            if (!suggestion.equals(committedWordString)) {
                                suggestions.add(suggestion);
                            }
                        }
                    }
                } else {
                    try {
                        if (textToCommit.length() >= 0 && lastCharIndex > 0) {
                            textToCommit.setSpan(span, 0, lastCharIndex,
                                    committedWordWithSuggestionSpans.getSpanFlags(span));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                if (textToCommit.length() >= 0 && lastCharIndex > 0) {
                    textToCommit.setSpan(new SuggestionSpan(inputTransaction.mSettingsValues.mLocale,
                            suggestions.toArray(new String[suggestions.size()]), 0), 0, lastCharIndex, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final boolean shouldShowAddToDictionary = shouldShowAddToDictionaryForTypedWord(mLastComposedWord,
                settingsValues);
        // In languages without spaces the reverted text is composed again, so the cursor stays
        // inside the word.
        if (inputTransaction.mSettingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces) {
            if (shouldShowAddToDictionary) {
                mConnection.commitTextWithBackgroundColor(FontStyler.getInstance().style(textToCommit.toString(), mLatinIME.getFontId()), 1,
                        settingsValues.mTextHighlightColorForAddToDictionaryIndicator,
                        originallyTypedWordString.length());
            } else {
                mConnection.commitText(FontStyler.getInstance().style(textToCommit.toString(), mLatinIME.getFontId()), 1);
            }
        } else {
            // For languages without spaces, we revert the typed string but the cursor is
            // still inside the word.
            final int[] codePoints = StringUtils.toCodePointArray(stringToCommit);
            mWordComposer.setComposingWord(codePoints, mLatinIME.getKeyCoordinates(codePoints));
            if (shouldShowAddToDictionary) {
                setComposingTextInternalWithBackgroundColor(textToCommit, 1,
                        settingsValues.mTextHighlightColorForAddToDictionaryIndicator,
                        originallyTypedWordString.length());
            } else {
                setComposingTextInternal(textToCommit, 1);
            }
        }
        mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
        inputTransaction.setRequiresUpdateSuggestions();
    }

    private void setComposingTextInternal(final CharSequence newComposingText,
            final int newCursorPosition) {
        setComposingTextInternalWithBackgroundColor(newComposingText, newCursorPosition, 0,
                newComposingText.length());
    }

    private void setComposingTextInternalWithBackgroundColor(final CharSequence newComposingText,
            final int newCursorPosition, final int backgroundColor, final int coloredTextLength) {
        if (backgroundColor != 0) {
            final SpannableString spannable = new SpannableString(newComposingText);
            final BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(backgroundColor);
            final int spanLength = Math.min(coloredTextLength, spannable.length());
            try {
                if (spannable.length() >= 0 && spanLength > 0) {
                    spannable.setSpan(backgroundColorSpan, 0, spanLength, 289);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mConnection.setComposingText(FontStyler.getInstance().style(newComposingText.toString(), mLatinIME.getFontId()), newCursorPosition);
    }

    private boolean trySwapSwapperAndSpace(final Event event,
            final InputTransaction inputTransaction) {
        Logger.logTagged(TAG, "trySwapSwapperAndSpace called, event : " + event.toString());
        // Swapping needs a space right before the cursor. "hi " plus "!" becomes "hi! ".
        if (32 != mConnection.getCodePointBeforeCursor()) {
            return false;
        }
        mConnection.deleteSurroundingText(1, 0);
        final String text = event.getTextToCommit() + " ";
        mConnection.commitText(FontStyler.getInstance().style(text, mLatinIME.getFontId()), 1);
        inputTransaction.requireShiftUpdate(1);
        return true;
    }

    public void addSentenceToUserHistoryDictionary(final SettingsValues settingsValues,
            final String sentence) {
        // The sentence is added with a context of one empty word.
        performAdditionToUserHistoryDictionary(settingsValues, sentence,
                new NgramContext(new NgramContext.WordInfo[]{new NgramContext.WordInfo()}));
    }

    public void commitChosenEmoji(final SettingsValues settingsValues, final String emoji,
            final int commitType, final String separatorString) {
        TextHolder.getInstance().setCommitted(true);
        final BobbleKeyboardService latinIME = mLatinIME;
        if (latinIME != null) {
            latinIME.onEmojiCommitted();
        }
        final SuggestedWords suggestedWords = mSuggestedWords;
        final CharSequence emojiWithSuggestions = SuggestionSpanUtils.getTextWithSuggestionSpan(mLatinIME, emoji,
                suggestedWords);
        // The emoji is committed without font styling, unlike committed words.
        mConnection.commitText(emoji, 1);
        final NgramContext ngramContext = mConnection.getNgramContextFromNthPreviousWord(
                settingsValues.mSpacingAndPunctuations, mWordComposer.isComposingWord() ? 2 : 1, mLatinIME);
        mLastComposedWord = mWordComposer.commitWord(commitType, emojiWithSuggestions, separatorString,
                ngramContext);
        final String text = TextHolder.getInstance().getText();
        String previousWord;
        // The word the emoji followed comes from the n-gram context, then the last typed word,
        // then the stored text minus the emoji. If all are empty nothing is recorded.
        if (ngramContext.getPrevWordsInfo() != null
                && ngramContext.getPrevWordsInfo().length > 1) {
            previousWord = (String) ngramContext.getNthPrevWord(ngramContext.getPrevWordCount() - 1);
        } else {
            previousWord = "";
        }
        if (previousWord == null || previousWord.isEmpty()) {
            previousWord = mLastComposedWord.mTypedWord;
        }
        // Remember which word the emoji followed, for emoji personalization.
        if (previousWord != null && !previousWord.isEmpty()) {
            EmojiPersonalizationUtils.insertWordTemp(previousWord, emoji);
        } else {
            try {
                if (text.length() > 0 && text.length() - emoji.length() > 0) {
                    EmojiPersonalizationUtils.insertWordTemp(text.substring(0, text.length() - emoji.length()), emoji);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLastComposedWord.deactivate();
    }

    public void commitText(final String text) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        final SettingsValues currentSettings = mLatinIME.getSettings().getCurrent();
        TextHolder.getInstance().setCommitted(true);
        final SuggestedWords suggestedWords = mSuggestedWords;
        final CharSequence textWithSuggestions = SuggestionSpanUtils.getTextWithSuggestionSpan(mLatinIME, text,
                suggestedWords);
        mConnection.commitText(text, 1);
        final NgramContext ngramContext = mConnection.getNgramContextFromNthPreviousWord(
                currentSettings.mSpacingAndPunctuations, mWordComposer.isComposingWord() ? 2 : 1, mLatinIME);
        mLastComposedWord = mWordComposer.commitWord(1, textWithSuggestions, "", ngramContext);
        mLastComposedWord.deactivate();
    }

    public void commitTextForFont(CharSequence text) {
        if (mConnection != null) {
            // An empty text commits the word being composed.
            if (text != null && text.length() == 0) {
                final WordComposer wordComposer = mWordComposer;
                if (wordComposer != null && wordComposer.isComposingWord()) {
                    text = mWordComposer.getTypedWord();
                }
            }
            mConnection.commitTextForFont(text);
            // The composer is reset even when the text came from elsewhere, so the committed text
            // is never composed a second time.
            mWordComposer.reset();
        }
    }

    public void commitTextForNumberEmojiRow(final CharSequence text) {
        final RichInputConnection connection = mConnection;
        if (connection != null) {
            connection.commitTextForNumberEmojiRow(text);
            mWordComposer.reset();
        }
    }

    public void commitTyped(final SettingsValues settingsValues, final String separatorString) {
        if (!mWordComposer.isComposingWord()) {
            return;
        }
        final String typedWord = mWordComposer.getTypedWord();
        if (typedWord.length() > 0) {
            // For CJK input with suggestions showing, the suggestions' typed word is committed
            // instead of the composer's word.
            if (isCJK) {
                final SuggestedWords suggestedWords = mSuggestedWords;
                if (suggestedWords != SuggestedWords.EMPTY) {
                    commitText(suggestedWords.mTypedWord);
                    return;
                }
            }
            commitChosenWord(settingsValues, typedWord, 0, separatorString, true);
        }
    }

    public void deleteSelectedText() {
        final int selectionLength = mConnection.getExpectedSelectionEnd() - mConnection.getExpectedSelectionStart();
        mConnection.setSelection(mConnection.getExpectedSelectionEnd(), mConnection.getExpectedSelectionEnd());
        mConnection.deleteSurroundingText(selectionLength, 0);
        try {
            handleAcidTextUpdateEvent(mLatinIME.getCurrentText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishInput() {
        if (mWordComposer.isComposingWord()) {
            mConnection.finishComposingText();
        }
        resetComposingState(true /* alsoResetLastComposedWord */);
        mInputLogicHandler.reset();
    }

    public int getCurrentAutoCapsState(final SettingsValues settingsValues) {
        if (Settings.getInstance().disableIpcCalls) {
            return 0;
        }
        if (!settingsValues.mAutoCap || shouldNotAutoCapitalize) {
            return 0;
        }
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo == null) {
            return 0;
        }
        final int inputType = editorInfo.inputType;
        // Returns 0 when IPC calls are disabled, auto-caps is off or suppressed, or no editor is
        // attached.
        return mConnection.getCursorCapsMode(inputType, settingsValues.mSpacingAndPunctuations,
                4 == mSpaceState);
    }

    public int getCurrentRecapitalizeState() {
        if (!mRecapitalizeStatus.isStarted()
                || !mRecapitalizeStatus.isSetAt(mConnection.getExpectedSelectionStart(),
                        mConnection.getExpectedSelectionEnd())) {
            return -1;
        }
        return mRecapitalizeStatus.getCurrentMode();
    }

    public NgramContext getPrevWordsInfoFromNthPreviousWordForSuggestion(
            final SpacingAndPunctuations spacingAndPunctuations, final int nthPreviousWord) {
        if (spacingAndPunctuations.mCurrentLanguageHasSpaces) {
            return mConnection.getPrevWordsInfoFromNthPreviousWord(spacingAndPunctuations,
                    nthPreviousWord, mLatinIME);
        }
        // Without spaces in the language, the context is the last committed word or the beginning
        // of a sentence.
        return LastComposedWord.NOT_A_COMPOSED_WORD == mLastComposedWord
                ? NgramContext.BEGINNING_OF_SENTENCE
                : new NgramContext(new NgramContext.WordInfo[]{
                        new NgramContext.WordInfo(mLastComposedWord.mCommittedWord.toString())});
    }

    public void getSuggestedWords(final SettingsValues settingsValues,
            final ProximityInfo proximityInfo, final LayoutDimensionsInfo layoutDimensionsInfo,
            final int keyboardShiftMode, final int inputStyle, final int sequenceNumber,
            final boolean enableExtraSuggestions, final Suggest.OnGetSuggestedWordsCallback callback) {
        // The caps mode is set before fetching, so suggestions follow the current shift state.
        mWordComposer.adviseCapitalizedModeBeforeFetchingSuggestions(
                getActualCapsMode(settingsValues, keyboardShiftMode));
        mSuggest.getSuggestedWords(mWordComposer,
                getPrevWordsInfoFromNthPreviousWordForSuggestion(settingsValues.mSpacingAndPunctuations,
                        mWordComposer.isComposingWord() ? 2 : 1),
                proximityInfo, layoutDimensionsInfo,
                new SettingsValuesForSuggestion(settingsValues.mBlockPotentiallyOffensive,
                        settingsValues.mPhraseGestureEnabled,
                        settingsValues.mAdditionalFeaturesSettingValues, enableExtraSuggestions),
                settingsValues.mAutoCorrectionEnabledPerUserSettings, inputStyle, sequenceNumber,
                callback, isTransliteration, isCJK);
    }

    String getWordAtCursor(final SettingsValues settingsValues, final int nbTypedWordsCap) {
        if (!mConnection.hasSelection() && settingsValues.isSuggestionsEnabledPerUserSettings()) {
            final SpacingAndPunctuations spacingAndPunctuations = settingsValues.mSpacingAndPunctuations;
            if (spacingAndPunctuations.mCurrentLanguageHasSpaces) {
                final TextRange range = mConnection.getWordRangeAtCursor(spacingAndPunctuations,
                        nbTypedWordsCap, isTransliteration, mLatinIME.getFontId());
                if (range != null) {
                    return range.mWord.toString();
                }
            }
        }
        return "";
    }

    public void onAddWordToUserDictionary() {
        mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        mTextDecorator.reset();
    }

    public InputTransaction onCodeInput(final SettingsValues settingsValues, final Event event,
            final int keyboardShiftMode, final int nbTypedWordsCap,
            final BobbleKeyboardService.KeyboardServiceHandler handler) {
        final ClipboardTextState clipboardTextState = BobbleKeyboardService.clipboardTextState;
        if (clipboardTextState.isActive) {
            clipboardTextState.isPending = false;
        }
        TextHolder.getInstance().setCommitted(false);
        mWordBeingCorrectedByCursor = null;
        final Event processedEvent = mWordComposer.processEvent(event);
        final InputTransaction inputTransaction = new InputTransaction(settingsValues,
                processedEvent, SystemClock.uptimeMillis(), mSpaceState,
                getActualCapsMode(settingsValues, keyboardShiftMode));
        // mDeleteCount counts only a run of deletions. A non-repeat key other than -5, or a -5
        // arriving more than 200 ms after the previous key, restarts it at 0. Two backspace taps
        // 150 ms apart keep counting; taps 250 ms apart start a new run.
        if (!processedEvent.isKeyRepeat() && (processedEvent.mKeyCode != -5
                || inputTransaction.mTimestamp > mLastKeyTime + 200L)) {
            mDeleteCount = 0;
        }
        mLastKeyTime = inputTransaction.mTimestamp;
        mConnection.beginBatchEdit();
        if (!mWordComposer.isComposingWord()) {
            mIsAutoCorrectionIndicatorOn = false;
        }

        // TODO: Consolidate the double-space period timer, mLastKeyTime, and the space state.
        if (processedEvent.mCodePoint != 32) {
            cancelDoubleSpacePeriodCountdown();
        }

        for (Event currentEvent = processedEvent; currentEvent != null; currentEvent = currentEvent.mNextEvent) {
            if (currentEvent.isConsumed()) {
                handleConsumedEvent(currentEvent, inputTransaction);
            } else if (currentEvent.isFunctionalKeyEvent()) {
                handleFunctionalEvent(currentEvent, inputTransaction, nbTypedWordsCap, handler);
            } else {
                handleNonFunctionalEvent(currentEvent, inputTransaction, handler);
            }
        }
        if (!mWordComposer.isComposingWord()
                && (settingsValues.isWordCodePoint(processedEvent.mCodePoint) || processedEvent.mKeyCode == -5)
                && !mConnection.hasSlowInputConnection()) {
            mWordBeingCorrectedByCursor = getWordAtCursor(settingsValues, nbTypedWordsCap);
        }
        if (!inputTransaction.didAutoCorrect()) {
            final int keyCode = processedEvent.mKeyCode;
            // The last composed word stays active only after an auto-correction or after key codes
            // -1, -2, -3 and -17. Any other key deactivates it before the next backspace checks
            // canRevertCommit.
            if (keyCode != -1 && keyCode != -2 && keyCode != -3 && keyCode != -17) {
                mLastComposedWord.deactivate();
            }
        }
        if (-5 != processedEvent.mKeyCode) {
            mEnteredText = null;
        }
        // Under RuntimeFlags, handleBackspaceEvent may already have ended the batch edit and set
        // mEndBatchEditExecuted. The flag keeps the batch edit from being ended a second time
        // here.
        if (!mConnection.mEndBatchEditExecuted) {
            mConnection.endBatchEdit();
        }
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField
                    && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                final int keyCode = processedEvent.mKeyCode;
                if (keyCode != -1 && keyCode != -2 && keyCode != -10 && keyCode != -3 && keyCode != -17) {
                    if (processedEvent.mCodePoint == 32) {
                        handleAcidTextUpdateEvent(mTextHolder.getText());
                    } else if (keyCode == -5) {
                        if (BobbleKeyboardService.sIsBigmojiEnabled) {
                            handleAcidLastTextHistoryUpdateEvent("autocorrect", true);
                            handleAcidTextUpdateEvent(mTextHolder.getText());
                        }
                        if (BobbleKeyboardService.emojiEnabled) {
                            handleAcidLastTextHistoryUpdateEvent("swipe", true);
                            handleAcidTextUpdateEvent(mTextHolder.getText());
                            handleSwipeTextRejectionEvent(true);
                        }
                    } else if (!mWordComposer.isComposingWord()) {
                        handleAcidTextUpdateEvent(mTextHolder.getText());
                    }
                    BobbleKeyboardService.emojiEnabled = false;
                    if (processedEvent.mCodePoint != 32) {
                        BobbleKeyboardService.sIsBigmojiEnabled = false;
                    }
                } else if (keyCode == -10) {
                    handleAcidLanguageSwitchEvent();
                }
            }
        } catch (Exception e) {
            Utils.logSilently(AcidLogger.TAG, e);
        }
        return inputTransaction;
    }

    public void onFinishAcid(int selectionStart, int selectionEnd) {
        if (!KillSwitchPrefs.getInstance().isAcdLoggingEnabled()) {
            return;
        }
        long startTime = System.nanoTime();
        try {
            final BobbleKeyboardService latinIME = mLatinIME;
            if (latinIME != null) {
                String text = latinIME.getCurrentText();
                Logger.logTagged("AcidLogger", "onFinishAcid called, text " + text);
                if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField
                        && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                    if (mWordComposer.getTypedWord().isEmpty() && mLastComposedWord.mCommittedWord != null) {
                        AcidLogger.getInstance(mLatinIME.getBaseContext())
                                .logSessionEnd(mLastComposedWord.mCommittedWord.toString(),
                                        mLatinIME.getSettings().getCurrent().mInputAttributes.mIsUri,
                                        selectionStart, selectionEnd);
                    } else {
                        AcidLogger.getInstance(mLatinIME.getBaseContext())
                                .logSessionEnd(mWordComposer.getTypedWord(),
                                        mLatinIME.getSettings().getCurrent().mInputAttributes.mIsUri,
                                        selectionStart, selectionEnd);
                    }
                    if (StringUtils2.isNotEmpty(text)) {
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).finishSessionWithText();
                    } else {
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).finishSessionWithoutText();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logTagged("acidFinishTime", String.valueOf(System.nanoTime() - startTime));
    }

    public void onFinishSwipeSession() {
        long startTime = System.nanoTime();
        try {
            Logger.logTagged("SwipeLogger", "onFinishSwipeSession called");
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField
                    && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (KillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) {
                    SwipeLogger.getInstance(mLatinIME.getBaseContext()).finishSession();
                }
                if (KillSwitchPrefs.getInstance().isProximityLoggingEnabled()) {
                    ProximityInfoLogger.getInstance(mLatinIME.getBaseContext()).closeSession();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logTagged("swipeSessionFinishTime", String.valueOf(System.nanoTime() - startTime));
    }

    public void onFlushAcd() {
        try {
            final BobbleKeyboardService latinIME = mLatinIME;
            if (latinIME != null) {
                AcidLogger.getInstance(latinIME).flush();
            }
        } catch (Exception e) {
            Logger.printIfDebug(e);
        }
    }

    public void onOrientationChange(final SettingsValues settingsValues) {
        Logger.logTagged(TAG, "onOrientationChange called, settingsValues : " + settingsValues.dump());
        if (mWordComposer.isComposingWord()) {
            mConnection.beginBatchEdit();
            // If we had a composition in progress, we need to commit the word so that the
            // suggestionsSpan will be added.
            commitTyped(settingsValues, "");
            mConnection.endBatchEdit();
        }
    }

    public InputTransaction onPickSuggestionManually(final SettingsValues settingsValues,
            final SuggestedWords.SuggestedWordInfo suggestionInfo, final int keyboardShiftState,
            final int nbTypedWordsCap, final BobbleKeyboardService.KeyboardServiceHandler handler,
            final int suggestionIndex) {
        TextHolder.getInstance().setCommitted(true);
        mLatinIME.resetStatesSetByBackSpaceSlideMode(true);
        final String typedWord = mWordComposer.getTypedWord();
        final SuggestedWords suggestedWords = mSuggestedWords;
        final String suggestion = suggestionInfo.mWord;
        mWordComposer.logSuggestionChosen();
        try {
            String text = mLatinIME.getCurrentText();
            if (StringUtils2.isNotEmpty(suggestion)) {
                String[] words = text.split(" ");
                if (words.length > 0) {
                    if (suggestionInfo.getKind() == 1) {
                        handleAcidAddTextHistoryEvent("suggestion", suggestedWords.mTypedWord, suggestion,
                                words.length - 1, false);
                        if (words.length == 1) {
                            handleAcidTextUpdateEvent(suggestion + " ");
                        } else {
                            handleAcidTextUpdateEvent(text.replaceAll(" \\S*$", " " + suggestion + " "));
                        }
                        if (BobbleKeyboardService.emojiEnabled) {
                            handleSwipeTextUpdateEvent(suggestion);
                        }
                    } else if (suggestionInfo.getKind() != 8 && (text.length() != 0 || suggestionInfo.getKind() != 0)) {
                        if (suggestionInfo.getKind() == 2) {
                            if (BobbleKeyboardService.emojiEnabled) {
                                handleSwipeTextUpdateEvent(suggestion);
                            }
                        } else {
                            handleAcidTextUpdateEvent(text.replaceAll(" \\S*$", " " + suggestion));
                        }
                    } else {
                        handleAcidAddTextHistoryEvent("prediction", words[words.length - 1], suggestion,
                                text.length() == 0 ? words.length - 1 : words.length, false);
                        if (mSpaceState == 4) {
                            handleAcidTextUpdateEvent(text + " " + suggestion);
                        } else {
                            handleAcidTextUpdateEvent(text + suggestion + " ");
                        }
                        int count = UserPrefs.getInstance().getPredictionUsedCountPerSession();
                        UserPrefs.getInstance().setPredictionUsedCountPerSession(count + 1);
                        UserPrefs.getInstance().apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Single-character punctuation suggestions go through onCodeInput like a key press, with
        // their own logging.
        if (suggestion != null && suggestion.length() == 1 && suggestedWords.isPunctuationSuggestions()) {
            // We still want to log a suggestion click.
            return onCodeInput(settingsValues, Event.createPunctuationSuggestionPickedEvent(suggestionInfo),
                    keyboardShiftState, nbTypedWordsCap, handler);
        }

        final Event event = Event.createSuggestionPickedEvent(suggestionInfo);
        final InputTransaction inputTransaction = new InputTransaction(settingsValues,
                event, SystemClock.uptimeMillis(), mSpaceState, keyboardShiftState);
        inputTransaction.setDidAffectContents();
        mConnection.beginBatchEdit();
        // An application completion clears the strip and the composing state and is committed as
        // the editor's own completion.
        if (suggestionInfo.isKindOf(6)) {
            // An application-specified completion was picked.
            mSuggestedWords = SuggestedWords.EMPTY;
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
            inputTransaction.requireShiftUpdate(1);
            resetComposingState(true /* alsoResetLastComposedWord */);
            mConnection.commitCompletion(suggestionInfo.mApplicationSpecifiedCompletionInfo);
            mConnection.endBatchEdit();
            return inputTransaction;
        }

        // Only words that match the pattern are styled with the current font.
        final boolean isNotLatinWord = suggestion == null || !suggestion.matches("[0-9A-Za-z!-/:-@_ ]+");
        final boolean wasTypedWordEmpty = mWordComposer.getTypedWord().isEmpty();
        AiUiPrefs.getInstance().setLastWordPickedFromSuggestionBar(true);
        AiUiPrefs.getInstance().applyChanges();
        commitChosenWord(settingsValues, suggestion, 1, "", !isNotLatinWord);
        promotePhantomSpace(settingsValues);
        mConnection.endBatchEdit();
        mLastComposedWord.deactivate();
        // Space state 5 lets a following punctuation mark move before the promoted space.
        mSpaceState = 5;
        inputTransaction.requireShiftUpdate(1);
        BobbleKeyboardService.isSuggestionPicked = true;
        if (wasTypedWordEmpty) {
            TypingStats.logPredictionClicked(BobbleKeyboardService.emojiEnabled, suggestionIndex);
            if (suggestion != null) {
                TypingStats.addPredictSaved(suggestion.length(), suggestionIndex);
            }
        } else {
            TypingStats.logSuggestionClicked(BobbleKeyboardService.emojiEnabled, suggestionIndex);
            if (isTransliteration && !mWordComposer.getActualWordCache().isEmpty()) {
                SuggestionStats.getInstance().recordSuggestionEvent(mWordComposer.getTansliterationType(),
                        mWordComposer.getActualWordCache(), mWordComposer.getTransliteratedWord(),
                        suggestionInfo.mWord, Boolean.FALSE);
            }
            SuggestedWords.SuggestedWordInfo firstSuggestionInfo = null;
            if (suggestedWords != null) {
                try {
                    firstSuggestionInfo = suggestedWords.getInfo(0);
                } catch (IndexOutOfBoundsException e) {
                    // No suggestion at the first position.
                }
            }
            // The typed word in the first position does not count as a suggestion.
            final int suggestionPosition;
            // A typed word in slot 0 doesn't count as a suggestion, so picking index 2 logs
            // position 1.
            if (firstSuggestionInfo != null && firstSuggestionInfo.mKindAndFlags == 0) {
                suggestionPosition = suggestionIndex - 1;
            } else {
                suggestionPosition = suggestionIndex;
            }
            if (suggestionIndex >= 0 && suggestionPosition != -1) {
                TypingStats.recordSuggestion(suggestionInfo.mWord, typedWord, suggestionPosition);
            } else if (isTransliteration && suggestionInfo.isKindOf(0) && suggestionPosition == -1) {
                TypingStats.countTransUndo();
            }
        }
        handler.scheduleSuggestionUpdate(0);
        if (isTransliteration) {
            mWordComposer.setCanReplaceWithTransliterator(true);
            mWordComposer.setCanLogTransliterationReplaced(false);
        }
        // Count the characters that differ between the typed word and the picked suggestion.
        try {
            // Corrected characters are mismatches at the same positions plus the length
            // difference: "teh" to "the" counts 2, and 3 typed characters are added.
            if (suggestedWords.mTypedWord == null) {
                BobbleKeyboardService.correctedCharCount += suggestionInfo.mWord.length();
            } else {
                final int suggestionLength = suggestionInfo.mWord.length();
                final int typedLength = suggestedWords.mTypedWord.length();
                if (typedLength >= suggestionLength) {
                    for (int i = 0; i < suggestionLength; i++) {
                        if (suggestionInfo.mWord.charAt(i) != suggestedWords.mTypedWord.charAt(i)) {
                            BobbleKeyboardService.correctedCharCount++;
                        }
                    }
                    BobbleKeyboardService.correctedCharCount += typedLength - suggestionLength;
                } else if (typedLength < suggestionLength) {
                    for (int i = 0; i < typedLength; i++) {
                        if (suggestionInfo.mWord.charAt(i) != suggestedWords.mTypedWord.charAt(i)) {
                            BobbleKeyboardService.correctedCharCount++;
                        }
                    }
                    BobbleKeyboardService.correctedCharCount += suggestionLength - typedLength;
                }
                BobbleKeyboardService.typedCharCount += suggestedWords.mTypedWord.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputTransaction;
    }

    public void onStartAcid(final EditorInfo editorInfo) {
        if (!KillSwitchPrefs.getInstance().isAcdLoggingEnabled()) {
            return;
        }
        long startTime = System.nanoTime();
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField
                    && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2
                    && StringUtils2.isNotNull(editorInfo) && StringUtils2.isNotNull(editorInfo.packageName)) {
                String text = mLatinIME.getCurrentText();
                Logger.logTagged("AcidLogger", "onStartAcid called, text " + text);
                LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
                if (StringUtils2.isNotEmpty(text)) {
                    AcidLogger.getInstance(mLatinIME.getBaseContext())
                            .startSessionWithText(editorInfo.packageName + mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString + text, text,
                                    editorInfo.hintText, editorInfo.packageName,
                                    mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString, currentLayout.getId(), LanguageUtils.getLanguageIds(),
                                    LanguageUtils.getLanguageVersions(), currentLayout.getLanguageCode(), mLatinIME.getSettings().getCurrent().mAutoCorrectionThreshold,
                                    mLatinIME.getSettings().getCurrent().isSuggestionsEnabledPerUserSettings(),
                                    mLatinIME.getSettings().getCurrent().mBigramPredictionEnabled, currentLayout.isTransliterationMode());
                } else {
                    AcidLogger.getInstance(mLatinIME.getBaseContext())
                            .startSession("", editorInfo.hintText, editorInfo.packageName,
                                    mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString, currentLayout.getId(), LanguageUtils.getLanguageIds(),
                                    LanguageUtils.getLanguageVersions(), currentLayout.getLanguageCode(), mLatinIME.getSettings().getCurrent().mAutoCorrectionThreshold,
                                    mLatinIME.getSettings().getCurrent().isSuggestionsEnabledPerUserSettings(),
                                    mLatinIME.getSettings().getCurrent().mBigramPredictionEnabled, currentLayout.isTransliterationMode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.logSilently("Utils", e);
        }
        Logger.logTagged("acidStartTime", String.valueOf(System.nanoTime() - startTime));
    }

    public void onStartSwipeSession(final EditorInfo editorInfo) {
        if (!KillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) {
            return;
        }
        long startTime = System.nanoTime();
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField
                    && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2 && StringUtils2.isNotNull(editorInfo)
                    && StringUtils2.isNotNull(editorInfo.packageName)) {
                Logger.logTagged("SwipeLogger", "onStartSwipeSession called, text " + mLatinIME.getCurrentText());
                String languageCodes = android.text.TextUtils.join(",", ActiveLayouts.getInstance().getLanguageCodes());
                if (KillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) {
                    SwipeLogger.getInstance(mLatinIME.getBaseContext())
                            .startSession(editorInfo.packageName, mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString, languageCodes);
                }
                if (KillSwitchPrefs.getInstance().isProximityLoggingEnabled()) {
                    ProximityInfoLogger.getInstance(mLatinIME.getBaseContext())
                            .switchSession(editorInfo.packageName, mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString, languageCodes,
                                    ActiveLayouts.getInstance().getCurrentLayout().isTransliterationMode(), ActiveLayouts.getInstance().getCurrentLayout().getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.logSilently("Utils", e);
        }
        Logger.logTagged("swipeSessionStartTime", String.valueOf(System.nanoTime() - startTime));
    }

    public void onSubtypeChanged(final String combiningSpec, final SettingsValues settingsValues) {
        Logger.logTagged(TAG, "onSubtypeChanged called, combiningSpec : " + combiningSpec);
        finishInput();
        startInput(combiningSpec, settingsValues);
    }

    public InputTransaction onTextInput(final SettingsValues settingsValues, final Event event,
            final int keyboardShiftMode, final BobbleKeyboardService.KeyboardServiceHandler handler,
            final int deletePreviousCount) {
        final String rawText;
        if (event != null && event.getTextToCommit() != null) {
            rawText = event.getTextToCommit().toString();
        } else {
            rawText = "";
        }
        final InputTransaction inputTransaction = new InputTransaction(settingsValues, event,
                SystemClock.uptimeMillis(), mSpaceState,
                getActualCapsMode(settingsValues, keyboardShiftMode));
        mConnection.beginBatchEdit();
        // The composing word is committed with the inserted text as its separator before that text
        // is committed.
        if (mWordComposer.isComposingWord()) {
            if (!isTransliteration && settingsValues.mAutoCorrectionEnabledPerUserSettings) {
                commitCurrentAutoCorrection(settingsValues, rawText, handler);
            } else {
                BobbleKeyboardService.sIsBigmojiEnabled = false;
                commitTyped(settingsValues, StringUtils.newSingleCodePointString(event.mCodePoint));
            }
        } else {
            resetComposingState(true /* alsoResetLastComposedWord */);
        }
        try {
            handleAcidTextUpdateEvent(rawText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.scheduleSuggestionUpdate(1);
        // The TLD step runs before the space-state check because it may clear mSpaceState to stop
        // a space before ".com".
        final String text = performSpecificTldProcessingOnTextInput(rawText);
        if (4 == mSpaceState) {
            promotePhantomSpace(settingsValues);
        }
        if (deletePreviousCount > 0) {
            mConnection.deleteSurroundingText(deletePreviousCount, 0);
        }
        mConnection.commitText(text, 1);
        mConnection.endBatchEdit();
        // Space state must be updated before calling updateShiftState
        mSpaceState = 0;
        // Kept so the next backspace can remove the whole insertion.
        mEnteredText = text;
        mWordBeingCorrectedByCursor = null;
        inputTransaction.setDidAffectContents();
        inputTransaction.requireShiftUpdate(1);
        return inputTransaction;
    }

    public boolean onUpdateSelection(final int oldSelStart, final int oldSelEnd,
            final int newSelStart, final int newSelEnd, final SettingsValues settingsValues) {
        Logger.logTagged(TAG, "onUpdateSelection called");
        // Selection updates the connection already expects are ignored and report false.
        if (mConnection.isBelatedExpectedUpdate(oldSelStart, newSelStart, oldSelEnd, newSelEnd)) {
            return false;
        }
        // TODO: the following is probably better done in resetEntireInputState().
        mSpaceState = 0;

        final boolean selectionChangedOrSafeToReset = oldSelStart != newSelStart
                || oldSelEnd != newSelEnd
                || !mWordComposer.isComposingWord();
        final boolean hasOrHadSelection = oldSelStart != oldSelEnd || newSelStart != newSelEnd;
        final int moveAmount = newSelStart - oldSelStart;
        // A cursor move without selection inside the composing word only refreshes caches; other
        // moves reset the input and add the word left behind to the user history.
        if (!hasOrHadSelection && settingsValues.needsToLookupSuggestions()
                && (!selectionChangedOrSafeToReset
                        || mWordComposer.moveCursorByAndReturnIfInsideComposingWord(moveAmount))) {
            // The cursor moved inside the composing word: only refresh the caches.
            mConnection.resetCachesUponCursorMoveAndReturnSuccess(newSelStart, newSelEnd, false);
        } else {
            resetEntireInputState(newSelStart, newSelEnd, false /* clearSuggestionStrip */);
            if (!TextUtils.isEmpty(mWordBeingCorrectedByCursor)) {
                performAdditionToUserHistoryDictionary(settingsValues, mWordBeingCorrectedByCursor,
                        NgramContext.EMPTY_PREV_WORDS_INFO);
            }
        }
        mRecapitalizeStatus.enable();
        mTextDecorator.reset();
        mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        // Suggestions resume for every accepted selection change.
        mLatinIME.handler.requestSuggestions(false, true);
        mRecapitalizeStatus.stop();
        mWordBeingCorrectedByCursor = null;
        try {
            handleAcidTextUpdateEvent(mLatinIME.getCurrentText());
        } catch (Exception e) {
            // Logging must not interfere with the selection update.
        }
        return true;
    }

    public void onUpdateSelectionOnBackSpaceSlideEventComplete() {
        mRecapitalizeStatus.enable();
        mTextDecorator.reset();
        mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        mRecapitalizeStatus.stop();
    }

    public void performUpdateSuggestionStripSync(final SettingsValues settingsValues,
            final int inputStyle) {
        if (!settingsValues.needsToLookupSuggestions()) {
            mSuggestionStripViewAccessor.showSuggestionStrip(SuggestedWords.EMPTY);
            return;
        }

        // With no word typed, the strip is neutral when predictions are off or nothing is before
        // the cursor (a field's start), so the top bar shows its keys there.
        if (!mWordComposer.isComposingWord() && (!settingsValues.mBigramPredictionEnabled
                || TextUtils.isEmpty(mConnection.mCommittedTextBeforeComposingText))) {
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
            return;
        }

        final AsyncResultHolder<SuggestedWords> holder = new AsyncResultHolder<>();
        mInputLogicHandler.getSuggestedWords(inputStyle, -1,
                new Suggest.OnGetSuggestedWordsCallback() {
                    @Override
                    public void onGetSuggestedWords(final SuggestedWords suggestedWords) {
                        final String typedWord = mWordComposer.getTypedWord();
                        if (settingsValues.mAutoCorrectionEnabledPerUserSettings) {
                            // Show new suggestions if we have at least one. Otherwise keep the old
                            // suggestions with the new typed word.
                            if (suggestedWords.size() <= 1 && typedWord.length() > 1) {
                                holder.set(retrieveOlderSuggestions(typedWord, mSuggestedWords));
                            } else {
                                holder.set(suggestedWords);
                            }
                        } else {
                            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (suggestedWords.size() <= 1 && typedWord.length() > 1) {
                                        mSuggestionStripViewAccessor.showSuggestionStrip(
                                                retrieveOlderSuggestions(typedWord, mSuggestedWords));
                                    } else {
                                        mSuggestionStripViewAccessor.showSuggestionStrip(suggestedWords);
                                    }
                                }
                            });
                        }
                    }
                });

        if (settingsValues.mAutoCorrectionEnabledPerUserSettings) {
            // Waits at most 200 ms; on timeout the strip isn't updated here.
            final SuggestedWords suggestedWords = holder.get(null, 200L);
            if (suggestedWords != null) {
                mSuggestionStripViewAccessor.showSuggestionStrip(suggestedWords);
            }
        }
    }

    public void resetAfterFeedBack() {
        resetComposingState(true /* alsoResetLastComposedWord */);
        mConnection.tryFixLyingCursorPosition();
        mConnection.setSelection(mConnection.getExpectedSelectionStart(), mConnection.getExpectedSelectionEnd());
    }

    public void resetDeleteVars() {
        // Restores the delete-run values, so the next backspace starts a new run.
        if (delStartTime != 0L) {
            delStartTime = 0L;
        }
        if (deleteThreshold != 500L) {
            deleteThreshold = 500L;
        }
        if (cursorDelLength != 1) {
            cursorDelLength = 1;
        }
        isLongBackSpaceEventSent = false;
    }

    public boolean retryResetCachesAndReturnSuccess(final boolean tryResumeSuggestions,
            final int remainingTries, final BobbleKeyboardService.KeyboardServiceHandler handler) {
        final boolean shouldFinishComposition = mConnection.hasSelection()
                || !mConnection.isCursorPositionKnown();
        if (!mConnection.resetCachesUponCursorMoveAndReturnSuccess(
                mConnection.getExpectedSelectionStart(), mConnection.getExpectedSelectionEnd(),
                shouldFinishComposition)) {
            // Retries go through the handler with one try fewer; once none remain, the method goes
            // on as if it had succeeded.
            if (0 < remainingTries) {
                handler.postStateUpdate(tryResumeSuggestions, remainingTries - 1);
                return false;
            }
        }
        mConnection.tryFixLyingCursorPosition();
        if (tryResumeSuggestions) {
            handler.requestSuggestions(true, true);
        }
        return true;
    }

    public void setSuggestedWords(final SuggestedWords suggestedWords,
            final SettingsValues settingsValues, final BobbleKeyboardService.KeyboardServiceHandler handler) {
        // EMPTY leaves the composer's auto-correction unchanged. Otherwise it becomes the top
        // correction when one will apply, or else the typed word.
        if (SuggestedWords.EMPTY != suggestedWords) {
            final String autoCorrection;
            if (suggestedWords.mWillAutoCorrect) {
                autoCorrection = suggestedWords.getWord(SuggestedWords.INDEX_OF_AUTO_CORRECTION);
            } else {
                autoCorrection = suggestedWords.mTypedWord;
            }
            mWordComposer.setAutoCorrection(autoCorrection);
        }
        mSuggestedWords = suggestedWords;
    }

    public void startInput(final String combiningSpec, final SettingsValues settingsValues) {
        mEnteredText = null;
        mWordBeingCorrectedByCursor = null;
        mWordComposer.restartCombining(combiningSpec);
        mConnection.onStartInput();
        resetComposingState(true /* alsoResetLastComposedWord */);
        mDeleteCount = 0;
        mSpaceState = 0;
        mRecapitalizeStatus.disable(); // Do not perform recapitalize until the cursor is moved once
        mCurrentlyPressedHardwareKeys.clear();
        mSuggestedWords = SuggestedWords.EMPTY;
        // In some cases (namely, after rotation of the device) editorInfo.initialSelStart is lying
        // so we try using some heuristics to find out about these and fix them.
        mConnection.tryFixLyingCursorPosition();
        cancelDoubleSpacePeriodCountdown();
        // The handler is created once and reused via reset; recycle sets NULL_HANDLER so the next
        // start builds a new one.
        if (InputLogicHandler.NULL_HANDLER == mInputLogicHandler) {
            mInputLogicHandler = new InputLogicHandler(mLatinIME, this);
        } else {
            mInputLogicHandler.reset();
        }
        mConnection.requestCursorUpdates(2);

        if (settingsValues.mShouldShowUiToAcceptTypedWord) {
            mConnection.requestCursorUpdates(true, true);
        }
        mTextDecorator.reset();
    }

    public void syncWordDeletionSettings(boolean enableAcceleratedWordDeletion, int initiateWordDeletionAfter) {
        this.enableAcceleratedWordDeletion = enableAcceleratedWordDeletion;
        this.initiateWordDeletionAfter = initiateWordDeletionAfter;
    }

    private void handleSwipeTextUpdateEvent(String text) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField
                    && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2
                    && KillSwitchPrefs.getInstance().isSwipeLoggingEnabled() && text != null) {
                Logger.logTagged("SwipeLogger", "handleSwipeTextUpdateEvent, text : " + text);
                SwipeLogger.getInstance(mLatinIME.getBaseContext()).logSwipeTextUpdate(text);
                handleSwipeTextUpdateEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EditorInfo getCurrentInputEditorInfo() {
        return mLatinIME.getCurrentInputEditorInfo();
    }

    private boolean shouldShowAddToDictionaryForTypedWord(final LastComposedWord lastComposedWord,
            final SettingsValues settingsValues) {
        return true;
    }

    public int getActualCapsMode(final SettingsValues settingsValues, final int keyboardShiftMode) {
        // Only mode 5 is resolved through auto-caps: character caps give 7, any other auto-caps
        // gives 5, none gives 0. Every other mode passes through.
        if (keyboardShiftMode != 5) {
            return keyboardShiftMode;
        }
        final int auto = getCurrentAutoCapsState(settingsValues);
        if (0 != (auto & TextUtils.CAP_MODE_CHARACTERS)) {
            return 7;
        }
        if (0 != auto) {
            return 5;
        }
        return 0;
    }

    public CharSequence getAllText() {
        return mConnection.getAllText();
    }

    public int getDeleteCount() {
        return mDeleteCount;
    }

    public void noEnteredText() {
        mEnteredText = null;
    }

    public void onUpdateCursorAnchorInfo(final CursorAnchorInfoCompatWrapper info) {
        mTextDecorator.onUpdateCursorAnchorInfo(info);
    }

    public void onUpdateFullscreenMode(final boolean isFullscreen) {
        mTextDecorator.notifyFullScreenMode(isFullscreen);
    }

    public void resetDeleteCounter() {
        mDeleteCount = 0;
    }

    public void setDeletedTextInSuggestion(boolean isDeletedTextInSuggestion) {
        this.isDeletedTextInSuggestion = isDeletedTextInSuggestion;
    }

    public void setTextDecoratorUi(final TextDecoratorUiOperator uiOperator) {
        mTextDecorator.setUiOperator(uiOperator);
    }

    public void setVocabValidator(final ScriptMatcher vocabValidator) {
        mWordComposer.setCurrentLanguageVocabValidator(vocabValidator);
    }

    void unlearnWord(final String word) {
        mDictionaryFacilitator.removeWordFromUserHistory(word);
    }

    public void updateTransliterationAlgo(final List<String> algorithmOrder) {
        mWordComposer.updateTransliterationAlgoOrder(algorithmOrder);
    }
}
