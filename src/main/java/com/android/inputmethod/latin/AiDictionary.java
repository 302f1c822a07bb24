/*
 * Supplies next-word predictions from an on-device prediction engine to the keyboard's suggestion
 * pipeline. Static selectors pick which layout's model applies, based on the active layouts and
 * the number of additional language codes. updateAiDictionary resolves that model URI, then on an
 * IO thread builds the engine and loads two binary dictionaries from the model's folder before
 * recording load status in static fields. getSuggestions only predicts when no word is being
 * composed: it joins up to three previous words into a sentence, asks the engine, drops abusive
 * words and caches results per sentence, while filling a preferred-word list that
 * injectPredictionsIntoSuggestions reads afterwards to lift prefix-matching predictions.
 */
package com.android.inputmethod.latin;

import android.util.LruCache;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.language.ActiveLayouts;
import app.language.LanguageUtils;
import app.prefs.KillSwitchPrefs;
import io.reactivex.schedulers.Schedulers;
import app.threading.MainThreadScheduler;
import app.util3.Logger;
import app.util3.StringUtils2;
import lang.rules.ScriptMatcher;
import prediction.ai.PredictionEngine;
import prediction.ai.PredictionEngineHolder;

public class AiDictionary extends Dictionary {
    private final String TAG = AiDictionary.class.getSimpleName();
    private static AiDictionary mInstance = null;
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private final String ABUSIVE_DICTIONARY_NAME = "abusive.dict";
    private final String WORD_INDEX_DICTIONARY_NAME = "word_index_mapping.dict";
    private ReadOnlyBinaryDictionary mAbusiveDictionary;
    private ReadOnlyBinaryDictionary mWordIndexMappingDictionary;
    private PredictionEngine mPredictionAI = null;
    private ScriptMatcher mVocabValidator;
    /**
     * Empty means no model is selected; loadDictionary returns early on empty, and close resets it
     * to empty.
     */
    private String mCurrentUsedURI = "";
    /**
     * Static, so the load flag reflects whichever instance last finished loading, not this one in
     * particular.
     */
    public static boolean mIsloaded = false;
    private String lastWord;
    /**
     * State handed from getSuggestions to injectPredictionsIntoSuggestions: it holds every
     * non-abusive prediction for the last sentence, so injection only sees predictions from the
     * most recent getSuggestions call or cache hit.
     */
    private ArrayList<String> toBePreferredWordsInSuggestion;
    /**
     * Holds the subscription of the engine-destroy task started in close, so it can be disposed
     * once that task completes.
     */
    private Disposable disposable;
    /**
     * Picks a layout in order: with no additional language codes and a model URI on the current
     * layout, the current layout; then a current inscript layout whose language is not "en", even
     * without a model URI; then, with exactly one additional code and an "en" current layout, the
     * first macronian layout that has a model URI. It returns that layout's id as text, or ""
     * otherwise. Unlike the next three methods, it does not check the kill switch.
     */
    public static String getAIPredictionLanguageName() {
        String machineName = "";
        if (LanguageUtils.getAdditionalLanguageCodes().size() == 0 && StringUtils2.isNotEmpty(ActiveLayouts.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri())) {
            machineName = machineName + ActiveLayouts.getInstance().getCurrentLayout().getId();
            return machineName;
        }
        LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
        if (currentLayout.getType().equalsIgnoreCase("inscript") && !currentLayout.getLanguageCode().equalsIgnoreCase("en")) {
            machineName = machineName + ActiveLayouts.getInstance().getCurrentLayout().getId();
            return machineName;
        }

        if (LanguageUtils.getAdditionalLanguageCodes().size() == 1) {
            if (!currentLayout.getLanguageCode().equalsIgnoreCase("en")) {
                return machineName;
            }
            for (LayoutsModel layoutsModel : ActiveLayouts.getInstance().getLayouts()) {
                if (layoutsModel.getType().equalsIgnoreCase("macronian") && StringUtils2.isNotEmpty(layoutsModel.getWordPredictionModelResourcesFileUri())) {
                    machineName = machineName + layoutsModel.getId();
                    return machineName;
                }
            }
        }
        return machineName;
    }

