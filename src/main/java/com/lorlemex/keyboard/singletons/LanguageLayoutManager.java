/*
 * Maps a language code and two mode flags to keyboard layout settings, saves the chosen settings
 * in the AI preferences, and loads per-layout assets from disk or from bundled resources.
 * getLanguageLayout is the central table; setKeyboardLanguage passes it a layout record and writes
 * the result to the pref_key_locale_value, pref_key_extra_value and pref_key_layout_value keys,
 * which loadFallbackLanguageIfDictNotAvailable may later overwrite with an English qwerty setup.
 * Emoji data moves in two steps: getEmojiDataFromFile returns JSON text, and
 * addEmojiFileDataToEmojiMap merges such text into the static suggestion cache on the keyboard
 * service. The keyword mapping and transliteration getters read ActiveLayouts at call time, while
 * the prediction model is looked for beside the path AiDictionary reports. The single shared
 * instance is created on the first getInstance call.
 */
package com.lorlemex.keyboard.singletons;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.latin.AiDictionary;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.model.KeyboardLanguageLayout;
import com.lorlemex.keyboard.services.BobbleKeyboardService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.language.ActiveLayouts;
import app.language.LanguageUtils;

import app.prefs.AiPrefsProvider;

import app.util3.AppConstants;
import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;

import keyboard.language.KeyboardLanguageHelper;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state beyond the log tag, so every method recomputes its answer from ActiveLayouts,
 * preferences, the file system or its arguments on each call. Nothing here needs to be invalidated
 * or refreshed when the active layouts, the theme or the stored preferences change; the next call
 * simply sees the new values.
 */
public class LanguageLayoutManager {

    /**
     * Log tag passed to Utils.logSilently and Logger.logTagged. It holds the simple class name,
     * LanguageLayoutManager, and is an instance field, so it is read through the shared instance
     * like every other member.
     */
    private final String TAG = LanguageLayoutManager.class.getSimpleName();

    /**
     * Private, so instances come only from getInstance, which keeps the one shared object in
     * sInstance.
     */
    private LanguageLayoutManager() { }

    /**
     * Returns the code with only its first UTF-16 unit uppercased and the rest unchanged: "hi"
     * becomes "Hi" and "pt_br" becomes "Pt_br". getEnglishKeyboardLanguageText uses it to build
     * each segment after the leading "En".
     */
    private String getFirstCharacterCapital(String languageCode) {
        // Only the isNotEmpty test guards the charAt(0) below, so the builder is created only for
        // a string with at least one character.
        if(StringUtils2.isNotEmpty(languageCode)) {
            StringBuilder languageCodeWithFistCharacterCaps = new StringBuilder(languageCode);
            // Character.toUpperCase on a single char works from Unicode case data, not from the
            // device locale, so the same code gives the same result on every device language
            // setting.
            languageCodeWithFistCharacterCaps.setCharAt(0, Character.toUpperCase(languageCodeWithFistCharacterCaps.charAt(0)));
            return languageCodeWithFistCharacterCaps.toString();
        }
        // Whenever isNotEmpty reports false the result is an empty string rather than null, so
        // callers can append it directly. An empty code in the additional list therefore leaves
        // two slashes side by side, as in "En//Hi".
        return "";
    }

    /**
     * Written only by getInstance and never reset in this class, so once set the same object
     * serves every caller for as long as the class stays loaded.
     */
    private static LanguageLayoutManager sInstance;

    /**
     * Lazily creates the manager on first use and returns the stored instance on later calls. The
     * object carries no per-caller data, so sharing it does not mix state between callers.
     */
    public static LanguageLayoutManager getInstance() {
        if (sInstance == null) {
            synchronized (LanguageLayoutManager.class) {
                // Construction happens while holding the lock on the LanguageLayoutManager class
                // object.
                sInstance = new LanguageLayoutManager();
            }
        }
        return sInstance;
    }

    /**
     * Merges a keyword-to-emoji JSON object into BobbleKeyboardService.cachedSuggestions. Each key is
     * lowercased and each array element is stored through toString. So {"Happy":["x","y"]} adds
     * "happy" -> ["x", "y"], and a numeric element 5 is stored as "5". An existing entry for the
     * same lowercased key is replaced, so "Happy" and "HAPPY" in one object leave whichever is
     * iterated last. Malformed JSON, or a value that is not an array, throws; the error is logged
     * and the merge stops, but keys put before that point stay in the map.
     */
    public void addEmojiFileDataToEmojiMap(String emojiValue) {
        // The whole merge sits inside one try, so the first failing key ends the loop. The catch
        // takes Exception rather than JSONException because the cast below fails with
        // ClassCastException, which JSONException does not cover.
        try {
            JSONObject objectWithId = new JSONObject(emojiValue);
            Iterator<String> itrIds = objectWithId.keys();

            while (itrIds.hasNext()) {
                String key = itrIds.next();
                JSONArray array = (JSONArray) objectWithId.get(key);
                ArrayList<String> list = new ArrayList<>();
                // Elements are copied in array order, so each cached suggestion list keeps the
                // order the mapping text gives.
                for (int i = 0; i < array.length(); i++) {
                    // toString leaves strings unchanged and turns numbers, booleans, nested arrays
                    // and objects into their JSON text; a JSON null element becomes the text null
                    // and is kept, not skipped.
                    list.add(array.get(i).toString());
                }
                // An empty array is never stored, so {"sad": []} leaves any list already cached
                // under "sad" in place instead of clearing it. The key is lowercased with the
                // device default locale at the moment it is put.
                if (StringUtils2.isFalse(list.isEmpty())) {
                    BobbleKeyboardService.cachedSuggestions.put(key.toLowerCase(), list);
                }
            }
        } catch (Exception e) {
            // The exception goes to Utils.logSilently and is not rethrown, so the caller cannot
            // tell a full merge from a partial one.
            Utils.logSilently(TAG, e);
        }
    }

