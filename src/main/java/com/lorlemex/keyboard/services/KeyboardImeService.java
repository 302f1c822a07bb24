/*
 * Input-method service that connects the framework's input connection and the keyboard views to
 * emoji suggestion building, layout and language switching, settings reloads and the
 * backspace-slide delete flow. Field text is read through getExtractedText unless settings disable
 * IPC calls, and password fields always read as empty. updateEmojiSuggestions and
 * getEmojisWithScore run under suggestionLock, and the pending-set setters run under emojiBarLock;
 * all of them use tryLock, so a call that finds its lock busy is skipped rather than queued. Emoji
 * results flow from KeyboardUtils and EmojiPersonalizationUtils into ordered, duplicate-free sets,
 * then to setSuggestionSet and setPendingSuggestionSet, and finally to
 * handler.scheduleSuggestionFetch.
 */
package com.lorlemex.keyboard.services;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.InputTransaction;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.emoji.EmojiInfo;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.clipboard.ui.ClipboardSettingActivity;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.singletons.LanguageLayoutManager;
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore;
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler;

import analytics.TypingStats;
import acid.TextHolder;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import app.language.ActiveLayouts;
import app.prefs.AiUiPrefs;
import app.util3.AppConstants;
import app.util3.BaseKeyboardService;
import common.KeyboardUtils;
import app.util3.ImageShareUtil;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;
import emoji.datastore.EmojiDataStoreHelper;
import keyboard.workers.ServiceHandlerThread;
import clipboard.ClipboardTextState;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import config.ConfigHolder;

public class KeyboardImeService extends BaseKeyboardService {
    /**
     * Taken only through tryLock in setPendingSuggestionSet and setPendingWordList, so a handover
     * that arrives while another thread holds the lock is dropped, not retried.
     */
    public ReentrantLock emojiBarLock;

    public int currentCursorMode = 0;
    public final KeyboardServiceHandler handler;
    public boolean isEmojiEnabled;

    private int expectedSelectionStart = 0;
    private int expectedSelectionEnd = 0;

    /**
     * One-shot flag, read and cleared by isInputRestarted.
     */
    private boolean inputRestarted = false;
    /**
     * Set to false by onCommitChosenEmoji before the commit is delegated, and it stays false even
     * if that commit throws.
     */
    private boolean emojiCommitted = true;
    /**
     * Static, so it is shared by every instance; setKeyboardLayout clears it at the end of each
     * call.
     */
    public static boolean subtypeChangedFlag = false;

    /**
     * Static package name that updatePopTextState checks before allowing the pop-text session.
     */
    public static String currentPackageName;

    private ServiceHandlerThread backgroundThread;

    private static ConfigHolder configHolder;
    private static final String LOG_TAG = KeyboardImeService.class.getSimpleName();
    private static boolean debugLogging;

    private RichInputMethodManager richInputMethodManager;

    /**
     * Receives the set handed to setPendingSuggestionSet, stored by reference in place of any
     * earlier set.
     */
    private LinkedHashSet<String> mRecentLanguages;

    public boolean isShiftLocked;
    /**
     * Guards getEmojisWithScore and updateEmojiSuggestions. Each takes it with tryLock, so while
     * one runs the other either returns an empty set or does nothing.
     */
    private final ReentrantLock suggestionLock;

    public static ClipboardTextState clipboardState;
    public static boolean emojiSuggestionsEnabled = false;
    private AlertDialog alertDialog;
    private SuggestionStripView suggestionStripView;
    private ReadOnlyBinaryDictionary dictionary;

    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;

    public boolean isKeyboardVisible;

    private boolean isEditing;

    private boolean autofillPending;

    private String lastText;

    public int currentMode;

