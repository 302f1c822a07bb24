package com.android.inputmethod.keyboard.emoji;

import androidx.annotation.IntDef;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * One emoji of the "emoji.json" asset: its base glyph, the skin variants that the full (emoji
 * compat) and the system font can draw, and the skin the user picked as its default.
 */
public class Emoji {

    /** 0: full list (emoji compat), 1: system font list. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_FULL, TYPE_SYSTEM})
    public @interface EmojiType {
    }

    public static final int TYPE_FULL = 0;
    public static final int TYPE_SYSTEM = 1;

    private final String emoji;
    private final List<String> fullCompatibleVariants;
    private final List<String> systemCompatibleVariants;
    private final boolean systemCompatible;
    private String defaultSkin;

    public Emoji(String emoji, List<String> fullCompatibleVariants, List<String> systemCompatibleVariants,
                 boolean systemCompatible) {
        this.emoji = emoji;
        this.fullCompatibleVariants = fullCompatibleVariants == null ? new ArrayList<>() : fullCompatibleVariants;
        this.systemCompatibleVariants = systemCompatibleVariants == null ? new ArrayList<>() : systemCompatibleVariants;
        this.systemCompatible = systemCompatible;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setDefaultSkin(String defaultSkin) {
        this.defaultSkin = defaultSkin;
    }

    public boolean isSkinSelected() {
        return defaultSkin != null && !defaultSkin.isEmpty();
    }

    public List<String> getSkinTypes(@EmojiType int type) {
        return type == TYPE_FULL ? fullCompatibleVariants : systemCompatibleVariants;
    }

    public boolean hasSkinTypes(@EmojiType int type) {
        return !getSkinTypes(type).isEmpty();
    }

    /** The full list holds only emojis it can draw; the system list needs system support. */
    public boolean isValid(@EmojiType int type) {
        return type == TYPE_FULL || systemCompatible;
    }

    /**
     * True when the text is exactly one emoji; the system list (TYPE_SYSTEM) also needs a glyph
     * for it in the system font.
     */
    public static boolean isValid(String text, @EmojiType int type) {
        List<String> emojis = from(text);
        if (emojis.size() != 1 || !emojis.get(0).equals(text)) return false;
        return type == TYPE_FULL || new android.graphics.Paint().hasGlyph(text);
    }

    /** The picked skin when the font of this type can draw it, else the base emoji. */
    public String getDefaultEmoji(@EmojiType int type) {
        if (isSkinSelected() && (defaultSkin.equals(emoji) || getSkinTypes(type).contains(defaultSkin))) {
            return defaultSkin;
        }
        return emoji;
    }

    /** Splits text into its emojis, each with its modifiers and joined parts, in order. */
    public static List<String> from(String text) {
        List<String> result = new ArrayList<>();
        if (text == null) return result;
        int i = 0;
        final int length = text.length();
        while (i < length) {
            int start = i;
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            if (!isEmojiCodePoint(codePoint) && !isKeycapBase(text, codePoint, i)) continue;
            boolean regional = isRegionalIndicator(codePoint);
            while (i < length) {
                int next = text.codePointAt(i);
                if (isModifier(next)) {
                    i += Character.charCount(next);
                } else if (next == 0x200D && i + 1 < length) {
                    i += 1;
                    int joined = text.codePointAt(i);
                    i += Character.charCount(joined);
                } else if (regional && isRegionalIndicator(next)) {
                    i += Character.charCount(next);
                    regional = false;
                } else {
                    break;
                }
            }
            result.add(text.substring(start, i));
        }
        return result;
    }

    private static boolean isKeycapBase(String text, int codePoint, int next) {
        return (codePoint >= '0' && codePoint <= '9' || codePoint == '#' || codePoint == '*')
                && (text.startsWith("\u20E3", next) || text.startsWith("\uFE0F\u20E3", next));
    }

    private static boolean isRegionalIndicator(int codePoint) {
        return codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
    }

    private static boolean isModifier(int codePoint) {
        return codePoint >= 0x1F3FB && codePoint <= 0x1F3FF || codePoint == 0xFE0F || codePoint == 0x20E3
                || codePoint >= 0xE0020 && codePoint <= 0xE007F;
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        return codePoint >= 0x1F000 && codePoint <= 0x1FAFF
                || codePoint >= 0x2600 && codePoint <= 0x27BF
                || codePoint >= 0x2300 && codePoint <= 0x23FF
                || codePoint >= 0x2B00 && codePoint <= 0x2BFF
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x203C || codePoint == 0x2049
                || codePoint == 0x2122 || codePoint == 0x2139 || codePoint >= 0x2194 && codePoint <= 0x21AA
                || codePoint == 0x3030 || codePoint == 0x303D || codePoint == 0x3297 || codePoint == 0x3299;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emoji && emoji.equals(((Emoji) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }

    @Override
    public String toString() {
        return emoji;
    }

    /**
     * An emoji string as a key that ignores its skin tone: a skinned emoji finds its base.
     */
    public static class Fitzpatrick {
        private final String emoji;
        private final String key;

        public Fitzpatrick(String emoji) {
            this.emoji = emoji;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < emoji.length(); ) {
                int codePoint = emoji.codePointAt(i);
                if (codePoint < 0x1F3FB || codePoint > 0x1F3FF) builder.appendCodePoint(codePoint);
                i += Character.charCount(codePoint);
            }
            this.key = builder.toString();
        }

        public String getEmoji() {
            return emoji;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Fitzpatrick && key.equals(((Fitzpatrick) o).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return emoji;
        }

        /** Stores a Fitzpatrick as its emoji string. */
        public static class Adapter extends TypeAdapter<Fitzpatrick> {
            @Override
            public void write(JsonWriter out, Fitzpatrick value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(value.emoji);
                }
            }

            @Override
            public Fitzpatrick read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return new Fitzpatrick(in.nextString());
            }
        }
    }
}
