package com.android.inputmethod.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.ScriptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The set of keyboards (alphabet, its shifted forms, symbols, digits) for one editor, subtype and
 * size. Each element is laid out in rows on first use and cached until the theme changes. The rows
 * are the layout data: a row string holds one key a character, and the functional keys (shift,
 * delete, mode switches, space, enter) are placed around them. A layout set's letters come from
 * its resource, the string array keyboard_layout_ and the set's name (one item a row); a name without one
 * (a transliteration layout names none) keeps QWERTY.
 */
public final class KeyboardLayoutSet {
    private static final String LAYOUT_SET_EXTRA_KEY = "KeyboardLayoutSet";

    private static final String[] QWERTY = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] QWERTZ = {"qwertzuiop", "asdfghjkl", "yxcvbnm"};
    private static final String[] AZERTY = {"azertyuiop", "qsdfghjklm", "wxcvbn"};
    private static final String[] SYMBOLS = {"1234567890", "@#$_&-+()/", "*\"':;!?"};
    private static final String[] SYMBOLS_SHIFTED = {"~`|\u2022\u221a\u03c0\u00f7\u00d7\u00b6\u2206",
            "\u00a3\u00a2\u20ac\u00a5^\u00b0={}\\", "%\u00a9\u00ae\u2122\u2713[]"};
    private static final String[] DIGITS = {"123", "456", "789"};

    private static final HashMap<String, Keyboard> sKeyboardCache = new HashMap<>();

    private final Params mParams;
    private final HashMap<Integer, Keyboard> mKeyboards = new HashMap<>();

    public static final class KeyboardLayoutSetException extends RuntimeException {
        public final KeyboardId mKeyboardId;

        public KeyboardLayoutSetException(final Throwable cause, final KeyboardId keyboardId) {
            super(cause);
            mKeyboardId = keyboardId;
        }
    }

    static final class Params {
        EditorInfo mEditorInfo;
        Locale mLocale = Locale.getDefault();
        String mLayoutName = "";
        String[] mLayoutRows;
        int mKeyboardWidth;
        int mKeyboardHeight;
        boolean mVoiceInputKeyEnabled;
        boolean mLanguageSwitchKeyEnabled;
    }

    public static final class Builder {
        private final Context mContext;
        private final Params mParams = new Params();

        public Builder(final Context context, final EditorInfo editorInfo) {
            mContext = context;
            mParams.mEditorInfo = editorInfo != null ? editorInfo : new EditorInfo();
        }

        public Builder setKeyboardGeometry(final int keyboardWidth, final int keyboardHeight) {
            mParams.mKeyboardWidth = keyboardWidth;
            mParams.mKeyboardHeight = keyboardHeight;
            return this;
        }

        public Builder setSubtype(final InputMethodSubtype subtype) {
            if (subtype != null) {
                final String locale = subtype.getLocale();
                if (!TextUtils.isEmpty(locale)) {
                    mParams.mLocale = Locale.forLanguageTag(locale.replace('_', '-'));
                }
                final String layout = subtype.getExtraValueOf(LAYOUT_SET_EXTRA_KEY);
                mParams.mLayoutName = layout != null ? layout : "";
            }
            return this;
        }

        public Builder setVoiceInputKeyEnabled(final boolean enabled) {
            mParams.mVoiceInputKeyEnabled = enabled;
            return this;
        }

        public Builder setLanguageSwitchKeyEnabled(final boolean enabled) {
            mParams.mLanguageSwitchKeyEnabled = enabled;
            return this;
        }

        public KeyboardLayoutSet build() {
            if (mParams.mKeyboardWidth <= 0 && mContext != null) {
                mParams.mKeyboardWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            }
            final int rowsId = mContext == null ? 0 : mContext.getResources().getIdentifier(
                    "keyboard_layout_" + mParams.mLayoutName, "array", mContext.getPackageName());
            if (rowsId != 0) {
                mParams.mLayoutRows = mContext.getResources().getStringArray(rowsId);
            }
            return new KeyboardLayoutSet(mParams);
        }
    }

    KeyboardLayoutSet(final Params params) {
        mParams = params;
    }

    /** The theme changed: every cached keyboard is built again on next use. */
    public static void onKeyboardThemeChanged() {
        synchronized (sKeyboardCache) {
            sKeyboardCache.clear();
        }
    }

    /** The script of this set's letters, or {@link ScriptUtils#SCRIPT_UNKNOWN}. */
    public int getScriptId() {
        final int letter = alphabetRows()[0].codePointAt(0);
        for (int script = ScriptUtils.SCRIPT_ARABIC; script <= ScriptUtils.SCRIPT_GURMUKHI; script++) {
            if (ScriptUtils.isLetterPartOfScript(letter, script)) return script;
        }
        return ScriptUtils.SCRIPT_UNKNOWN;
    }

    public Keyboard getKeyboard(final int elementId) {
        final Keyboard cached = mKeyboards.get(elementId);
        if (cached != null) return cached;
        final KeyboardId id = new KeyboardId(elementId, mParams.mLocale,
                KeyboardId.modeOf(mParams.mEditorInfo), mParams.mKeyboardWidth,
                mParams.mKeyboardHeight, mParams.mEditorInfo);
        final String cacheKey = id + " " + mParams.mLayoutName + " " + mParams.mEditorInfo.imeOptions
                + " " + mParams.mLanguageSwitchKeyEnabled;
        try {
            Keyboard keyboard;
            synchronized (sKeyboardCache) {
                keyboard = sKeyboardCache.get(cacheKey);
                if (keyboard == null) {
                    keyboard = buildKeyboard(id);
                    sKeyboardCache.put(cacheKey, keyboard);
                }
            }
            mKeyboards.put(elementId, keyboard);
            return keyboard;
        } catch (RuntimeException e) {
            throw new KeyboardLayoutSetException(e, id);
        }
    }

    private String[] alphabetRows() {
        if (mParams.mLayoutRows != null) return mParams.mLayoutRows;
        final String name = mParams.mLayoutName.toLowerCase(Locale.ROOT);
        if (name.contains("qwertz")) return QWERTZ;
        if (name.contains("azerty")) return AZERTY;
        return QWERTY;
    }

    private String enterLabel() {
        final EditorInfo editorInfo = mParams.mEditorInfo;
        if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) return "\u23ce";
        switch (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_GO:
                return "Go";
            case EditorInfo.IME_ACTION_SEARCH:
                return "Search";
            case EditorInfo.IME_ACTION_SEND:
                return "Send";
            case EditorInfo.IME_ACTION_NEXT:
                return "Next";
            case EditorInfo.IME_ACTION_DONE:
                return "Done";
            default:
                return "\u23ce";
        }
    }

    private Keyboard buildKeyboard(final KeyboardId id) {
        final int width = Math.max(1, id.mWidth);
        final int height = Math.max(1, id.mHeight);
        final List<Key> keys = new ArrayList<>();
        final int gap = Math.max(0, width / 200);
        final String[] rows;
        final boolean shifted = id.isAlphabetShifted();
        switch (id.mElementId) {
            case KeyboardId.ELEMENT_SYMBOLS:
                rows = SYMBOLS;
                break;
            case KeyboardId.ELEMENT_SYMBOLS_SHIFTED:
                rows = SYMBOLS_SHIFTED;
                break;
            case KeyboardId.ELEMENT_DIGITAL:
                return buildDigital(id, width, height, gap);
            default:
                rows = alphabetRows();
                break;
        }
        final int rowCount = rows.length + 1;
        final int rowHeight = height / rowCount;
        final int last = rows.length - 1;
        // The last row leaves at least a key's width for shift and for delete.
        int columns = Math.max(10, rows[last].length() + 2);
        for (final String row : rows) columns = Math.max(columns, row.length());
        final int keyWidth = width / columns;
        // The upper rows are centred; the last has the shift and delete keys at its ends.
        for (int r = 0; r < last; r++) {
            final String row = shifted ? rows[r].toUpperCase(id.mLocale) : rows[r];
            int x = (width - keyWidth * row.length()) / 2;
            for (int i = 0; i < row.length(); i++) {
                final int code = row.codePointAt(i);
                keys.add(new Key(code, new String(Character.toChars(code)), x, r * rowHeight,
                        keyWidth, rowHeight, gap));
                x += keyWidth;
            }
        }
        final String lastRow = shifted ? rows[last].toUpperCase(id.mLocale) : rows[last];
        final int sideWidth = (width - keyWidth * lastRow.length()) / 2;
        final int y2 = last * rowHeight;
        if (id.mElementId == KeyboardId.ELEMENT_SYMBOLS) {
            keys.add(new Key(Key.CODE_SYMBOL_SHIFT, "=\\<", 0, y2, sideWidth, rowHeight, gap));
        } else if (id.mElementId == KeyboardId.ELEMENT_SYMBOLS_SHIFTED) {
            keys.add(new Key(Key.CODE_SYMBOL_SHIFT, "?123", 0, y2, sideWidth, rowHeight, gap));
        } else {
            keys.add(new Key(Key.CODE_SHIFT, "\u21e7", 0, y2, sideWidth, rowHeight, gap));
        }
        int x = sideWidth;
        for (int i = 0; i < lastRow.length(); i++) {
            final int code = lastRow.codePointAt(i);
            keys.add(new Key(code, new String(Character.toChars(code)), x, y2, keyWidth, rowHeight, gap));
            x += keyWidth;
        }
        keys.add(new Key(Key.CODE_DELETE, "\u232b", x, y2, width - x, rowHeight, gap));
        addBottomRow(keys, id, width, rows.length * rowHeight, rowHeight, keyWidth, gap);
        return new Keyboard(id, keys, width, rowHeight * rowCount, keyWidth, rowHeight);
    }

    private void addBottomRow(final List<Key> keys, final KeyboardId id, final int width,
                              final int y, final int rowHeight, final int keyWidth, final int gap) {
        final int wide = keyWidth * 3 / 2;
        int x = 0;
        keys.add(new Key(Key.CODE_SWITCH_ALPHA_SYMBOL, id.isAlphabetKeyboard() ? "?123" : "ABC",
                x, y, wide, rowHeight, gap));
        x += wide;
        if (mParams.mLanguageSwitchKeyEnabled) {
            keys.add(new Key(Key.CODE_LANGUAGE_SWITCH, "\ud83c\udf10", x, y, keyWidth, rowHeight, gap));
            x += keyWidth;
        }
        keys.add(new Key(',', ",", x, y, keyWidth, rowHeight, gap));
        x += keyWidth;
        final int spaceWidth = width - x - keyWidth - wide;
        keys.add(new Key(Key.CODE_SPACE, "", x, y, spaceWidth, rowHeight, gap));
        x += spaceWidth;
        keys.add(new Key('.', ".", x, y, keyWidth, rowHeight, gap));
        x += keyWidth;
        keys.add(new Key(Key.CODE_ENTER, enterLabel(), x, y, width - x, rowHeight, gap));
    }

    private Keyboard buildDigital(final KeyboardId id, final int width, final int height,
                                  final int gap) {
        final List<Key> keys = new ArrayList<>();
        final int rowHeight = height / 4;
        final int keyWidth = width / 4;
        final String[] side = {"-", ",", null};
        for (int r = 0; r < DIGITS.length; r++) {
            int x = 0;
            for (int i = 0; i < DIGITS[r].length(); i++) {
                final char c = DIGITS[r].charAt(i);
                keys.add(new Key(c, String.valueOf(c), x, r * rowHeight, keyWidth, rowHeight, gap));
                x += keyWidth;
            }
            if (side[r] != null) {
                keys.add(new Key(side[r].charAt(0), side[r], x, r * rowHeight, width - x, rowHeight, gap));
            } else {
                keys.add(new Key(Key.CODE_DELETE, "\u232b", x, r * rowHeight, width - x, rowHeight, gap));
            }
        }
        final int y = 3 * rowHeight;
        keys.add(new Key(-17, "ABC", 0, y, keyWidth, rowHeight, gap));
        keys.add(new Key('0', "0", keyWidth, y, keyWidth, rowHeight, gap));
        keys.add(new Key('.', ".", 2 * keyWidth, y, keyWidth, rowHeight, gap));
        keys.add(new Key(Key.CODE_ENTER, enterLabel(), 3 * keyWidth, y, width - 3 * keyWidth, rowHeight, gap));
        return new Keyboard(id, keys, width, rowHeight * 4, keyWidth, rowHeight);
    }
}
