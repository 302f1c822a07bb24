/*
 * Describes the language setup of the keyboard's current layout and picks icons for language
 * layouts. Each call reads the current layout from ActiveLayouts and the merged-Latin file id from
 * LanguagePrefs. That id is treated as a comma-separated list of language ids, and the class turns
 * these into language tags, id lists, dictionary version strings and sorted code/version pairs. A
 * second group maps a language code and a layout kind to a light or dark drawable, returning -1
 * when none fits. The class keeps no mutable state of its own, so results follow whatever the
 * preferences and active layouts hold at call time.
 */
package app.language;

import android.util.Pair;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.util3.StringUtils2;
import app.util3.Utils;

import keyboard.language.KeyboardLanguageHelper;

import app.prefs.LanguagePrefs;

import app.voice.VoiceLanguageModel;

public class LanguageUtils {
    /**
     * Codes for which isSupportedLanguage can return true. Matching is exact and case-sensitive
     * through List.contains, so "HI" or "ta-LK" would not match the entries "hi" and "ta_LK".
     * Adding a code here changes only that check; the icon switches below keep their own lists.
     */
    private static final String[] languageCodes = new String[]{
            "bn",//bengali
            "as",//assamese
            "hi",//hindi
            "ml",//malayalam
            "mr",//marathi
            "te",//telugu
            "ta",//tamil
            "gu",//gujarati
            "pa",//punjabi
            "kn",//kannada
            "ar",//arabic
            "raj",//rajasthani
            "bho",//bhojpuri
            "ur",//urdu
            "brx",//bodo
            "doi",//dogri
            "ks",//kashmiri
            "kok",//konkani
            "mai",//maithili
            "mwr",//marwari
            "ne",//nepali
            "or",//oriya
            "sa",//Sanskrit
            "sat",//santali
            "sn",
            "ta_LK"
    };
    /**
     * Arrays.asList gives a fixed-size list view over the array. It is only used for contains
     * lookups, so add and remove are never called on it.
     */
    private static final List<String> languageCodeList = Arrays.asList(languageCodes) ;


    // For English returns "en" followed by the additional language codes joined with "-"; otherwise "".
    private static String buildEnglishLanguageTag() {
        // Starts empty so that a non-English current layout falls through and returns "".
        // getLanguageTag never routes non-English layouts here, but the method does not rely on
        // that.
        String languageTag = "";
        // Reads the current layout again instead of taking it from the caller. If the layout
        // changed between the two reads, the caller's check and this one could disagree.
        String currentLanguageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
        if (currentLanguageCode.equalsIgnoreCase("en")) {
            languageTag = "en";
            // Extra codes come from getAdditionalLanguageCodes, which yields at most two
            // non-English codes from stored merged ids, in active-layout order.
            ArrayList<String> additionalLanguages = getAdditionalLanguageCodes();
            if (StringUtils2.isFalse(additionalLanguages.isEmpty())) {
                StringBuilder enLanguageTag = new StringBuilder("en");
                // Each extra code is appended after a hyphen. For example, extras ["hi","mr"]
                // build "en-hi-mr", while no extras leave the tag as plain "en".
                for (String additionalLanguageTag : additionalLanguages) {
                    enLanguageTag.append("-").append(additionalLanguageTag);
                }
                languageTag = enLanguageTag.toString();
            }
        }

        return languageTag;
    }
    /**
     * Returns the current layout's raw code for any non-English layout, e.g. "ta_LK" unchanged.
     * Only English (matched ignoring case) gets the hyphen-joined tag with merged extras. Throws
     * if there is no current layout or its code is null, since both are dereferenced directly.
     */
    public static String getLanguageTag() {
       LayoutsModel languageModel = ActiveLayouts.getInstance().getCurrentLayout();

        if(!languageModel.getLanguageCode().equalsIgnoreCase("en"))
        {
            return languageModel.getLanguageCode();
        }
        return buildEnglishLanguageTag();
    }

    /**
     * The result depends on whether the current layout's language id equals the helper's id for
     * the selected layout. If it does, the stored merged ids are returned, with that single id as
     * a fallback when nothing is stored. If not, only the current layout's own id is returned.
     * Stored ids are not trimmed, so a stored "3, 5" yields "3" and " 5".
     */
    public static String[] getLanguageIds() {
        LayoutsModel activeLanguage = ActiveLayouts.getInstance().getCurrentLayout();
        if (activeLanguage.getLanguageId() == KeyboardLanguageHelper.getLanguageIdForSelectedLayout()) {
            // Preferences are read once for this test and again for the return value. A write in
            // between could make the two reads differ.
            if (getStoredLanguageIds().length == 0) {
                return new String[]{String.valueOf(KeyboardLanguageHelper.getLanguageIdForSelectedLayout())};
            }
            return getStoredLanguageIds();
        } else {
            return new String[]{String.valueOf(activeLanguage.getLanguageId())};
        }
    }

    /**
     * Chooses which dictionary version to report. The merged-Latin version is used only when the
     * code is exactly "en" (case-sensitive here) and the stored file id is non-empty and not "1".
     * Otherwise the layout's own current version is used. The result is always a one-element
     * array.
     */
    public static String[] getLanguageVersions() {
        LayoutsModel activeLanguage = ActiveLayouts.getInstance().getCurrentLayout();
        if (activeLanguage.getLanguageCode().equals("en")) {
            String mergedLatinFileName = LanguagePrefs.getInstance().getMergedLatinFileId();
            // A file id of "1" is handled like no merged file. With the id "1" and version 9, the
            // layout version is reported, not 9.
            if (StringUtils2.isNotEmpty(mergedLatinFileName) && !mergedLatinFileName.equals("1")) {
                return new String[]{String.valueOf(LanguagePrefs.getInstance().getMergedLatinDictVersion())};
            }
        }
        return new String[]{String.valueOf(activeLanguage.getCurrentVersion())};
    }

