package com.android.inputmethod.latin.utils;

/**
 * Which script a letter belongs to, for the scripts the keyboard's layouts write.
 */
public final class ScriptUtils {
    public static final int SCRIPT_UNKNOWN = -1;
    public static final int SCRIPT_ARABIC = 0;
    public static final int SCRIPT_ARMENIAN = 1;
    public static final int SCRIPT_BENGALI = 2;
    public static final int SCRIPT_CYRILLIC = 3;
    public static final int SCRIPT_DEVANAGARI = 4;
    public static final int SCRIPT_GEORGIAN = 5;
    public static final int SCRIPT_GREEK = 6;
    public static final int SCRIPT_HEBREW = 7;
    public static final int SCRIPT_KANNADA = 8;
    public static final int SCRIPT_KHMER = 9;
    public static final int SCRIPT_LAO = 10;
    public static final int SCRIPT_LATIN = 11;
    public static final int SCRIPT_MALAYALAM = 12;
    public static final int SCRIPT_MYANMAR = 13;
    public static final int SCRIPT_SINHALA = 14;
    public static final int SCRIPT_TAMIL = 15;
    public static final int SCRIPT_TELUGU = 16;
    public static final int SCRIPT_THAI = 17;
    public static final int SCRIPT_GUJARATI = 18;
    public static final int SCRIPT_ORIYA = 19;
    public static final int SCRIPT_GURMUKHI = 20;

    private ScriptUtils() {
    }

    /** Whether the code point is a letter of the given script. */
    public static boolean isLetterPartOfScript(final int codePoint, final int scriptId) {
        switch (scriptId) {
            case SCRIPT_ARABIC:
                return codePoint >= 0x600 && codePoint <= 0x6FF || codePoint >= 0x750 && codePoint <= 0x77F
                        || codePoint >= 0xFB50 && codePoint <= 0xFDFF || codePoint >= 0xFE70 && codePoint <= 0xFEFF;
            case SCRIPT_ARMENIAN:
                return codePoint >= 0x530 && codePoint <= 0x58F || codePoint >= 0xFB13 && codePoint <= 0xFB17;
            case SCRIPT_BENGALI:
                return codePoint >= 0x980 && codePoint <= 0x9FF;
            case SCRIPT_CYRILLIC:
                return codePoint >= 0x400 && codePoint <= 0x52F || codePoint >= 0x2DE0 && codePoint <= 0x2DFF
                        || codePoint >= 0xA640 && codePoint <= 0xA69F;
            case SCRIPT_DEVANAGARI:
                return codePoint >= 0x900 && codePoint <= 0x97F;
            case SCRIPT_GEORGIAN:
                return codePoint >= 0x10A0 && codePoint <= 0x10FF || codePoint >= 0x2D00 && codePoint <= 0x2D2F;
            case SCRIPT_GREEK:
                return codePoint >= 0x370 && codePoint <= 0x3FF || codePoint >= 0x1F00 && codePoint <= 0x1FFF
                        || codePoint == 0xF2;
            case SCRIPT_HEBREW:
                return codePoint >= 0x590 && codePoint <= 0x5FF || codePoint >= 0xFB1D && codePoint <= 0xFB4F;
            case SCRIPT_KANNADA:
                return codePoint >= 0xC80 && codePoint <= 0xCFF;
            case SCRIPT_KHMER:
                return codePoint >= 0x1780 && codePoint <= 0x17FF || codePoint >= 0x19E0 && codePoint <= 0x19FF;
            case SCRIPT_LAO:
                return codePoint >= 0xE80 && codePoint <= 0xEFF;
            case SCRIPT_LATIN:
                return codePoint <= 0x2AF && Character.isLetter(codePoint)
                        || codePoint >= 0x1E00 && codePoint <= 0x1EFF;
            case SCRIPT_MALAYALAM:
                return codePoint >= 0xD00 && codePoint <= 0xD7F;
            case SCRIPT_MYANMAR:
                return codePoint >= 0x1000 && codePoint <= 0x109F || codePoint >= 0xAA60 && codePoint <= 0xAA7F;
            case SCRIPT_SINHALA:
                return codePoint >= 0xD80 && codePoint <= 0xDFF;
            case SCRIPT_TAMIL:
                return codePoint >= 0xB80 && codePoint <= 0xBFF;
            case SCRIPT_TELUGU:
                return codePoint >= 0xC00 && codePoint <= 0xC7F;
            case SCRIPT_THAI:
                return codePoint >= 0xE00 && codePoint <= 0xE7F;
            case SCRIPT_GUJARATI:
                return codePoint >= 0xA80 && codePoint <= 0xAFF;
            case SCRIPT_ORIYA:
                return codePoint >= 0xB00 && codePoint <= 0xB7F;
            case SCRIPT_GURMUKHI:
                return codePoint >= 0xA00 && codePoint <= 0xA7F;
            case SCRIPT_UNKNOWN:
                return true;
            default:
                throw new RuntimeException("Impossible value of script: " + scriptId);
        }
    }
}