    /**
     * Same selection as getAIPredictionLanguageName, but gated by the kill switch and returning
     * the numeric id, with -1 for disabled or no match.
     */
    public static long getAIPredictionLayputId() {
        if (!KillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled()) {
            return -1;
        }
        if (LanguageUtils.getAdditionalLanguageCodes().size() == 0 && StringUtils2.isNotEmpty(ActiveLayouts.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri())) {
            return ActiveLayouts.getInstance().getCurrentLayout().getId();
        }
        LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
        if (currentLayout.getType().equalsIgnoreCase("inscript") && !currentLayout.getLanguageCode().equalsIgnoreCase("en")) {
            return ActiveLayouts.getInstance().getCurrentLayout().getId();
        }

        if (LanguageUtils.getAdditionalLanguageCodes().size() == 1) {
            if (!currentLayout.getLanguageCode().equalsIgnoreCase("en")) {
                return -1;
            }
            for (LayoutsModel layoutsModel : ActiveLayouts.getInstance().getLayouts()) {
                if (layoutsModel.getType().equalsIgnoreCase("macronian") && StringUtils2.isNotEmpty(layoutsModel.getWordPredictionModelResourcesFileUri())) {
                    return layoutsModel.getId();
                }
            }
        }
        return -1;
    }

    /**
     * Same selection and kill-switch gate, returning the chosen layout's model type, or "" when
     * nothing applies.
     */
    public static String getAIPredictionType() {
        if (!KillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled()) {
            return "";
        }
        if (LanguageUtils.getAdditionalLanguageCodes().size() == 0 && StringUtils2.isNotEmpty(ActiveLayouts.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri())) {
            return ActiveLayouts.getInstance().getCurrentLayout().getWordPredictionModelType();
        }
        LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
        if (currentLayout.getType().equalsIgnoreCase("inscript") && !currentLayout.getLanguageCode().equalsIgnoreCase("en")) {
            return ActiveLayouts.getInstance().getCurrentLayout().getWordPredictionModelType();
        }

        if (LanguageUtils.getAdditionalLanguageCodes().size() == 1) {
            if (!currentLayout.getLanguageCode().equalsIgnoreCase("en")) {
                return "";
            }
            for (LayoutsModel layoutsModel : ActiveLayouts.getInstance().getLayouts()) {
                if (layoutsModel.getType().equalsIgnoreCase("macronian") && StringUtils2.isNotEmpty(layoutsModel.getWordPredictionModelResourcesFileUri())) {
                    return layoutsModel.getWordPredictionModelType();
                }
            }
        }
        return "";
    }

    public static String getAIPredictionUri() {
        if (!KillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled()) {
            return "";
        }
        if (LanguageUtils.getAdditionalLanguageCodes().size() == 0 && StringUtils2.isNotEmpty(ActiveLayouts.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri())) {
            return ActiveLayouts.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri();
        }
        LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
        // The selection differs here: a current layout that is neither macronian nor "en" returns
        // its own URI at the else branch, which may be empty. The macronian search only runs for
        // macronian or "en" layouts. For example, a macronian layout with language "hi" and one
        // additional code reaches the check below and gets "".
        if (currentLayout.getType().equalsIgnoreCase("macronian") || currentLayout.getLanguageCode().equalsIgnoreCase("en")) {

            if (LanguageUtils.getAdditionalLanguageCodes().size() == 1) {
                if (!currentLayout.getLanguageCode().equalsIgnoreCase("en")) {
                    return "";
                }

                for (LayoutsModel layoutsModel : ActiveLayouts.getInstance().getLayouts()) {
                    if (layoutsModel.getType().equalsIgnoreCase("macronian") && StringUtils2.isNotEmpty(layoutsModel.getWordPredictionModelResourcesFileUri())) {
                        return layoutsModel.getWordPredictionModelResourcesFileUri();
                    }
                }
            }
        } else {
            return ActiveLayouts.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri();

        }
        return "";
    }

    /**
     * Loading starts at once but runs in the background, so the engine and dictionaries are
     * usually not ready when the constructor returns.
     */
    public AiDictionary(final Locale locale) {
        super("ai", locale);
        updateAiDictionary();
    }

    /**
     * Keyed by the previous-words sentence built in getSuggestions and holding at most 50 entries;
     * close sets it to null, which turns off both cache reads and writes there.
     */
    LruCache<String, ArrayList<SuggestedWords.SuggestedWordInfo>> suggestionCache = new LruCache<>(50);
    /**
     * Filled under the same keys as suggestionCache so a cache hit can also restore the
     * preferred-word list.
     */
    private final LruCache<String, ArrayList<String>> preferredWordsCache = new LruCache<>(50);