    /**
     * Applies the same decision as getLanguageVersions but keeps the file id beside the version.
     * Keep the two conditions in step, or callers mixing both methods will see different versions.
     */
    public static Pair<String, Integer> getLanguageVersionPair(){
        LayoutsModel activeLanguage = ActiveLayouts.getInstance().getCurrentLayout();
        if (activeLanguage.getLanguageCode().equals("en")) {
            String mergedLatinFileName = LanguagePrefs.getInstance().getMergedLatinFileId();
            if (StringUtils2.isNotEmpty(mergedLatinFileName) && !mergedLatinFileName.equals("1")) {
                return new Pair<>(mergedLatinFileName, LanguagePrefs.getInstance().getMergedLatinDictVersion());
            }
        }
        // An empty first element signals that no merged file applies. The second element is then
        // the current layout's version.
        return new Pair<>("", activeLanguage.getCurrentVersion());
    }

    /**
     * Joins getLanguageIds with commas, so ["3","5"] becomes "3,5". If anything inside throws, the
     * trace is printed and the selected layout id is returned instead of a language id. Callers
     * therefore cannot tell from the format which kind of id they received.
     */
    public static String getLanguageIdsString(){
        try{
            return String.join(",", getLanguageIds());
        }catch (Exception e){
            e.printStackTrace();
        }
        return String.valueOf(KeyboardLanguageHelper.getSelectedLayoutId());
    }

    // Codes and versions of the given layout plus the stored merged languages, sorted by code and joined with "-".
    public static Pair<String, String> getLanguageCodesAndVersions(LayoutsModel activeLanguageModel) {
        StringBuilder languageCodes;
        StringBuilder languageVersions;
        try{
            // Merging only happens when the given layout's language matches the selected layout's
            // language. Any other layout reports just its own code and version (the else branch).
            if (KeyboardLanguageHelper.getLanguageIdForSelectedLayout() == activeLanguageModel.getLanguageId()) {
                List<LayoutsModel> allActiveLanguages = new ArrayList<>();
                // Codes are recorded before the stored-id test. So only the first active layout
                // seen for a code is considered, and a later layout with the same code is skipped
                // even if its id is stored.
                Set<String> languageCodeSet = new HashSet<>();
                allActiveLanguages.add(activeLanguageModel);
                languageCodeSet.add(activeLanguageModel.getLanguageCode());
                // Read once and reused for every layout in the loop below. If it is null, split
                // inside isStoredLanguageId throws and the catch returns empty strings.
                String storedLanguageIds = LanguagePrefs.getInstance().getMergedLatinFileId();
                for (LayoutsModel activeLanguage : ActiveLayouts.getInstance().getLayouts()) {
                    // Skips layouts sharing the given layout's language id, so its language
                    // appears once, at the position set by sorting.
                    if (activeLanguage.getLanguageId() != activeLanguageModel.getLanguageId() && !languageCodeSet.contains(activeLanguage.getLanguageCode())) {
                        languageCodeSet.add(activeLanguage.getLanguageCode());
                        if (isStoredLanguageId(storedLanguageIds, activeLanguage.getLanguageId())) {
                            // Insertion sort by code: idx ends at the first entry whose code is
                            // greater than the new code, or at the list end. The given layout also
                            // takes part, so it does not stay first. Example: start [en]; "hi" is
                            // not less than "en", giving [en, hi]; "bn" is less than "en", giving
                            // [bn, en, hi].
                            int idx = 0;
                            for (int ct = 0; ct < allActiveLanguages.size(); ct++) {
                                LayoutsModel languageAlreadyAdded = allActiveLanguages.get(ct);
                                String languageToBeAdded = activeLanguage.getLanguageCode();
                                // compareTo is ordinal by char values, not locale-aware. A null
                                // code never breaks the loop, so it is placed last.
                                if (languageToBeAdded != null && languageToBeAdded.compareTo(languageAlreadyAdded.getLanguageCode()) < 0) {
                                    break;
                                } else {
                                    idx++;
                                }
                            }
                            allActiveLanguages.add(idx, activeLanguage);
                        }
                    }

                }
                // The list always holds at least the given layout, so index 0 exists. Codes and
                // versions are joined in the same order. With the example above and versions 4,
                // 12, 7 this gives ("bn-en-hi", "4-12-7").
                languageCodes = new StringBuilder(allActiveLanguages.get(0).getLanguageCode());
                languageVersions = new StringBuilder(String.valueOf(allActiveLanguages.get(0).getCurrentVersion()));
                for (int ct = 1; ct < allActiveLanguages.size(); ct++) {
                    LayoutsModel language = allActiveLanguages.get(ct);
                    languageCodes.append("-").append(language.getLanguageCode());
                    languageVersions.append("-").append(language.getCurrentVersion());
                }
            } else {
                languageCodes = new StringBuilder(activeLanguageModel.getLanguageCode());
                languageVersions = new StringBuilder(String.valueOf(activeLanguageModel.getCurrentVersion()));
            }

            return new Pair<>(languageCodes.toString(), languageVersions.toString());
        }catch (Exception e){
            return new Pair<>("","");
        }

    }
    /**
     * Collects codes of non-English active layouts whose language id is in the stored merged ids,
     * in layout order. Stops once two have been accepted: counter starts at 1 and the loop breaks
     * when it reaches 3. The LinkedHashSet drops repeated codes while keeping insertion order.
     */
    public static ArrayList<String> getAdditionalLanguageCodes(){
        Set<String> languageCodeSet = new LinkedHashSet<>();
        int counter = 1;
        long prevId = 0;
        String storedLanguageIds = LanguagePrefs.getInstance().getMergedLatinFileId();
        for (LayoutsModel activeLanguage : ActiveLayouts.getInstance().getLayouts()) {
            // English layouts never count toward the limit, whatever the stored ids hold. The
            // case-insensitive test catches "EN" too.
            if (!activeLanguage.getLanguageCode().equalsIgnoreCase("en") && isStoredLanguageId(storedLanguageIds, activeLanguage.getLanguageId())) {
                // The limit is only checked when a qualifying layout is found. Layouts that do not
                // qualify never end the loop early.
                if (counter >= 3) break;
                // prevId only compares with the last accepted id, so adjacent layouts of the same
                // id are counted once. Example: hi(3), hi(3), mr(5), ta(7) with stored "3,5,7"
                // gives [hi, mr], and ta stops the loop. Because prevId starts at 0, a first
                // qualifying layout with language id 0 is skipped.
                if (prevId != activeLanguage.getLanguageId()) {
                    languageCodeSet.add(activeLanguage.getLanguageCode());
                    prevId = activeLanguage.getLanguageId();
                    // counter grows even when the set already held the code (same code, different
                    // id). In that case fewer than two codes can come back.
                    counter++;
                }
            }
        }

        ArrayList<String> languages = new ArrayList<>(languageCodeSet);
        return languages;
    }

