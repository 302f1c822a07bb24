package emoji.suggestions;

import androidx.annotation.NonNull;

/**
 * One row of the EmojiSuggestionsModel table: the content suggested for an emoji string, keyed by
 * that string. branded is -1 until the server sets it.
 */
public class EmojiSuggestionsModel {
    @NonNull
    private String emojis;
    private String sku;
    private String url;
    private String gifURL;
    private String webpURL;
    private String shareTrackers;
    private int priority;
    private String emojiId;
    private int branded = -1;

    public EmojiSuggestionsModel(@NonNull String emojis) {
        this.emojis = emojis;
    }

    @NonNull
    public String getEmojis() {
        return emojis;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGifURL() {
        return gifURL;
    }

    public void setGifURL(String gifURL) {
        this.gifURL = gifURL;
    }

    public String getWebpURL() {
        return webpURL;
    }

    public void setWebpURL(String webpURL) {
        this.webpURL = webpURL;
    }

    public String getShareTrackers() {
        return shareTrackers;
    }

    public void setShareTrackers(String shareTrackers) {
        this.shareTrackers = shareTrackers;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public int getBranded() {
        return branded;
    }

    public void setBranded(int branded) {
        this.branded = branded;
    }
}