    private void loadDictionary(String dictionaryName) {
        String der_uri = mCurrentUsedURI;
        if(StringUtils2.isEmpty(der_uri)){
            return;
        }
        // The dictionary sits next to the model file, e.g. a URI ending "/models/en/model.bin"
        // gives "/models/en/abusive.dict".
        String mergedDictPath = der_uri.substring(0, der_uri.lastIndexOf('/')) + File.separator + dictionaryName;

        Logger.logTagged(TAG, "Loading " + dictionaryName + " dictionary from " + mergedDictPath);
        try {

            File file = new File (mergedDictPath);
            // A missing file is only logged; construction still proceeds, and anything it throws
            // is caught below.
            if(!file.exists()){
                Logger.logTagged(TAG, mergedDictPath + " doesn't exist");
            }
            // The branch is chosen by reference comparison with the constants, so only passing
            // those constant objects selects a branch.
            if (dictionaryName == ABUSIVE_DICTIONARY_NAME) {

                // Each dictionary is opened once and reused on later calls until close nulls it.
                if (mAbusiveDictionary == null) {
                    long offset = (long) 0;
                    long length = file.length();
                    // The whole file is mapped, from offset 0 for its full length.
                    mAbusiveDictionary = new ReadOnlyBinaryDictionary(mergedDictPath, offset, length, true /* useFullEditDistance */, null /* Locale */, "main");
                }
            } else if (dictionaryName == WORD_INDEX_DICTIONARY_NAME) {

                if (mWordIndexMappingDictionary == null) {
                    long offset = (long) 0;
                    long length = file.length();
                    mWordIndexMappingDictionary = new ReadOnlyBinaryDictionary(mergedDictPath, offset, length, true /* useFullEditDistance */, null /* Locale */, "main");
                }
                // The word-index dictionary is handed to the engine on every call; if the engine
                // is null, the resulting exception lands in the catch below.
                mPredictionAI.setDictionary(mWordIndexMappingDictionary);
            }
        } catch (Exception ex) {
            Logger.logTagged(TAG, "Exception while loading abusive dictionary " + ex.toString());

        }

    }



