// Stand-in for androidx.emoji:emoji (not served by the registry): hands on to its successor
// androidx.emoji2 (served). get() throws, as before, while emoji2's EmojiCompat is not set up.
package androidx.emoji.text;

public class EmojiCompat {
    private static final EmojiCompat INSTANCE = new EmojiCompat();

    private EmojiCompat() {
    }

    public static EmojiCompat get() {
        androidx.emoji2.text.EmojiCompat.get();
        return INSTANCE;
    }

    public CharSequence process(CharSequence charSequence) {
        return androidx.emoji2.text.EmojiCompat.get().process(charSequence);
    }
}
