/*
 * Gson model for a JSON response whose emojiStickerAnimations array is parsed into a list of
 * EmojiAnimation entries.
 */
package lottie;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmojiStickerResponse {
    @SerializedName("emojiStickerAnimations")
    @Expose
    private List<EmojiAnimation> emojiStickerAnimations;

    public List<EmojiAnimation> getEmojiStickerAnimations() {
        return emojiStickerAnimations;
    }
}
