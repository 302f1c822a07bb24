package com.android.inputmethod.latin;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.latin.utils.BinaryDictionaryUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A dictionary read from a file in the binary dictionary format (version 2): a trie of words with
 * their probabilities, and for each word the words that follow it. The file is read once into
 * memory; lookups complete what is typed and correct it within a small edit distance.
 */
public class BinaryDictionary extends Dictionary {
    private static final int MAGIC_NUMBER = 0x9BC13AFE;
    private static final int MAX_SUGGESTIONS = 18;

    private static final int MASK_CHILDREN_ADDRESS_TYPE = 0xC0;
    private static final int FLAG_CHILDREN_ADDRESS_TYPE_ONEBYTE = 0x40;
    private static final int FLAG_CHILDREN_ADDRESS_TYPE_TWOBYTES = 0x80;
    private static final int FLAG_CHILDREN_ADDRESS_TYPE_THREEBYTES = 0xC0;
    private static final int FLAG_HAS_MULTIPLE_CHARS = 0x20;
    private static final int FLAG_IS_TERMINAL = 0x10;
    private static final int FLAG_HAS_SHORTCUT_TARGETS = 0x08;
    private static final int FLAG_HAS_BIGRAMS = 0x04;
    private static final int FLAG_IS_NOT_A_WORD = 0x02;
    private static final int FLAG_IS_POSSIBLY_OFFENSIVE = 0x01;

    private static final int FLAG_BIGRAM_HAS_NEXT = 0x80;
    private static final int FLAG_BIGRAM_OFFSET_NEGATIVE = 0x40;
    private static final int MASK_BIGRAM_ADDRESS_TYPE = 0x30;
    private static final int MASK_BIGRAM_FREQUENCY = 0x0F;

    private static final int CHARACTER_TERMINATOR = 0x1F;
    private static final int MINIMAL_ONE_BYTE_CHARACTER_VALUE = 0x20;

    private static final AtomicLong sNextHandle = new AtomicLong(1);

    private final boolean mUseFullEditDistance;
    private final HashMap<String, Integer> mWords = new HashMap<>();
    private final HashMap<String, HashMap<String, Integer>> mBigrams = new HashMap<>();
    private final HashMap<String, Integer> mLowerCaseWords = new HashMap<>();
    private long mNativeDict;

    public BinaryDictionary(final String filename, final long offset, final long length,
            final boolean useFullEditDistance, final Locale locale, final String dictType,
            final boolean isUpdatable) {
        super(dictType, locale);
        mUseFullEditDistance = useFullEditDistance;
        loadDictionary(filename, offset, length);
    }