    /**
     * Loads the word prediction model into memory. The file is looked for in the same directory as
     * the path from getAIPredictionUri, under the fixed name model.tflite. Returns a direct,
     * native-ordered buffer holding the whole file, or null when the prediction path is empty, the
     * file is missing, or reading fails.
     */
    public ByteBuffer getBufferFromWordPredictionModel() {
        String model = getAIPredictionUri();
        // An empty prediction path ends the method with a log line and null before any path
        // arithmetic runs.
        if (StringUtils2.isEmpty(model)) {
            Logger.logTagged(TAG, "Word Prediction Model path is null");
            return null;
        }
        // Keeps everything up to the last slash and appends the fixed file name:
        // "/data/lang/hi/dict.bin" becomes "/data/lang/hi/model.tflite". The path must contain a
        // '/'; with none, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException, which is outside the try block and reaches the caller.
        String modelPath = model.substring(0,model.lastIndexOf('/'))
                +File.separator+ "model.tflite";

        Logger.logTagged(TAG, "Trying to load word prediction model from " + modelPath);
        File modelFile = new File(modelPath);
        // Stays null unless the file exists and is read completely, and that null is what the
        // caller receives on each failure path inside the try.
        ByteBuffer byteBuffer = null;
        try {
            // A missing file is an expected case: it is logged with its full path and the method
            // returns null without throwing.
            if(modelFile.exists()) {
                // Guava reads the entire file into a heap array first, so loading briefly needs
                // about twice the file size: the heap array plus the direct copy made just below.
                byte[] cacheBytes = com.google.common.io.Files.toByteArray(modelFile);
                // allocateDirect places the bytes outside the Java heap, sized exactly to the
                // file, so the put that follows fills it with no room to spare.
                byteBuffer = ByteBuffer.allocateDirect(cacheBytes.length);
                // Native byte order is set before the copy; order only affects multi-byte reads
                // from the buffer, not how put copies raw bytes.
                byteBuffer.order(ByteOrder.nativeOrder());
                // The relative put advances the position to the end, so the buffer is returned
                // with its position equal to its limit and capacity.
                byteBuffer.put(cacheBytes);
            } else {
                Logger.logTagged(TAG, modelPath + " does not exist");
            }
        } catch (Exception e) {
            // Read errors are printed and swallowed; control falls through to the return with the
            // buffer still null.
            e.printStackTrace();
        }
        return byteBuffer;
    }