    private final InputLogic inputLogic;
    private String currentLanguageCode;
    /**
     * Set to true after a backspace slide offers its deleted text as a suggestion.
     */
    private boolean deletedTextInSuggestion;
    /**
     * Built once per service; loadSettingsAndSubtypes narrows its enabled subtypes to the one
     * passed in, or to the full enabled list.
     */
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(
            new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private final Settings settings;
    private final SubtypeSwitcher subtypeSwitcher;

    private ContentSuggestionDrawerCompat contentDrawer;
    private ServiceHandlerThread emojiRowController;

    /**
     * Receives the list handed to setPendingWordList, stored by reference.
     */
    public ArrayList<String> mSuggestionHistory;

    public boolean isSubtypeChanged;

    /**
     * Returns the whole field text, or an empty string when the field is a password field, there
     * is no input connection, IPC calls are disabled, or the editor returns no text. The null
     * check is on the framework connection, but the read goes through inputLogic's active
     * connection.
     */
    public String getCurrentText() {
        boolean isPassword = settings.getCurrent().mInputAttributes.mIsPasswordField;
        if (isPassword) {
            return "";
        }
        String fullText = "";
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ExtractedText extractedText = null;
            // Each getExtractedText call is a cross-process round trip; when the setting disables
            // IPC calls, extractedText stays null and the method returns an empty string.
            if (!Settings.getInstance().disableIpcCalls) {
                Logger.logTagged(LOG_TAG, "triggering getExtractedText IPC round trip (getCurrentText)");
                extractedText = inputLogic.mConnection.getActiveInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
            }

            if (extractedText != null) {
                CharSequence text = extractedText.text;
                fullText = text == null ? "" : text.toString();
            }
        }
        return fullText;
    }

    /**
     * Sends the delete through the normal onCodeInput path, so it is handled like a typed delete
     * key before analytics are flushed.
     */
    public void sendDeleteKey() {
        // -5 is the delete key code, -2 marks an event without touch coordinates
        onCodeInput(-5, -2, -2, false);
        flushAnalytics();
    }

