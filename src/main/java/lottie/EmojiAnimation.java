/*
 * Gson model pairing a list of emoji strings with a Lottie animation URL, read from the JSON
 * fields emojis and lottieAnimationURL.
 */
package lottie;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmojiAnimation {
    @SerializedName("emojis")
    @Expose
    private List<String> emojis;

    @SerializedName("lottieAnimationURL")
    @Expose
    private String lottieAnimationURL;

    public List<String> getEmojis() {
        return emojis;
    }

    public String getLottieAnimationURL() {
        return lottieAnimationURL;
    }
}