    /**
     * Returns the raw comma-split stored ids. It gives an empty array when the helper reports the
     * value empty, and entries are left untrimmed. String.split drops trailing empty parts, so
     * "3,5," gives ["3","5"], while ",3" keeps a leading "".
     */
    public static String[] getStoredLanguageIds() {
        String languageIds = LanguagePrefs.getInstance().getMergedLatinFileId();
        if (StringUtils2.isEmpty(languageIds)) {
            return new String[]{};
        }
        return languageIds.split(",");
    }

    // True when the comma-separated stored ids hold exactly this language id.
    private static boolean isStoredLanguageId(String storedLanguageIds, long languageId) {
        // Each part is trimmed and compared as text with the decimal form of the id, so "3, 5"
        // matches 5. A part like "05" does not match 5. storedLanguageIds must be non-null or
        // split throws.
        for (String storedId : storedLanguageIds.split(",")) {
            if (storedId.trim().equals(String.valueOf(languageId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dark or light is chosen from the system dark-mode setting of the application context, not
     * the keyboard theme. The layout kind is matched ignoring case, while the language code must
     * match a case exactly. A code missing from the matched kind's switch falls through the later
     * kinds, which cannot match, so -1 is returned. A null languageCode throws
     * NullPointerException once a kind matches, because switch on a null String does.
     */
    public static int getIconResId(String languageCode, String name) {
        boolean isDarkMode = Utils.isDarkMode(BobbleApp.getInstance().getApplicationContext());
        if (name != null && name.equalsIgnoreCase("inscript")) {
            // Each case returns a dark or light variant, so adding a language needs both drawables
            // and the same case in getIconResIdForTheme.
            switch (languageCode) {
                case "as": {
                    return isDarkMode ? R.drawable.as_inscript_dark : R.drawable.as_inscript_light;
                }
                case "bn": {
                    return isDarkMode ? R.drawable.bn_inscript_dark : R.drawable.bn_inscript_light;
                }
                case "gu": {
                    return isDarkMode ? R.drawable.gu_inscript_dark : R.drawable.gu_inscript_light;
                }
                case "hi": {
                    return isDarkMode ? R.drawable.hi_inscript_dark : R.drawable.hi_inscript_light;
                }
                case "kn": {
                    return isDarkMode ? R.drawable.kn_inscript_dark : R.drawable.kn_inscript_light;
                }
                case "ml": {
                    return isDarkMode ? R.drawable.ml_inscript_dark : R.drawable.ml_inscript_light;
                }
                case "mr": {
                    return isDarkMode ? R.drawable.mr_inscript_dark : R.drawable.mr_inscript_light;
                }
                case "ne": {
                    return isDarkMode ? R.drawable.ne_inscript_dark : R.drawable.ne_inscript_light;
                }
                case "or": {
                    return isDarkMode ? R.drawable.or_inscript_dark : R.drawable.or_inscript_light;
                }
                case "pa": {
                    return isDarkMode ? R.drawable.pa_inscript_dark : R.drawable.pa_inscript_light;
                }
                case "sa": {
                    return isDarkMode ? R.drawable.sa_inscript_dark : R.drawable.sa_inscript_light;
                }
                case "sn": {
                    return isDarkMode ? R.drawable.sn_inscript_dark : R.drawable.sn_inscript_light;
                }
                case "ta": {
                    return isDarkMode ? R.drawable.ta_inscript_dark : R.drawable.ta_inscript_light;
                }
                case "te": {
                    return isDarkMode ? R.drawable.te_inscript_dark : R.drawable.te_inscript_light;
                }
                case "ur": {
                    return isDarkMode ? R.drawable.ur_inscript_dark : R.drawable.ur_inscript_light;
                }
                case "bho": {
                    return isDarkMode ? R.drawable.bho_inscript_dark : R.drawable.bho_inscript_light;
                }
                case "brx": {
                    return isDarkMode ? R.drawable.brx_inscript_dark : R.drawable.brx_inscript_light;
                }
                case "doi": {
                    return isDarkMode ? R.drawable.doi_inscript_dark : R.drawable.doi_inscript_light;
                }
                case "kok": {
                    return isDarkMode ? R.drawable.kok_inscript_dark : R.drawable.kok_inscript_light;
                }
                case "mai": {
                    return isDarkMode ? R.drawable.mai_inscript_dark : R.drawable.mai_inscript_light;
                }
                // "mni" has no inscript drawable of its own here and reuses the Bengali pair.
                case "mni": {
                    return isDarkMode ? R.drawable.bn_inscript_dark : R.drawable.bn_inscript_light;
                }
                case "mwr": {
                    return isDarkMode ? R.drawable.mwr_inscript_dark : R.drawable.mwr_inscript_light;
                }
                case "raj": {
                    return isDarkMode ? R.drawable.raj_inscript_dark : R.drawable.raj_inscript_light;
                }
                case "sat": {
                    return isDarkMode ? R.drawable.sat_inscript_dark : R.drawable.sat_inscript_light;
                }
                // "ta_LK" reuses the Tamil drawables, the same as in every other kind below.
                case "ta_LK": {
                    return isDarkMode ? R.drawable.ta_inscript_dark : R.drawable.ta_inscript_light;
                }
            }
        }

        // "macronian" shares the transliteration icons. This kind has fewer codes than the others,
        // so e.g. "as" with transliteration returns -1.
        if (name != null && (name.equalsIgnoreCase("transliteration") || name.equalsIgnoreCase("macronian"))) {
            switch (languageCode) {
                case "bn": {
                    return isDarkMode ? R.drawable.bn_transliteration_dark : R.drawable.bn_transliteration_light;
                }
                case "gu": {
                    return isDarkMode ? R.drawable.gu_transliteration_dark : R.drawable.gu_transliteration_light;
                }
                case "hi": {
                    return isDarkMode ? R.drawable.hi_transliteration_dark : R.drawable.hi_transliteration_light;
                }
                case "kn": {
                    return isDarkMode ? R.drawable.kn_transliteration_dark : R.drawable.kn_transliteration_light;
                }
                case "ml": {
                    return isDarkMode ? R.drawable.ml_transliteration_dark : R.drawable.ml_transliteration_light;
                }
                case "mr": {
                    return isDarkMode ? R.drawable.mr_transliteration_dark : R.drawable.mr_transliteration_light;
                }
                case "ne": {
                    return isDarkMode ? R.drawable.ne_transliteration_dark : R.drawable.ne_transliteration_light;
                }
                case "or": {
                    return isDarkMode ? R.drawable.or_transliteration_dark : R.drawable.or_transliteration_light;
                }
                case "pa": {
                    return isDarkMode ? R.drawable.pa_transliteration_dark : R.drawable.pa_transliteration_light;
                }
                case "si": {
                    return isDarkMode ? R.drawable.si_transliteration_dark : R.drawable.si_transliteration_light;
                }
                case "ta": {
                    return isDarkMode ? R.drawable.ta_transliteration_dark : R.drawable.ta_transliteration_light;
                }
                case "te": {
                    return isDarkMode ? R.drawable.te_transliteration_dark : R.drawable.te_transliteration_light;
                }
                case "ur": {
                    return isDarkMode ? R.drawable.ur_transliteration_dark : R.drawable.ur_transliteration_light;
                }
                case "ta_LK": {
                    return isDarkMode ? R.drawable.ta_transliteration_dark : R.drawable.ta_transliteration_light;
                }
            }
        }

        // Varnmala here has no "mni_mtei" case, unlike getIconResIdForTheme, so that code gets -1
        // from this method.
        if (name != null && name.equalsIgnoreCase("varnmala")) {
            switch (languageCode) {
                case "as": {
                    return isDarkMode ? R.drawable.as_varnmala_dark : R.drawable.as_varnmala_light;
                }
                case "bn": {
                    return isDarkMode ? R.drawable.bn_varnmala_dark : R.drawable.bn_varnmala_light;
                }
                case "gu": {
                    return isDarkMode ? R.drawable.gu_varnmala_dark : R.drawable.gu_varnmala_light;
                }
                case "hi": {
                    return isDarkMode ? R.drawable.hi_varnmala_dark : R.drawable.hi_varnmala_light;
                }
                case "kn": {
                    return isDarkMode ? R.drawable.kn_varnmala_dark : R.drawable.kn_varnmala_light;
                }
                case "ml": {
                    return isDarkMode ? R.drawable.ml_varnmala_dark : R.drawable.ml_varnmala_light;
                }
                case "mr": {
                    return isDarkMode ? R.drawable.mr_varnmala_dark : R.drawable.mr_varnmala_light;
                }
                case "ne": {
                    return isDarkMode ? R.drawable.ne_varnmala_dark : R.drawable.ne_varnmala_light;
                }
                case "or": {
                    return isDarkMode ? R.drawable.or_varnmala_dark : R.drawable.or_varnmala_light;
                }
                case "pa": {
                    return isDarkMode ? R.drawable.pa_varnmala_dark : R.drawable.pa_varnmala_light;
                }
                case "sa": {
                    return isDarkMode ? R.drawable.sa_varnmala_dark : R.drawable.sa_varnmala_light;
                } case "si": {
                    return isDarkMode ? R.drawable.si_varnmala_dark : R.drawable.si_varnmala_light;
                }
                case "sn": {
                    return isDarkMode ? R.drawable.sn_varnmala_dark : R.drawable.sn_varnmala_light;
                }
                case "ta": {
                    return isDarkMode ? R.drawable.ta_varnmala_dark : R.drawable.ta_varnmala_light;
                }
                case "te": {
                    return isDarkMode ? R.drawable.te_varnmala_dark : R.drawable.te_varnmala_light;
                }
                case "bho": {
                    return isDarkMode ? R.drawable.bho_varnmala_dark : R.drawable.bho_varnmala_light;
                }
                case "brx": {
                    return isDarkMode ? R.drawable.brx_varnmala_dark : R.drawable.brx_varnmala_light;
                }
                case "doi": {
                    return isDarkMode ? R.drawable.doi_varnmala_dark : R.drawable.doi_varnmala_light;
                }
                case "kok": {
                    return isDarkMode ? R.drawable.kok_varnmala_dark : R.drawable.kok_varnmala_light;
                }
                case "mai": {
                    return isDarkMode ? R.drawable.mai_varnmala_dark : R.drawable.mai_varnmala_light;
                }
                case "mni": {
                    return isDarkMode ? R.drawable.mni_varnmala_dark : R.drawable.mni_varnmala_light;
                }
                case "mwr": {
                    return isDarkMode ? R.drawable.mwr_varnmala_dark : R.drawable.mwr_varnmala_light;
                }
                case "raj": {
                    return isDarkMode ? R.drawable.raj_varnmala_dark : R.drawable.raj_varnmala_light;
                }
                case "sat": {
                    return isDarkMode ? R.drawable.sat_varnmala_dark : R.drawable.sat_varnmala_light;
                }
                case "ta_LK": {
                    return isDarkMode ? R.drawable.ta_varnmala_dark : R.drawable.ta_varnmala_light;
                }
            }
        }

        // The indic kind has no "ta_LK" case, so Sri Lankan Tamil returns -1 for indic.
        if (name != null && name.equalsIgnoreCase("indic")) {
            switch (languageCode) {
                case "as": {
                    return isDarkMode ? R.drawable.as_indic_dark : R.drawable.as_indic_light;
                }
                case "bn": {
                    return isDarkMode ? R.drawable.bn_indic_dark : R.drawable.bn_indic_light;
                }
                case "gu": {
                    return isDarkMode ? R.drawable.gu_indic_dark : R.drawable.gu_indic_light;
                }
                case "hi": {
                    return isDarkMode ? R.drawable.hi_indic_dark : R.drawable.hi_indic_light;
                }
                case "kn": {
                    return isDarkMode ? R.drawable.kn_indic_dark : R.drawable.kn_indic_light;
                }
                case "ml": {
                    return isDarkMode ? R.drawable.ml_indic_dark : R.drawable.ml_indic_light;
                }
                case "mr": {
                    return isDarkMode ? R.drawable.mr_indic_dark : R.drawable.mr_indic_light;
                }
                case "ne": {
                    return isDarkMode ? R.drawable.ne_indic_dark : R.drawable.ne_indic_light;
                }
                case "or": {
                    return isDarkMode ? R.drawable.or_indic_dark : R.drawable.or_indic_light;
                }
                case "pa": {
                    return isDarkMode ? R.drawable.pa_indic_dark : R.drawable.pa_indic_light;
                }
                case "sa": {
                    return isDarkMode ? R.drawable.sa_indic_dark : R.drawable.sa_indic_light;
                }
                case "sn": {
                    return isDarkMode ? R.drawable.sn_indic_dark : R.drawable.sn_indic_light;
                }
                case "ta": {
                    return isDarkMode ? R.drawable.ta_indic_dark : R.drawable.ta_indic_light;
                }
                case "te": {
                    return isDarkMode ? R.drawable.te_indic_dark : R.drawable.te_indic_light;
                }
                case "ur": {
                    return isDarkMode ? R.drawable.ur_indic_dark : R.drawable.ur_indic_light;
                }
                case "bho": {
                    return isDarkMode ? R.drawable.bho_indic_dark : R.drawable.bho_indic_light;
                }
                case "brx": {
                    return isDarkMode ? R.drawable.brx_indic_dark : R.drawable.brx_indic_light;
                }
                case "doi": {
                    return isDarkMode ? R.drawable.doi_indic_dark : R.drawable.doi_indic_light;
                }

                case "kok": {
                    return isDarkMode ? R.drawable.kok_indic_dark : R.drawable.kok_indic_light;
                }
                case "mai": {
                    return isDarkMode ? R.drawable.mai_indic_dark : R.drawable.mai_indic_light;
                }
                // "mni" indic reuses the Hindi pair here. getIconResIdForTheme uses the Bengali
                // pair for the same case.
                case "mni": {
                    return isDarkMode ? R.drawable.hi_indic_dark : R.drawable.hi_indic_light;
                }
                case "mwr": {
                    return isDarkMode ? R.drawable.mwr_indic_dark : R.drawable.mwr_indic_light;
                }
                case "raj": {
                    return isDarkMode ? R.drawable.raj_indic_dark : R.drawable.raj_indic_light;
                }
                case "sat": {
                    return isDarkMode ? R.drawable.sat_indic_dark : R.drawable.sat_indic_light;
                }
            }
        }
        // -1 is not a valid resource id; callers must check for it before loading a drawable.
        return -1;
    }

    /**
     * Holds the same tables as getIconResId, but dark is chosen from the keyboard theme manager's
     * current theme, so the icon follows the keyboard skin rather than the system setting. Two
     * cases differ: varnmala also knows "mni_mtei", and indic "mni" maps to Bengali instead of
     * Hindi. Unmatched kinds or codes return -1, and a null languageCode throws once a kind
     * matches.
     */
    public static int getIconResIdForTheme(String languageCode, String name) {
        // A theme that is not light counts as dark. This throws if the theme manager has no
        // current theme.
        boolean isDarkMode = !ThemeIconManager.getInstance().getTheme().isLightTheme();
        if (name != null && name.equalsIgnoreCase("inscript")) {
            switch (languageCode) {
                case "as": {
                    return isDarkMode ? R.drawable.as_inscript_dark : R.drawable.as_inscript_light;
                }
                case "bn": {
                    return isDarkMode ? R.drawable.bn_inscript_dark : R.drawable.bn_inscript_light;
                }
                case "gu": {
                    return isDarkMode ? R.drawable.gu_inscript_dark : R.drawable.gu_inscript_light;
                }
                case "hi": {
                    return isDarkMode ? R.drawable.hi_inscript_dark : R.drawable.hi_inscript_light;
                }
                case "kn": {
                    return isDarkMode ? R.drawable.kn_inscript_dark : R.drawable.kn_inscript_light;
                }
                case "ml": {
                    return isDarkMode ? R.drawable.ml_inscript_dark : R.drawable.ml_inscript_light;
                }
                case "mr": {
                    return isDarkMode ? R.drawable.mr_inscript_dark : R.drawable.mr_inscript_light;
                }
                case "ne": {
                    return isDarkMode ? R.drawable.ne_inscript_dark : R.drawable.ne_inscript_light;
                }
                case "or": {
                    return isDarkMode ? R.drawable.or_inscript_dark : R.drawable.or_inscript_light;
                }
                case "pa": {
                    return isDarkMode ? R.drawable.pa_inscript_dark : R.drawable.pa_inscript_light;
                }
                case "sa": {
                    return isDarkMode ? R.drawable.sa_inscript_dark : R.drawable.sa_inscript_light;
                }
                case "sn": {
                    return isDarkMode ? R.drawable.sn_inscript_dark : R.drawable.sn_inscript_light;
                }
                case "ta": {
                    return isDarkMode ? R.drawable.ta_inscript_dark : R.drawable.ta_inscript_light;
                }
                case "te": {
                    return isDarkMode ? R.drawable.te_inscript_dark : R.drawable.te_inscript_light;
                }
                case "ur": {
                    return isDarkMode ? R.drawable.ur_inscript_dark : R.drawable.ur_inscript_light;
                }
                case "bho": {
                    return isDarkMode ? R.drawable.bho_inscript_dark : R.drawable.bho_inscript_light;
                }
                case "brx": {
                    return isDarkMode ? R.drawable.brx_inscript_dark : R.drawable.brx_inscript_light;
                }
                case "doi": {
                    return isDarkMode ? R.drawable.doi_inscript_dark : R.drawable.doi_inscript_light;
                }
                case "kok": {
                    return isDarkMode ? R.drawable.kok_inscript_dark : R.drawable.kok_inscript_light;
                }
                case "mai": {
                    return isDarkMode ? R.drawable.mai_inscript_dark : R.drawable.mai_inscript_light;
                }
                case "mni": {
                    return isDarkMode ? R.drawable.bn_inscript_dark : R.drawable.bn_inscript_light;
                }
                case "mwr": {
                    return isDarkMode ? R.drawable.mwr_inscript_dark : R.drawable.mwr_inscript_light;
                }
                case "raj": {
                    return isDarkMode ? R.drawable.raj_inscript_dark : R.drawable.raj_inscript_light;
                }
                case "sat": {
                    return isDarkMode ? R.drawable.sat_inscript_dark : R.drawable.sat_inscript_light;
                }
                case "ta_LK": {
                    return isDarkMode ? R.drawable.ta_inscript_dark : R.drawable.ta_inscript_light;
                }
            }
        }

        if (name != null && (name.equalsIgnoreCase("transliteration") || name.equalsIgnoreCase("macronian"))) {
            switch (languageCode) {
                case "bn": {
                    return isDarkMode ? R.drawable.bn_transliteration_dark : R.drawable.bn_transliteration_light;
                }
                case "gu": {
                    return isDarkMode ? R.drawable.gu_transliteration_dark : R.drawable.gu_transliteration_light;
                }
                case "hi": {
                    return isDarkMode ? R.drawable.hi_transliteration_dark : R.drawable.hi_transliteration_light;
                }
                case "kn": {
                    return isDarkMode ? R.drawable.kn_transliteration_dark : R.drawable.kn_transliteration_light;
                }
                case "ml": {
                    return isDarkMode ? R.drawable.ml_transliteration_dark : R.drawable.ml_transliteration_light;
                }
                case "mr": {
                    return isDarkMode ? R.drawable.mr_transliteration_dark : R.drawable.mr_transliteration_light;
                }
                case "ne": {
                    return isDarkMode ? R.drawable.ne_transliteration_dark : R.drawable.ne_transliteration_light;
                }
                case "or": {
                    return isDarkMode ? R.drawable.or_transliteration_dark : R.drawable.or_transliteration_light;
                }
                case "pa": {
                    return isDarkMode ? R.drawable.pa_transliteration_dark : R.drawable.pa_transliteration_light;
                }
                case "si": {
                    return isDarkMode ? R.drawable.si_transliteration_dark : R.drawable.si_transliteration_light;
                }
                case "ta": {
                    return isDarkMode ? R.drawable.ta_transliteration_dark : R.drawable.ta_transliteration_light;
                }
                case "te": {
                    return isDarkMode ? R.drawable.te_transliteration_dark : R.drawable.te_transliteration_light;
                }
                case "ur": {
                    return isDarkMode ? R.drawable.ur_transliteration_dark : R.drawable.ur_transliteration_light;
                }
                case "ta_LK": {
                    return isDarkMode ? R.drawable.ta_transliteration_dark : R.drawable.ta_transliteration_light;
                }
            }
        }

        if (name != null && name.equalsIgnoreCase("varnmala")) {
            switch (languageCode) {
                case "as": {
                    return isDarkMode ? R.drawable.as_varnmala_dark : R.drawable.as_varnmala_light;
                }
                case "bn": {
                    return isDarkMode ? R.drawable.bn_varnmala_dark : R.drawable.bn_varnmala_light;
                }
                case "gu": {
                    return isDarkMode ? R.drawable.gu_varnmala_dark : R.drawable.gu_varnmala_light;
                }
                case "hi": {
                    return isDarkMode ? R.drawable.hi_varnmala_dark : R.drawable.hi_varnmala_light;
                }
                case "kn": {
                    return isDarkMode ? R.drawable.kn_varnmala_dark : R.drawable.kn_varnmala_light;
                }
                case "ml": {
                    return isDarkMode ? R.drawable.ml_varnmala_dark : R.drawable.ml_varnmala_light;
                }
                case "mr": {
                    return isDarkMode ? R.drawable.mr_varnmala_dark : R.drawable.mr_varnmala_light;
                }
                case "ne": {
                    return isDarkMode ? R.drawable.ne_varnmala_dark : R.drawable.ne_varnmala_light;
                }
                case "or": {
                    return isDarkMode ? R.drawable.or_varnmala_dark : R.drawable.or_varnmala_light;
                }
                case "pa": {
                    return isDarkMode ? R.drawable.pa_varnmala_dark : R.drawable.pa_varnmala_light;
                }
                case "sa": {
                    return isDarkMode ? R.drawable.sa_varnmala_dark : R.drawable.sa_varnmala_light;
                }  case "si": {
                    return isDarkMode ? R.drawable.si_varnmala_dark : R.drawable.si_varnmala_light;
                }
                case "sn": {
                    return isDarkMode ? R.drawable.sn_varnmala_dark : R.drawable.sn_varnmala_light;
                }
                case "ta": {
                    return isDarkMode ? R.drawable.ta_varnmala_dark : R.drawable.ta_varnmala_light;
                }
                case "te": {
                    return isDarkMode ? R.drawable.te_varnmala_dark : R.drawable.te_varnmala_light;
                }
                case "bho": {
                    return isDarkMode ? R.drawable.bho_varnmala_dark : R.drawable.bho_varnmala_light;
                }
                case "brx": {
                    return isDarkMode ? R.drawable.brx_varnmala_dark : R.drawable.brx_varnmala_light;
                }
                case "doi": {
                    return isDarkMode ? R.drawable.doi_varnmala_dark : R.drawable.doi_varnmala_light;
                }
                case "kok": {
                    return isDarkMode ? R.drawable.kok_varnmala_dark : R.drawable.kok_varnmala_light;
                }
                case "mai": {
                    return isDarkMode ? R.drawable.mai_varnmala_dark : R.drawable.mai_varnmala_light;
                }
                case "mni": {
                    return isDarkMode ? R.drawable.mni_varnmala_dark : R.drawable.mni_varnmala_light;
                }
                case "mwr": {
                    return isDarkMode ? R.drawable.mwr_varnmala_dark : R.drawable.mwr_varnmala_light;
                }
                case "raj": {
                    return isDarkMode ? R.drawable.raj_varnmala_dark : R.drawable.raj_varnmala_light;
                }
                case "sat": {
                    return isDarkMode ? R.drawable.sat_varnmala_dark : R.drawable.sat_varnmala_light;
                }
                case "ta_LK": {
                    return isDarkMode ? R.drawable.ta_varnmala_dark : R.drawable.ta_varnmala_light;
                }
                // Only this method maps "mni_mtei". getIconResId returns -1 for it.
                case "mni_mtei": {
                    return isDarkMode ? R.drawable.mni_mtei_varnmala_dark : R.drawable.mni_mtei_varnmala_light;
                }
            }
        }

        if (name != null && name.equalsIgnoreCase("indic")) {
            switch (languageCode) {
                case "as": {
                    return isDarkMode ? R.drawable.as_indic_dark : R.drawable.as_indic_light;
                }
                case "bn": {
                    return isDarkMode ? R.drawable.bn_indic_dark : R.drawable.bn_indic_light;
                }
                case "gu": {
                    return isDarkMode ? R.drawable.gu_indic_dark : R.drawable.gu_indic_light;
                }
                case "hi": {
                    return isDarkMode ? R.drawable.hi_indic_dark : R.drawable.hi_indic_light;
                }
                case "kn": {
                    return isDarkMode ? R.drawable.kn_indic_dark : R.drawable.kn_indic_light;
                }
                case "ml": {
                    return isDarkMode ? R.drawable.ml_indic_dark : R.drawable.ml_indic_light;
                }
                case "mr": {
                    return isDarkMode ? R.drawable.mr_indic_dark : R.drawable.mr_indic_light;
                }
                case "ne": {
                    return isDarkMode ? R.drawable.ne_indic_dark : R.drawable.ne_indic_light;
                }
                case "or": {
                    return isDarkMode ? R.drawable.or_indic_dark : R.drawable.or_indic_light;
                }
                case "pa": {
                    return isDarkMode ? R.drawable.pa_indic_dark : R.drawable.pa_indic_light;
                }
                case "sa": {
                    return isDarkMode ? R.drawable.sa_indic_dark : R.drawable.sa_indic_light;
                }
                case "sn": {
                    return isDarkMode ? R.drawable.sn_indic_dark : R.drawable.sn_indic_light;
                }
                case "ta": {
                    return isDarkMode ? R.drawable.ta_indic_dark : R.drawable.ta_indic_light;
                }
                case "te": {
                    return isDarkMode ? R.drawable.te_indic_dark : R.drawable.te_indic_light;
                }
                case "ur": {
                    return isDarkMode ? R.drawable.ur_indic_dark : R.drawable.ur_indic_light;
                }
                case "bho": {
                    return isDarkMode ? R.drawable.bho_indic_dark : R.drawable.bho_indic_light;
                }
                case "brx": {
                    return isDarkMode ? R.drawable.brx_indic_dark : R.drawable.brx_indic_light;
                }
                case "doi": {
                    return isDarkMode ? R.drawable.doi_indic_dark : R.drawable.doi_indic_light;
                }
                case "kok": {
                    return isDarkMode ? R.drawable.kok_indic_dark : R.drawable.kok_indic_light;
                }
                case "mai": {
                    return isDarkMode ? R.drawable.mai_indic_dark : R.drawable.mai_indic_light;
                }
                // Bengali indic icons for "mni", where getIconResId gives Hindi. Keep this in mind
                // if the two methods are merged.
                case "mni": {
                    return isDarkMode ? R.drawable.bn_indic_dark : R.drawable.bn_indic_light;
                }
                case "mwr": {
                    return isDarkMode ? R.drawable.mwr_indic_dark : R.drawable.mwr_indic_light;
                }
                case "raj": {
                    return isDarkMode ? R.drawable.raj_indic_dark : R.drawable.raj_indic_light;
                }
                case "sat": {
                    return isDarkMode ? R.drawable.sat_indic_dark : R.drawable.sat_indic_light;
                }
            }
        }

        // Same -1 sentinel as getIconResId, for an unknown kind, a code without a case, or a null
        // name.
        return -1;
    }

    /**
     * True only when the current layout has a non-null code, is not in transliteration mode, and
     * its code is in languageCodeList. For example, "hi" in transliteration mode gives false and
     * "en" gives false. Throws if there is no current layout.
     */
    public static boolean isSupportedLanguage() {

        	LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
        String currentLanguageCode = currentLayout.getLanguageCode();

        if (currentLanguageCode != null && !currentLayout.isTransliterationMode()) {
            return languageCodeList.contains(currentLanguageCode);
        }

        return false;

    }
    /**
     * Parses the voice model's comma-separated ids as longs, skipping blank or whitespace-only
     * parts. Returns whether any parsed id equals languageId. A non-numeric part throws
     * NumberFormatException, and a null id string throws on split. Example: "3, ,5" with 5 parses
     * [3,5] and returns true.
     */
    public static boolean containsLanguageId(VoiceLanguageModel activeVoiceLanguage, long languageId){
        String[] languageIds = activeVoiceLanguage.getLanguageIds().split(",");
        List<Long> longLangs = new ArrayList<>();
        for (int i = 0; i < languageIds.length; i++) {
            if (!languageIds[i].trim().isEmpty())
                longLangs.add(Long.parseLong(languageIds[i].trim()));
        }
        for (Long activeLanguage : longLangs) {
            // Comparing a Long with a long unboxes the Long, so this is a numeric comparison
            // rather than a reference comparison.
            if (activeLanguage == languageId) {
                return true;
            }
        }
        return false;
    }


    /**
     * Puts a comma before an item only once the output is non-empty. So ["", "a", "b"] gives
     * "a,b", while ["a", "", "b"] gives "a,,b". An empty list gives "", and a null item is
     * appended as the text "null" by StringBuilder.
     */
    public static String joinWithComma(List<String> list){
        StringBuilder finalString = new StringBuilder("");
        for (String listItem: list) {
            if(StringUtils2.isNotEmpty(finalString.toString())){
                finalString.append(",");
            }
            finalString.append(listItem);
        }
        return finalString.toString();
    }

    public static void reloadAiDict() {
        // Posts a plain string on the application event bus and returns at once. The reload
        // happens in whatever subscriber compares against this exact string, so renaming it breaks
        // the link silently.
        BobbleApp.getInstance().getEventBus().post("reloadAiDictIntent");
    }

    public static void reloadSmartComposeDict() {
        // Same pattern as reloadAiDict with a different key string. The posting code does no work
        // of its own.
        BobbleApp.getInstance().getEventBus().post("reloadSmartComposeDictIntent");
    }

    /** Inscript layouts put their second set of letters on the shifted page. */
    public static boolean isTwoPageShiftLayout() {
        LayoutsModel layout = ActiveLayouts.getInstance().getCurrentLayout();
        // Putting the constant first makes a null type read as false instead of throwing. A
        // missing current layout also gives false rather than an exception.
        return layout != null && "inscript".equalsIgnoreCase(layout.getType());
    }
}