    /**
     * An EditorInfo held by BobbleEditTextManager takes precedence over the framework's. Every
     * call in this class that asks for editor info, such as getFieldId and
     * loadSettingsAndSubtypes, sees that override.
     */
    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        EditorInfo editorInfo = BobbleEditTextManager.getInstance().getEditorInfo();
        if (editorInfo == null) {
            return super.getCurrentInputEditorInfo();
        }
        return editorInfo;

    }

    /**
     * Uses tryLock: if another thread holds emojiBarLock the new set is discarded, while a thread
     * that already holds the lock re-enters it, because the lock is reentrant.
     */
    public void setPendingSuggestionSet(LinkedHashSet<String> pendingSuggestionSet) {
        final boolean acquired = emojiBarLock.tryLock();
        if (acquired) {
            mRecentLanguages = pendingSuggestionSet;
            emojiBarLock.unlock();
        }
    }

    @Override
    public void hideWindow() {
        // Notifies the switcher first, then dismisses any showing dialog and drops the reference,
        // so the dialog does not outlive the window, and only then lets the base class hide the
        // window.
        mKeyboardSwitcher.onHideWindow();

        if (isDialogShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        super.hideWindow();
    }

    /**
     * Returns -1 when no editor info is available; both reads go through the overridden
     * getCurrentInputEditorInfo.
     */
    public int getFieldId() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo != null) {
            return getCurrentInputEditorInfo().fieldId;
        }
        return -1;
    }

    @Override
    public boolean isInputRestarted() {
        boolean restarted = this.inputRestarted;
        if (restarted) {
            this.inputRestarted = false;
            return true;
        }
        return false;
    }

    @Override
    public void onAddMoreLanguagesClicked() {
        openLanguageSettings(false, "other", "add_more_languages", "other");
    }

    /**
     * Unlike getCurrentText, reads straight from the framework connection, does not check for
     * password fields, and turns any exception into an empty string.
     */
    public String getFullText() {
        String fullText;
        try {
            CharSequence text = "";
            if (getCurrentInputConnection() != null) {
                ExtractedText extractedText = null;
                if (!Settings.getInstance().disableIpcCalls) {
                    Logger.logTagged(LOG_TAG, "triggering getExtractedText IPC round trip (getExtractedText)");
                    extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
                }
                if (extractedText != null) {
                    text = extractedText.text;
                    if (text == null) {
                        text = "";
                    }
                }
            }
            fullText = text.toString();
        } catch (Exception e) {
            e.printStackTrace();
            fullText = "";
        }
        return fullText;

    }

    /**
     * Splits the text on single spaces and skips empty pieces, so double spaces add no entries.
     * Candidates come from KeyboardUtils.getSuggestions and are kept only if EmojiUnicodeMapper
     * knows them. Score is (1 - index/size) * (wordIndex + 1) / wordCount. For "good morning" with
     * two candidates for "morning", the first scores 1.0 * 2/2 = 1.0 and the second 0.5 * 2/2 =
     * 0.5, and the first candidate for "good" scores 1.0 * 1/2 = 0.5. The list is walked from its
     * end, so lower-ranked candidates are inserted first.
     */
    public LinkedHashSet<EmojiWithScore> getEmojisWithScore(String text) {
        LinkedHashSet<EmojiWithScore> emojis = new LinkedHashSet<>();
        // If the lock is busy, an empty set is returned at once; an exception inside, including
        // one from null text, is logged, and whatever was gathered so far is returned.
        if (suggestionLock.tryLock()) {
            try {
                String[] words = text.split(" ");
                for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
                    String word = words[wordIndex];
                    if (!word.isEmpty()) {
                        List<String> emojiList = KeyboardUtils.getSuggestions(this, word);
                        if (emojiList != null && !emojiList.isEmpty()) {
                            for (int emojiIndex = emojiList.size() - 1; emojiIndex >= 0; emojiIndex--) {
                                String emoji = emojiList.get(emojiIndex);
                                if (EmojiUnicodeMapper.getInstance().get(emoji) != null) {
                                    // Earlier emojis of a word and later words in the text score higher
                                    emojis.add(new EmojiWithScore(emoji,
                                            (1.0F - emojiIndex * 1.0F / emojiList.size()) * (wordIndex + 1) / words.length));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                suggestionLock.unlock();
            }
        }
        return emojis;
    }

    /**
     * Builds InputAttributes after the inputType rewrite, so the attributes reflect the changed
     * type. The EditorInfo is changed in place, which affects the override object too when one is
     * set. Any exception is printed and recorded, not rethrown.
     */
    void loadSettingsAndSubtypes(InputMethodSubtype subtype, boolean reloadSettings) {
        try {
            Locale currentSubtypeLocale = subtypeSwitcher.getCurrentSubtypeLocale();
            EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
            if (currentInputEditorInfo != null) {
                String packageName = currentInputEditorInfo.packageName;
                // Short-message fields are handled as plain multi-line text fields
                if (packageName != null
                        && (packageName.equals("com.google.android.talk") || currentInputEditorInfo.inputType == 180289)) {
                    currentInputEditorInfo.inputType = 180225;
                }
            }
            InputAttributes attributes = new InputAttributes(currentInputEditorInfo, isFullscreenMode(),
                    getPackageName());
            // When reloadSettings is false, the already-loaded settings are passed on unchanged to
            // the feedback manager and to user-history removal.
            if (reloadSettings) {
                settings.loadSettings(this, currentSubtypeLocale, attributes);
            }
            SettingsValues current = settings.getCurrent();
            AudioAndHapticFeedbackManager.getInstance().onSettingsChanged(current);
            // A given subtype limits the dictionaries to that single subtype; a null subtype
            // enables every subtype the input method manager reports.
            if (subtype != null) {
                List<InputMethodSubtype> subtypes = new ArrayList<>();
                subtypes.add(subtype);
                dictionaryFacilitator.updateEnabledSubtypes(subtypes);
            } else {
                dictionaryFacilitator.updateEnabledSubtypes(richInputMethodManager.getMyEnabledInputMethodSubtypeList(true));
            }
            removeUserHistoryIfDisabled(current);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.recordException(e);
        }
    }

    /**
     * The language model is stored first, so reloadLanguageSettings sees it. model and its type
     * must be non-null, because getType() runs outside the try. The font indicator updates only
     * when reload is false, the menu bar is shown for every type except "transliteration"
     * (case-insensitive), and subtypeChangedFlag is cleared even if the reload throws.
     */
    public void setKeyboardLayout(LayoutsModel model, boolean reload, boolean forceReload) {
        LanguageLayoutManager.getInstance().setKeyboardLanguage(model);
        try {
            if (!reload) {
                updateFontIndicator();
            }
            reloadLanguageSettings(reload, forceReload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!model.getType().equalsIgnoreCase("transliteration")) {
            showMenuBarOnLanguageChange();
        }
        subtypeChangedFlag = false;
    }

    /**
     * Returns at once when there is no switcher or suggestionLock is busy. Takes the mid-word
     * branch when the text's last character is not whitespace, or when the last word is empty, and
     * the after-space branch otherwise. Both branches publish through setSuggestionSet,
     * setPendingSuggestionSet and scheduleSuggestionFetch.
     */
    public void updateEmojiSuggestions(SuggestedWords suggestedWords, int maxRecentWords) {

        if (mKeyboardSwitcher == null) {
            return;
        }
        final boolean acquired = suggestionLock.tryLock();
        if (acquired) {

            try {
                // The cap for the after-space branch is the delay interval minus the permissible
                // face-emoji count; for example 10 and 3 give a cap of 7.
                int numberOfEmoji = EmojiDataStoreHelper.getEmojiSuggestionBarDelayInterval();
                int permissible = EmojiDataStoreHelper.getPermissibleFaceEmojiNumber();
                numberOfEmoji -= permissible;


                LinkedHashSet<String> mCorrectedWordSet = new LinkedHashSet<>();
                LinkedHashSet<String> mLocalDictionaryEmojiList = new LinkedHashSet<>();
                LinkedHashSet<String> mCurrentTypedTextSuggestionList = new LinkedHashSet<>();
                LinkedHashSet<String> mCurrentTypingSuggestionList = new LinkedHashSet<>();
                LinkedHashSet<String> mLocalDictionarySuggestionList = new LinkedHashSet<>();
                LinkedHashSet<String> mTopSuggestionPendingList = new LinkedHashSet<>();


                String text = TextHolder.getInstance().getText();
                // The text is passed through FontStyler.unstyle with the selected font id before
                // it is split, so lookups use the unstyled characters.
                text = FontStyler.getInstance().unstyle(text, FontPrefs.getInstance().getSelectedFontId());
                // split drops trailing empty strings: "hello " gives ["hello"] with
                // lastCharIsSpace true, "" gives [""], and "   " gives an empty array, so lastWord
                // stays "".
                String[] words = text.split(" ");
                String lastWord = "";
                boolean lastCharIsSpace = false;
                if (words.length > 0) {
                    lastWord = words[words.length - 1];
                    // Arrays.asList writes through to the array, so words itself is reversed and
                    // the after-space loop visits the last word first; lastWord is read before the
                    // reversal.
                    Collections.reverse(Arrays.asList(words));
                }

                // lastCharIsSpace is computed only for a non-empty last word, so an empty last
                // word always takes the mid-word branch.
                if ((lastWord != null) && (!lastWord.isEmpty())) {
                    lastWord = lastWord.toLowerCase();
                    if (!text.isEmpty() && text.length() > 0) {
                        lastCharIsSpace = Character.isWhitespace(text.charAt(text.length() - 1));
                    }
                }

                // Clears the event list so indices restart at 0. Each later source block starts
                // numbering at the list's current size, so its tags follow those of earlier
                // blocks.
                EmojiPersonalizationUtils.clearEmojiWordEventList();

                if ((lastWord != null) && !lastCharIsSpace) {

                    HashMap<String, EmojiInfo> mLocaldictionaryEmojiSuggestionsList;
                    // NFD-normalized lowercase form used only for the local-dictionary lookup; the
                    // KeyboardUtils calls below take lastWord as it is.
                    String mCurrentTypedText = Normalizer.normalize(lastWord.toLowerCase(), Normalizer.Form.NFD);

                    mLocaldictionaryEmojiSuggestionsList = EmojiPersonalizationUtils.getEmojiByWord(mCurrentTypedText, maxRecentWords);

                    if (mLocaldictionaryEmojiSuggestionsList != null && mLocaldictionaryEmojiSuggestionsList.size() > 0) {


                        mLocalDictionaryEmojiList.addAll(mLocaldictionaryEmojiSuggestionsList.keySet());
                        // Tags positions 0 to n-1, one per local-dictionary emoji, as
                        // "local_dict".
                        for (int i = 0; i < mLocalDictionaryEmojiList.size(); i++)
                            EmojiPersonalizationUtils.setEmojiWordListEvent(i, "local_dict");
                    }

                    List<String> autocorrectionList;
                    List<String> suggestionList;

                    // An empty last word, for example from empty text, skips the autocorrection
                    // lookup.
                    if (!lastWord.isEmpty()) {
                        autocorrectionList = KeyboardUtils.getSuggestions(this, lastWord);
                        mCorrectedWordSet.addAll(autocorrectionList);
                    }

                    if (suggestedWords.mTypedWord != null) {

                        suggestionList = KeyboardUtils.getSuggestions(this, suggestedWords.mTypedWord);
                        mCurrentTypedTextSuggestionList.addAll(suggestionList);

                    }

                    // Only suggestion labels 1 and 2 are looked up here, both into the same set;
                    // label 0 is not used in this list.
                    if (suggestedWords.size() > 1) {
                        String secondSuggestion = suggestedWords.getLabel(1);
                        suggestionList = KeyboardUtils.getSuggestions(this, secondSuggestion);
                        mCurrentTypingSuggestionList.addAll(suggestionList);
                    }
                    if (suggestedWords.size() > 2) {
                        String thirdSuggestion = suggestedWords.getLabel(2);
                        suggestionList = KeyboardUtils.getSuggestions(this, thirdSuggestion);
                        mCurrentTypingSuggestionList.addAll(suggestionList);
                    }


                    // Priority order: emojis for the last word ("current_type_word"), then for the
                    // typed word ("suggested_word"), then for the second and third suggestions
                    // ("OTF"). An emoji enters only once, with the tag of the first source that
                    // yields it, and only if Utils.isEmojiSupported accepts it.
                    if (mCorrectedWordSet.size() != 0) {
                        Iterator<String> iterator = mCorrectedWordSet.iterator();
                        int i = 0;
                        if (EmojiPersonalizationUtils.getEmojiWordListEvent().size() != 0)
                            i = EmojiPersonalizationUtils.getEmojiWordListEvent().size();

                        while (iterator.hasNext()) {
                            String mNext = iterator.next();

                            if (!mTopSuggestionPendingList.contains(mNext)) {
                                if (Utils.isEmojiSupported(mNext)) {
                                    mTopSuggestionPendingList.add(mNext);
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(i, "current_type_word");
                                    i++;
                                }
                            }
                        }

                    }


                    if (mCurrentTypedTextSuggestionList.size() != 0) {
                        Iterator<String> iterator = mCurrentTypedTextSuggestionList.iterator();
                        int i = 0;
                        if (EmojiPersonalizationUtils.getEmojiWordListEvent().size() != 0)
                            i = EmojiPersonalizationUtils.getEmojiWordListEvent().size();

                        while (iterator.hasNext()) {
                            String mNext = iterator.next();

                            if (!mTopSuggestionPendingList.contains(mNext)) {
                                if (Utils.isEmojiSupported(mNext)) {
                                    mTopSuggestionPendingList.add(mNext);
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(i, "suggested_word");
                                    i++;
                                }
                            }
                        }
                    }
                    if (mCurrentTypingSuggestionList.size() != 0) {
                        Iterator<String> iterator = mCurrentTypingSuggestionList.iterator();
                        int i = 0;
                        if (EmojiPersonalizationUtils.getEmojiWordListEvent().size() != 0)
                            i = EmojiPersonalizationUtils.getEmojiWordListEvent().size();

                        while (iterator.hasNext()) {
                            String mNext = iterator.next();

                            if (!mTopSuggestionPendingList.contains(mNext)) {
                                if (Utils.isEmojiSupported(mNext)) {
                                    mTopSuggestionPendingList.add(mNext);
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(i, "OTF");
                                    i++;
                                }
                            }
                        }
                    }

                    // Local-dictionary emojis stay in front and top-list entries are appended
                    // after them, with duplicates dropped by the ordered set.
                    if (mLocalDictionaryEmojiList.size() > 0) {
                        mLocalDictionaryEmojiList.addAll(mTopSuggestionPendingList);
                    } else {
                        mLocalDictionaryEmojiList.addAll(mTopSuggestionPendingList);
                    }

                    // The top list goes to setSuggestionSet and the combined set to
                    // setPendingSuggestionSet, which drops it if emojiBarLock is busy; the fetch
                    // is scheduled either way.
                    setSuggestionSet(mTopSuggestionPendingList);
                    setPendingSuggestionSet(mLocalDictionaryEmojiList);
                    handler.scheduleSuggestionFetch();
                } else {

                    // After a space, every word is looked up, last word first. The
                    // local-dictionary lookup uses the NFD lowercase form with a trailing space
                    // appended.
                    LinkedHashSet<String> mWordEmojiTempList = new LinkedHashSet<>();
                    LinkedHashSet<String> mTopWordPendingList = new LinkedHashSet<>();

                    LinkedHashSet<String> mWordEmojiList = new LinkedHashSet<>();
                    LinkedHashSet<String> mWordTempList = new LinkedHashSet<>();
                    List<String> suggestionList;


                    for (String mWord : words) {
                        HashMap<String, EmojiInfo> mWordEmojis;
                        String mCurrentTypedText = Normalizer.normalize(mWord.toLowerCase(), Normalizer.Form.NFD);


                        mWordEmojis = EmojiPersonalizationUtils.getEmojiByWord(mCurrentTypedText.toLowerCase() + " ", maxRecentWords);

                        if (mWordEmojis != null && mWordEmojis.size() > 0) {

                            mWordEmojiList.addAll(mWordEmojis.keySet());
                            // Re-tags positions 0 up to the combined set's size for each word that
                            // yields local emojis, so earlier positions are written again.
                            for (int i = 0; i < mWordEmojiList.size(); i++)
                                EmojiPersonalizationUtils.setEmojiWordListEvent(i, "local_dict");

                        }

                        suggestionList = KeyboardUtils.getSuggestions(this, mCurrentTypedText);
                        mWordEmojiTempList.addAll(suggestionList);
                        mWordTempList.addAll(KeyboardUtils.getSuggestions(this, mCurrentTypedText));
                    }

                    Iterator<String> iterator = mWordEmojiTempList.iterator();
                    int i = 0;
                    if (EmojiPersonalizationUtils.getEmojiWordListEvent().size() != 0)
                        i = EmojiPersonalizationUtils.getEmojiWordListEvent().size();

                    // Unlike the mid-word branch, candidates here are not filtered by
                    // Utils.isEmojiSupported.
                    while (iterator.hasNext()) {
                        String mNext = iterator.next();

                        if (!mTopWordPendingList.contains(mNext)) {

                            mTopWordPendingList.add(mNext);
                            EmojiPersonalizationUtils.setEmojiWordListEvent(i, "suggested_word");
                            i++;

                        }
                    }
                    if (mWordEmojiList.size() > 0) {
                        mWordEmojiList.addAll(mTopWordPendingList);
                    } else {
                        mWordEmojiList.addAll(mTopWordPendingList);
                    }
                    setSuggestionSet(mTopWordPendingList);
                    // Keeps only the first numberOfEmoji entries, local-dictionary emojis first;
                    // for example 9 entries with a cap of 7 keep the first 7.
                    if (mWordEmojiList.size() > numberOfEmoji) {
                        ArrayList<String> tempArrayList = new ArrayList<>(mWordEmojiList);

                        mWordEmojiList = new LinkedHashSet<>(tempArrayList.subList(0, numberOfEmoji));
                    }
                    setPendingSuggestionSet(mWordEmojiList);
                    handler.scheduleSuggestionFetch();
                }

            } catch (Exception e) {
                // Any exception ends the update without publishing, and finally releases
                // suggestionLock.
                e.printStackTrace();
            } finally {
                suggestionLock.unlock();
            }
        }
    }

    /**
     * Returns early unless the keyboard is enabled, the user is unlocked and
     * Utils.isCrashlyticsOn() is true. The pop-text session is allowed only for a valid content
     * app other than this app, in a general text input that is not secure and can show GIF and
     * sticker icons. The secure check uses the settings' attributes, not getInputAttributes(). The
     * right strip is refreshed only when the strip, its right view, the switcher and its keyboard
     * all exist.
     */
    public void updatePopTextState() {

        if (!ImageShareUtil.isKeyboardEnabled()) {
            return;
        }

        if (!Utils.isUserUnlocked(this)) {
            return;
        }

        if (!Utils.isCrashlyticsOn()) {
            return;
        }

        final InputAttributes inputAttributes = getInputAttributes();
        final boolean isValidStateToShowPopText = StringUtils2.hasText(
                                                        currentPackageName
                                                    ) &&
                                                    Utils.isValidContentApp(
                                                        currentPackageName
                                                    ) &&
                                                    !currentPackageName.contains(
                                                        AppConstants.packageName
                                                    ) &&
                                                    inputAttributes != null &&
                                                    inputAttributes.mIsGeneralTextInput &&
                                                    !Settings.getInstance().
                                                            getCurrent().
                                                            mInputAttributes.
                                                            isSecureField() &&
                                                    inputAttributes.canShowGifAndStickerIcon;

        PopTextActionHandler.updatePopTextCurrentSession(
            isValidStateToShowPopText
        );

        // Uses the currentLanguageCode field, which onLanguageChanged2 does not change.
        PopTextActionHandler.setUpPopTextView(currentLanguageCode);
        if (suggestionStripView != null && suggestionStripView.mRightStripView != null && this.mKeyboardSwitcher != null && this.mKeyboardSwitcher.getKeyboard() != null) {
            suggestionStripView.mRightStripView.onUpdateText(TextHolder.getInstance().getText(), true, this.mKeyboardSwitcher.getKeyboard().getProximityInfo(), dictionary, currentPackageName);
        }
    }

    /**
     * Same drop-on-busy rule as setPendingSuggestionSet, applied to mSuggestionHistory.
     */
    public void setPendingWordList(ArrayList<String> pendingWordList) {
        final boolean acquired = emojiBarLock.tryLock();
        if (acquired) {
            mSuggestionHistory = pendingWordList;
            emojiBarLock.unlock();
        }
    }

    @Override
    public void onCommitChosenEmoji(SettingsValues currentSettings, String word, int caseType, String suggestionOrigin) {


        // Exceptions from the commit are printed and swallowed, so the caller never sees a
        // failure.
        try {
            emojiCommitted = false;
            inputLogic.commitChosenEmoji(currentSettings, word, caseType, suggestionOrigin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLanguageChanged2(String currentLanguageCode) {
        Logger.logTagged("K_DEBUG", currentLanguageCode);

        try {

            if (StringUtils2.hasText(currentLanguageCode)) {
                if (currentLanguageCode.endsWith(" ")) {
                  // no-op
                } else {
                    if (!AiUiPrefs.getInstance().isLastWordPickedFromSuggestionBar()) {
                        TypingStats.countWord();
                    }
                }
            }
            AiUiPrefs.getInstance().setLastWordPickedFromSuggestionBar(false);
            AiUiPrefs.getInstance().applyChanges();
            // Composing state is captured now, on the calling thread, so the posted log reports
            // the values as they were at this call.
            final boolean composingWord = getInputLogic().mWordComposer.isComposingWord();
            final int composingWordLength = getInputLogic().mWordComposer.getTypedWord().length();
            handler.post(() -> logSmartEvent(composingWord, composingWordLength));
            emojiRowController.sendWordUpdate(currentLanguageCode);
            emojiRowController.requestSuggestionRefresh();
            backgroundThread.sendCorrection(currentLanguageCode);
            emojiRowController.sendSentence(currentLanguageCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewStateChanged(View keyboardView, boolean isShownModeSameAsKeyboard) {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.updateAutoImeStripView(keyboardView, isShownModeSameAsKeyboard);
        }
    }

    @Override
    public int keyboardCurrentHeight() {
        // Reports 0 when there is no switcher.
        if (mKeyboardSwitcher != null) {
            return mKeyboardSwitcher.getKeyboardHeight();
        }
        return 0;
    }

    @UsedForTesting
    void loadSettingsSoundAndVibrateChange() {
        Locale currentSubtypeLocale = subtypeSwitcher.getCurrentSubtypeLocale();
        EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
        InputAttributes attributes = new InputAttributes(currentInputEditorInfo, isFullscreenMode(), getPackageName());
        settings.loadSettings(this, currentSubtypeLocale, attributes);
        SettingsValues current = settings.getCurrent();
        AudioAndHapticFeedbackManager.getInstance()
                .onSoundAndVibrateChange(current, mKeyboardSwitcher.getMainKeyboardView());
    }

    @Override
    public void onBackSpaceSlideModeFinished() {
        final CharSequence selectedText = inputLogic.mConnection.getSelectedText(0);
        if (selectedText == null || selectedText.length() == 0) {
            return;
        }
        final String deletedWord = selectedText.toString();
        inputLogic.deleteSelectedText();
        // Offer the deleted text back as a suggestion
        final SuggestedWords.SuggestedWordInfo wordInfo = new SuggestedWords.SuggestedWordInfo(deletedWord, 2147483646, 1,
                Dictionary.DICTIONARY_USER_TYPED, -1, -1, true);
        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestedWordInfoList = new ArrayList<>();
        suggestedWordInfoList.add(wordInfo);
        final SuggestedWords suggestedWords = new SuggestedWords(suggestedWordInfoList, null, deletedWord, false, false, false,
                1, -1);
        String languageCode;

        try {
            languageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
            // RTL is decided from the active layout's language code; any exception there falls
            // back to the current subtype.
            suggestionStripView.setDeletedWordAsSuggestion(suggestedWords, SubtypeLocaleUtils.isRtlLanguage(
                    com.android.inputmethod.dictionarypack.LocaleUtils.constructLocaleFromString(languageCode)));
        } catch (Exception e) {
            suggestionStripView.setDeletedWordAsSuggestion(suggestedWords, SubtypeLocaleUtils.isRtlLanguage(subtypeSwitcher.getCurrentSubtype()));
        }

        resetStatesSetByBackSpaceSlideMode(false);

        deletedTextInSuggestion = true;
        inputLogic.setDeletedTextInSuggestion(true);
        int cursorMoveSteps;
        // The selection start is read after deleteSelectedText, so it gives the cursor position
        // after the deletion: 2 steps past position 0, and 1 at the start of the field.
        if (inputLogic.mConnection.getExpectedSelectionStart() > 0) {
            cursorMoveSteps = 2;
        } else {
            cursorMoveSteps = 1;
        }
        // The transaction has no event and the current uptime, and its caps mode comes from the
        // switcher's shift mode.
        final InputTransaction inputTransaction = new InputTransaction(settings.getCurrent(), null, SystemClock.uptimeMillis(),
                inputLogic.mSpaceState,
                inputLogic.getActualCapsMode(settings.getCurrent(), mKeyboardSwitcher.getKeyboardShiftMode()));
        inputTransaction.requireShiftUpdate(cursorMoveSteps);
        updateShiftAndSuggestions(inputTransaction);
    }

    @Override
    public void onClipboardSettingTap() {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. When the
        // app is not ready, the task is also cleared and source 0 is added. The field id is -1
        // when there is no editor info.
        Intent intent = new Intent(getApplicationContext(), ClipboardSettingActivity.class);
        if (!BobbleApp.getInstance().isReady()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("source", 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("field_id", getFieldId());
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void onCloseTransitionStart() {
        // Removes the category tabs only when a content drawer exists, looking up the strip
        // through getSuggestionStripView() rather than the field.
        if (contentDrawer != null) {
            SuggestionStripView suggestionStripView = getSuggestionStripView();
            if (suggestionStripView != null) {
                suggestionStripView.removeCategoryTabContainer();
            }
        }
    }

    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        // Adds a trailing 0 and forwards to the five-argument overload; sendDeleteKey also goes
        // through here.
        onCodeInput(primaryCode, x, y, isKeyRepeat, 0);
    }


}