    /** Returns the keyword emoji mapping from the current layout's mapping file if it exists,
     * otherwise from the bundled raw resource.
     *
     * @return Content of the mapping as a JSON in String form.
     */
    public String getEmojiDataFromFile(Context context) {
        // The path comes from the current layout's record, so switching layouts changes which
        // mapping file the next call reads.
        String mappingFilePath = ActiveLayouts.getInstance().getCurrentLayout().getKeywordEmojiMappingUri();
        // isNotEmpty is checked first and short-circuits, so resourceExists is never asked about
        // an empty path; if either check fails, control goes to the bundled resource instead.
        boolean emojiFileExists = StringUtils2.isNotEmpty(mappingFilePath) && FileUtils.resourceExists(context, mappingFilePath);
        String emojiData = null;
        if (emojiFileExists) {
            try {
                File emojiFile = new File(mappingFilePath);
                FileInputStream emojiFileStream = new FileInputStream(emojiFile);
                FileChannel channel = emojiFileStream.getChannel();
                // Maps the whole file read-only from offset 0 to its size instead of copying it
                // through a stream; the decode on the next line then reads the mapped bytes in one
                // pass.
                MappedByteBuffer emojiByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                // Decodes with the platform default charset rather than a named one, unlike the
                // bundled-resource branch, which names UTF-8.
                emojiData = Charset.defaultCharset().decode(emojiByteBuffer).toString();
                // Closing the stream also closes its channel; by this point decoding has already
                // produced an independent String, so nothing depends on the mapping afterwards.
                emojiFileStream.close();
            } catch (Exception ex) {
                // A read or decode failure is printed and emojiData stays null; the bundled
                // resource is not tried as a second chance after a failed file read.
                ex.printStackTrace();
            }
        } else {
            try {
                // The bundled resource is the same for every layout, so each layout without its
                // own usable mapping file gets this one mapping.
                InputStream emojiInputStream = context.getResources().openRawResource(R.raw.en_inscript_emoji_mapping_json);
                BufferedReader emojiBufferedReader =
                        new BufferedReader(new InputStreamReader(emojiInputStream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line terminators and the lines are joined with nothing between
                // them; for JSON this is harmless because line breaks between tokens are only
                // whitespace.
                while ((line = emojiBufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                // emojiData is assigned only after the loop finishes, so a failure while reading
                // leaves it null rather than returning partial text.
                emojiData = sb.toString();
                // Closing the reader closes the wrapped stream as well, so the separate close that
                // follows acts on an already closed stream.
                emojiBufferedReader.close();
                emojiInputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Null means neither source produced text.
        return emojiData;
    }

    /**
     * Get the emoji latin mapping
     *
     * @param path path of the mapping file
     * @return content of the mapping file, or null if it is missing or unreadable
     */
    public String getEmojiLatinDataMappingFromFile(String path) {
        // The application context comes from the app singleton, so no caller-supplied Context is
        // needed. The path goes to resourceExists as given, with no empty check first.
        boolean emojiFileExists = FileUtils.resourceExists(BobbleApp.getInstance().getApplicationContext(), path);
        String emojiData = null;
        // Only one source is tried: unlike getEmojiDataFromFile there is no bundled fallback, so a
        // file that resourceExists rejects gives null straight away.
        if (emojiFileExists) {
            try {
                File emojiFile = new File(path);
                FileInputStream emojiFileStream = new FileInputStream(emojiFile);
                FileChannel channel = emojiFileStream.getChannel();
                // Same whole-file, read-only mapping as in getEmojiDataFromFile, from offset 0 to
                // the channel size.
                MappedByteBuffer emojiByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                // Decoded with the platform default charset, as in the file branch of
                // getEmojiDataFromFile.
                emojiData = Charset.defaultCharset().decode(emojiByteBuffer).toString();
                emojiFileStream.close();
            } catch (Exception ex) {
                // A failure while opening, mapping or decoding is printed and leaves emojiData
                // null; a failure in close comes after the assignment, so the text is still
                // returned.
                ex.printStackTrace();
            }
        }

        return emojiData;
    }

    /**
     * Builds the text for the English layout from LanguageUtils' additional language codes: either
     * the word English, or "En" followed by each code with its first letter capitalised, each
     * after a slash, in list order.
     */
    public String getEnglishKeyboardLanguageText() {
        List<String> additionalLangCodes = LanguageUtils.getAdditionalLanguageCodes();
        String enKeybaordText;

        // The joined form is built on the branch where isFalse holds for the list's isEmpty
        // result; the other branch gives the fixed word.
        if (StringUtils2.isFalse(additionalLangCodes.isEmpty())) {
            StringBuilder builder = new StringBuilder("En");
            // Trace with additional codes ["hi", "ta"]: the builder goes from "En" to "En/Hi" to
            // "En/Hi/Ta", and that string is returned.
            for (String langCode : additionalLangCodes) {
                builder.append("/").append(getFirstCharacterCapital(langCode));
            }
            enKeybaordText = builder.toString();
        } else {
            // Fixed word used on the other branch, with no codes appended.
            enKeybaordText = "English";
        }
        return enKeybaordText;
    }

    /**
     * Get the array list of the emoji latin mapping file paths, at most three.
     *
     * @return paths of existing latin keyword emoji mapping files
     */
    public ArrayList<String> getLanguageEmojiLatinMappingFilePaths() {
        // Paths are collected in the order ActiveLayouts returns its layouts, one per qualifying
        // layout, so two layouts sharing a mapping file contribute the same path twice.
        ArrayList<String> filePaths = new ArrayList<>();
        Context context = BobbleApp.getInstance().getApplicationContext();
        // Counts only paths actually added, not layouts visited, so layouts without a usable file
        // do not use up the limit of three.
        int checkCount = 0;

        for (LayoutsModel layout : ActiveLayouts.getInstance().getLayouts()) {
            // A layout is skipped whenever isFalse does not hold for the comparison between its
            // language code and the selected layout's language code, which is fetched again on
            // every pass. Skipped layouts never reach the limit check, so they never trigger the
            // break.
            if (!StringUtils2.isFalse(layout.getLanguageCode().equals(KeyboardLanguageHelper.getLanguageCodeForSelectedLayout()))) {
                continue;
            }

            // Once three paths are held, the next layout that passes the code check ends the loop.
            // Example: with eligible layouts B, C, D, E, F and only C lacking a file, B, D and E
            // are added and F triggers the break.
            if (checkCount < 3) {
                // A path counts only if it is non-empty and resourceExists confirms it; the empty
                // check short-circuits first, so resourceExists never sees an empty string.
                if (StringUtils2.isNotEmpty(layout.getLatinKeywordEmojiMappingUri())
                        && FileUtils.resourceExists(context, layout.getLatinKeywordEmojiMappingUri())) {
                    filePaths.add(layout.getLatinKeywordEmojiMappingUri());
                    checkCount++;
                }
            } else {
                break;
            }
        }

        // Never null: when no layout qualifies the list is simply empty.
        return filePaths;
    }

    /**
     * Translates a language code and the layout's mode flags into a fresh KeyboardLanguageLayout.
     * Codes starting with en, and null, take the early English branch; other codes go through the
     * switch, where each matched case sets the stored language code, the regular and
     * transliteration layout descriptors, the identifier glyph and the vocabulary type. Where a
     * case offers both modes, isVarnamala is tested before isIndic, so it wins when both are true.
     * Some cases also pick a transliteration image by the current theme.
     */
    public KeyboardLanguageLayout getLanguageLayout(String languageCode, boolean isVarnamala,
                                                       boolean isIndic) {

        // A new object per call, so callers may change the result without affecting later calls.
        KeyboardLanguageLayout layout = new KeyboardLanguageLayout();
        // No branch below assigns layoutValue again, so every result, and therefore the
        // pref_key_layout_value that setKeyboardLanguage writes, carries qwerty.
        layout.layoutValue = "qwerty";
        // -1 means no transliteration image; only the cases that consult ThemeIconManager replace
        // it with a drawable id.
        layout.transliterationImageIdentifier = -1;
        // OTHERS is the vocabulary type kept by any case that does not set its own, including
        // codes the switch does not match.
        layout.languageVocabType = AppConstants.Language.OTHERS;

        // startsWith is case-sensitive, so "EN_us" skips this branch and goes to the switch. The
        // null test must come first, both for the startsWith call and because switching on a null
        // String throws NullPointerException.
        if (languageCode == null || languageCode.startsWith("en")) {
            // A null code is treated as US English, and en_US is what gets stored as languageCode.
            if (languageCode == null) languageCode = "en_US";
            layout.languageCode = languageCode;
            // Only US and British English get the common_qwerty layout set; other English codes
            // such as en_IN, or a bare en, get the plain descriptor without a KeyboardLayoutSet
            // entry. This comparison ignores case, unlike the startsWith test above.
            if (layout.languageCode.equalsIgnoreCase("en_US") || layout.languageCode.equalsIgnoreCase("en_GB")) {
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
            } else {
                layout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
            }
            // Every English code uses the plain descriptor for transliteration, whichever regular
            // layout was chosen.
            layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
            layout.languageIdentifier = "A";
            // The mode flags are never read on this path, so an English layout gives the same
            // result whatever its varnamala and indic settings are.
            layout.languageVocabType = AppConstants.Language.ENGLISH;
            return layout;
        }

        // Matching is exact and case-sensitive; a code in another case or with an unlisted region
        // suffix, such as "hi_IN", matches no case and keeps the defaults set above.
        switch (languageCode) {
            // Most _ID cases that follow share one pattern: the Indonesian qwerty set or a
            // language-specific qwerty variant for typing, the plain descriptor for
            // transliteration, identifier A and ENGLISH vocabulary, with the stored code equal to
            // the case label and the mode flags unread.
            case "abs_ID":
                layout.languageCode = "abs_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "ace_ID":
                layout.languageCode = "ace_ID";
                // Follows the Indonesian pattern with its own qwerty variant; the jv_ID case
                // further down reuses this same layout set.
                layout.layoutType = "KeyboardLayoutSet=qwerty_acehnese";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "ban_ID":
                layout.languageCode = "ban_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "bbc_ID":
                layout.languageCode = "bbc_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "bdz_ID":
                layout.languageCode = "bdz_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "bew_ID":
                layout.languageCode = "bew_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "bjn_ID":
                layout.languageCode = "bjn_ID";
                // Follows the Indonesian pattern with its own qwerty variant; the su_ID case
                // further down reuses this same layout set.
                layout.layoutType = "KeyboardLayoutSet=qwerty_banjarese";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "bts_ID":
                layout.languageCode = "bts_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "btz_ID":
                layout.languageCode = "btz_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "bug_ID":
                layout.languageCode = "bug_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_buginese";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            // The stored code differs from the case label: mni_mtei is saved as mtei_IN. Regular
            // and transliteration descriptors are the same string and vocabulary is OTHERS, unlike
            // the surrounding _ID cases; the mode flags are not read.
            case "mni_mtei":
                layout.languageCode = "mtei_IN";
                layout.layoutType = "KeyboardLayoutSet=manipuri_meitei,EmojiCapable";
                layout.transliterationLayoutType = "KeyboardLayoutSet=manipuri_meitei,EmojiCapable";
                layout.languageIdentifier = "ꯀ";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "gor_ID":
                layout.languageCode = "gor_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "hvn_ID":
                layout.languageCode = "hvn_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_hawu";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "jax_ID":
                layout.languageCode = "jax_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "kge_ID":
                layout.languageCode = "kge_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "lew_ID":
                layout.languageCode = "lew_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "ljp_ID":
                layout.languageCode = "ljp_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mad_ID":
                layout.languageCode = "mad_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_madurese";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            // The qwerty_minangkabau set is shared by this case and the mfp_ID, min_ID, mvp_ID,
            // pmf_ID and sda_ID cases.
            case "mak_ID":
                layout.languageCode = "mak_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "max_ID":
                layout.languageCode = "max_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mdr_ID":
                layout.languageCode = "mdr_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mfb_ID":
                layout.languageCode = "mfb_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mfp_ID":
                layout.languageCode = "mfp_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mhy_ID":
                layout.languageCode = "mhy_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "min_ID":
                layout.languageCode = "min_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mnb_ID":
                layout.languageCode = "mnb_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mog_ID":
                layout.languageCode = "mog_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_mongondow";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mqj_ID":
                layout.languageCode = "mqj_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mqy_ID":
                layout.languageCode = "mqy_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_manggarai";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mui_ID":
                layout.languageCode = "mui_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_musi";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "mvp_ID":
                layout.languageCode = "mvp_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "nia_ID":
                layout.languageCode = "nia_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_nias";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "nij_ID":
                layout.languageCode = "nij_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "pmf_ID":
                layout.languageCode = "pmf_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "pmy_ID":
                layout.languageCode = "pmy_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "pse_ID":
                layout.languageCode = "pse_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "sas_ID":
                layout.languageCode = "sas_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_sasak";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "sda_ID":
                layout.languageCode = "sda_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            // tet_TL is the only _TL code here; it follows the _ID pattern with its own layout set
            // and ENGLISH vocabulary.
            case "tet_TL":
                layout.languageCode = "tet_TL";
                layout.layoutType = "KeyboardLayoutSet=qwerty_tetum";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "vkt_ID":
                layout.languageCode = "vkt_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "xmm_ID":
                layout.languageCode = "xmm_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "gayo_ID":
                layout.languageCode = "gayo_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_gayo";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            // hakka_CN takes identifier A and ENGLISH vocabulary with the chinese_hakka set, while
            // zh_CN further down takes OTHERS with the pinin set.
            case "hakka_CN":
                layout.languageCode = "hakka_CN";
                layout.layoutType = "KeyboardLayoutSet=chinese_hakka";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            // The arabic set here carries no EmojiCapable entry, while the plain transliteration
            // descriptor does; the ks case further down starts from this same arabic set.
            case "ar":
                layout.languageCode = "ar";
                layout.layoutType = "KeyboardLayoutSet=arabic";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "اد";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // Typical Indic case: the stored code gains an _IN suffix and the regular layout is
            // chosen three ways, varnamala first, then indic, then the inscript set.
            // Transliteration reuses the inscript set instead of naming a TransliterationMethod,
            // and no theme image is picked, so transliterationImageIdentifier stays -1. Example:
            // ("as", false, true) stores as_IN with assamese_indic.
            case "as":
                layout.languageCode = "as_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_assamese,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=assamese_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=assamese_inscript,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=assamese_inscript,EmojiCapable";
                layout.languageIdentifier = "অ";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "bn":
                layout.languageCode = "bn_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_bengali,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=bengali_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=bengali,EmojiCapable";
                }
                // The transliteration method here is bn-avro, whereas gu, hi, kn and most other
                // Indic cases below use a method name ending in -transliteration.
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=bn-avro";
                layout.languageIdentifier = "অ";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                // When a theme exists and isLightTheme is true the _dark drawable is used,
                // otherwise the _light one, including when getTheme returns null. The theme is
                // read at call time and the id is fixed in the returned object, so a later theme
                // change needs a new call to pick the other image.
                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.bengali_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.bengali_transliteration_light;
                }
                break;
            case "gu":
                layout.languageCode = "gu_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_gujarati,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=gujarati_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=gujarati,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=gu-transliteration";
                layout.languageIdentifier = "ક";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.gujarati_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.gujarati_transliteration_light;
                }
                break;
            // Hindi sets the theme image before choosing the layout; the order does not matter
            // because the steps touch different fields. Its HINDI vocabulary is shared by mr, sa,
            // sn, bho, brx, doi, kok, mwr and raj below, and by ne_NP.
            case "hi":
                layout.languageCode = "hi_IN";
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.hindi_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.hindi_transliteration_light;
                }

                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                break;
            // The bare in code gives exactly the same settings as the in_ID case further down,
            // including the stored code in_ID.
            case "in":
                layout.languageCode = "in_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            // The bare it code gets the plain descriptor and ENGLISH vocabulary, while it_IT
            // further down gets common_qwerty with OTHERS, so the two codes produce different
            // settings.
            case "it":
                layout.languageCode = "it";
                layout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "kn":
                layout.languageCode = "kn_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_kannada,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=kannada_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=kannada,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=kn-transliteration";
                layout.languageIdentifier = "ಅ";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.kannada_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.kannada_transliteration_light;
                }
                break;
            // ks starts from the arabic set and switches to hindi_indic only when isIndic is true;
            // isVarnamala is not read. Its transliteration method is ks-Kbd and no theme image is
            // picked.
            case "ks":
                layout.languageCode = "ks_IN";
                layout.layoutType = "KeyboardLayoutSet=arabic";
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ks-Kbd";
                layout.languageIdentifier = "اد";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                }
                break;
            case "ml":
                layout.languageCode = "ml_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_malayalam,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=malayalam_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=malayalam,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ml-transliteration";
                layout.languageIdentifier = "അ";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.malayalam_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.malayalam_transliteration_light;
                }
                break;
            // Marathi's default, non-indic layout is the hindi set, combined with its own marathi
            // images and HINDI vocabulary. Example: ("mr", false, false) stores mr_IN with
            // KeyboardLayoutSet=hindi,EmojiCapable.
            case "mr":
                layout.languageCode = "mr_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_marathi,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=marathi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.marathi_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.marathi_transliteration_light;
                }
                break;
            // The stored code is the bare ne, without a region suffix, and the vocabulary is
            // OTHERS; the ne_NP case further down sets different values for every field.
            case "ne":
                layout.languageCode = "ne";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_nepali,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=nepali_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=nepali_traditional,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ne-transliteration";
                layout.languageIdentifier = "क";

                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.hindi_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.hindi_transliteration_light;
                }
                break;
            case "or":
                layout.languageCode = "or_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_oriya,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=oriya_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=oriya_inscript,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=or-transliteration";
                layout.languageIdentifier = "ଅ";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.odia_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.odia_transliteration_light;
                }
                break;
            case "pa":
                layout.languageCode = "pa_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_punjabi,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=punjabi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=punjabi,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=pa-transliteration";
                layout.languageIdentifier = "ਅ";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.punjabi_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.punjabi_transliteration_light;
                }
                break;
            // sa, sn, bho, brx, doi, kok and mwr all use hindi_indic in indic mode and the hindi
            // set otherwise, differing in stored code, varnamala set, or both.
            case "sa":
                layout.languageCode = "sa_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_sanskrit,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;
                break;
            // The stored code takes the _LK suffix, and isIndic is not read in this case.
            case "si":
                layout.languageCode = "si_LK";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_sinhala,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=si-transliteration";
                layout.languageIdentifier = "ඒ";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.tamil_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.tamil_transliteration_light;
                }
                break;
            // The sn label stores sd_IN as the language code, so the saved locale differs from the
            // case label.
            case "sn":
                layout.languageCode = "sd_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_sindhi,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;
                break;
            case "ta":
                layout.languageCode = "ta_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=tamil_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=tamil,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                layout.languageIdentifier = "அ";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.tamil_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.tamil_transliteration_light;
                }
                break;
            case "te":
                layout.languageCode = "te_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_telugu,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=telugu_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=telugu,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=te-transliteration";
                layout.languageIdentifier = "అ";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.telugu_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.telugu_transliteration_light;
                }
                break;
            // Urdu here picks between the two urdu_in sets by isIndic alone; isVarnamala is not
            // read.
            case "ur":
                layout.languageCode = "ur_IN";
                if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=urdu_in_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=urdu_in,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                layout.languageIdentifier = "اد";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.urdu_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.urdu_transliteration_light;
                }
                break;
            case "bho":
                layout.languageCode = "bho_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_bhojpuri,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;
                break;
            case "brx":
                layout.languageCode = "brx_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;
                break;
            // btx follows the Indonesian pattern but, unlike the _ID cases, stores its code
            // without a region suffix.
            case "btx":
                layout.languageCode = "btx";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "doi":
                layout.languageCode = "doi_IN";
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;

                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_dogri,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                break;
            case "kok":
                layout.languageCode = "kok_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_konkani,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;
                break;
            // mai, like as, mni and sat, reuses its inscript set for transliteration instead of a
            // TransliterationMethod, and keeps OTHERS vocabulary.
            case "mai":
                layout.languageCode = "mai_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_maithili,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // isIndic is not read; any call without varnamala mode gets the manipuri inscript set.
            case "mni":
                layout.languageCode = "mni_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_manipuri,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                layout.languageIdentifier = "ম";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "mwr":
                layout.languageCode = "mwr_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_marwari,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;
                break;
            // raj chooses between varnamala_hindi and hindi only; isIndic is not read, so indic
            // mode also ends on the hindi set.
            case "raj":
                layout.languageCode = "raj_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;
                break;
            case "sat":
                layout.languageCode = "sat_IN";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_santali,EmojiCapable";
                } else if (isIndic) {
                    layout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // From here the cases carry a region suffix and do not read the mode flags unless a
            // case tests them itself; most use the plain transliteration descriptor, identifier A
            // and OTHERS vocabulary.
            case "az_AZ":
                layout.languageCode = "az_AZ";
                layout.layoutType = "KeyboardLayoutSet=azerbaijani";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "be_BY":
                layout.languageCode = "be_BY";
                layout.layoutType = "KeyboardLayoutSet=belarusian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "bg_BG":
                layout.languageCode = "bg_BG";
                layout.layoutType = "KeyboardLayoutSet=bulgarian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // bn_BD differs from bn: it stores its own code, uses the bengali set without
            // EmojiCapable, does not read the mode flags and leaves the transliteration image at
            // -1.
            case "bn_BD":
                layout.languageCode = "bn_BD";
                layout.layoutType = "KeyboardLayoutSet=bengali";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "অ";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // The region cases given the plain descriptor as their regular layout (bs_BA, fi_FI,
            // pt_BR, pt_PT, tr_TR) also get ENGLISH vocabulary, like the bare it case.
            case "bs_BA":
                layout.languageCode = "bs_BA";
                layout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "ca_ES":
                layout.languageCode = "ca_ES";
                layout.layoutType = "KeyboardLayoutSet=catalan";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "cs_CZ":
                layout.languageCode = "cs_CZ";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "da_DK":
                layout.languageCode = "da_DK";
                layout.layoutType = "KeyboardLayoutSet=danish";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "de_DE":
                layout.languageCode = "de_DE";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "el_GR":
                layout.languageCode = "el_GR";
                layout.layoutType = "KeyboardLayoutSet=greek";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "en_GB":
                layout.languageCode = "en_GB";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "en_US":
                layout.languageCode = "en_US";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "es_ES":
                layout.languageCode = "es_ES";
                layout.layoutType = "KeyboardLayoutSet=spanish";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "es_US":
                layout.languageCode = "es_US";
                layout.layoutType = "KeyboardLayoutSet=spanish";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "et_EE":
                layout.languageCode = "et_EE";
                layout.layoutType = "KeyboardLayoutSet=estonian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "eu_ES":
                layout.languageCode = "eu_ES";
                // The common_qwertyn set is shared with the sv_SE case.
                layout.layoutType = "KeyboardLayoutSet=common_qwertyn";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "fa_IR":
                layout.languageCode = "fa_IR";
                layout.layoutType = "KeyboardLayoutSet=persian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "fi_FI":
                layout.languageCode = "fi_FI";
                layout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "fr_FR":
                layout.languageCode = "fr_FR";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "gl_ES":
                layout.languageCode = "gl_ES";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "ha_NG":
                layout.languageCode = "ha_NG";
                layout.layoutType = "KeyboardLayoutSet=hausa";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "hr_HR":
                layout.languageCode = "hr_HR";
                layout.layoutType = "KeyboardLayoutSet=croation";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "hu_HU":
                layout.languageCode = "hu_HU";
                layout.layoutType = "KeyboardLayoutSet=hungarian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "hy_AM":
                layout.languageCode = "hy_AM";
                layout.layoutType = "KeyboardLayoutSet=armenian_phonetic";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // in_ID produces the same settings as the bare in case above.
            case "in_ID":
                layout.languageCode = "in_ID";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "it_CH":
                layout.languageCode = "it_CH";
                layout.layoutType = "KeyboardLayoutSet=swedish";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "it_IT":
                layout.languageCode = "it_IT";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "iw_IL":
                layout.languageCode = "iw_IL";
                layout.layoutType = "KeyboardLayoutSet=hebrew";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // ja_JP transliterates through a qwerty set with a ja method but, unlike ta_LK and
            // ur_PK, picks no theme image.
            case "ja_JP":
                layout.languageCode = "ja_JP";
                layout.layoutType = "KeyboardLayoutSet=japanese";
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ja-transliteration";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // jv_ID reuses the qwerty_acehnese set from the ace_ID case.
            case "jv_ID":
                layout.languageCode = "jv_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_acehnese";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "ka_GE":
                layout.languageCode = "ka_GE";
                layout.layoutType = "KeyboardLayoutSet=georgian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "kk_KZ":
                layout.languageCode = "kk_KZ";
                layout.layoutType = "KeyboardLayoutSet=kazakh";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "km_KH":
                layout.languageCode = "km_KH";
                layout.layoutType = "KeyboardLayoutSet=khmer";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "ko_KR":
                layout.languageCode = "ko_KR";
                layout.layoutType = "KeyboardLayoutSet=korean_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "lt_LT":
                layout.languageCode = "lt_LT";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "lv_LV":
                layout.languageCode = "lv_LV";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "mk_MK":
                layout.languageCode = "mk_MK";
                layout.layoutType = "KeyboardLayoutSet=macedonian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "ms_MY":
                layout.languageCode = "ms_MY";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "mt_MT":
                layout.languageCode = "mt_MT";
                layout.layoutType = "KeyboardLayoutSet=maltese";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "my_MM":
                layout.languageCode = "my_MM";
                layout.layoutType = "KeyboardLayoutSet=burmese";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "nb_NO":
                layout.languageCode = "nb_NO";
                layout.layoutType = "KeyboardLayoutSet=norwegian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // ne_NP uses one descriptor string for both layouts and HINDI vocabulary, where the
            // bare ne case above uses OTHERS and mode-dependent sets.
            case "ne_NP":
                layout.languageCode = "ne_NP";
                layout.layoutType = "TrySuppressingImeSwitcher,hindi,SupportTouchPositionCorrection,EmojiCapable";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,hindi,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "क";
                layout.languageVocabType = AppConstants.Language.HINDI;
                break;
            case "nl_NL":
                layout.languageCode = "nl_NL";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "pl_PL":
                layout.languageCode = "pl_PL";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "pt_BR":
                layout.languageCode = "pt_BR";
                layout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "pt_PT":
                layout.languageCode = "pt_PT";
                layout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "ro_RO":
                layout.languageCode = "ro_RO";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "ru_RU":
                layout.languageCode = "ru_RU";
                layout.layoutType = "KeyboardLayoutSet=russian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "sk_SK":
                layout.languageCode = "sk_SK";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "sl_SI":
                layout.languageCode = "sl_SI";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "sq_AL":
                layout.languageCode = "sq_AL";
                layout.layoutType = "KeyboardLayoutSet=albanian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "sr_RS":
                layout.languageCode = "sr_RS";
                layout.layoutType = "KeyboardLayoutSet=serbian_cyrillic";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "su_ID":
                layout.languageCode = "su_ID";
                layout.layoutType = "KeyboardLayoutSet=qwerty_banjarese";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "sv_SE":
                layout.languageCode = "sv_SE";
                layout.layoutType = "KeyboardLayoutSet=common_qwertyn";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // ta_LK mirrors ta except that isIndic is not read, so only the varnamala or the plain
            // tamil set can result; its theme images are the same as for ta.
            case "ta_LK":
                layout.languageCode = "ta_LK";
                if (isVarnamala) {
                    layout.layoutType = "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                } else {
                    layout.layoutType = "KeyboardLayoutSet=tamil,EmojiCapable";
                }
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                layout.languageIdentifier = "அ";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.tamil_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.tamil_transliteration_light;
                }
                break;
            case "th_TH":
                layout.languageCode = "th_TH";
                layout.layoutType = "KeyboardLayoutSet=thai";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "tr_TR":
                layout.languageCode = "tr_TR";
                layout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.ENGLISH;
                break;
            case "uk_UA":
                layout.languageCode = "uk_UA";
                layout.layoutType = "KeyboardLayoutSet=ukrainian";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // ur_PK has a single urdu_pk set whatever the flags are, but shares ur's
            // transliteration method and theme images.
            case "ur_PK":
                layout.languageCode = "ur_PK";
                layout.layoutType = "KeyboardLayoutSet=urdu_pk,EmojiCapable";
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                layout.languageIdentifier = "اد";
                layout.languageVocabType = AppConstants.Language.OTHERS;

                if (ThemeIconManager.getInstance().getTheme() != null && ThemeIconManager.getInstance().getTheme().isLightTheme()) {
                    layout.transliterationImageIdentifier = R.drawable.urdu_transliteration_dark;
                } else {
                    layout.transliterationImageIdentifier = R.drawable.urdu_transliteration_light;
                }
                break;
            case "uz_UZ":
                layout.languageCode = "uz_UZ";
                layout.layoutType = "KeyboardLayoutSet=uzbek";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "vi_VN":
                layout.languageCode = "vi_VN";
                layout.layoutType = "KeyboardLayoutSet=common_qwerty";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            // Simplified Chinese types on the pinin set and transliterates through a zh method;
            // the HK and TW cases below use their own sets with the plain transliteration
            // descriptor.
            case "zh_CN":
                layout.languageCode = "zh_CN";
                layout.layoutType = "KeyboardLayoutSet=pinin";
                layout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=zh-transliteration";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "zh_HK":
                layout.languageCode = "zh_HK";
                layout.layoutType = "KeyboardLayoutSet=cangjie";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                break;
            case "zh_TW":
                layout.languageCode = "zh_TW";
                layout.layoutType = "KeyboardLayoutSet=zhuyin";
                layout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                layout.languageIdentifier = "A";
                layout.languageVocabType = AppConstants.Language.OTHERS;
                // Codes matched by no case end here with only the defaults set above: qwerty,
                // image -1 and OTHERS; languageCode, both descriptors and the identifier stay as
                // the new KeyboardLanguageLayout left them.
                break;
        }
        return layout;
    }

    /**
     * Resets the stored language to US English when the current layout names a dictionary file
     * that cannot be found. Nothing happens when the stored locale is already en_US, when the key
     * is absent (the default read is en_US), or when the layout gives no dictionary path.
     */
    public void loadFallbackLanguageIfDictNotAvailable(SharedPreferences sp) {
        String lang = sp.getString("pref_key_locale_value", "en_US");
        // equals is case-sensitive, so a stored "en_us" still goes on to the dictionary check.
        if (!lang.equals("en_US")) {
            // The dictionary path comes from whichever layout ActiveLayouts reports as current,
            // not from the stored locale string.
            String dictFilePath = ActiveLayouts.getInstance().getCurrentLayout().getDictionaryUri();
            // Falls back to en_US only when a dictionary path is set but its file is missing
            if (!StringUtils2.isEmpty(dictFilePath) && !FileUtils.resourceExists(BobbleApp.getInstance().getApplicationContext(), dictFilePath)) {
                SharedPreferences.Editor sEditor = sp.edit();
                // The written values are the plain descriptor and qwerty, which differ from what
                // getLanguageLayout returns for en_US: that result uses the common_qwerty layout
                // set.
                String layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                String layoutValue = "qwerty";
                sEditor.putString("pref_key_locale_value", "en_US");
                sEditor.putString("pref_key_extra_value", layoutType);
                sEditor.putString("pref_key_layout_value", layoutValue);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a read right after this call already sees en_US.
                sEditor.apply();
            }
        }
    }

    /**
     * Saves the settings for one layout record: its language code and both mode flags go through
     * getLanguageLayout, and three values are written to the AI preferences. The theme-dependent
     * image id that getLanguageLayout may compute is not stored.
     */
    public void setKeyboardLanguage(LayoutsModel localLayoutsModel) {
        // The application context from the app singleton locates the AI preference store, so no
        // caller Context is needed.
        SharedPreferences sp = AiPrefsProvider.getAiPrefs(BobbleApp.getInstance().getApplicationContext());
        SharedPreferences.Editor sEditor = sp.edit();
        // isVarnmalaMode and isIndicMode map to getLanguageLayout's flags in that order; swapping
        // them would change which layout set is picked. Example: a hi record with varnamala off
        // and indic on gets hindi_indic.
        KeyboardLanguageLayout keyboardLanguage = getLanguageLayout(localLayoutsModel.getLanguageCode(), localLayoutsModel.isVarnmalaMode(), localLayoutsModel.isIndicMode());
        // The stored locale is the code normalised by getLanguageLayout, so a record with hi saves
        // hi_IN, not the raw code.
        sEditor.putString("pref_key_locale_value", keyboardLanguage.languageCode);
        // The type comparison ignores case, so Transliteration also selects the transliteration
        // descriptor; any other type stores the regular layout descriptor.
        if (localLayoutsModel.getType().equalsIgnoreCase("transliteration")) {
            sEditor.putString("pref_key_extra_value", keyboardLanguage.transliterationLayoutType);
        } else sEditor.putString("pref_key_extra_value", keyboardLanguage.layoutType);
        // Always qwerty, since getLanguageLayout never changes layoutValue.
        sEditor.putString("pref_key_layout_value", keyboardLanguage.layoutValue);
        // All three keys go out in one apply, so a reader never sees the new locale paired with an
        // old descriptor from this call.
        sEditor.apply();
    }

    /**
     * Delegates to AiDictionary; getBufferFromWordPredictionModel takes the directory of this path
     * to find model.tflite, so this result also decides where the prediction model is looked for.
     */
    public String getAIPredictionUri() {
        return AiDictionary.getAIPredictionUri();
    }

    /**
     * Read from the current layout on every call with no caching, so it follows layout switches
     * immediately.
     */
    public String getLanguageTransliterationFilePath() {
        return ActiveLayouts.getInstance().getCurrentLayout().getTransliterationMappingUri();
    }

    /**
     * Same live lookup as the mapping path, returning the current layout's transliteration model
     * location.
     */
    public String getLanguageTransliterationModelFilePath() {
        return ActiveLayouts.getInstance().getCurrentLayout().getTransliterationModelURI();
    }

}
