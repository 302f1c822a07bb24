/*
 * Combines a main dictionary with optional history and contacts dictionaries for one locale, and
 * answers word-validity checks, frequency lookups, user-history learning and ranked suggestion
 * requests over them. The active set lives in one Dictionaries object that
 * resetDictionariesWithDictNamePrefix and closeDictionaries swap under mLock, and most readers
 * copy that reference to a local first so one call sees one consistent set. The main dictionary
 * loads on a background executor, and a CountDownLatch lets callers block on that load through
 * waitForLoadingMainDictionary. getSuggestionResults queries the dictionaries in the fixed order
 * main, history, contacts, then adds AI and smart-compose predictions and contact or email-domain
 * completions, drops entries with too many spaces, and reuses predictions cached for the previous
 * word.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.EventLogger.MainDictTimeLogger;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.personalization.UserHistoryDictionary;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.utils.DistracterFilter;
import com.android.inputmethod.latin.utils.ExecutorUtils;
import com.android.inputmethod.latin.utils.SuggestionResults;
import com.lorlemex.keyboard.model.SmartComposeSettings;
import com.lorlemex.keyboard.singletons.ContactNameCache;
import com.quadarix.bobblesdk.core.utils.TextUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import smartcompose.SuggestionState;

import app.util3.KeyboardSettings2;
import app.util3.AppConstants;
import app.util3.Utils;

import prediction.ai.PredictionLogger;

import app.prefs.KillSwitchPrefs;
import app.prefs.AppPrefs;
import app.prefs.SmartComposePrefs;

public class DictionaryFacilitator {
    private static final int CAPITALIZED_FORM_MAX_PROBABILITY_FOR_INSERT = 140;
    /**
     * Each class in DICT_TYPE_TO_CLASS must expose a public static getDictionary(Context, Locale,
     * File, String), found through reflection in getSubDict; a class without it is silently
     * skipped.
     */
    private static final String DICT_FACTORY_METHOD_NAME = "getDictionary";
    /**
     * Suggestions containing more spaces than this are removed in getSuggestionResults, so with 1
     * a two-word phrase such as "new york" survives but "a b c" does not.
     */
    private static final int MAX_ACCEPTED_SPACE_SPLITS = 1;
    private static final Class<?>[] DICT_FACTORY_METHOD_ARG_TYPES =
            new Class<?>[] { Context.class, Locale.class, File.class, String.class };

    public static final String TAG = DictionaryFacilitator.class.getSimpleName();
    /**
     * Only types listed here can be created by getSubDict; any other type key, such as "user",
     * yields null there.
     */
    public static final Map<String, Class<? extends ExpandableBinaryDictionary>>
            DICT_TYPE_TO_CLASS = new HashMap<>();

    static {
        DICT_TYPE_TO_CLASS.put("history", UserHistoryDictionary.class);
        DICT_TYPE_TO_CLASS.put("contacts", ContactsBinaryDictionary.class);
    }
    /**
     * The order matters: isValidWord stops at the first dictionary that accepts a word, and
     * suggestions are appended to the results in this order.
     */
    private static final String[] DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS =
            new String[] { "main",
                    "history",
                    "contacts" };
    /**
     * Every type after "main", that is history and contacts; these are the types built through
     * reflection and closed one by one during a reset.
     */
    private static final String[] SUB_DICT_TYPES =
            Arrays.copyOfRange(DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS, 1,
                    DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS.length);

    /**
     * Guards the swap of mDictionaries and the loader thread's install of a new main dictionary,
     * so the loader's locale check always sees the latest set.
     */
    private final Object mLock = new Object();
    private final DistracterFilter mDistracterFilter;
    private ContactsBinaryDictionary contactsBinaryDictionary = null;
    /**
     * Snapshot of the results taken when the previous word last changed; guarded by its own
     * monitor and replayed by prefix while that previous word stays the same.
     */
    private final ArrayList<SuggestedWordInfo> mPreviousWordPredictions = new ArrayList<>();
    private Dictionaries mDictionaries = new Dictionaries();
    /**
     * Starts with a count of 0 so waiting before any reload returns at once; each reload publishes
     * a fresh latch of 1.
     */
    private volatile CountDownLatch mLatchForWaitingLoadingMainDictionary = new CountDownLatch(0);
    /**
     * Previous word seen on the last non-batch suggestion call, compared with the current one to
     * decide whether mPreviousWordPredictions still applies.
     */
    private String mCachedPreviousWord = "";
    private AiDictionary mAiDictionary = null;
    private SuggestionState mSmartComposeDictionary = null;

    /**
     * One immutable-locale bundle of dictionaries; the main dictionary can be replaced after
     * construction, while sub-dictionaries sit in a concurrent map keyed by type.
     */
    private static class Dictionaries {
        private final ConcurrentHashMap<String, ExpandableBinaryDictionary> mSubDictMap =
                new ConcurrentHashMap<>();
        private final Locale mLocale;
        private Dictionary mMainDict;

        /**
         * An empty set with a null locale, so isValidWord returns false and the next reset sees
         * any non-null locale as changed.
         */
        public Dictionaries() {
            mLocale = null;
        }
        public Dictionaries(final Locale locale, final Dictionary mainDict,
                final Map<String, ExpandableBinaryDictionary> subDicts) {
            mLocale = locale;
            setMainDict(mainDict);
            for (final Map.Entry<String, ExpandableBinaryDictionary> entry : subDicts.entrySet()) {
                setSubDict(entry.getKey(), entry.getValue());
            }
        }

        private ExpandableBinaryDictionary getSubDict(final String dictType) {
            return mSubDictMap.get(dictType);
        }

        private void setSubDict(final String dictType, final ExpandableBinaryDictionary dict) {
            // Null dictionaries, for instance from a failed reflective factory call, are skipped,
            // so a type present in the map always maps to a live instance and hasDict agrees with
            // getSubDict.
            if (dict == null) return;
            mSubDictMap.put(dictType, dict);
        }

        public Locale getLocale() {
            return mLocale;
        }

        /**
         * The set owns its main dictionary: the previous one is closed unless the same instance is
         * passed again.
         */
        public void setMainDict(final Dictionary mainDict) {
            final Dictionary oldMainDict = mMainDict;
            mMainDict = mainDict;
            if (oldMainDict != null && mainDict != oldMainDict) {
                oldMainDict.close();
            }
        }

        public Dictionary getDict(final String dictType) {
            if ("main".equals(dictType)) {
                return mMainDict;
            }
            return getSubDict(dictType);
        }

        public boolean hasDict(final String dictType) {
            if ("main".equals(dictType)) {
                return null != mMainDict;
            }
            return mSubDictMap.containsKey(dictType);
        }

        /**
         * A sub-dictionary is removed from the map and closed; the main dictionary is closed but
         * its reference stays in mMainDict.
         */
        public void closeDict(final String dictType) {
            final Dictionary dict;
            if ("main".equals(dictType)) {
                dict = mMainDict;
            } else {
                dict = mSubDictMap.remove(dictType);
            }
            if (dict != null) {
                dict.close();
            }
        }
    }

    /**
     * In an address bar only a whole valid email is learned, as not auto-capitalized; otherwise
     * the text is split on punctuation and whitespace and each non-empty piece is learned in turn
     * with an advancing n-gram context. Example: "Hello, world" with wasAutoCapitalized true
     * splits into "Hello", "", "world"; "Hello" is learned with the flag set, the empty piece is
     * skipped, and "world" is learned with the flag cleared and "Hello" as its previous word.
     */
    public void addToUserHistory(final String suggestion, final boolean wasAutoCapitalized,
                                 final NgramContext ngramContext, final int timeStampInSeconds,
                                 final boolean blockPotentiallyOffensive, final boolean isAddressBar) {
        final Dictionaries dictionaries = mDictionaries;
        if (isAddressBar){
            if (TextUtil.isValidEmail(suggestion)){
                addWordToUserHistory(dictionaries, ngramContext, suggestion, false,
                        timeStampInSeconds, blockPotentiallyOffensive);
            }
        } else {
            final String[] words = suggestion.split("[(){}*+=|,;:!?_. \n]");
            boolean firstWordFlag = wasAutoCapitalized;
            NgramContext ngramContextForCurrentWord = ngramContext;
            for (int i = 0; i < words.length; i++) {
                // The auto-capitalized flag applies only to a non-empty first piece; a leading
                // delimiter clears it for the whole call.
                if (i > 0 || words[i].equals("")) {
                    firstWordFlag = false;
                }
                if (words[i].equals("")) {
                    continue;
                }
                addWordToUserHistory(dictionaries, ngramContextForCurrentWord,
                        words[i], firstWordFlag, timeStampInSeconds,
                        blockPotentiallyOffensive);
                // The context advances only past learned words, so skipped empty pieces do not
                // break the word chain.
                ngramContextForCurrentWord = ngramContextForCurrentWord
                        .getNextNgramContext(new NgramContext.WordInfo(words[i]));
            }
        }
    }

    /**
     * The frequency is the maximum over all loaded dictionaries; without a history dictionary in
     * the set nothing is learned.
     */
    private void addWordToUserHistory(final Dictionaries dictionaries,
                                      final NgramContext ngramContext, final String word,
                                      final boolean wasAutoCapitalized,
                                      final int timeStampInSeconds, final boolean blockPotentiallyOffensive) {
        final ExpandableBinaryDictionary userHistoryDictionary = dictionaries
                .getSubDict("history");
        if (userHistoryDictionary == null) {
            return;
        }

        final int frequency = getFrequency(word);
        // A frequency of exactly 0 is dropped when blocking is on; any other non-positive value,
        // such as the -1 getFrequencyInternal returns when no dictionary knows the word, still
        // adds the word but marked as not valid.
        if (frequency == 0 && blockPotentiallyOffensive) {
            return;
        }
        final boolean isValid = frequency > 0;
        UserHistoryDictionary.addToDictionary(userHistoryDictionary, ngramContext, word, isValid,
                timeStampInSeconds);
    }

    private void clearSubDictionary(final String dictName) {
        final ExpandableBinaryDictionary dictionary = mDictionaries.getSubDict(dictName);
        if (dictionary != null) {
            dictionary.clear();
        }
    }

    private void removeWord(final String dictName, final String word) {
        final ExpandableBinaryDictionary dictionary = mDictionaries.getSubDict(dictName);
        if (dictionary != null) {
            dictionary.removeUnigramEntryDynamically(word);
        }
    }

    public void removeWordFromUserHistory(final String word) {
        removeWord("history", word);
    }

    /**
     * The word goes straight to UserBinaryDictionary with a null second argument; no dictionary in
     * the current set is touched.
     */
    public void addWordToUserDictionary(final Context context, final String word) {
        UserBinaryDictionary.addWordToUserDictionary(context, null , word);
    }

    /**
     * Returns false for an empty word or a set without a locale; otherwise each dictionary is
     * tried with the exact word and, when ignoreCase is set, with the word lower-cased in the
     * set's locale, stopping at the first hit.
     */
    public boolean isValidWord(final String word, final boolean ignoreCase) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        final Dictionaries dictionaries = mDictionaries;
        if (null == dictionaries.mLocale) {
            return false;
        }
        final String lowerCasedWord = word.toLowerCase(dictionaries.mLocale);
        for (final String dictType : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            final Dictionary dictionary = dictionaries.getDict(dictType);
            if (dictionary == null) {
                continue;
            }
            if (dictionary.isValidWord(word) || (ignoreCase && dictionary.isValidWord(lowerCasedWord))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same empty-word and locale checks with its own list of types, which holds main,
     * history and contacts in that order.
     */
    public boolean isValidWordExcludeUserDictionary(String word,
                                                    boolean ignoreCase) {
        String[] dictTypes = new String[]{"main",
                "history", "contacts"};
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        Dictionaries dictionaries = mDictionaries;
        if (null == dictionaries.mLocale) {
            return false;
        }
        String lowerCasedWord = word.toLowerCase(dictionaries.mLocale);
        for (int i = 0; i < dictTypes.length; i++) {
            final Dictionary dictionary = dictionaries.getDict(dictTypes[i]);
            if (dictionary == null) {
                continue;
            }
            if (dictionary.isValidWord(word) || (ignoreCase && dictionary.isValidWord(lowerCasedWord))) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns -1 for an empty word, else the highest value across loaded dictionaries; the running
     * maximum starts at -1, so values below -1 never win. Example: main 120 and history 90 give
     * 120, and no loaded dictionary gives -1.
     */
    private int getFrequencyInternal(final String word,
                                     final boolean forGetMaxFrequencyOfExactMatches) {
        if (TextUtils.isEmpty(word)) {
            return -1;
        }
        int maxFreq = -1;
        final Dictionaries dictionaries = mDictionaries;
        for (final String dictType : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            final Dictionary dictionary = dictionaries.getDict(dictType);
            if (dictionary == null) {
                continue;
            }
            final int tempFreq;
            if (forGetMaxFrequencyOfExactMatches) {
                tempFreq = dictionary.getMaxFrequencyOfExactMatches(word);
            } else {
                tempFreq = dictionary.getFrequency(word);
            }
            if (tempFreq >= maxFreq) {
                maxFreq = tempFreq;
            }
        }
        return maxFreq;
    }

    public int getMaxFrequencyOfExactMatches(final String word) {
        return getFrequencyInternal(word, true );
    }

    /**
     * Builds a sub-dictionary through the class's static factory; any reflection failure,
     * including an exception thrown inside the factory, is swallowed and returns null, so that
     * type is simply absent from the new set.
     */
    private static ExpandableBinaryDictionary getSubDict(final String dictType,
                                                         final Context context, final Locale locale, final File dictFile,
                                                         final String dictNamePrefix) {
        final Class<? extends ExpandableBinaryDictionary> dictClass = DICT_TYPE_TO_CLASS.get(dictType);
        if (dictClass == null) {
            return null;
        }
        final ExpandableBinaryDictionary dict;
        try {
            final Method factoryMethod = dictClass.getMethod(
                    DICT_FACTORY_METHOD_NAME, DICT_FACTORY_METHOD_ARG_TYPES);
            dict = (ExpandableBinaryDictionary)factoryMethod.invoke(
                    null , context, locale, dictFile, dictNamePrefix);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
            return null;
        }
        return dict;
    }

    /**
     * Called once synchronously from a reset and again from the loader thread when a
     * main-dictionary load finishes.
     */
    public interface DictionaryInitializationListener {
        void onUpdateMainDictionaryAvailability(boolean isMainDictionaryAvailable);
    }

    /**
     * Uses the empty distracter filter, so closeDictionaries and updateEnabledSubtypes operate on
     * that shared filter.
     */
    public DictionaryFacilitator() {
        this(DistracterFilter.EMPTY_DISTRACTER_FILTER);
    }


    public DictionaryFacilitator(DistracterFilter distracterFilter) {
        mDistracterFilter = distracterFilter;
    }

    public void resetDictionaries(final Context context, final Locale newLocale,
                                  final boolean useContactsDict, final boolean usePersonalizedDicts,
                                  final boolean forceReloadMainDictionary,
                                  final DictionaryInitializationListener listener) {
        resetDictionariesWithDictNamePrefix(context, newLocale, useContactsDict, usePersonalizedDicts,
                forceReloadMainDictionary, listener, "");
    }

    /**
     * Builds a new dictionary set, reusing the main dictionary and sub-dictionaries where the
     * locale is unchanged, swaps it in under mLock, starts a background main load when needed,
     * notifies the listener, and then closes whatever the old set held that the new one does not.
     */
    public void resetDictionariesWithDictNamePrefix(final Context context,
                                                    final Locale newLocale, final boolean useContactsDict,
                                                    final boolean usePersonalizedDicts, final boolean forceReloadMainDictionary,
                                                    final DictionaryInitializationListener listener, final String dictNamePrefix) {
        // A null locale leaves the current set untouched.
        if (newLocale == null) {
            return;
        }
        // On the first call the current locale is null, so this is always true and everything is
        // built fresh.
        final boolean localeHasChanged = !newLocale.equals(mDictionaries.getLocale());
        final boolean mainDictionaryNeedsReloading = localeHasChanged || forceReloadMainDictionary;
        final HashSet<String> dictionaryTypesToUse = new HashSet<>();
        if (useContactsDict) {
            dictionaryTypesToUse.add("contacts");
        }
        dictionaryTypesToUse.add("user");
        if (usePersonalizedDicts) {
            dictionaryTypesToUse.add("history");
        }
        final Dictionary oldMainDict;
        if (mainDictionaryNeedsReloading) {
            // Without a reused main dictionary the new set starts with none, and
            // hasInitializedMainDictionary stays false until the loader installs one.
            oldMainDict = null;
        } else {
            oldMainDict = mDictionaries.getDict("main");
        }
        final Map<String, ExpandableBinaryDictionary> newSubDictMap = new HashMap<>();
        for (final String subDictType : SUB_DICT_TYPES) {
            if (dictionaryTypesToUse.contains(subDictType)) {
                final ExpandableBinaryDictionary subDict;
                // A reused instance ends up in both the old and new sets, which is why the closing
                // loops below skip types still in use.
                if (localeHasChanged || !mDictionaries.hasDict(subDictType)) {
                    subDict = getSubDict(subDictType, context, newLocale, null, dictNamePrefix);
                } else {
                    subDict = mDictionaries.getSubDict(subDictType);
                }
                newSubDictMap.put(subDictType, subDict);
            }
        }
        // The new set's previous main is null, so passing the reused main here closes nothing.
        final Dictionaries newDictionaries =
                new Dictionaries(newLocale, oldMainDict, newSubDictMap);

        final boolean needsToAsyncLoadMainDictionary;
        final Dictionaries oldDictionaries;
        // Starting the loader inside the lock means its own locked locale check can only run after
        // the new set is in place.
        synchronized (mLock) {
            oldDictionaries = mDictionaries;
            mDictionaries = newDictionaries;
            // Reload when forced, when the locale changed, or when no main dictionary is loaded yet.
            needsToAsyncLoadMainDictionary =
                    mainDictionaryNeedsReloading || oldMainDict == null;
            if (needsToAsyncLoadMainDictionary) {
                asyncReloadMainDictionary(context, newLocale, listener);
            }
        }
        // Reports current availability at once: false while a fresh main load is pending, true
        // only when a reused main is already initialized.
        if (listener != null) {
            listener.onUpdateMainDictionaryAvailability(hasInitializedMainDictionary());
        }

        // Closing the old main only when it was not carried over, because a reused main is the
        // very instance the new set now holds.
        if (mainDictionaryNeedsReloading) {
            oldDictionaries.closeDict("main");
        }
        // On a locale change every old sub-dictionary is closed; otherwise only types no longer
        // requested are closed, leaving reused ones open.
        for (final String subDictType : SUB_DICT_TYPES) {
            if (localeHasChanged || !dictionaryTypesToUse.contains(subDictType)) {
                oldDictionaries.closeDict(subDictType);
            }
        }
        // Drops the old set's references so it no longer points at instances now owned by the new
        // set.
        oldDictionaries.mSubDictMap.clear();
        // Caches the contacts dictionary for getContactsBinaryDictionary; it is null when contacts
        // were not requested or could not be created.
        ExpandableBinaryDictionary contactsDic = (ExpandableBinaryDictionary)mDictionaries.getSubDict("contacts");
        if (contactsDic instanceof ContactsBinaryDictionary) {
            contactsBinaryDictionary = (ContactsBinaryDictionary)contactsDic;
        } else {
            contactsBinaryDictionary = null;
        }
    }

    /**
     * A fresh latch is published before the task runs, so a caller of waitForLoadingMainDictionary
     * after this reset waits for this load rather than an earlier one.
     */
    private void asyncReloadMainDictionary(final Context context, final Locale locale,
                                           final DictionaryInitializationListener listener) {
        final CountDownLatch latchForWaitingLoadingMainDictionary = new CountDownLatch(1);
        mLatchForWaitingLoadingMainDictionary = latchForWaitingLoadingMainDictionary;
        final long dictionaryLoadStartTime = System.currentTimeMillis();
        MainDictTimeLogger.getInstance().logInit();
        ExecutorUtils.getExecutor("InitializeBinaryDictionary").execute(new Runnable() {
            @Override
            public void run() {
                // Loading happens outside the lock, so a slow load does not block readers or
                // further resets.
                final Dictionary newMainDict = DictionaryFactory.createMainDictionaryFromManager(
                        context, locale, false, dictionaryLoadStartTime);
                synchronized (mLock) {
                    // If the locale changed while loading, the result is closed instead of
                    // installed. Example: a reset to en followed by a reset to fr before the en
                    // load ends closes the en dictionary, and the fr loader installs its own.
                    if (locale.equals(mDictionaries.mLocale)) {
                        mDictionaries.setMainDict(newMainDict);
                    } else {
                        newMainDict.close();
                    }
                }
                if (listener != null) {
                    listener.onUpdateMainDictionaryAvailability(hasInitializedMainDictionary());
                }
                // Counted down only after the install and the listener call, so a released waiter
                // already sees the new main dictionary.
                latchForWaitingLoadingMainDictionary.countDown();
            }
        });
    }

    public boolean hasInitializedMainDictionary() {
        final Dictionary mainDict = mDictionaries.getDict("main");
        return mainDict != null && mainDict.isInitialized();
    }

    /**
     * Only sub-dictionaries can be dumped here; an unknown type or "main" does nothing.
     */
    public void dumpDictionaryForDebug(final String dictName) {
        final ExpandableBinaryDictionary dictionary = mDictionaries.getSubDict(dictName);
        if (dictionary == null) {
            return;
        }
        dictionary.dumpAllWordsForDebug();
    }


    /**
     * Queries each dictionary, optionally injects AI predictions, adds AI and smart-compose
     * next-word predictions when nothing is typed, appends contact or email-domain completions,
     * prunes multi-space entries, and replays cached predictions for an unchanged previous word.
     * Times the AI, smart-compose and post-processing stages and logs once when their total
     * exceeds 200 ms.
     */
    public SuggestionResults getSuggestionResults(final WordComposer composer,
                                                  final NgramContext ngramContext, final ProximityInfo proximityInfo,
                                                  final SettingsValuesForSuggestion settingsValuesForSuggestion,
                                                  final int sessionId) {
        final String typedWord = composer.getTypedWord();
        final boolean isBatchMode = composer.isBatchMode();
        final Dictionaries dictionaries = mDictionaries;
        // Capacity 18, the same number that caps contact completions below; the
        // beginning-of-sentence flag comes from the first previous word.
        final SuggestionResults suggestionResults = new SuggestionResults(
                dictionaries.mLocale, 18,
                ngramContext.getPrevWordsInfo()[0].mIsBeginningOfSentence);
        // One array is passed to every getSuggestions call in this method, so a value written into
        // it by one dictionary is seen by the later calls.
        final float[] languageWeightRef = new float[] {-1.0f};
        long startTime = System.currentTimeMillis();
        ArrayList<SuggestedWordInfo> suggestions;
        for (final String dictType : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            suggestions = null;
            final Dictionary dictionary = dictionaries.getDict(dictType);
            if (dictionary == null) continue;
            // Outside batch mode, when emails are filtered or the typed word holds "@", only
            // suggestions containing "@" are kept; otherwise, with the AI kill switch on, the
            // dictionary is queried again and, for the main dictionary, the AI dictionary injects
            // its predictions for the typed word.
            if (!isBatchMode) {
                suggestions = dictionary.getSuggestions(composer.getComposedDataSnapshot(), ngramContext,
                        proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion, sessionId,
                        1.0f, languageWeightRef);
                if( settingsValuesForSuggestion.mFilterEmails || typedWord.contains("@") ){
                    filterEmails(suggestions);
                }else {
                    if( KillSwitchPrefs.getInstance().isAiDictionaryEnabled() ) {
                        suggestions = dictionary.getSuggestions(composer.getComposedDataSnapshot(), ngramContext,
                                proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion, sessionId,
                                1.0f, languageWeightRef);
                        if (dictionary.mDictType.equals("main") && mAiDictionary != null) {
                            if (suggestions != null && suggestions.size() > 0) {
                                mAiDictionary.injectPredictionsIntoSuggestions(suggestions, typedWord);
                            }
                        }
                    }
                }
            } else if ("main".equals(dictionary.mDictType)) {
                // In batch mode only the main dictionary is queried.
                try {
                    // Out-of-memory errors and other exceptions are reported and swallowed;
                    // suggestions stays null, so batch mode then yields no dictionary results.
                    suggestions = dictionary.getSuggestions(composer.getComposedDataSnapshot(), ngramContext,
                            proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion, sessionId,
                            1.0f, languageWeightRef);
                } catch (OutOfMemoryError e) {
                    Utils.reportOutOfMemory(e);
                } catch (Exception e) {
                    Utils.reportExceptionEvent(e);
                }
            }
            // Each batch is added both to the ranked results and, when present, to the raw list.
            if (suggestions != null) {
                suggestionResults.addAll(suggestions);
                if(suggestionResults.mRawSuggestions != null) {
                    suggestionResults.mRawSuggestions.addAll(suggestions);
                }
            }
        }

        // startTime is reset after each timed stage, so each duration covers only its own stage
        // and the final one covers post-processing.
        long timeSpentTakenByAiDict = 0;
        long timeSpentTakenBySCDict = 0;
        boolean timeoutLogged = false;
        try {
            // Next-word predictions run only when nothing is typed and not in batch mode.
            if (typedWord.equals("") & !isBatchMode) {
                ArrayList<SuggestedWordInfo> aiSuggestion = null;
                if (mAiDictionary != null && KillSwitchPrefs.getInstance().isAiDictionaryEnabled()) {
                    aiSuggestion = mAiDictionary.getSuggestions(composer.getComposedDataSnapshot(),
                            ngramContext, proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion, sessionId,
                            1.0f, languageWeightRef
                    );
                    timeSpentTakenByAiDict = System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                }
                // Smart compose needs both its remote settings enabled and the user setting
                // "smartcompose" on; its time is recorded even when it was skipped.
                if (mSmartComposeDictionary != null) {
                    ArrayList<SuggestedWordInfo> suggestionList = null;
                    final SmartComposeSettings smartComposeSettings = SmartComposePrefs.getInstance().getSmartComposeSettings();
                    if ( (smartComposeSettings != null && smartComposeSettings.getEnable()) && KeyboardSettings2.getBooleanSetting("smartcompose") ){
                        suggestionList = mSmartComposeDictionary.getSuggestions(composer.getComposedDataSnapshot(), ngramContext,
                                proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion, 2,
                                1.0f, languageWeightRef
                        );
                    }
                    if (suggestionList != null) {
                        suggestionResults.addAll(suggestionList);
                    }
                    timeSpentTakenBySCDict = System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                }
                // AI suggestions are added after the smart compose ones.
                if (aiSuggestion != null && aiSuggestion.size() > 0) {
                    // When AI and smart-compose time together exceed 200 ms, the timeout is logged
                    // here with zero post-processing time, and the flag stops a second log at the
                    // end.
                    suggestionResults.addAll(aiSuggestion);
                    if (timeSpentTakenByAiDict + timeSpentTakenBySCDict + 0L > 200) {
                        PredictionLogger.logPredictionTimeout(1, AppPrefs.getInstance().getKbSessionId(), timeSpentTakenByAiDict, timeSpentTakenBySCDict, 0L);
                        timeoutLogged = true;
                    }
                }

            }
        }catch (Exception e) {
            // Any failure in the prediction stage is swallowed, leaving the dictionary results
            // intact.
            e.printStackTrace();
        }
        if (! isBatchMode) {
            // For "@al" the contacts are filtered by "al", and for a bare "@" by an empty string.
            // Each completion scores one below the current last entry, placing it after the
            // existing results; their number is capped by the remaining room under 18 and by the
            // contact count, so 15 results and 40 contacts allow at most 3.
            if (typedWord.startsWith("@") && !settingsValuesForSuggestion.mFilterEmails) {
                int defaultScore = (suggestionResults.size() > 0 && suggestionResults.last() != null) ? suggestionResults.last().mScore: 0;
                int maxContactSuggestions = Math.min(18 - suggestionResults.size(), ContactNameCache.getInstance().getContactsSize());
                String filterWord = (typedWord.length() > 1) ? typedWord.substring(1) : "";
                for (final String contact : ContactNameCache.getInstance().getFilteredContacts(filterWord, maxContactSuggestions)) {
                    suggestionResults.add(new SuggestedWordInfo("@" + contact, defaultScore - 1, 2, Dictionary.DICTIONARY_APPLICATION_DEFINED, -1, -1, true));
                }
            } else {
                // Also reached by a word starting with "@" while emails are filtered. Each allowed
                // domain is appended with a score one lower than the previous: with a last score
                // of 500 they get 499, 498 and so on.
                if (typedWord.endsWith("@")) {
                    int defaultScore = (suggestionResults.size() > 0 && suggestionResults.last() != null) ? suggestionResults.last().mScore: 0;
                    int i = 0;
                    for (String domain : AppConstants.allowedEmailDomains) {
                        suggestionResults.add(new SuggestedWordInfo(typedWord + domain, defaultScore - 1 - i, 2,
                                Dictionary.DICTIONARY_APPLICATION_DEFINED,
                                -1,
                                -1, true));
                        i++;
                    }
                }
            }
        }

        if(!isBatchMode) {
            // Collects entries with a null word or more than MAX_ACCEPTED_SPACE_SPLITS spaces and
            // removes them; kind 11 entries are exempt. hasKindOfOne records whether any non-null,
            // non-kind-11 entry, including ones removed here, is of kind 1.
            boolean hasKindOfOne = false;
            try {
                final ArrayList<SuggestedWordInfo> list = new ArrayList<>();
                for (SuggestedWordInfo next : suggestionResults) {
                    if(next.getKind() == 11) continue;
                    if (next.mWord == null) {
                        list.add(next);
                    } else {
                        hasKindOfOne |= next.isKindOf(1);
                        int count = 0;
                        // The count stops early once it passes the limit, since only crossing it
                        // matters.
                        for (int i = 0; i < next.mWord.length(); i++) {
                            if (' ' == next.mWord.charAt(i)) {
                                if (++count > MAX_ACCEPTED_SPACE_SPLITS) {
                                    break;
                                }
                            }
                        }
                        if (count > MAX_ACCEPTED_SPACE_SPLITS) {
                            list.add(next);
                        }
                    }
                }
                suggestionResults.removeAll(list);
            }catch(Exception e){
                e.printStackTrace();
            }

            try {
                String prevWord = "";
                // The previous word is taken only from a valid first previous-word entry that has
                // text, otherwise it stays empty.
                if (ngramContext.getPrevWordsInfo().length > 0
                        && ngramContext.getPrevWordsInfo()[0].isValid()
                        && ngramContext.getPrevWordsInfo()[0].mWord != null) {
                    prevWord = ngramContext.getPrevWordsInfo()[0].mWord.toString();
                }
                synchronized (mPreviousWordPredictions) {
                    if (prevWord.isEmpty()) {
                        // An empty previous word clears the cache before the comparison below.
                        mPreviousWordPredictions.clear();
                    }
                    // With the same previous word as last time and a non-empty typed word, cached
                    // predictions whose text starts with the typed word, ignoring case, are
                    // re-added with scores 1073741823 minus their position, so the first match
                    // gets 1073741823 and the second 1073741822, keeping cache order. Sources that
                    // are SuggestionState get kind 11; others get 5 or 1073741825 depending on
                    // hasKindOfOne.
                    if (prevWord.equals(mCachedPreviousWord)) {
                        if (!mPreviousWordPredictions.isEmpty() && !typedWord.isEmpty()) {
                            final ArrayList<SuggestedWordInfo> suggestions1 = new ArrayList<>();
                            int kindOf = hasKindOfOne ? 5 : 1073741825;
                            int offset = 0;
                            for (SuggestedWordInfo suggestion : mPreviousWordPredictions) {
                                if (suggestion.mWord != null && suggestion.mWord.toLowerCase().startsWith(typedWord.toLowerCase())) {
                                    final Dictionary dict = suggestion.mSourceDict;
                                    final int suggestionKind = (dict instanceof SuggestionState) ? 11 : kindOf;
                                    suggestions1.add(new SuggestedWordInfo(suggestion.mWord, 1073741823 -
                                            offset, suggestionKind, dict,
                                            -1,
                                            -1, true));
                                    offset++;
                                }
                            }
                            if(suggestions1.size() > 0)
                                suggestionResults.addAll(suggestions1);
                        }
                    } else {
                        // A new previous word replaces the cache with this call's full results.
                        // Example: after "good" with nothing typed, results such as "morning" are
                        // cached, and typing "mo" next re-adds "morning" with a top score.
                        mPreviousWordPredictions.clear();
                        mPreviousWordPredictions.addAll(suggestionResults);
                    }
                }
                // Updated even when the cache was not touched, so the next call compares against
                // this call's previous word.
                mCachedPreviousWord = prevWord;
            } catch( Exception e ){
                e.printStackTrace();
            }
        }
        long timeSpentAfterDictionaries = System.currentTimeMillis()-startTime;
        // Logs the total time only when the earlier AI and smart-compose check did not already log
        // it.
        if(!timeoutLogged && timeSpentTakenByAiDict+timeSpentTakenBySCDict+timeSpentAfterDictionaries>200)
            PredictionLogger.logPredictionTimeout(1, AppPrefs.getInstance().getKbSessionId(),timeSpentTakenByAiDict,timeSpentTakenBySCDict,timeSpentAfterDictionaries);
        return suggestionResults;
    }

    /**
     * Removes in place every entry whose word lacks "@"; the index is stepped back after each
     * removal because the list shifts left. Null entries and entries with a null word are kept.
     */
    private void filterEmails(ArrayList<SuggestedWordInfo> suggestions) {
        if (suggestions != null && suggestions.size() != 0) {
            for(int i = 0; i < suggestions.size(); ++i) {
                SuggestedWordInfo wordInfo = suggestions.get(i);
                if (wordInfo != null && wordInfo.mWord != null && !wordInfo.mWord.contains("@")) {
                    suggestions.remove(i--);
                }
            }
        }
    }


    /**
     * Returns -1 for an empty token when a context is given; otherwise takes the highest n-gram
     * frequency across loaded dictionaries, starting from -1 as getFrequencyInternal does.
     */
    public int getNGramFrequency(final NgramContext ngramContext, final String token) {
        if(ngramContext != null && TextUtils.isEmpty(token)) {
            return -1;
        }
        int maxFreq = -1;
        final Dictionaries dictionaries = mDictionaries;
        for (final String dictType : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            final Dictionary dictionary = dictionaries.getDict(dictType);
            if (dictionary == null) continue;
            final int tempFreq = dictionary.getNGramFrequency(ngramContext, token);
            if (tempFreq >= maxFreq) {
                maxFreq = tempFreq;
            }
        }
        return maxFreq;
    }

    public int getFrequency(final String word) {
        return getFrequencyInternal(word, false );
    }

    /**
     * Swaps in an empty set under the lock and closes the old dictionaries outside it; the empty
     * set's null locale makes a pending main load close its result and the next reset rebuild
     * everything. The distracter filter is closed as well.
     */
    public void closeDictionaries() {
        final Dictionaries dictionaries;
        synchronized (mLock) {
            dictionaries = mDictionaries;
            mDictionaries = new Dictionaries();
        }
        for (final String dictType : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            dictionaries.closeDict(dictType);
        }

        mDistracterFilter.close();
    }

    public void updateEnabledSubtypes(final List<InputMethodSubtype> enabledSubtypes) {
        mDistracterFilter.updateEnabledSubtypes(enabledSubtypes);
    }

    /**
     * Waits on whichever latch the latest reload published; a timeout returns silently, and an
     * interruption is rethrown unchecked through sneakyThrow.
     */
    public void waitForLoadingMainDictionary(final long timeout,
                                             final TimeUnit unit) {
        try {
            mLatchForWaitingLoadingMainDictionary.await(timeout, unit);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With T inferred as an unchecked type at the call site, the checked throwable escapes
        // without a throws clause; the return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Refreshed at the end of each reset; null when the current set holds no contacts dictionary.
     */
    public ContactsBinaryDictionary getContactsBinaryDictionary() {
        return contactsBinaryDictionary;
    }

    /**
     * Used by getSuggestionResults both to inject predictions into main-dictionary results and to
     * add next-word predictions when nothing is typed.
     */
    public void setAiDictionary(AiDictionary _aiDictionary){
        mAiDictionary = _aiDictionary;
    }

    public Locale getLocale() {
        return mDictionaries.getLocale();
    }

    /**
     * Returns only the main dictionary, which is null until the first background load installs
     * one.
     */
    public Dictionary getDictionaries(){
        return mDictionaries.getDict("main");
    }

    public AiDictionary getAiDictionary(){
        return mAiDictionary;
    }

    /**
     * Consulted only for next-word predictions when the typed word is empty.
     */
    public void setSmartComposeDictionary(SuggestionState _smartComposeDictionary) {
        mSmartComposeDictionary = _smartComposeDictionary;
    }

    public SuggestionState getSmartComposeDictionary() {
        return mSmartComposeDictionary;
    }

    /**
     * Adds a bigram with prevWord as the single previous word to the "user" sub-dictionary,
     * returning silently when the current set has none.
     */
    public void addBiGramToNativeDict(final String prevWord, final String word, final int timeStampInSeconds) {
        final Dictionaries dictionaries = mDictionaries;
        if (dictionaries == null) {
            return;
        }
        final ExpandableBinaryDictionary userDictionary = dictionaries
                .getSubDict("user");
        if (userDictionary == null) {
            return;
        }
        NgramContext ngramContext = new NgramContext(new NgramContext.WordInfo(prevWord));
        userDictionary.addNgramEntryLocked(ngramContext, word, timeStampInSeconds, -1);
    }

    /**
     * Adds the word as a unigram to the "user" sub-dictionary, returning silently when the current
     * set has none.
     */
    public void addWordToNativeDict(final String word, final int timeStampInSeconds) {
        final Dictionaries dictionaries = mDictionaries;
        if (dictionaries == null) {
            return;
        }
        final ExpandableBinaryDictionary userDictionary = dictionaries
                .getSubDict("user");
        if (userDictionary == null) {
            return;
        }
        userDictionary.addUnigramLocked(word, timeStampInSeconds, false, false, -1);
    }


    /**
     * Clears the history dictionary in place when loaded; it stays in the set and keeps learning
     * afterwards.
     */
    public void clearUserHistoryDictionary() {
        clearSubDictionary("history");
    }
}