    @Override
    public void close() {
        mVocabValidator = null;
        mCurrentUsedURI = "";
        // preferredWordsCache is left as is; only suggestionCache is dropped.
        suggestionCache = null;
        if (mAbusiveDictionary != null) {
            mAbusiveDictionary.close();
            mAbusiveDictionary = null;
        }
        if (mWordIndexMappingDictionary != null) {
            mWordIndexMappingDictionary.close();
            mWordIndexMappingDictionary = null;
        }
        // The holder is torn down on the calling thread, while the engine's own destroy runs on an
        // IO thread and reports back on the main scheduler.
        PredictionEngineHolder.destroyInstance();
        if(mPredictionAI != null) {
            Completable suggestableASync = Completable.fromCallable(() -> {
                mPredictionAI.destroy();
                return true;
            });
            suggestableASync.subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.getMainScheduler())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onComplete() {
                            // Disposing after completion releases the subscription kept in the
                            // field; errors from destroy are ignored.
                            if (disposable != null) {
                                disposable.dispose();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    @Override
    public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(ComposedData composedData, NgramContext ngramContext, long proximityInfo, SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId, float sequenceConfidence, float[] scriptSequenceConfidence) {
        // The current composing word is read into a 48-slot buffer, and only the returned count of
        // entries is used.
        int[] codePoints = new int[48];
        Arrays.fill(codePoints, -1);
        final int codePointCount = composedData.copyCodePointsExceptTrailingSingleQuotesAndReturnCodePointCount(codePoints);
        StringBuilder lastwordbuilder = new StringBuilder();
        for (int i = 0; i < codePointCount; i++) {
            lastwordbuilder.append((char) codePoints[i]);
        }
        lastWord = lastwordbuilder.toString();
        Logger.logTagged(TAG, "lastWord " + lastWord) ;
        // Predictions come only when nothing is being composed; a non-empty word falls through to
        // the null return at the end.
        if (lastWord.isEmpty()) {
            // Last word is empty, so predictions are made from the previous words only
            ArrayList<SuggestedWords.SuggestedWordInfo> suggestedWordInfoList = new ArrayList<SuggestedWords.SuggestedWordInfo>();
            // One slot per previous word, three in all, filled by the n-gram context.
            int[][] word_codePointArray = new int[3][];
            boolean[] do_tmp2 = new boolean[3];
            ngramContext.outputToArray(word_codePointArray, do_tmp2);
            // Returns null unless an engine exists, a word-index dictionary is available either on
            // the engine or here, and a listener is set; the vocab validator is installed lazily
            // as that listener.
            if (mPredictionAI == null) return null;
            if (mPredictionAI.getDictionary() == null && mWordIndexMappingDictionary == null) return null;
            if (mPredictionAI.getListener() == null) {
                if (mVocabValidator == null) return null;
                mPredictionAI.setListener(mVocabValidator);
            }

            StringBuilder sentence_sb = new StringBuilder();
            // Each word is inserted at the front with a trailing space, so slot 2 comes first:
            // slots "you", "are", "how" give "how are you ". Empty slots add nothing.
            for (int p = 0; p < 3; p++) {
                StringBuilder word_sb = new StringBuilder();
                for (int q = 0; q < word_codePointArray[p].length; q++) {
                    word_sb.append((char) word_codePointArray[p][q]);
                }
                if (!word_sb.toString().isEmpty())
                    sentence_sb.insert(0, word_sb.toString() + " ");
                Logger.logTagged(TAG, "prevWord " + Integer.toString(p) + " : " + word_sb.toString());
            }
            Logger.logTagged(TAG, "sentence " + sentence_sb) ;
            // A hit returns the cached list and also restores the preferred words, skipping the
            // engine entirely.
            if (suggestionCache != null && suggestionCache.get(sentence_sb.toString()) != null) {
                toBePreferredWordsInSuggestion = preferredWordsCache.get(sentence_sb.toString());
                return suggestionCache.get(sentence_sb.toString());
            }

            List<String> results = null;
            if (mPredictionAI != null) {
                System.currentTimeMillis();
                // Asks the engine for up to 15 continuations of the sentence.
                results = mPredictionAI.suggest(sentence_sb.toString(), 15);
            } else {
                Logger.logTagged(TAG, "predictionAI is null");
            }
            if(results != null){
                Logger.logTagged(TAG, "ai_results is not null") ;
                toBePreferredWordsInSuggestion = new ArrayList<String>();
                // The first seven non-abusive results become suggestions scored 100 down to 94;
                // every non-abusive result also goes to the preferred list. With 15 results and 2
                // abusive, that gives 7 suggestions and 13 preferred words.
                int counter = 0;
                int giveScore = 100;
                for (String suggestion_iter : results) {
                    Logger.logTagged(TAG, "suggestion_iter = " + suggestion_iter) ;
                    if (mAbusiveDictionary != null && mAbusiveDictionary.isInDictionary(suggestion_iter)) {
                        Logger.logTagged(TAG, "Not adding \"" + suggestion_iter + "\" because it is abusive");
                    } else {
                        if(counter < 7) {
                            suggestedWordInfoList.add(new SuggestedWords.SuggestedWordInfo(suggestion_iter, giveScore, 8, this,
                                    0, 0));
                            --giveScore;
                            counter+=1;
                        }
                        toBePreferredWordsInSuggestion.add(suggestion_iter);
                    }
                }

                // Both lists are stored under the same sentence key, so a later hit restores them
                // together.
                if (suggestionCache != null) {
                    suggestionCache.put(sentence_sb.toString(), suggestedWordInfoList);
                    preferredWordsCache.put(sentence_sb.toString(), toBePreferredWordsInSuggestion);
                }
                return suggestedWordInfoList;

            } else
                Logger.logTagged(TAG, "ai_results is null") ;
        }

        return null;

    }

    /**
     * Must follow getSuggestions, whose preferred list it reads. It appends up to three
     * predictions that start with the typed word, scoring them just above the list's current best
     * so they rank first.
     */
    public void injectPredictionsIntoSuggestions(ArrayList<SuggestedWords.SuggestedWordInfo> suggestedWordInfoList,String lastWord){
        // Starts at 0, so a list with only negative scores, or an empty or null one, uses 0 as the
        // base.
        int maxSuggestionScore=0;
        for(int i = 0; suggestedWordInfoList != null && i < suggestedWordInfoList.size() ; i++){
            // injected predictions are scored above the highest existing score
            if(suggestedWordInfoList.get(i).mScore > maxSuggestionScore){
                maxSuggestionScore = suggestedWordInfoList.get(i).mScore;
            }
        }
        // Overwrites the field set by getSuggestions with the caller's word.
        this.lastWord=lastWord;
        if(toBePreferredWordsInSuggestion!=null) {
            int maxWordsToShow=3;
            for (Iterator<String> suggestion_iter = toBePreferredWordsInSuggestion.iterator(); suggestion_iter.hasNext(); ) {
                String aToBePreferredWordsInSuggestion = suggestion_iter.next();
                // Words shorter than the typed word are skipped and do not trigger the break
                // below.
                if (lastWord.length() <= aToBePreferredWordsInSuggestion.length()) {
                    boolean isMatch = true;
                    // Case-insensitive prefix test; the loop checks every character rather than
                    // stopping at the first mismatch.
                    for (int i = 0; i < lastWord.length(); i++) {
                        if (Character.toLowerCase(lastWord.charAt(i)) != Character.toLowerCase(aToBePreferredWordsInSuggestion.charAt(i)))
                            isMatch = false;
                    }
                    // Matches get max+3, max+2, then max+1. With max 50, typed "he" and preferred
                    // "hello", "the", "help", "her", "hey": hello 53, help 52, her 51, and the
                    // loop breaks at "hey".
                    if (maxWordsToShow > 0) {
                        if (isMatch) {
                            SuggestedWords.SuggestedWordInfo PreferredWordsInfo=new SuggestedWords.SuggestedWordInfo(aToBePreferredWordsInSuggestion, (maxSuggestionScore+maxWordsToShow), 8, this,
                                    0, 0);

                            // With a null list the match is dropped but still uses up one of the
                            // three slots.
                            if(suggestedWordInfoList != null)
                                suggestedWordInfoList.add(PreferredWordsInfo);

                            maxWordsToShow--;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

    }

    public void setVocabValidator(ScriptMatcher vocabValidator) {
        mVocabValidator = vocabValidator;
    }

    public void updateAiDictionary() {
        // The URI is set on the calling thread, so getCurrentUsedURI reflects it at once even
        // though the engine is built later.
        mCurrentUsedURI = getModelUri();

        Completable completable = Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                mPredictionAI = new PredictionEngineHolder().createEngine(mCurrentUsedURI);
                loadAiSpecificDictionariesAsync(ABUSIVE_DICTIONARY_NAME);
                loadAiSpecificDictionariesAsync(WORD_INDEX_DICTIONARY_NAME);
                // Counts as loaded if any of the engine or the two dictionaries exists, so a
                // partial load still reports true.
                onModelLoaded(getCurrentUsedURI(), !(mPredictionAI == null && mAbusiveDictionary == null && mWordIndexMappingDictionary == null));
            }
        });
        // Runs once on an IO thread, and nothing waits for it to finish.
        completable.subscribeOn(Schedulers.io()).subscribe();
    }

    /** The model file this dictionary loads; the smart-compose dictionary loads its own. */
    protected String getModelUri() {
        return getAIPredictionUri();
    }

    /** Records the model loaded and whether anything loaded, in statics shared by all instances. */
    protected void onModelLoaded(String uri, boolean loaded) {
        mIsloaded = loaded;
        mLastUsedAIURI = uri;
    }

    public static String getLastUsedAIURI() {
        return mLastUsedAIURI;
    }

    /**
     * Static, shared with isloaded; it holds the URI passed to the most recent onModelLoaded.
     */
    public static String mLastUsedAIURI = "";

    public static boolean isloaded() {
        return mIsloaded;
    }

    /**
     * Runs loadDictionary directly on the calling thread, which is the IO thread when called from
     * updateAiDictionary.
     */
    private void loadAiSpecificDictionariesAsync(String dictionaryName) {

        loadDictionary(dictionaryName);


    }


    public String getCurrentUsedURI(){
        return mCurrentUsedURI;

    }

    @Override
    public boolean isInDictionary(String word) {
        // Always false, so this dictionary never confirms a word as valid; it only contributes
        // predictions.
        return false;
    }
}