    private void loadDictionary(final String path, final long offset, final long length) {
        if (path == null || length <= 0 || length > Integer.MAX_VALUE) return;
        final byte[] buffer = new byte[(int) length];
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(offset);
            file.readFully(buffer);
        } catch (IOException e) {
            return;
        }
        try {
            if (new Reader(buffer).readAll()) {
                mNativeDict = sNextHandle.getAndIncrement();
            }
        } catch (RuntimeException e) {
            // a damaged file leaves the dictionary empty and invalid
            mWords.clear();
            mBigrams.clear();
            mLowerCaseWords.clear();
        }
    }

    /** Reads the trie of a version 2 file. */
    private final class Reader {
        private final byte[] mBuffer;
        private int mPos;
        private final HashMap<Integer, String> mWordAtPosition = new HashMap<>();
        private final ArrayList<int[]> mPendingBigrams = new ArrayList<>();
        private final ArrayList<String> mPendingBigramSources = new ArrayList<>();

        Reader(final byte[] buffer) {
            mBuffer = buffer;
        }

        private int readUnsignedByte() {
            return mBuffer[mPos++] & 0xFF;
        }

        private int readUnsignedShort() {
            return (readUnsignedByte() << 8) | readUnsignedByte();
        }

        private int readUnsignedInt24() {
            return (readUnsignedByte() << 16) | readUnsignedShort();
        }

        private int readChar() {
            final int first = readUnsignedByte();
            if (first < MINIMAL_ONE_BYTE_CHARACTER_VALUE) {
                if (first == CHARACTER_TERMINATOR) return -1;
                return (first << 16) | readUnsignedShort();
            }
            return first;
        }

        boolean readAll() {
            if (mBuffer.length < 12) return false;
            final int magic = (readUnsignedShort() << 16) | readUnsignedShort();
            if (magic != MAGIC_NUMBER) return false;
            final int version = readUnsignedShort();
            if (version != 2) return false;
            readUnsignedShort(); // options
            final int headerSize = (readUnsignedShort() << 16) | readUnsignedShort();
            mPos = headerSize;
            readNodeArray(mPos, "");
            for (int i = 0; i < mPendingBigrams.size(); i++) {
                final int[] bigram = mPendingBigrams.get(i);
                final String target = mWordAtPosition.get(bigram[0]);
                if (target == null) continue;
                final String source = mPendingBigramSources.get(i);
                HashMap<String, Integer> next = mBigrams.get(source);
                if (next == null) {
                    next = new HashMap<>();
                    mBigrams.put(source, next);
                }
                next.put(target, bigram[1]);
            }
            return !mWords.isEmpty();
        }

        private void readNodeArray(final int position, final String prefix) {
            mPos = position;
            int count = readUnsignedByte();
            if ((count & 0x80) != 0) {
                count = ((count & 0x7F) << 8) | readUnsignedByte();
            }
            for (int i = 0; i < count; i++) {
                final int nodePosition = mPos;
                final int flags = readUnsignedByte();
                final StringBuilder word = new StringBuilder(prefix);
                if ((flags & FLAG_HAS_MULTIPLE_CHARS) != 0) {
                    int c;
                    while ((c = readChar()) != -1) {
                        word.appendCodePoint(c);
                    }
                } else {
                    word.appendCodePoint(readChar());
                }
                int probability = -1;
                if ((flags & FLAG_IS_TERMINAL) != 0) {
                    probability = readUnsignedByte();
                }
                final int addressPosition = mPos;
                int childrenAddress = -1;
                switch (flags & MASK_CHILDREN_ADDRESS_TYPE) {
                    case FLAG_CHILDREN_ADDRESS_TYPE_ONEBYTE:
                        childrenAddress = addressPosition + readUnsignedByte();
                        break;
                    case FLAG_CHILDREN_ADDRESS_TYPE_TWOBYTES:
                        childrenAddress = addressPosition + readUnsignedShort();
                        break;
                    case FLAG_CHILDREN_ADDRESS_TYPE_THREEBYTES:
                        childrenAddress = addressPosition + readUnsignedInt24();
                        break;
                    default:
                        break;
                }
                if ((flags & FLAG_HAS_SHORTCUT_TARGETS) != 0) {
                    final int shortcutStart = mPos;
                    mPos = shortcutStart + readUnsignedShort();
                }
                final String wordString = word.toString();
                if ((flags & FLAG_HAS_BIGRAMS) != 0) {
                    int bigramFlags;
                    do {
                        bigramFlags = readUnsignedByte();
                        final int bigramAddressPosition = mPos;
                        int offset;
                        switch (bigramFlags & MASK_BIGRAM_ADDRESS_TYPE) {
                            case 0x10:
                                offset = readUnsignedByte();
                                break;
                            case 0x20:
                                offset = readUnsignedShort();
                                break;
                            default:
                                offset = readUnsignedInt24();
                                break;
                        }
                        if ((bigramFlags & FLAG_BIGRAM_OFFSET_NEGATIVE) != 0) offset = -offset;
                        mPendingBigrams.add(new int[]{bigramAddressPosition + offset,
                                bigramFlags & MASK_BIGRAM_FREQUENCY});
                        mPendingBigramSources.add(wordString);
                    } while ((bigramFlags & FLAG_BIGRAM_HAS_NEXT) != 0);
                }
                if (probability >= 0 && (flags & FLAG_IS_NOT_A_WORD) == 0) {
                    if ((flags & FLAG_IS_POSSIBLY_OFFENSIVE) == 0) {
                        mWordAtPosition.put(nodePosition, wordString);
                        mWords.put(wordString, probability);
                        final String lower = wordString.toLowerCase(Locale.ROOT);
                        final Integer old = mLowerCaseWords.get(lower);
                        if (old == null || old < probability) mLowerCaseWords.put(lower, probability);
                    }
                }
                if (childrenAddress >= 0) {
                    final int next = mPos;
                    readNodeArray(childrenAddress, wordString);
                    mPos = next;
                }
            }
        }
    }

    /** A handle that is not 0 while a dictionary is loaded. */
    public long getNativeDict() {
        return mNativeDict;
    }

    public boolean isValidDictionary() {
        return mNativeDict != 0;
    }

    @Override
    public boolean isInDictionary(final String word) {
        return word != null && mWords.containsKey(word);
    }

    @Override
    public int getFrequency(final String word) {
        final Integer frequency = word == null ? null : mWords.get(word);
        return frequency == null ? NOT_A_PROBABILITY : frequency;
    }

    @Override
    public int getMaxFrequencyOfExactMatches(final String word) {
        final Integer frequency = word == null ? null : mLowerCaseWords.get(word.toLowerCase(Locale.ROOT));
        return frequency == null ? NOT_A_PROBABILITY : frequency;
    }

    @Override
    public int getNGramFrequency(final NgramContext ngramContext, final String word) {
        final HashMap<String, Integer> next = getNextWords(ngramContext);
        final Integer frequency = next == null ? null : next.get(word);
        return frequency == null ? NOT_A_PROBABILITY : frequency;
    }

    @Override
    public boolean isInitialized() {
        return isValidDictionary();
    }

    private HashMap<String, Integer> getNextWords(final NgramContext ngramContext) {
        if (ngramContext == null || ngramContext.getPrevWordCount() == 0
                || !ngramContext.getPrevWordsInfo()[0].isValid()) {
            return null;
        }
        final String prev = ngramContext.getPrevWordsInfo()[0].mWord.toString();
        HashMap<String, Integer> next = mBigrams.get(prev);
        if (next == null) next = mBigrams.get(prev.toLowerCase(Locale.ROOT));
        return next;
    }

    /** The words that follow the previous word of the context, most likely first. */
    public ArrayList<SuggestedWordInfo> getPredictions(final int sessionId, final NgramContext ngramContext,
            final SettingsValuesForSuggestion settingsValuesForSuggestion) {
        final ArrayList<SuggestedWordInfo> result = new ArrayList<>();
        final HashMap<String, Integer> next = getNextWords(ngramContext);
        if (next == null) return result;
        final ArrayList<Map.Entry<String, Integer>> entries = new ArrayList<>(next.entrySet());
        Collections.sort(entries, (a, b) -> b.getValue() - a.getValue());
        for (int i = 0; i < entries.size() && i < MAX_SUGGESTIONS; i++) {
            final Map.Entry<String, Integer> entry = entries.get(i);
            result.add(new SuggestedWordInfo(entry.getKey(), entry.getValue(),
                    SuggestedWordInfo.KIND_PREDICTION, this, SuggestedWordInfo.NOT_AN_INDEX,
                    SuggestedWordInfo.NOT_A_CONFIDENCE));
        }
        return result;
    }

    /**
     * With nothing typed, the predictions for the context. Otherwise the words that complete the
     * typed word, then those within one edit of it (two for words of five letters or more when full
     * edit distance is on), scored by probability, lowered by each edit and raised when the word
     * follows the previous word.
     */
    @Override
    public ArrayList<SuggestedWordInfo> getSuggestions(final ComposedData composedData,
            final NgramContext ngramContext, final long proximityInfoHandle,
            final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
            final float weightForLocale, final float[] inOutWeightOfLangModelVsSpatialModel) {
        final String typed = composedData == null || composedData.mTypedWord == null ? "" : composedData.mTypedWord;
        if (typed.isEmpty()) {
            return getPredictions(sessionId, ngramContext, settingsValuesForSuggestion);
        }
        final String lowerTyped = typed.toLowerCase(Locale.ROOT);
        final int maxEdits = mUseFullEditDistance && lowerTyped.length() >= 5 ? 2 : 1;
        final HashMap<String, Integer> next = getNextWords(ngramContext);
        final ArrayList<SuggestedWordInfo> result = new ArrayList<>();
        for (final Map.Entry<String, Integer> entry : mWords.entrySet()) {
            final String word = entry.getKey();
            final String lower = word.toLowerCase(Locale.ROOT);
            int score;
            int kind;
            if (lower.equals(lowerTyped)) {
                score = entry.getValue() * 4;
                kind = SuggestedWordInfo.KIND_CORRECTION | SuggestedWordInfo.KIND_FLAG_EXACT_MATCH;
            } else if (lower.startsWith(lowerTyped)) {
                score = entry.getValue() * 2;
                kind = SuggestedWordInfo.KIND_COMPLETION;
            } else {
                if (Math.abs(lower.length() - lowerTyped.length()) > maxEdits) continue;
                final int edits = BinaryDictionaryUtils.editDistance(lowerTyped, lower);
                if (edits > maxEdits) continue;
                score = entry.getValue() * 3 / (edits + 1);
                kind = SuggestedWordInfo.KIND_CORRECTION;
            }
            if (next != null && next.containsKey(word)) {
                score += next.get(word) * 16;
            }
            result.add(new SuggestedWordInfo(word, score, kind, this, SuggestedWordInfo.NOT_AN_INDEX,
                    SuggestedWordInfo.NOT_A_CONFIDENCE));
        }
        Collections.sort(result, (a, b) -> b.mScore - a.mScore);
        return result.size() > MAX_SUGGESTIONS
                ? new ArrayList<>(result.subList(0, MAX_SUGGESTIONS)) : result;
    }

    /** Forgets the words of a transliteration dictionary. */
    public void closeTransliterationDict() {
        close();
    }

    @Override
    public void close() {
        mWords.clear();
        mBigrams.clear();
        mLowerCaseWords.clear();
        mNativeDict = 0;
    }
}
